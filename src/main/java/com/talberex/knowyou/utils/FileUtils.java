/*
 * Writes a Bitmap as a JPEG file, at quality 90, into a fixed folder on external storage.
 */
package com.talberex.knowyou.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {
	public static final String SDPATH = Environment.getExternalStorageDirectory() + "/KnowYou/";

	/**
	 * 把拍好的照片存到 SD 卡 KnowYou 目录下，name.JPEG
	 */
	public static void saveBitmap(Bitmap bm, String name) {
		try {
			File dir = new File(SDPATH);
			dir.mkdirs();
			// The extension is added here, and a second save under the same name overwrites the
			// file.
			FileOutputStream out = new FileOutputStream(new File(dir, name + ".JPEG"));
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
