/*
 * Static entry point that turns app events into BI log records and posts each one to a fixed HTTP
 * endpoint, tagged with a type such as login or adevent and sent with the app key from
 * common.properties. init() fills the shared account and legacy entity singletons and creates the
 * single-thread scheduler. The print methods check for a non-null context, build content through
 * LogUtils and hand it to sendHttpLog. mAccount is read both here and by the file-writing task
 * classes, and printAdhttpValiduerlog needs init() to have created the scheduler.
 */
package com.obvanix.sdk.mbi.manager;

import android.content.Context;
import android.text.TextUtils;

import com.obvanix.sdk.mbi.callback.ResponseListener;
import com.obvanix.sdk.mbi.entity.MBIAccount;
import com.obvanix.sdk.mbi.entity.MBICharge;
import com.obvanix.sdk.mbi.entity.MBIDuration;
import com.obvanix.sdk.mbi.entity.MBIItem;
import com.obvanix.sdk.mbi.entity.MBIRole;
import com.obvanix.sdk.mbi.log.MBILog;
import com.obvanix.sdk.mbi.network.HttpRequest;
import com.obvanix.sdk.mbi.network.Parameter;
import com.obvanix.sdk.mbi.util.LogUtils;
import com.obvanix.sdk.mbi.util.PropertiesUtil;
import com.obvanix.sdk.mbi.util.SPUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MBILogManager {
	// 帐号对象
	public static MBIAccount mAccount;
	// 充值对象
	@Deprecated public static MBICharge mCharge;
	// 在线时长
	@Deprecated public static MBIDuration mDuration;
	// 道具对象
	@Deprecated public static MBIItem mItem;
	// 角色对象
	@Deprecated public static MBIRole mRole;

	// 初次调用标记，true：以初始化,false:未初始化
	public static boolean isInit = false;

	public static final String GAMEVENT_TYPE         = "gameevent";
	/**
	 * Shared logger, also used by the task classes in this package.
	 */
	static MBILog log=MBILog.getInstance();
	/**
	 * Created only by init(); printAdhttpValiduerlog schedules on it, so init() must run before
	 * that method.
	 */
	private static ScheduledExecutorService poolsch=null;
	public static void init(){

		// An account already in place is kept across repeated init() calls, while the other
		// entities are fetched again every time.
		if(mAccount == null){
			MBILogManager.mAccount=MBIAccount.getInstance();
		}
		MBILogManager.mCharge=MBICharge.getInstance();
		MBILogManager.mDuration=MBIDuration.getInstance();
		MBILogManager.mItem=MBIItem.getInstance();
		MBILogManager.mRole=MBIRole.getInstance();
		// Only one scheduler with one thread is ever created, so delayed tasks run one after
		// another.
		if(poolsch==null){
			poolsch=Executors.newScheduledThreadPool(1);
		}
		log.d("MBILogManager init finish");
	}
	
	// 检查参数
	private static boolean check(Context context) {
		boolean pass = true;
		// A null context is logged and makes every print method skip its work.
		if (context == null) {
			log.e("printLog context is null");
			pass = false;
		}
		return pass;
	}

	/**
	 * 激活事件处理：首次打开app时上报activate事件
	 */
	public static void printActivateWithOAID(final Context context, boolean talk_flag){
		// Either value of talk_flag leads to the same first-open check.
		if(talk_flag) {
			saveInstallFirstOpen(context);
		}else{
			saveInstallFirstOpen(context);
		}


	}

	// 未记录过首次打开时间时，上报activate事件并记录当前时间
	private static void saveInstallFirstOpen(Context context) {
		String install_time = SPUtils.getInstallFirstOpenSP(context);
		// Only a call made while no first-open time is stored reports activate. The time is stored
		// after the report, so if storing fails, a later call reports again.
		if(TextUtils.isEmpty(install_time)){
			Long localtime = System.currentTimeMillis();
			log.d("pd set first open time :"+localtime);
			// The remark is null here and becomes an empty string inside printAdEventLog.
			printAdEventLog(context,"activate", null);
			SPUtils.setInstallFirstOpenSP(context,""+localtime);
		}
	}
	/**
	 * 激活日志处理
	 */
	public static void printActiveLog(Context context){
		if (check(context)) {
			String content=LogUtils.getActiveContent(context);
			sendHttpLog(context,"active",content);
		}
	}
	/**
	 * 启动游戏事件日志处理
	 */
	public static void printStartLog(Context context){
		if (check(context)) {
			String content=LogUtils.getStartContent(context);
			sendHttpLog(context,"start",content);
		}

	}

	public static void printAdhttpValiduerlog(final Context context){
		MBILog.getInstance().d("Validuerlog");
		if(check(context)) {
			// The Thread object is only used as a Runnable: its body runs on the scheduler thread,
			// not on a thread of its own.
			final Runnable task = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						MBILog.getInstance().d("Validuerlog start");
						String content = LogUtils.getValiduser(context);
						sendHttpLog(context, "adhttp", content);
					} catch (Exception e) {
						log.e(e);
					}
				}
			});
			// Runs five minutes after the call, and a failure while building or sending is logged
			// rather than thrown.
			poolsch.schedule(task, 5L, TimeUnit.MINUTES);
		}

	}
	/**
	 * mbi埋点http 激活
	 */
	public static void printAdHttpAtcivelog(Context context,String adActivityType){
		if (check(context)) {
			String content=LogUtils.getAdActiveContent(context,adActivityType);
			sendHttpLog(context,"adhttp",content);
		}
	}
	/**
	 * mbi埋点http CPSactive
	 */
	public static void printAdHttpCPSAtcivelog(Context context){
		if (check(context)) {
			String strCpsID=PropertiesUtil.getString(context, "common.properties", "pd_cps_id");
			// Nothing is reported when no CPS id is configured.
			if (!TextUtils.isEmpty(strCpsID)) {
				String content=LogUtils.getAdCPSContent(context);
				sendHttpLog(context,"adhttp",content);
			}
		}
	}
	/**
	 * 游戏事件日志处理
	 */
	public static void sendHttpGameEvent(Context context, String eventID, String content) {
		// Only the content is posted; eventID does not reach the request.
		sendHttpLog(context,GAMEVENT_TYPE, content);

	}
	/**
	 * 日志http上报
	 */
	public static void sendHttpLog(Context context,String logType,String sendLog) {
		log.d("sendHttpLog Logtype:["+logType+"],log:["+sendLog+"]");
		// Each call posts appkey, type and log as parameters with UTF-8 and keep-alive headers.
		// The response only feeds the debug log: nothing is retried and no result reaches the
		// caller.
		String bi_url = "https://sdkbi.gamestudio.example:9080/pd-bi-log-service/UploadHttpServlet";
		HttpRequest.getInstance(context)
				.setHeaders(
						new Parameter().add("Charset", "UTF-8").add("connection", "keep-alive")
				).postRequest(
				bi_url,
				new Parameter().add("appkey", PropertiesUtil.getString(context, "common.properties", "app_key")).add("type", logType).add("log", sendLog),
				new ResponseListener() {
					@Override
					public void onResponse(Object result, Exception error) {
						if (error == null) {
							log.d("printgamevent request success");
						} else {
							log.d("sendHttpLog request failure;error:" + error.getMessage());
						}
					}
				});
	}
	// SDK启动日志处理
	public static void printSDKStartLog(Context context) {
		if (check(context)) {
			String content=LogUtils.getSDKStartContent(context);
			sendHttpLog(context,"sdkstart",content);
		}
	}

	// 在线日志处理
	public static void printOnlineLog(Context context) {
		if (check(context)) {
			// Uses whatever account mAccount holds at call time, as set by init() or by the host.
			String content=LogUtils.getOnlineContent(context, mAccount);
			sendHttpLog(context,"online",content);
		}
	}

	// 登录日志处理
	public static void printLoginLog(Context context) {
		if (check(context)) {
			String content=LogUtils.getLoginContent(context, mAccount);
			sendHttpLog(context,"login",content);
		}
	}
	// Gabriel日志处理
	public static void printGabrielLog(Context context) {
		if (check(context)) {
			String content=LogUtils.getGabrielContent(context, mAccount);
			sendHttpLog(context,"gabriel",content);
		}

	}
	// 游戏注册日志处理
	public static void printRegisterLog(Context context) {
		if (check(context)) {
			String firstline=LogUtils.getRegisterFirstLine();
			String content=LogUtils.getRegisterContent(context, mAccount);
			// The header line and the content go out as two separate posts of the same type,
			// header first.
			sendHttpLog(context,"register",firstline);
			sendHttpLog(context,"register",content);
		}

	}
	// 游戏注册按钮日志处理
	public static void printRegisterButLog(Context context) {
		if (check(context)) {
			String firstline=LogUtils.getRegisterButFirstLine();
			String content=LogUtils.getRegisterButContent(context);
			// Same two-post pattern as printRegisterLog, header before content.
			sendHttpLog(context,"registerbut",firstline);
			sendHttpLog(context,"registerbut",content);
		}

	}
	// 游戏登录按钮日志处理
	public static void printLoginButLog(Context context) {
		if (check(context)) {
			String firstline=LogUtils.getLoginButFirstLine();
			String content=LogUtils.getLoginButContent(context);
			sendHttpLog(context,"loginbut",firstline);
			sendHttpLog(context,"loginbut",content);
		}

	}
	// 游戏充值按钮日志处理
	public static void printRechargeButLog(Context context) {
		if (check(context)) {
			String firstline=LogUtils.getRechargeButFirstLine();
			String content=LogUtils.getRechargeButContent(context, mAccount);
			sendHttpLog(context,"rechargebut",firstline);
			sendHttpLog(context,"rechargebut",content);
		}

	}
	/**
	 * 游戏事件日志处理
	 */
	public static void printGameEventLog(Context context,String eventID,String remark) {
		// A null remark becomes an empty string before the content is built.
		final String mremark=(remark==null)?"":remark;
		if (check(context)) {
			String content=LogUtils.getGameEventContent(context,"",eventID, mremark);
			sendHttpGameEvent(context,eventID, content);
		}

	}
	// 升级日志处理
	@Deprecated
	public static void printUpgradeLog(Context context) {
		// Deprecated handlers only log a debug line and report nothing.
		log.d("printUpgradeLog is Deprecated");
	}

	// 充值日志处理
	@Deprecated
	public static void printRechargeLog(Context context) {
		log.d("printRechargeLog is Deprecated");
	}

	// 道具购买日志处理
	@Deprecated
	public static void printItemBuyLog(Context context) {
		log.d("printItemBuyLog is Deprecated");
	}

	// 道具使用日志处理
	@Deprecated
	public static void printItemUseLog(Context context) {
		log.d("printItemUseLog is Deprecated");
	}

	// 在线时长日志处理
	@Deprecated
	public static void printDurationLog(Context context) {
		log.d("printDurationLog is Deprecated");
	}


	/**
	 * 广告事件日志处理
	 */
	public static void printAdEventLog(Context context,String eventID,String remark) {
		final String mremark=(remark==null)?"":remark;
		if (check(context)) {
			String content=LogUtils.getAdEventContent(context,eventID, mremark);
			sendHttpAdEvent(context,eventID, content);
		}

	}

	/**
	 * 广告事件http上报
	 */
	public static void sendHttpAdEvent(Context context, String eventID, String content) {
		// Ad events share the same upload path under type adevent; eventID is not sent.
		sendHttpLog(context,"adevent", content);
	}

	/**
	 * OAID 上报
	 * */
	public static void uploadOAID(Context context, String OAID) {
		if (check(context)) {
			String content=LogUtils.getOAIDContent(context,OAID);
			sendHttpLog(context,"oaid",content);
		}

	}


	/**
	 * Reads the stored operator value through the service manager's context, and returns an empty
	 * string if that read throws.
	 */
	public static String getOpreatorValueformSp(){
		String res = "";
		try{
			res = SPUtils.getOpSP(MBIServiceManager.getContext());
		}catch (Exception e){
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Does nothing, so the scheduler is left running.
	 */
	public static void onDestroy(){

	}

}
