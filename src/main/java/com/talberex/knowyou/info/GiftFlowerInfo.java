/*
 * Plain holder for five string fields with getters and setters; price and num stay strings, so any
 * arithmetic needs parsing by the caller.
 */
package com.talberex.knowyou.info;

public class GiftFlowerInfo {
	String id;
	String name;
	String price;
	String flowerphoto;
	String num;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getFlowerphoto() {
		return flowerphoto;
	}
	public void setFlowerphoto(String flowerphoto) {
		this.flowerphoto = flowerphoto;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
}
