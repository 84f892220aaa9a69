/*
 * Plain holder for eleven string fields and two string lists, set and read through accessors with
 * no validation or conversion.
 */
package com.talberex.knowyou.info;

import java.util.ArrayList;

public class DynamicInfo {
	String memberid;
	String id;
	String age;
	String sex;
	String height;
	/**
	 * ispraise and praise are both kept as strings, and nothing here keeps them consistent with
	 * each other.
	 */
	String ispraise;
	String image;
	String name;
	String content;
	String praise;
	String time;
	/**
	 * The getter returns the stored list itself, not a copy, so a caller's changes to it show in
	 * this object.
	 */
	ArrayList<String> imagerUrl;
	/**
	 * Nothing here keeps this list the same length as imagerUrl, so code that pairs them by index
	 * relies on whoever fills them.
	 */
	ArrayList<String> bigimage;
	public String getMemberid() {
		return memberid;
	}
	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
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
	public String getIspraise() {
		return ispraise;
	}
	public void setIspraise(String ispraise) {
		this.ispraise = ispraise;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPraise() {
		return praise;
	}
	public void setPraise(String praise) {
		this.praise = praise;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public ArrayList<String> getImagerUrl() {
		return imagerUrl;
	}
	public void setImagerUrl(ArrayList<String> imagerUrl) {
		// The caller's list is stored by reference, so later changes the caller makes to it are
		// seen here.
		this.imagerUrl = imagerUrl;
	}
	public ArrayList<String> getBigimage() {
		return bigimage;
	}
	public void setBigimage(ArrayList<String> bigimage) {
		this.bigimage = bigimage;
	}
}
