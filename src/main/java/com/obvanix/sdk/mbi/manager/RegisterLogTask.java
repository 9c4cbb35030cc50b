package com.obvanix.sdk.mbi.manager;

import android.content.Context;

import com.obvanix.sdk.mbi.util.LogUtils;

final class RegisterLogTask implements Runnable{
	final Context val$context;
	RegisterLogTask(Context context) {
		val$context = context;
	}
	
	@Override
	public void run() {
		try{
			String firstline=LogUtils.getRegisterFirstLine();
			LogUtils.printLogLine(val$context, firstline, "register.log");
			String content=LogUtils.getRegisterContent(val$context, MBILogManager.mAccount);
			boolean success=LogUtils.printLogContent(val$context, content, "register.log");
			if(!success){
				firstline=LogUtils.getRegisterFirstLine();
				LogUtils.printLogLine(val$context, firstline, "register.log");
				content=LogUtils.getRegisterContent(val$context, MBILogManager.mAccount);
				LogUtils.printLogContent(val$context, content, "register.log");
			}
		}catch(Exception e){
			MBILogManager.log.e(e);
	    }
	}

}
