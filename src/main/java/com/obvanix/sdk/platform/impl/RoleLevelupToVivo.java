/*
 * Fire-and-forget upload of one role record. sendVivoInfo copies the UploadUserInfo fields into a
 * JSON object and sends it as a JSON POST through NetworkCenter, tagged ROLE_UPLOAD. It only logs
 * the outcome on the main thread; nothing is retried or reported to the caller.
 */
package com.obvanix.sdk.platform.impl;

import android.util.Log;

import com.obvanix.sdk.channel.platform.network.NetworkAction;
import com.obvanix.sdk.channel.platform.network.core.network.NetworkBuilder;
import com.obvanix.sdk.channel.platform.network.core.network.NetworkCenter;
import com.obvanix.sdk.channel.platform.network.core.network.callback.OnNetworkCallBack;
import com.obvanix.sdk.channel.platform.network.core.network.core.error.HandleError;
import com.obvanix.sdk.channel.platform.network.core.network.core.status.HandleStatus;

import org.json.JSONObject;

/**
 * Uploads a role level-up record to the vivo role server through NetworkCenter.
 */
public class RoleLevelupToVivo {
    public static final String UPLOAD_URL = "http://vivo.gamestudio.example:18085/role/upload";
    private static final String TAG = "SDK_VIVO";

    public static void sendVivoInfo(final UploadUserInfo info) {
        try {
            JSONObject body = new JSONObject();
            body.put("appId", info.appId);
            body.put("openId", info.openId);
            body.put("serverId", info.serverId);
            body.put("serverName", info.serverName);
            body.put("roleId", info.roleId);
            body.put("roleName", info.roleName);
            body.put("roleCreateTime", info.roleCreateTime);
            // roleLevel goes as a JSON number and the other fields as strings; org.json drops a
            // key whose value is null.
            body.put("roleLevel", info.roleLevel);
            body.put("roleLevelName", info.roleLevelName);
            body.put("levelUpTime", info.levelUpTime);

            // String fits both type parameters: ROLE_UPLOAD is not PRODUCT_DATA, so NetworkCenter
            // delivers the raw body.
            NetworkBuilder builder = new NetworkBuilder(NetworkAction.ROLE_UPLOAD, UPLOAD_URL, new OnNetworkCallBack<String, String>() {
                @Override
                public void onHandlerResult(Object[] data, HandleStatus status, String result) {
                    Log.d(TAG, "vivo角色上报 " + result);
                }

                @Override
                public void onHandlerError(Object[] data, HandleStatus status, String errorResult, HandleError handleError) {
                    // errorResult is the error body, or null when no answer was read.
                    Log.e(TAG, "vivo角色上报失败 " + errorResult);
                }

                @Override
                public void onHandlerFinish(Object[] data, HandleStatus status) {
                }
            });
            builder.setContentType("application/json;charset=utf-8");
            // A non-null body makes NetworkCenter send a POST with the JSON content type set
            // above.
            builder.setNoEncrptyBody(body.toString());
            NetworkCenter.getInstance().execute(builder);
        } catch (Exception e) {
            // Catches failures while building the request; network failures arrive through
            // onHandlerError instead.
            Log.e(TAG, "vivo角色上报失败 " + e);
        }
    }
}
