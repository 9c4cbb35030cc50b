package com.obvanix.sdk.mbi.manager;

import android.content.Context;

import com.obvanix.sdk.mbi.util.LogUtils;

final class GabrielLogTask implements Runnable{

	final Context val$context;
	
	GabrielLogTask(Context context) {
		val$context = context;
	}
	
	@Override
	public void run() {
		try{
			String content=LogUtils.getGabrielContent(val$context, MBILogManager.mAccount);
			boolean success=LogUtils.printLogLine(val$context, content, "gabriel.log");
			if(!success){
				content=LogUtils.getGabrielContent(val$context, MBILogManager.mAccount);
				LogUtils.printLogLine(val$context, content, "gabriel.log");
			}
		}catch(Exception e){
			MBILogManager.log.e(e);
	    }
	}

}
