/*
 * Appends a registration header line and then the content block, built from the shared
 * MBILogManager.mAccount, to register.log.
 */
package com.obvanix.sdk.mbi.manager;

import android.content.Context;

import com.obvanix.sdk.mbi.util.LogUtils;

final class RegisterLogTask implements Runnable{
	final Context context;
	RegisterLogTask(Context context) {
		this.context = context;
	}
	
	@Override
	public void run() {
		try{
			String firstline=LogUtils.getRegisterFirstLine();
			LogUtils.printLogLine(context, firstline, "register.log");
			String content=LogUtils.getRegisterContent(context, MBILogManager.mAccount);
			boolean success=LogUtils.printLogContent(context, content, "register.log");
			// A failed content write leads to the header and the rebuilt content being written
			// once more, so the retried block has a header line of its own.
			if(!success){
				firstline=LogUtils.getRegisterFirstLine();
				LogUtils.printLogLine(context, firstline, "register.log");
				content=LogUtils.getRegisterContent(context, MBILogManager.mAccount);
				LogUtils.printLogContent(context, content, "register.log");
			}
		}catch(Exception e){
			MBILogManager.log.e(e);
	    }
	}

}
