/*
 * Keeps four on/off settings in the app's private "saveInfo" preference file behind a process-wide
 * singleton. getInstance returns null until init has run once. Every getter reads straight from
 * the file, so a value written by a setter is seen at once.
 */
package com.talberex.knowyou.parse;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 新消息提醒和隐私开关，存在 SharedPreferences 里；应用启动时 init
 */
public class PreferenceManager {
	/**
	 * These key strings are what is stored on disk. Renaming one makes the saved value
	 * unreachable, and the getter falls back to its default.
	 */
	private static final String KEY_NOTIFICATION = "shared_key_setting_notification";
	private static final String KEY_SOUND = "shared_key_setting_sound";
	private static final String KEY_VIBRATE = "shared_key_setting_vibrate";
	private static final String KEY_PRIVACY = "shared_key_setting_privacy";
	/**
	 * Set by the first init and never replaced, so later init calls with another context have no
	 * effect.
	 */
	private static PreferenceManager mPreferenceManager;
	private SharedPreferences mSharedPreferences;

	private PreferenceManager(Context context) {
		mSharedPreferences = context.getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
	}

	public static synchronized void init(Context context) {
		if (mPreferenceManager == null) {
			// The application context is kept instead of the caller's, so holding the singleton
			// does not keep an Activity alive.
			mPreferenceManager = new PreferenceManager(context.getApplicationContext());
		}
	}

	public static PreferenceManager getInstance() {
		return mPreferenceManager;
	}

	public boolean getSettingMsgNotification() {
		// Every getter defaults to true, so an option that was never set reads as enabled.
		return mSharedPreferences.getBoolean(KEY_NOTIFICATION, true);
	}

	public void setSettingMsgNotification(boolean b) {
		// commit writes synchronously and blocks the calling thread until the file is written.
		mSharedPreferences.edit().putBoolean(KEY_NOTIFICATION, b).commit();
	}

	public boolean getSettingMsgSound() {
		return mSharedPreferences.getBoolean(KEY_SOUND, true);
	}

	public void setSettingMsgSound(boolean b) {
		mSharedPreferences.edit().putBoolean(KEY_SOUND, b).commit();
	}

	public boolean getSettingMsgVibrate() {
		return mSharedPreferences.getBoolean(KEY_VIBRATE, true);
	}

	public void setSettingMsgVibrate(boolean b) {
		mSharedPreferences.edit().putBoolean(KEY_VIBRATE, b).commit();
	}

	// 资料公开（true）或隐藏；新帐号默认公开
	public boolean getSettingPrivacy() {
		return mSharedPreferences.getBoolean(KEY_PRIVACY, true);
	}

	public void setSettingPrivacy(boolean b) {
		mSharedPreferences.edit().putBoolean(KEY_PRIVACY, b).commit();
	}
}
