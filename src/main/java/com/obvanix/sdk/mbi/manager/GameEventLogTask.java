package com.obvanix.sdk.mbi.manager;

import android.content.Context;

import com.obvanix.sdk.mbi.util.LogUtils;

final class GameEventLogTask implements Runnable{

	final String val$eventID;
	final Context val$context;
	final String val$mremark;
	
	GameEventLogTask(Context context,String eventID,String remark) {
		val$context = context;
		val$eventID = eventID;
		val$mremark = remark;
	}
	
	@Override
	public void run() {
		try{
			String content=LogUtils.getGameEventContent(val$context,"",val$eventID, val$mremark);
			boolean success=LogUtils.printLogLine(val$context, content, "gameevent.log");
			if(!success){
				content=LogUtils.getGameEventContent(val$context,"", val$eventID, val$mremark);
				LogUtils.printLogLine(val$context, content, "gameevent.log");
			}
		}catch(Exception e){
			MBILogManager.log.e(e);
	    }
	}

}
