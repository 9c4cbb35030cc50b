package com.obvanix.sdk.mbi.manager;

import android.content.Context;

import com.obvanix.sdk.mbi.util.LogUtils;

final class RegisterButLogTask implements Runnable{
	final Context val$context;
	RegisterButLogTask(Context context) {
		val$context = context;
	}
	
	@Override
	public void run() {
		try{		
			String firstline=LogUtils.getRegisterButFirstLine();
			LogUtils.printLogLine(val$context, firstline, "registerbut.log");
			String content=LogUtils.getRegisterButContent(val$context);
			boolean success=LogUtils.printLogContent(val$context, content, "registerbut.log");
			if(!success){
				firstline=LogUtils.getRegisterButFirstLine();
				LogUtils.printLogLine(val$context, firstline, "registerbut.log");
				content=LogUtils.getRegisterButContent(val$context);
				LogUtils.printLogContent(val$context, content, "registerbut.log");
			}
		}catch(Exception e){
			MBILogManager.log.e(e);
	    }
	}

}
