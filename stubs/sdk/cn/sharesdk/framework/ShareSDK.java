// Stand-in for the ShareSDK sharing service: its entry point has nothing to set up here.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	/**
	 * Does nothing in this stub, unlike ShareSDK, whose initSDK sets the SDK up for the context.
	 */
	public static void initSDK(Context context) {
	}
}
