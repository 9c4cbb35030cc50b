/*
 * Builds MBI log lines and appends them to files in the app's files directory. Every line starts
 * with four fixed fields from line: the current time in ms, app_key and cmbi_channel_id from the
 * assets file common.properties, and the device id. Each getter adds its own fields after those
 * four. The *FirstLine getters return header rows whose columns match their content lines, and
 * printLogLine writes one line to a named file.
 */
package com.obvanix.sdk.mbi.util;

import android.content.Context;

import com.obvanix.sdk.mbi.entity.MBIAccount;
import com.obvanix.utils.SystemUtils.SystemUtils;

import java.io.File;
import java.io.FileOutputStream;

// 日志内容：每条一行，字段用SEP分隔，依次为时间、appkey、渠道号、设备号及日志自身的字段
public class LogUtils {
	private static final String SEP = "\t";
	/**
	 * Names the four fixed columns that line writes; some header getters add one more name for the
	 * account column.
	 */
	private static final String HEAD = "time" + SEP + "appkey" + SEP + "channelid" + SEP + "deviceid";
	private static final String FILE = "common.properties";

	private static String line(Context context, String... values) {
		// Each call reloads common.properties twice, because PropertiesUtil reads the asset on
		// every lookup; a missing key gives an empty field.
		StringBuilder sb = new StringBuilder().append(DateUtils.getCurrentTimeToMS())
				.append(SEP).append(PropertiesUtil.getString(context, FILE, "app_key"))
				.append(SEP).append(PropertiesUtil.getString(context, FILE, "cmbi_channel_id"))
				.append(SEP).append(SystemUtils.getDeviceId(context));
		for (String v : values) {
			// A null extra becomes an empty field, so the column count stays fixed. Example:
			// line(ctx, "validuser") gives time, appkey, channel id, device id and validuser, five
			// tab-separated fields.
			sb.append(SEP).append(v == null ? "" : v);
		}
		return sb.toString();
	}

	public static String getActiveContent(Context context) {
		return line(context);
	}

	public static String getStartContent(Context context) {
		return line(context);
	}

	public static String getSDKStartContent(Context context) {
		return line(context);
	}

	public static String getValiduser(Context context) {
		return line(context, "validuser");
	}

	public static String getAdActiveContent(Context context, String adActivityType) {
		return line(context, adActivityType);
	}

	public static String getAdCPSContent(Context context) {
		// Adds "cps" and the pd_cps_id from common.properties, two fields after the fixed four.
		return line(context, "cps", PropertiesUtil.getString(context, FILE, "pd_cps_id"));
	}

	public static String getOnlineContent(Context context, MBIAccount account) {
		// Only the account's accountId is written; an empty id leaves the fifth field empty.
		return line(context, account.accountId);
	}

	public static String getLoginContent(Context context, MBIAccount account) {
		return line(context, account.accountId);
	}

	public static String getGabrielContent(Context context, MBIAccount account) {
		return line(context, account.accountId);
	}

	public static String getRegisterFirstLine() {
		return HEAD + SEP + "accountid";
	}

	public static String getRegisterContent(Context context, MBIAccount account) {
		return line(context, account.accountId);
	}

	public static String getRegisterButFirstLine() {
		return HEAD;
	}

	public static String getRegisterButContent(Context context) {
		return line(context);
	}

	public static String getLoginButFirstLine() {
		return HEAD;
	}

	public static String getLoginButContent(Context context) {
		return line(context);
	}

	public static String getRechargeButFirstLine() {
		return HEAD + SEP + "accountid";
	}

	public static String getRechargeButContent(Context context, MBIAccount account) {
		return line(context, account.accountId);
	}

	public static String getGameEventContent(Context context, String value, String eventID, String remark) {
		return line(context, value, eventID, remark);
	}

	public static String getAdEventContent(Context context, String eventID, String remark) {
		return line(context, eventID, remark);
	}

	public static String getOAIDContent(Context context, String oaid) {
		return line(context, oaid);
	}

	public static String getEventContent(Context context, String duration, String action, String remark) {
		return line(context, duration, action, remark);
	}

	// 追加一行到应用files目录下的日志文件，成功返回true
	public static boolean printLogLine(Context context, String content, String fileName) {
		try {
			// true opens the file in append mode and creates it if absent, so each call adds one
			// line.
			FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName), true);
			out.write((content + "\n").getBytes("UTF-8"));
			out.close();
			return true;
		} catch (Exception e) {
			// Any I/O failure is reported only by returning false.
			return false;
		}
	}

	public static boolean printLogContent(Context context, String content, String fileName) {
		return printLogLine(context, content, fileName);
	}
}
