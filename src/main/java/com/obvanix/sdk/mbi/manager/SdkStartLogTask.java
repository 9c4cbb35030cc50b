/*
 * Writes one SDK-start line to sdkstart.log. If the write reports failure, the line is rebuilt and
 * written once more, and exceptions go to MBILogManager.log.
 */
package com.obvanix.sdk.mbi.manager;

import android.content.Context;

import com.obvanix.sdk.mbi.util.LogUtils;

final class SdkStartLogTask implements Runnable{

	final Context context;
	
	SdkStartLogTask(Context context) {
		this.context = context;
	}
	
	@Override
	public void run() {
		try{
			String content=LogUtils.getSDKStartContent(context);
			boolean success=LogUtils.printLogLine(context, content, "sdkstart.log");
			if(!success){
				content=LogUtils.getSDKStartContent(context);
				LogUtils.printLogLine(context, content, "sdkstart.log");
			}
		}catch(Exception e){
			MBILogManager.log.e(e);
	    }
	}

}
