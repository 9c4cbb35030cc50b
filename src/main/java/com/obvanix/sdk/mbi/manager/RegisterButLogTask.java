/*
 * Appends a register-button header line and then the content block to registerbut.log.
 */
package com.obvanix.sdk.mbi.manager;

import android.content.Context;

import com.obvanix.sdk.mbi.util.LogUtils;

final class RegisterButLogTask implements Runnable{
	final Context context;
	RegisterButLogTask(Context context) {
		this.context = context;
	}
	
	@Override
	public void run() {
		try{		
			String firstline=LogUtils.getRegisterButFirstLine();
			LogUtils.printLogLine(context, firstline, "registerbut.log");
			String content=LogUtils.getRegisterButContent(context);
			boolean success=LogUtils.printLogContent(context, content, "registerbut.log");
			// If the content write reports failure, the header is repeated before the rebuilt
			// content, so each block keeps its header; there is only one retry, and exceptions are
			// only logged.
			if(!success){
				firstline=LogUtils.getRegisterButFirstLine();
				LogUtils.printLogLine(context, firstline, "registerbut.log");
				content=LogUtils.getRegisterButContent(context);
				LogUtils.printLogContent(context, content, "registerbut.log");
			}
		}catch(Exception e){
			MBILogManager.log.e(e);
	    }
	}

}
