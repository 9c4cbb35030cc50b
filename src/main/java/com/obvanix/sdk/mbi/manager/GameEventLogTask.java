/*
 * Writes a game event line for the given event id and remark to gameevent.log, passing an empty
 * string as the second content argument. A failed write is answered by rebuilding and writing the
 * line once more, and exceptions are only logged.
 */
package com.obvanix.sdk.mbi.manager;

import android.content.Context;

import com.obvanix.sdk.mbi.util.LogUtils;

final class GameEventLogTask implements Runnable{

	final String eventID;
	final Context context;
	final String remark;
	
	GameEventLogTask(Context context,String eventID,String remark) {
		this.context = context;
		this.eventID = eventID;
		this.remark = remark;
	}
	
	@Override
	public void run() {
		try{
			String content=LogUtils.getGameEventContent(context,"",eventID, remark);
			boolean success=LogUtils.printLogLine(context, content, "gameevent.log");
			if(!success){
				content=LogUtils.getGameEventContent(context,"", eventID, remark);
				LogUtils.printLogLine(context, content, "gameevent.log");
			}
		}catch(Exception e){
			MBILogManager.log.e(e);
	    }
	}

}
