/*
 * Holds one photo string behind a getter and setter, nothing more.
 */
package com.talberex.knowyou.info;

public class MyPhotoInfo {
	String photo;
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
