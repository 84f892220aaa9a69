/* Stand-in for EaseUI's EaseConstant: the extras of a chat screen. */
package com.easemob.easeui;

public class EaseConstant {
	public static final String EXTRA_USER_ID = "userId";
}
