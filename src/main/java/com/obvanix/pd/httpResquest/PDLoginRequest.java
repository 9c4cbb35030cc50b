/*
 * Builds the forms for the two account server calls that the WeChat login makes in sequence, open
 * login and then nickname lookup, and sends them through PDHttpBase.post. The open login listener
 * receives an HttpMoudleBase, while the nickname listener receives the data object itself.
 */
package com.obvanix.pd.httpResquest;

import android.content.Context;

import com.obvanix.pd.PDHttpModule.HttpMoudleBase;
import com.obvanix.pd.bean.PDOpenLoginRequestBean;
import com.obvanix.utils.SystemUtils.SystemUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Login requests to the account server.
 */
public class PDLoginRequest extends PDHttpBase {
    private static final String OPEN_LOGIN_URL = "http://account.gamestudio.example:18084/account/openlogin";
    private static final String WEIXIN_NICK_URL = "http://account.gamestudio.example:18084/account/wxnick";

    /** Turns a third-party login code into an account: token, userid, open_id, open_token, ... */
    public static void PDOpenLogin(Context context, PDOpenLoginRequestBean bean, OnRequestListener<HttpMoudleBase> listener) {
        Map<String, String> params = new HashMap<String, String>();
        // app_key comes from common.properties through SystemUtils, the same source PDManager
        // reads wx_appid from.
        params.put("app_key", SystemUtils.getCommPro(context, "app_key"));
        params.put("openname", bean.getOpenname());
        params.put("code", bean.getCode());
        params.put("vertify_ticket", bean.getVertifyTicket());
        params.put("vertify_rand", bean.getVertifyRand());
        // dataOnly false, so the listener gets an HttpMoudleBase as its declared type says.
        post(context, OPEN_LOGIN_URL, params, false, listener);
    }

    /** The WeChat nickname of open_id; the listener gets {"nickname":..}. */
    public static void RequestWeixinNick(Context context, String openId, String openToken, OnRequestListener<JSONObject> listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("open_id", openId);
        params.put("open_token", openToken);
        // dataOnly true, so the listener gets the JSONObject data directly.
        post(context, WEIXIN_NICK_URL, params, true, listener);
    }
}
