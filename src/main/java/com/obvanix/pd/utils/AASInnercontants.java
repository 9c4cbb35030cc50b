/*
 * Static fields filled by PDWXEntryActivityImpl after a successful open login. They stay null
 * until then, each login overwrites them, and timeToken is set only when the answer has millsec.
 */
package com.obvanix.pd.utils;

/**
 * Anti-addiction facts of the logged-in account, as the account server's open login gave them.
 */
public class AASInnercontants {
    public static String idcard;
    public static String isRealName;
    public static String regDateTime;
    public static String isAdUser;
    public static String certificate;
    public static String aas;
    public static String idToken;
    public static String timeToken;
}
