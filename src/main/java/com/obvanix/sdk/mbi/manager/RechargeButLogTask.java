/*
 * Appends a recharge-button header line and then the content block, built from the shared
 * MBILogManager.mAccount, to rechargebut.log.
 */
package com.obvanix.sdk.mbi.manager;

import android.content.Context;

import com.obvanix.sdk.mbi.util.LogUtils;

final class RechargeButLogTask implements Runnable{
	final Context context;
	RechargeButLogTask(Context context) {
		this.context = context;
	}
	
	@Override
	public void run() {
		try{
			String firstline=LogUtils.getRechargeButFirstLine();
			LogUtils.printLogLine(context, firstline, "rechargebut.log");
			String content=LogUtils.getRechargeButContent(context, MBILogManager.mAccount);	
			boolean success=LogUtils.printLogContent(context, content, "rechargebut.log");
			// On a failed content write, both the header and the content are written again, so the
			// retried block follows its own header; the second result is ignored.
			if(!success){
				firstline=LogUtils.getRechargeButFirstLine();
				LogUtils.printLogLine(context, firstline, "rechargebut.log");
				content=LogUtils.getRechargeButContent(context, MBILogManager.mAccount);
				LogUtils.printLogContent(context, content, "rechargebut.log");
			}
		}catch(Exception e){
			MBILogManager.log.e(e);
	    }
	}

}
