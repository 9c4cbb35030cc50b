/*
 * Builds one event record from a duration, action and remark and appends it to event.log when run.
 * If the write reports failure, the record is rebuilt and written once more, the second result is
 * ignored, and any exception goes to the error log.
 */
package com.obvanix.sdk.mbi.manager;

import android.content.Context;

import com.obvanix.sdk.mbi.util.LogUtils;

final class CMBILogEventTask implements Runnable{

	final String duration;
	final String action;
	final Context context;
	final String remark;
	
	CMBILogEventTask(Context context,String duration,String action,String remark) {
		this.context = context;
		this.duration = duration;
		this.action = action;
		this.remark = remark;
	}
	
	@Override
	public void run() {
		try{
			String content=LogUtils.getEventContent(context, duration, action, remark);
			boolean success=LogUtils.printLogContent(context, content, "event.log");
			if(!success){
				content=LogUtils.getEventContent(context, duration, action, remark);
				LogUtils.printLogContent(context, content, "event.log");
			}
		}catch(Exception e){
			CMBILogManager.getLog().e(e);
	    }
	}

}
