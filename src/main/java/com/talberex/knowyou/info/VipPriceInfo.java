/*
 * Holds an id, a name and a price as strings, with the price left unparsed for the caller.
 */
package com.talberex.knowyou.info;

public class VipPriceInfo {
	String id;
	String name;
	String price;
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
}
