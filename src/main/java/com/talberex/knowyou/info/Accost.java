/*
 * Plain holder for ten string fields describing one member, filled and read through accessors with
 * no checks.
 */
package com.talberex.knowyou.info;

public class Accost {
	/**
	 * The fields are package-private, so classes in this package can read and write them without
	 * the accessors.
	 */
	String memberid;
	String vip;
	String photo;
	String sex;
	String name;
	String profession;
	String city;
	/**
	 * Weight, height and age are stored as strings with no parsing or range check, so callers
	 * convert them before any arithmetic.
	 */
	String weight;
	String height;
	String age;
	public String getMemberid() {
		return memberid;
	}
	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}
	public void setVip(String vip) {
		this.vip = vip;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getProfession() {
		return profession;
	}
	public void setProfession(String profession) {
		this.profession = profession;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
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
