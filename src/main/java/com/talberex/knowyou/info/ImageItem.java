/*
 * Carries one Bitmap by reference; nothing here copies or recycles it.
 */
package com.talberex.knowyou.info;

import android.graphics.Bitmap;

public class ImageItem {
	Bitmap bitmap;
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
