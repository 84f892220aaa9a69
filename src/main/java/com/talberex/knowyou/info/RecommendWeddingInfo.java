/*
 * Carries three recommended people in first, second and third slots, plus a length string, and
 * passes them between Android components as a Parcelable. Each slot has photo, name, sex, age,
 * height, memberid and threeinfo strings. The setters fill the object, writeToParcel flattens its
 * 22 strings, and the nested CREATOR rebuilds an object by reading them back in exactly the write
 * order. Its parcel layout differs from RecommendInfo's, which writes an id right after length, so
 * reading one class's parcel with the other's CREATOR would put every field in the wrong place.
 */
package com.talberex.knowyou.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Has only the implicit no-argument constructor, which createFromParcel uses before assigning the
 * package-private fields directly, bypassing the setters.
 */
public class RecommendWeddingInfo implements Parcelable {
	/**
	 * Always the first string written and read, ahead of all three slots; nothing here checks it
	 * against the slots' contents.
	 */
	String length;
	String firstage;
	String secondage;
	String thirdage;

	String firstphoto;
	String firstname;
	String firstsex;
	String firstheight;
	String firstmemberid;

	String secondphoto;
	String secondname;
	String secondsex;
	String secondheight;
	String secondmemberid;

	String thirdphoto;
	String thirdname;
	String thirdsex;
	String thirdheight;
	String thirdmemberid;

	String firstthreeinfo;
	String secondthreeinfo;
	String thirdthreeinfo;
	 
	public String getLength() {
		return length;
	}
	public void setLength(String length) {
		this.length = length;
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
	public String getFirstthreeinfo() {
		return firstthreeinfo;
	}
	public void setFirstthreeinfo(String firstthreeinfo) {
		this.firstthreeinfo = firstthreeinfo;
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
	public String getFirstage() {
		return firstage;
	}
	public void setFirstage(String firstage) {
		this.firstage = firstage;
	}
	public String getFirstheight() {
		return firstheight;
	}
	public void setFirstheight(String firstheight) {
		this.firstheight = firstheight;
	}
	public String getFirstmemberid() {
		return firstmemberid;
	}
	public void setFirstmemberid(String firstmemberid) {
		this.firstmemberid = firstmemberid;
	}
	public String getSecondheight() {
		return secondheight;
	}
	public void setSecondheight(String secondheight) {
		this.secondheight = secondheight;
	}
	public String getSecondmemberid() {
		return secondmemberid;
	}
	public void setSecondmemberid(String secondmemberid) {
		this.secondmemberid = secondmemberid;
	}
	public String getThirdheight() {
		return thirdheight;
	}
	public void setThirdheight(String thirdheight) {
		this.thirdheight = thirdheight;
	}
	public String getThirdmemberid() {
		return thirdmemberid;
	}
	public void setThirdmemberid(String thirdmemberid) {
		this.thirdmemberid = thirdmemberid;
	}
	
	public String getSecondthreeinfo() {
		return secondthreeinfo;
	}
	public void setSecondthreeinfo(String secondthreeinfo) {
		this.secondthreeinfo = secondthreeinfo;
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
	public String getThirdthreeinfo() {
		return thirdthreeinfo;
	}
	public void setThirdthreeinfo(String thirdthreeinfo) {
		this.thirdthreeinfo = thirdthreeinfo;
	}
	/**
	 * Returns 0 since only strings go into the parcel, so no file-descriptor flag applies.
	 */
	@Override
	public int describeContents() {  
        return 0;  
    }  
   
	/**
	 * Writes length, then for each slot photo, name, sex, age, height, memberid and threeinfo,
	 * except that the second slot writes age, memberid and then height. Flags is unused, and null
	 * fields are written as null by Parcel.writeString.
	 */
	@Override  
	public void writeToParcel(Parcel dest, int flags) {  
	    dest.writeString(this.length);  
	    dest.writeString(this.firstphoto);  
	    dest.writeString(this.firstname);  
	    dest.writeString(this.firstsex);  
	    dest.writeString(this.firstage);  
	    dest.writeString(this.firstheight);  
	    dest.writeString(this.firstmemberid);  
	    dest.writeString(this.firstthreeinfo);  
	    dest.writeString(this.secondphoto);  
	    dest.writeString(this.secondname);
	    dest.writeString(this.secondsex);  
	    dest.writeString(this.secondage);  
	    // The second slot puts memberid before height, unlike the first and third slots. The
	    // reader in createFromParcel mirrors this order, so any reordering here must be made there
	    // too.
	    dest.writeString(this.secondmemberid); 
	    dest.writeString(this.secondheight);
	    dest.writeString(this.secondthreeinfo);
	    dest.writeString(this.thirdphoto);  
	    dest.writeString(this.thirdname);
	    dest.writeString(this.thirdsex);  
	    dest.writeString(this.thirdage);
	    dest.writeString(this.thirdheight);
	    dest.writeString(this.thirdmemberid); 
	    dest.writeString(this.thirdthreeinfo);
	}  
	
	/** 实现Parcelable.Creator接口 */  
	public static final Parcelable.Creator<RecommendWeddingInfo> CREATOR = new Parcelable.Creator<RecommendWeddingInfo>() {  
	    // Reads the 22 strings back, in write order, into a fresh object. A mismatch raises no
	    // error, because every value is a string. Had writeToParcel put secondheight before
	    // secondmemberid while this reader kept its order, a height such as 170 would end up in
	    // secondmemberid and the member id in secondheight.
	    @Override  
	    public RecommendWeddingInfo createFromParcel(Parcel source) {  
	    	RecommendWeddingInfo recommendweddinginfo = new RecommendWeddingInfo();  
		    recommendweddinginfo.length = source.readString();  
		    recommendweddinginfo.firstphoto = source.readString();  
		    recommendweddinginfo.firstname = source.readString();  
		    recommendweddinginfo.firstsex = source.readString();  
		    recommendweddinginfo.firstage = source.readString();  
		    recommendweddinginfo.firstheight = source.readString(); 
		    recommendweddinginfo.firstmemberid = source.readString();  
		    recommendweddinginfo.firstthreeinfo = source.readString();  
		    recommendweddinginfo.secondphoto = source.readString();  
		    recommendweddinginfo.secondname = source.readString(); 
		    recommendweddinginfo.secondsex = source.readString();
		    recommendweddinginfo.secondage = source.readString();
		    // Matches the write side, which also sends secondmemberid before secondheight.
		    recommendweddinginfo.secondmemberid = source.readString();
		    recommendweddinginfo.secondheight = source.readString();
		    recommendweddinginfo.secondthreeinfo = source.readString();
		    recommendweddinginfo.thirdphoto = source.readString();  
		    recommendweddinginfo.thirdname = source.readString();
		    recommendweddinginfo.thirdsex = source.readString();
		    recommendweddinginfo.thirdage = source.readString();
		    recommendweddinginfo.thirdheight = source.readString();
		    recommendweddinginfo.thirdmemberid = source.readString();
		    recommendweddinginfo.thirdthreeinfo = source.readString();
	        return recommendweddinginfo;  
	    }  
	 
	    // Allocates an array of size null references for Parcelable array handling; callers fill
	    // the entries.
	    @Override  
	    public RecommendWeddingInfo[] newArray(int size) {  
	        return new RecommendWeddingInfo[size];  
	    }  
	};
}
