/*
 * Carries three recommended people in fixed first, second and third slots, plus a shared length
 * string, and lets the whole set travel between Android components as a Parcelable. Each slot has
 * an id, photo, name, sex, age, height and threeinfo string. The setters fill the object,
 * writeToParcel flattens the 22 strings in one fixed order, and CREATOR rebuilds an object by
 * reading them back in that same order. Every value stays a string, so no number is parsed or
 * range-checked here.
 */
package com.talberex.knowyou.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Declares no constructor, so CREATOR relies on the implicit no-argument one and then assigns the
 * package-private fields directly instead of going through the setters.
 */
public class RecommendInfo implements Parcelable {
	/**
	 * Written and read first in the parcel, ahead of all three slots. It is carried exactly as
	 * given and is never compared with how many slots are filled.
	 */
	String length;
	String firstid;
	String secondid;
	String thirdid;
	String firstage;
	String firstheight;
	String secondage;
	String secondheight;
	String thirdage;
	String thirdheight;


	public String getLength() {
		return length;
	}
	public void setLength(String length) {
		this.length = length;
	}
	public String getFirstage() {
		return firstage;
	}
	public String getFirstid() {
		return firstid;
	}
	public String getFirstheight() {
		return firstheight;
	}
	public void setFirstheight(String firstheight) {
		this.firstheight = firstheight;
	}
	public String getSecondheight() {
		return secondheight;
	}
	public void setSecondheight(String secondheight) {
		this.secondheight = secondheight;
	}
	public String getThirdheight() {
		return thirdheight;
	}
	public void setThirdheight(String thirdheight) {
		this.thirdheight = thirdheight;
	}
	public void setFirstid(String firstid) {
		this.firstid = firstid;
	}
	public String getSecondid() {
		return secondid;
	}
	public void setSecondid(String secondid) {
		this.secondid = secondid;
	}
	public String getThirdid() {
		return thirdid;
	}
	public void setThirdid(String thirdid) {
		this.thirdid = thirdid;
	}
	public void setFirstage(String firstage) {
		this.firstage = firstage;
	}
	public String getSecondage() {
		return secondage;
	}
	public void setSecondage(String secondage) {
		this.secondage = secondage;
	}
	public String getThirdage() {
		return thirdage;
	}
	public void setThirdage(String thirdage) {
		this.thirdage = thirdage;
	}
	String firstphoto;
	String firstname;
	String firstsex;
	String secondphoto;
	String secondname;
	String secondsex;
	String thirdphoto;
	String thirdname;
	String thirdsex;

	//三官
	String firstthreeinfo;
    String secondthreeinfo;
    String thirdthreeinfo;
	
	public String getFirstphoto() {
		return firstphoto;
	}
	public void setFirstphoto(String firstphoto) {
		this.firstphoto = firstphoto;
	}
	public String getFirstname() {
		return firstname;
	}
	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}
	public String getFirstsex() {
		return firstsex;
	}
	public void setFirstsex(String firstsex) {
		this.firstsex = firstsex;
	}
	public String getSecondphoto() {
		return secondphoto;
	}
	public void setSecondphoto(String secondphoto) {
		this.secondphoto = secondphoto;
	}
	public String getSecondname() {
		return secondname;
	}
	public void setSecondname(String secondname) {
		this.secondname = secondname;
	}
	public String getSecondsex() {
		return secondsex;
	}
	public void setSecondsex(String secondsex) {
		this.secondsex = secondsex;
	}
	public String getThirdphoto() {
		return thirdphoto;
	}
	public void setThirdphoto(String thirdphoto) {
		this.thirdphoto = thirdphoto;
	}
	public String getThirdname() {
		return thirdname;
	}
	public void setThirdname(String thirdname) {
		this.thirdname = thirdname;
	}
	public String getThirdsex() {
		return thirdsex;
	}
	public void setThirdsex(String thirdsex) {
		this.thirdsex = thirdsex;
	}
	public String getFirstthreeinfo() {
		return firstthreeinfo;
	}
	public void setFirstthreeinfo(String firstthreeinfo) {
		this.firstthreeinfo = firstthreeinfo;
	}
	public String getSecondthreeinfo() {
		return secondthreeinfo;
	}
	public void setSecondthreeinfo(String secondthreeinfo) {
		this.secondthreeinfo = secondthreeinfo;
	}
	public String getThirdthreeinfo() {
		return thirdthreeinfo;
	}
	public void setThirdthreeinfo(String thirdthreeinfo) {
		this.thirdthreeinfo = thirdthreeinfo;
	}
	/**
	 * Returns 0 because the parcel holds only strings and no file descriptors, which a nonzero
	 * CONTENTS_FILE_DESCRIPTOR bit would signal.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Writes length first, then for each slot in turn its id, photo, name, sex, age, height and
	 * threeinfo, 22 strings in all, and ignores flags. Parcel.writeString accepts null, so unset
	 * fields travel as null and come back as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(length);
		dest.writeString(firstid);
		dest.writeString(firstphoto);
		dest.writeString(firstname);
		dest.writeString(firstsex);
		dest.writeString(firstage);
		dest.writeString(firstheight);
		dest.writeString(firstthreeinfo);
		dest.writeString(secondid);
		dest.writeString(secondphoto);
		dest.writeString(secondname);
		dest.writeString(secondsex);
		dest.writeString(secondage);
		dest.writeString(secondheight);
		dest.writeString(secondthreeinfo);
		dest.writeString(thirdid);
		dest.writeString(thirdphoto);
		dest.writeString(thirdname);
		dest.writeString(thirdsex);
		dest.writeString(thirdage);
		dest.writeString(thirdheight);
		dest.writeString(thirdthreeinfo);
		
		
		
		
	}
	
	/**
	 * Android finds the unparcelling factory only through a public static field named CREATOR, so
	 * this field's name and modifiers must stay as they are.
	 */
	public static final Parcelable.Creator<RecommendInfo> CREATOR = new Parcelable.Creator<RecommendInfo>() {
		// 读取顺序必须与writeToParcel的写入顺序一致
		@Override
		public RecommendInfo createFromParcel(Parcel in) { 
			// Builds a blank object and fills it in write order. A slip here is silent rather than
			// an error, because every value is a string. For example, if a new field were written
			// just after firstid but not read here, firstphoto would receive the new value,
			// firstname would receive the photo, and every later field would shift by one.
			RecommendInfo recommendinfo = new RecommendInfo(); 
			recommendinfo.length=in.readString();
			recommendinfo.firstid=in.readString();
			recommendinfo.firstphoto=in.readString();
			recommendinfo.firstname=in.readString();
			recommendinfo.firstsex=in.readString();
			recommendinfo.firstage=in.readString();
			recommendinfo.firstheight=in.readString();
			recommendinfo.firstthreeinfo=in.readString();
			recommendinfo.secondid=in.readString();
			recommendinfo.secondphoto=in.readString();
			recommendinfo.secondname=in.readString();
			recommendinfo.secondsex=in.readString();
			recommendinfo.secondage=in.readString();
			recommendinfo.secondheight=in.readString();
			recommendinfo.secondthreeinfo=in.readString();
			recommendinfo.thirdid=in.readString();
			recommendinfo.thirdphoto=in.readString();
			recommendinfo.thirdname=in.readString();
			recommendinfo.thirdsex=in.readString();
			recommendinfo.thirdage=in.readString();
			recommendinfo.thirdheight=in.readString();
			recommendinfo.thirdthreeinfo=in.readString();
			return recommendinfo; 
			} 
        // Allocates arrays for Parcelable array handling; the returned array holds size null
        // entries that the caller fills.
        @Override 
        public RecommendInfo[] newArray(int size) { 
                return new RecommendInfo[size]; 
        } 
	};
}
