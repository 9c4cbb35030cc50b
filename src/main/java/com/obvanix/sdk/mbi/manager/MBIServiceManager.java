/*
 * Starts the MBI background work once per process. init keeps the application context in a static
 * field and registers a ScreenStateReceiver, built with a fresh manager, for screen off, screen on
 * and unlock. It schedules that manager's OnlineService on the main looper. When the assets file
 * names a CPS id, it also queues a CpsActivateTask on the single worker thread. OnlineService
 * reposts itself, so online logs repeat every five minutes for the life of the process.
 */
package com.obvanix.sdk.mbi.manager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obvanix.sdk.mbi.log.MBILog;
import com.obvanix.sdk.mbi.util.PropertiesUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// MBI服务管理：保存应用Context，注册屏幕广播，启动在线日志服务及CPS激活
public class MBIServiceManager {
	// 在线日志上报间隔(毫秒)
	static final long ONLINE_INTERVAL = 5 * 60 * 1000L;
	// 后台任务线程(CPS激活)
	static final ExecutorService worker = Executors.newSingleThreadExecutor();
	/**
	 * Set by init; getContext returns null until then.
	 */
	private static Context mContext;
	private final OnlineService mService = new OnlineService();

	public static void init(Context context) {
		mContext = context.getApplicationContext();
		MBIServiceManager manager = new MBIServiceManager();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		mContext.registerReceiver(new ScreenStateReceiver(manager), filter);
		// The first online report comes one interval (300000 ms) after init, not at once.
		manager.mService.handler.postDelayed(manager.mService, ONLINE_INTERVAL);
		// An empty or missing pd_cps_id skips activation; PropertiesUtil returns "" in both cases.
		if (!TextUtils.isEmpty(PropertiesUtil.getString(mContext, "common.properties", "pd_cps_id"))) {
			worker.execute(new CpsActivateTask(mContext));
		}
	}

	public static Context getContext() {
		return mContext;
	}

	public static MBILog getLog() {
		return MBILog.getInstance();
	}

	/**
	 * Lets code in this package reach a manager's OnlineService.
	 */
	static OnlineService getService(MBIServiceManager manager) {
		return manager.mService;
	}

	// 在线日志服务：屏幕未锁定时按固定间隔上报在线日志
	static final class OnlineService implements Runnable {
		final Handler handler = new Handler(Looper.getMainLooper());
		private boolean screenOff = false;

		// true：锁屏，暂停上报；false：解锁，恢复上报
		void setScreen(boolean off) {
			screenOff = off;
		}

		@Override
		public void run() {
			// A screen-off state only skips the report; the repost below keeps the timer running
			// for when the screen turns back on.
			if (!screenOff) {
				MBILogManager.printOnlineLog(mContext);
			}
			handler.postDelayed(this, ONLINE_INTERVAL);
		}
	}
}
