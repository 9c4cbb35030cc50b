/*
 * Small static helpers for reading account server answers.
 */
package com.obvanix.pd.utils;

import org.json.JSONObject;

public class BaseMethod {
    /** "1" when the account server asks for real-name certification ("certificate"), else "0". */
    public static String getCertificationFlag(JSONObject data) {
        // optString returns "" for a missing key, so an absent value or any value other than "1"
        // gives "0".
        return "1".equals(data.optString("certificate")) ? "1" : "0";
    }
}
