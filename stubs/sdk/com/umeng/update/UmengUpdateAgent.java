/* Stand-in for the Umeng update service: this is the newest version, so a check finds nothing to install. */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	/** how many checks were asked for */
	public static int checks;

	/**
	 * Only counts the call here; the Umeng agent would ask its update service in the background
	 * and could show an update dialog, which never happens in this stub.
	 */
	public static void update(Context context) {
		checks++;
	}

	public static void forceUpdate(Context context) {
		checks++;
	}
}
