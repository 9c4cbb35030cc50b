package com.obvanix.sdk.mbi.manager;

import android.content.Context;

import com.obvanix.sdk.mbi.util.LogUtils;

final class LoginButLogTask implements Runnable{
	final Context val$context;
	LoginButLogTask(Context context) {
		val$context = context;
	}
	
	@Override
	public void run() {
		try{
			String firstline=LogUtils.getLoginButFirstLine();
			LogUtils.printLogLine(val$context, firstline, "loginbut.log");
			String content=LogUtils.getLoginButContent(val$context);
			boolean success=LogUtils.printLogContent(val$context, content, "loginbut.log");
			if(!success){
				firstline=LogUtils.getLoginButFirstLine();
				LogUtils.printLogLine(val$context, firstline, "loginbut.log");
				content=LogUtils.getLoginButContent(val$context);
				LogUtils.printLogContent(val$context, content, "loginbut.log");
			}
		}catch(Exception e){
			MBILogManager.log.e(e);
	    }
	}

}
