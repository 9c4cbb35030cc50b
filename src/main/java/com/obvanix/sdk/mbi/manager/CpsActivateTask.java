/*
 * Reports a CPS activation to a remote endpoint when a CPS id is configured in common.properties.
 * It sends the app key, device id, CPS id, current time, channel id and an MD5 signature as
 * parameters. The request is repeated up to three times until the response JSON carries status
 * 200, and any exception ends the task and is only printed.
 */
package com.obvanix.sdk.mbi.manager;

import android.content.Context;
import android.text.TextUtils;

import com.obvanix.sdk.mbi.util.DateUtils;
import com.obvanix.sdk.mbi.util.HttpPostUtils;
import com.obvanix.sdk.mbi.util.MD5Utils;
import com.obvanix.sdk.mbi.util.PropertiesUtil;
import com.obvanix.utils.SystemUtils.SystemUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class CpsActivateTask  implements Runnable{

	final Context context;
	
	CpsActivateTask(Context context) {
		this.context = context;
	}

	public void run(){
		try {
			String strCpsID=PropertiesUtil.getString(context, "common.properties", "pd_cps_id");
			String strDeviceID= SystemUtils.getDeviceId(context);
			// With no CPS id configured, nothing is sent and the task ends at once.
			if (!TextUtils.isEmpty(strCpsID)) {
				boolean upFlag=true;
				int	upTime=0;
				Map<String,String> params= new HashMap<String,String>();
				params.put("appkey", PropertiesUtil.getString(context, "common.properties", "app_key"));
				params.put("deviceid", strDeviceID);
				params.put("cpsid", strCpsID);
				long time = DateUtils.getCurrentTimeToMS();
				String strActiveTiem=String.valueOf(time);
				params.put("activetime", strActiveTiem);
				params.put("channelid", PropertiesUtil.getString(context, "common.properties", "cmbi_channel_id"));
		        // The signature is the MD5 of the upper-cased device id, the CPS id and the time
		        // string joined in that order: device id ab12, CPS id 77 and time 123 hash
		        // AB1277123.
		        params.put("scode", MD5Utils.getMD5String(strDeviceID.toUpperCase()+strCpsID+strActiveTiem));
		        MBILogManager.log.d("upload cps request with cps id="+strCpsID);
		        // 最多尝试3次，直到服务端返回status为200
		        while(upFlag &&  upTime < 3 ) {
		        	String result=HttpPostUtils.httpPostActive("http://mobilemad.gamestudio.example:20104/adapi_cps/activate", params);
		        	MBILogManager.log.d("cps request :"+result);
		        	// A null or empty result, or the marker not200, counts as a failed attempt, so
		        	// three such results end the loop.
		        	if (result==null || "".equals(result) || "not200".equals(result)) {
			        	MBILogManager.log.d("cps request failure");
			        	upTime++;
			        	continue;
			        }else {
			        	// A body that is not JSON, or lacks a status field, throws and leaves the
			        	// loop at once with no further attempts.
			        	JSONObject json = new JSONObject(result);
			        	String status=json.getString("status");
			        	if(status.equals("200")){
			        		MBILogManager.log.d("cps request success");
			        		upFlag=false;
			        	}else{
			        		MBILogManager.log.d("cps request failure");
			        		upTime++;
			        		continue;
			        	}
			        }
		        }
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}

}
