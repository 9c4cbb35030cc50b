package com.obvanix.sdk.mbi.manager;

import android.content.Context;

import com.obvanix.sdk.mbi.util.LogUtils;

final class CMBILogEventTask implements Runnable{

	final String val$duration;
	final String val$action;
	final Context val$context;
	final String val$remark;
	
	CMBILogEventTask(Context context,String duration,String action,String remark) {
		val$context = context;
		val$duration = duration;
		val$action = action;
		val$remark = remark;
	}
	
	@Override
	public void run() {
		try{
			String content=LogUtils.getEventContent(val$context, val$duration, val$action, val$remark);
			boolean success=LogUtils.printLogContent(val$context, content, "event.log");
			if(!success){
				content=LogUtils.getEventContent(val$context, val$duration, val$action, val$remark);
				LogUtils.printLogContent(val$context, content, "event.log");
			}
		}catch(Exception e){
			CMBILogManager.getLog().e(e);
	    }
	}

}
