/*
 * Writes one login line, built from the shared MBILogManager.mAccount, to login.log. A failed
 * write is rebuilt and written once more, and exceptions go to MBILogManager.log.
 */
package com.obvanix.sdk.mbi.manager;

import android.content.Context;

import com.obvanix.sdk.mbi.util.LogUtils;

final class LoginLogTask implements Runnable{

	final Context context;
	
	LoginLogTask(Context context) {
		this.context = context;
	}
	
	@Override
	public void run() {
		try{
			String content=LogUtils.getLoginContent(context, MBILogManager.mAccount);
			boolean success=LogUtils.printLogLine(context, content, "login.log");
			if(!success){
				content=LogUtils.getLoginContent(context, MBILogManager.mAccount);
				LogUtils.printLogLine(context, content, "login.log");
			}
		}catch(Exception e){
			MBILogManager.log.e(e);
	    }
	}

}
