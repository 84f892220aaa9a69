/*
 * Carries a gold amount and its price as two strings, filled and read through plain getters and
 * setters with no parsing or checks.
 */
package com.talberex.knowyou.info;

public class GoldInfo {
	String gold;
	String goldprice;
	public String getGold() {
		return gold;
	}
	public void setGold(String gold) {
		this.gold = gold;
	}
	public String getGoldprice() {
		return goldprice;
	}
	public void setGoldprice(String goldprice) {
		this.goldprice = goldprice;
	}
	

}
