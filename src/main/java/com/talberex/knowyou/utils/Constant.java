/*
 * Extends the chat library's constants with shared string keys: account-event names, contact and
 * group change actions, id keys, and attribute names set on chat messages.
 */
package com.talberex.knowyou.utils;

import com.easemob.easeui.EaseConstant;

public class Constant extends EaseConstant{
	/*系统相关*/
	public static final String ACCOUNT_CONFLICT = "conflict";
    public static final String ACCOUNT_REMOVED = "account_removed";
    public static final String ID_ ="id_";
    public static final String ID = "id";
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";
	public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
    
	/*聊天相关*/
	public static final String MESSAGE_ATTR_IS_MALL = "is_mall";
	/**
	 * ChatRowMall reads this attribute as a JSON object.
	 */
	public static final String MESSAGE_ATTR_MSGTYPE = "msgtype";
}
