/*
 * Appends a login-button header line and then the content block to loginbut.log.
 */
package com.obvanix.sdk.mbi.manager;

import android.content.Context;

import com.obvanix.sdk.mbi.util.LogUtils;

final class LoginButLogTask implements Runnable{
	final Context context;
	LoginButLogTask(Context context) {
		this.context = context;
	}
	
	@Override
	public void run() {
		try{
			String firstline=LogUtils.getLoginButFirstLine();
			LogUtils.printLogLine(context, firstline, "loginbut.log");
			String content=LogUtils.getLoginButContent(context);
			boolean success=LogUtils.printLogContent(context, content, "loginbut.log");
			// When the content write reports failure, the header is written again, so the retried
			// content follows a header line of its own; only one retry is made.
			if(!success){
				firstline=LogUtils.getLoginButFirstLine();
				LogUtils.printLogLine(context, firstline, "loginbut.log");
				content=LogUtils.getLoginButContent(context);
				LogUtils.printLogContent(context, content, "loginbut.log");
			}
		}catch(Exception e){
			MBILogManager.log.e(e);
	    }
	}

}
