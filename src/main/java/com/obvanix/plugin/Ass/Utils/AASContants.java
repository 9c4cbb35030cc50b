/*
 * Holds string constants naming request body keys such as ecid, loginType and deviceId, plus a
 * static remainTime that starts empty.
 */
package com.obvanix.plugin.Ass.Utils;

public class AASContants {
	
	public static final String KEY_BODY_ECID = "ecid";
	public static final String KEY_BODY_LOGINTYPE = "loginType";
	public static final String KEY_BODY_ISADUSER = "isAdUser";
	public static final String KEY_BODY_REGDATETIME = "regDateTime";
	public static final String KEY_BODY_APPKEY = "appKey";
	public static final String KEY_BODY_CHANNELID = "channelId";
	public final static String KEY_BODY_IDCARD = "idcard";
	public final static String KEY_BODY_AGE = "age";
	public final static String KEY_BODY_USER_ID = "userId";
	public final static String KEY_BODY_ISREALNAME = "isRealName";
	public final static String KEY_BODY_TYPE = "type";
	public final static String KEY_BODY_DEVICE = "deviceId";
	public final static String KEY_BODY_ID_TOKEN = "id_token";
	/**
	 * Not final, so unlike the keys around it, any code can reassign it at runtime.
	 */
	public static String remainTime = "";
	public static final String MESSAGE = "";
}
