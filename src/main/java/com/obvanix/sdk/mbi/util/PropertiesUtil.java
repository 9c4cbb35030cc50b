/*
 * Reads single keys from properties files shipped in assets.
 */
package com.obvanix.sdk.mbi.util;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil {
	// 读取assets中配置文件的值，不存在时返回""
	public static String getString(Context context, String file, String key) {
		// The file is loaded afresh on every call; a missing file and a missing key both give "".
		Properties p = new Properties();
		try {
			InputStream in = context.getAssets().open(file);
			p.load(in);
			in.close();
		} catch (Exception e) {
			return "";
		}
		return p.getProperty(key, "");
	}
}
