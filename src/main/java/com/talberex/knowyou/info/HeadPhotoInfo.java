/*
 * Plain holder for six string fields, each with a getter and setter and no validation.
 */
package com.talberex.knowyou.info;

public class HeadPhotoInfo {
	/**
	 * The fields are package-private, so other classes in this package can bypass the accessors.
	 */
	String memberid;
	String image;
	String nickname;
	String sex;
	String height;
	String age;
	public String getMemberid() {
		return memberid;
	}
	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
}
