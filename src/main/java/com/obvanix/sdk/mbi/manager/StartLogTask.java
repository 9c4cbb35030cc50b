/*
 * Writes one game-start line to start.log. A failed write is rebuilt and retried once, and
 * exceptions go to MBILogManager.log.
 */
package com.obvanix.sdk.mbi.manager;

import android.content.Context;

import com.obvanix.sdk.mbi.util.LogUtils;

final class StartLogTask implements Runnable{

	final Context context;
	
	StartLogTask(Context context) {
		this.context = context;
	}
	
	@Override
	public void run() {
		try{
			String content=LogUtils.getStartContent(context);
			boolean success=LogUtils.printLogLine(context, content, "start.log");
			if(!success){
				content=LogUtils.getStartContent(context);
				LogUtils.printLogLine(context, content, "start.log");
			}
		}catch(Exception e){
			MBILogManager.log.e(e);
	    }
	}

}
