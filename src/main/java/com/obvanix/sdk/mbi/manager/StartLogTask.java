package com.obvanix.sdk.mbi.manager;

import android.content.Context;

import com.obvanix.sdk.mbi.util.LogUtils;

final class StartLogTask implements Runnable{

	final Context val$context;
	
	StartLogTask(Context context) {
		val$context = context;
	}
	
	@Override
	public void run() {
		try{
			String content=LogUtils.getStartContent(val$context);
			boolean success=LogUtils.printLogLine(val$context, content, "start.log");
			if(!success){
				content=LogUtils.getStartContent(val$context);
				LogUtils.printLogLine(val$context, content, "start.log");
			}
		}catch(Exception e){
			MBILogManager.log.e(e);
	    }
	}

}
