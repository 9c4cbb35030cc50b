/*
 * Writes one Gabriel line, built from the shared MBILogManager.mAccount, to gabriel.log. If the
 * write reports failure, the line is rebuilt and written once more, the second result is ignored,
 * and exceptions go to MBILogManager.log.
 */
package com.obvanix.sdk.mbi.manager;

import android.content.Context;

import com.obvanix.sdk.mbi.util.LogUtils;

final class GabrielLogTask implements Runnable{

	final Context context;
	
	GabrielLogTask(Context context) {
		this.context = context;
	}
	
	@Override
	public void run() {
		try{
			String content=LogUtils.getGabrielContent(context, MBILogManager.mAccount);
			boolean success=LogUtils.printLogLine(context, content, "gabriel.log");
			if(!success){
				content=LogUtils.getGabrielContent(context, MBILogManager.mAccount);
				LogUtils.printLogLine(context, content, "gabriel.log");
			}
		}catch(Exception e){
			MBILogManager.log.e(e);
	    }
	}

}
