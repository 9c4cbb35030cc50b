/*
 * Small store in the private SharedPreferences file mbi_sp.
 */
package com.obvanix.sdk.mbi.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
	private static final String SP_NAME = "mbi_sp";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	// 首次打开app的时间
	public static String getInstallFirstOpenSP(Context context) {
		// An empty string means no first-open time has been saved yet.
		return sp(context).getString("install_first_open", "");
	}

	public static void setInstallFirstOpenSP(Context context, String time) {
		// commit writes synchronously, so the time is stored by the time this returns.
		sp(context).edit().putString("install_first_open", time).commit();
	}

	// 运营商
	public static String getOpSP(Context context) {
		return sp(context).getString("operator", "");
	}
}
