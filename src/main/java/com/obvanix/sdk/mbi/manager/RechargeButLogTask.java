package com.obvanix.sdk.mbi.manager;

import android.content.Context;

import com.obvanix.sdk.mbi.util.LogUtils;

final class RechargeButLogTask implements Runnable{
	final Context val$context;
	RechargeButLogTask(Context context) {
		val$context = context;
	}
	
	@Override
	public void run() {
		try{
			String firstline=LogUtils.getRechargeButFirstLine();
			LogUtils.printLogLine(val$context, firstline, "rechargebut.log");
			String content=LogUtils.getRechargeButContent(val$context, MBILogManager.mAccount);	
			boolean success=LogUtils.printLogContent(val$context, content, "rechargebut.log");
			if(!success){
				firstline=LogUtils.getRechargeButFirstLine();
				LogUtils.printLogLine(val$context, firstline, "rechargebut.log");
				content=LogUtils.getRechargeButContent(val$context, MBILogManager.mAccount);
				LogUtils.printLogContent(val$context, content, "rechargebut.log");
			}
		}catch(Exception e){
			MBILogManager.log.e(e);
	    }
	}

}
