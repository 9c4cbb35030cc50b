package com.obvanix.sdk.platform.impl;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads a role level-up record to the vivo role server, on a worker thread.
 */
public class RoleLevelupToVivo {
    public static final String UPLOAD_URL = "http://vivo.gamestudio.example:18085/role/upload";
    private static final String TAG = "SDK_VIVO";

    public static void sendVivoInfo(final UploadUserInfo info) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject();
                    body.put("appId", info.appId);
                    body.put("openId", info.openId);
                    body.put("serverId", info.serverId);
                    body.put("serverName", info.serverName);
                    body.put("roleId", info.roleId);
                    body.put("roleName", info.roleName);
                    body.put("roleCreateTime", info.roleCreateTime);
                    body.put("roleLevel", info.roleLevel);
                    body.put("roleLevelName", info.roleLevelName);
                    body.put("levelUpTime", info.levelUpTime);

                    HttpURLConnection conn = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                    OutputStream os = conn.getOutputStream();
                    os.write(body.toString().getBytes("UTF-8"));
                    os.close();
                    int status = conn.getResponseCode();
                    InputStream is = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    for (int n; is != null && (n = is.read(buf)) > 0; )
                        out.write(buf, 0, n);
                    conn.disconnect();
                    Log.d(TAG, "vivo角色上报 " + status + " " + out.toString("UTF-8"));
                } catch (Exception e) {
                    Log.e(TAG, "vivo角色上报失败 " + e);
                }
            }
        }).start();
    }
}
