package com.obvanix.sdk.mbi.manager;

import android.content.Context;

import com.obvanix.sdk.mbi.util.LogUtils;

final class LoginLogTask implements Runnable{

	final Context val$context;
	
	LoginLogTask(Context context) {
		val$context = context;
	}
	
	@Override
	public void run() {
		try{
			String content=LogUtils.getLoginContent(val$context, MBILogManager.mAccount);
			boolean success=LogUtils.printLogLine(val$context, content, "login.log");
			if(!success){
				content=LogUtils.getLoginContent(val$context, MBILogManager.mAccount);
				LogUtils.printLogLine(val$context, content, "login.log");
			}
		}catch(Exception e){
			MBILogManager.log.e(e);
	    }
	}

}
