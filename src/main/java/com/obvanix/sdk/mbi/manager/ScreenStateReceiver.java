/*
 * Receives screen broadcasts and forwards the lock state to the service reached through
 * MBIServiceManager.getService. Screen off sets the flag to true and user present sets it to
 * false, while screen on is only logged. A screen turned on but not unlocked therefore keeps the
 * flag true until USER_PRESENT arrives. Broadcasts with an empty action, or that arrive while no
 * service is available, are logged and dropped.
 */
package com.obvanix.sdk.mbi.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

// 广播接收者(屏幕事件)
class ScreenStateReceiver extends BroadcastReceiver {
	final MBIServiceManager serviceManager;

	private String action = null;

	ScreenStateReceiver(MBIServiceManager serviceManager) {
		super();
		this.serviceManager = serviceManager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		action = intent.getAction();
		if(intent == null) {
			MBIServiceManager.getLog().e("intent is null");
			return;
		}
		if(TextUtils.isEmpty(action)) {
			MBIServiceManager.getLog().e("action is null");
			return;
		}
		if(MBIServiceManager.getService(serviceManager) == null) {
			MBIServiceManager.getLog().e("mService is null");
			return;
		}
		if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
			MBIServiceManager.getLog().d("Screen 开屏");


		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
			MBIServiceManager.getLog().d("Screen 锁屏");
			MBIServiceManager.getService(serviceManager).setScreen(true);


		} else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
			MBIServiceManager.getLog().d("Screen 解锁");
			MBIServiceManager.getService(serviceManager).setScreen(false);
		}
	}

}
