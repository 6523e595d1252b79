/*
 * Shared static state for one XMPP chat session, plus intent keys, action names and the markers
 * that tag message content by type.
 */
package com.example.searchcodeapp.constant;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * XMPP聊天相关的常量与全局状态
 */
public class Constant {

	/**
	 * Starts false and changes only when other code assigns it.
	 */
	public static boolean isLoginSuccess = false;

	/**
	 * Null until a connection is assigned, so check it before use.
	 */
	public static XMPPConnection xmppConnection;

	public static String currentUser = "";// 当前用户

	public static String serverName;// 服务器名

	public static final String KEY_GROUP_NAME = "group_name";
	public static final String KEY_FRIEND_NAME = "friend_name";
	public static final String ACTION_SHOW_MESSAGE = "com.example.xmpp.action_show_message";
	public static final String ACTION_SHOW_Group_MESSAGE = "com.example.xmpp.action_show_group_message";
	/**
	 * The double underscore is the only thing that keeps this action distinct from
	 * ACTION_SHOW_MESSAGE.
	 */
	public static final String ACTION_SHOW_SERVER_MESSAGE = "com.example.xmpp.action_show__message";
	public static final String ACTION_ADD_FRIEND = "com.example.xmpp.action_add_friend";
	public static final String ACTION_ROSTER_UPDATE = "com.example.xmpp.action_roster_update";

	public static final String KEY_IS_SUCCESS = "is_success";

	public static final String ACTION_REG = "com.example.xmpp.action_reg";
	public static final String ACTION_LOGIN = "com.example.xmpp.action_login";

	/**
	 * All five type markers are exactly ten characters long, and none is final, so they can be
	 * reassigned at runtime.
	 */
	public static String MSG_CONTENT_TYPE_TEXT = "<!---text>";
	public static String MSG_CONTENT_TYPE_FACE = "<!---face>";
	public static String MSG_CONTENT_TYPE_IMAGE = "<!--image>";
	public static String MSG_CONTENT_TYPE_AUDIO = "<!--audio>";
	public static String MSG_CONTENT_TYPE_MAP = "<!----map>";
	public static String MSG_END_TAG = "<-->";

	/**
	 * 当前的群
	 */
	public static MultiUserChat currentGroupChat;
}
