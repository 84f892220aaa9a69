/*
 * Stores and reads the logged-in user's values (name, password, token, vip, photo count, hobby
 * flag, city, own id, login flag) in one private SharedPreferences file. Each cache method opens
 * the file, puts one value through an Editor and commits it. Each matching getter reads the same
 * key back. String getters return null and boolean getters return false when nothing was stored,
 * so callers must handle those defaults before the first save.
 */
package com.talberex.knowyou.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * @Title: PreferenceUtils.java
 */
public class PreferenceUtils {

	/**
	 * Name of the preferences file that every method uses; changing it makes previously saved
	 * values unreadable through these getters.
	 */
	public static final String APP_ID = "com.talberex.lz.knowyou";

	public static final String KEY_PSW = "psw";
	public static final String KEY_NAME= "name";
	public static final String KEY_TOKEN = "token";
	/**
	 * vip and photonumb are kept as strings rather than numbers or booleans, so callers parse them
	 * if needed.
	 */
	public static final String KEY_VIP = "vip";
	/**
	 * Hobby and login are the only booleans here; reading either key with getString would throw
	 * ClassCastException.
	 */
	public static final String KEY_HOBBY = "hobby";
	public static final String KEY_CITY = "city";
	public static final String KEY_UNREADNUM = "unreadnum";
	public static final String KEY_MINEID = "mineid";
	public static final String KEY_PHOTONUMB = "photonumb";
	public static final String KEY_LOGIN = "login";
	
	public static void cacheName(Context context,String name) {
		SharedPreferences sp = context.getSharedPreferences(APP_ID,Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Passing null removes the key, so the getter then returns its null default.
		editor.putString(KEY_NAME, name);
		// commit() writes to disk synchronously on the calling thread and returns whether it
		// succeeded; every setter here ignores that result.
		editor.commit();
	}
	
	public static String getCachedName(Context context) {
		SharedPreferences sp = context.getSharedPreferences(APP_ID,Context.MODE_PRIVATE);
		return sp.getString(KEY_NAME,null);
	}
	
	public static void cachePsw(Context context,String psw) {
		SharedPreferences sp = context.getSharedPreferences(APP_ID,Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(KEY_PSW, psw);
		editor.commit();
	}
	
	public static String getCachedPsw(Context context) {
		SharedPreferences sp = context.getSharedPreferences(APP_ID,Context.MODE_PRIVATE);
		return sp.getString(KEY_PSW,null);
	}

	public static void cacheToken(Context context,String token) {
		SharedPreferences sp = context.getSharedPreferences(APP_ID,Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(KEY_TOKEN, token);
		editor.commit();
	}
	
	public static String getCachedToken(Context context) {
		// Only this getter checks for a null Context, returning null in that case instead of
		// calling getSharedPreferences.
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(APP_ID,Context.MODE_PRIVATE);
			return sp.getString(KEY_TOKEN,null);
		}else {
			return null;
		}

	}
	
	public static void cacheVip(Context context,String vip) {
		SharedPreferences sp = context.getSharedPreferences(APP_ID,Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(KEY_VIP, vip);
		editor.commit();
	}
	
	public static String getCachedVip(Context context) {
		SharedPreferences sp = context.getSharedPreferences(APP_ID,Context.MODE_PRIVATE);
		return sp.getString(KEY_VIP,null);
	}
	
	public static void cachePhotoNumb(Context context,String photonumb) {
		SharedPreferences sp = context.getSharedPreferences(APP_ID,Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(KEY_PHOTONUMB, photonumb);
		editor.commit();
	}
	
	public static String getCachedPhotoNumb(Context context) {
		SharedPreferences sp = context.getSharedPreferences(APP_ID,Context.MODE_PRIVATE);
		return sp.getString(KEY_PHOTONUMB,null);
	}
	
	public static void cacheHobby(Context context,boolean hobby) {
		SharedPreferences sp = context.getSharedPreferences(APP_ID,Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(KEY_HOBBY, hobby);
		editor.commit();
	}
	
	public static boolean getCachedHobby(Context context) {
		SharedPreferences sp = context.getSharedPreferences(APP_ID,Context.MODE_PRIVATE);
		// Returns false both when hobby was saved as false and when it was never saved.
		return sp.getBoolean(KEY_HOBBY,false);
	}
	
	public static void cacheCity(Context context,String city) {
		SharedPreferences sp = context.getSharedPreferences(APP_ID,Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(KEY_CITY, city);
		editor.commit();
	}
	
	public static String getCachedCity(Context context) {
		SharedPreferences sp = context.getSharedPreferences(APP_ID,Context.MODE_PRIVATE);
		return sp.getString(KEY_CITY,null);
	}

	public static void cachMineId(Context context,String mineid) {
		SharedPreferences sp = context.getSharedPreferences(APP_ID,Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(KEY_MINEID, mineid);
		editor.commit();
	}
	
	public static String getCachedMineId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(APP_ID,Context.MODE_PRIVATE);
		return sp.getString(KEY_MINEID,null);
	}
	
	public static void cacheLogin(Context context,boolean login) {
		SharedPreferences sp = context.getSharedPreferences(APP_ID,Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(KEY_LOGIN, login);
		editor.commit();
	}
	
	public static boolean getCachedLogin(Context context) {
		SharedPreferences sp = context.getSharedPreferences(APP_ID,Context.MODE_PRIVATE);
		// A fresh install or cleared data reads as logged out (false).
		return sp.getBoolean(KEY_LOGIN,false);
	}
}
