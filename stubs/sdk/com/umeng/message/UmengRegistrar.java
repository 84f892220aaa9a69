/* Stand-in for Umeng push registration: the device's registration id is its ANDROID_ID. */
package com.umeng.message;

import android.content.Context;
import android.provider.Settings;

public class UmengRegistrar {
	public static String getRegistrationId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
