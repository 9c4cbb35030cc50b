package com.obvanix.sdk.mbi.manager;

import android.content.Context;

import com.obvanix.sdk.mbi.util.LogUtils;

final class SdkStartLogTask implements Runnable{

	final Context val$context;
	
	SdkStartLogTask(Context context) {
		val$context = context;
	}
	
	@Override
	public void run() {
		try{
			String content=LogUtils.getSDKStartContent(val$context);
			boolean success=LogUtils.printLogLine(val$context, content, "sdkstart.log");
			if(!success){
				content=LogUtils.getSDKStartContent(val$context);
				LogUtils.printLogLine(val$context, content, "sdkstart.log");
			}
		}catch(Exception e){
			MBILogManager.log.e(e);
	    }
	}

}
