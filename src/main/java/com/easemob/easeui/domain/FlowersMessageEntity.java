/*
 * Holds a name, amount and picture string and converts them to and from JSON nested under a
 * "flowers" key. getJSONObject builds that nested form, and getEntityFromJSONObject reads it back.
 */
package com.easemob.easeui.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowersMessageEntity {
	
	private String name;
	private String amount;
	private String pic;
	
	public FlowersMessageEntity(){};
	
	public FlowersMessageEntity(String name,String amount,String pic){
		this.name=name;
		this.amount=amount;
		this.pic=pic;
	}
	
	public String getName(){
		return this.name;
	}
	
	public String getAmount(){
		return this.amount;
	}
	
	public String getPic(){
		return this.pic;
	}
	
	/**
	 * Builds {"flowers": {"name", "amount", "pic"}}. A JSONException is only printed, so the
	 * returned object can lack the "flowers" entry.
	 */
	public JSONObject getJSONObject(){

		JSONObject objWithType  = new JSONObject();
		JSONObject obj = new JSONObject();
		try{
			obj.put("name", name);
			obj.put("amount", amount);
			obj.put("pic", pic);
			objWithType.put("flowers", obj);
		}catch(JSONException e){
			e.printStackTrace();
		}

		return objWithType;
	}
	
	/**
	 * Returns null when the "flowers" object or any of its three string fields is missing, because
	 * the JSONException is caught while entity is still null.
	 */
	public static FlowersMessageEntity getEntityFromJSONObject(JSONObject jsonMsgType){

		FlowersMessageEntity entity = null;
		try{
			JSONObject obj = jsonMsgType.getJSONObject("flowers");
			String name = obj.getString("name");
			String amount = obj.getString("amount");
			String pic = obj.getString("pic");
			entity = new FlowersMessageEntity(name, amount, pic);
		}catch(JSONException e){
			e.printStackTrace();
		}

		return entity;
	}
	
	
	

}
