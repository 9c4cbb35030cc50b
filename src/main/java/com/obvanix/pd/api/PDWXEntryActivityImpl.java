/*
 * Handles WeChat replies for an entry activity that forwards its onCreate and onNewIntent here; an
 * IWXAPI built with PDManager's app id dispatches each intent to onReq or onResp. A login reply's
 * code goes to the account server's open login. On success the anti-addiction fields are stored in
 * AASInnercontants, the nickname is fetched, the account is saved in PDDBManager and the game is
 * told through PDReflectResult. Closing, bind and certify outcomes reach the account screen as
 * messages 2, 4 and 3, and share replies go to the PDShareCallback set beforehand.
 */
package com.obvanix.pd.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.PDHttpModule.HttpMoudleBase;
import com.obvanix.pd.PDManager;
import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.obvanix.pd.bean.PDOpenLoginRequestBean;
import com.obvanix.pd.httpResquest.PDHttpBase.OnRequestListener;
import com.obvanix.pd.httpResquest.PDLoginRequest;
import com.obvanix.pd.share.PDShareCallback;
import com.obvanix.pd.utils.AASInnercontants;
import com.obvanix.pd.utils.BaseMethod;
import com.obvanix.utils.LogUtils.PDLog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * What a game's wxapi.WXEntryActivity does (login and share replies of WeChat), for an activity
 * that delegates to it. Each reply closes the activity.
 */
public class PDWXEntryActivityImpl implements IWXAPIEventHandler {
    /**
     * The latest activity handed in; onReq and onResp finish it, and openLogin uses it as the
     * request context.
     */
    private Activity activity;
    private IWXAPI api;
    private PDShareCallback mypdShareCallback;
    /**
     * Set by a successful open login or by a bind answer, and read later by the nickname step,
     * which puts them into the success Bundle.
     */
    private String strToken;
    private String strUserid;

    public void onCreate(Activity act, Bundle savedInstanceState) {
        activity = act;
        try {
            // If this throws, the activity is finished at once and api stays null, so onNewIntent
            // ignores later intents.
            api = WXAPIFactory.createWXAPI(act, PDManager.getInstance().getPdInfo().getWxKey());
            api.handleIntent(act.getIntent(), this);
        } catch (Exception e) {
            PDLog.e("微信WXEntryActivity oncreate 参数错误");
            act.finish();
        }
    }

    public void onNewIntent(Activity act, Intent intent) {
        activity = act;
        // setIntent comes first so that the activity's getIntent returns the newest intent.
        act.setIntent(intent);
        if (api != null)
            api.handleIntent(intent, this);
    }

    public void setMypdShareCallback(PDShareCallback pdShareCallback) {
        mypdShareCallback = pdShareCallback;
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled; the entry activity is simply closed.
        activity.finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // A reply counts as a login only when both its type and its class match.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp instanceof SendAuth.Resp) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // The account screen is not closed here; openLogin's listener sends message 2
                    // once the server has answered.
                    openLogin(((SendAuth.Resp) resp).code);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    // A user cancel reaches the game as RESULT_CODE_FAIL with token errorToken,
                    // never as RESULT_CODE_CANCEL.
                    loginFailed();
                    sendMessage(2, null);
                    break;
                default:
                    // Other errors also report a failure, but with an empty Bundle and no
                    // errorToken.
                    PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, new Bundle());
                    sendMessage(2, null);
                    break;
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX && resp instanceof SendMessageToWX.Resp) {
            // Only OK, denied and cancel reach the share callback, which must have been set before
            // a share reply arrives; other codes report nothing.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    mypdShareCallback.onComplete(0, "分享成功");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    mypdShareCallback.onError(1, "分享拒绝");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    mypdShareCallback.onCancel(2, "分享取消");
                    break;
            }
        }
        // Every reply closes the entry activity, including a login whose server request has only
        // just started.
        activity.finish();
    }

    private void openLogin(String code) {
        // one delegate serves every entry activity: a login starts without an earlier one's account
        strToken = strUserid = null;
        PDOpenLoginRequestBean bean = new PDOpenLoginRequestBean();
        bean.setOpenname("weixin");
        bean.setCode(code);
        // Ticket and rand are sent as empty strings.
        bean.setVertifyTicket("");
        bean.setVertifyRand("");
        PDLoginRequest.PDOpenLogin(activity, bean, new OnRequestListener<HttpMoudleBase>() {
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, HttpMoudleBase result) {
                PDLog.i("weixin open login success");
                try {
                    // getString throws for any missing key, so a single absent field sends the
                    // whole login to loginFailed; millsec alone is optional.
                    JSONObject body = new JSONObject(result.getData().toString());
                    strToken = body.getString("token");
                    strUserid = body.getString("userid");
                    AASInnercontants.idcard = body.getString("idcard");
                    AASInnercontants.isRealName = body.getString("isRealName");
                    AASInnercontants.regDateTime = body.getString("create");
                    AASInnercontants.isAdUser = body.getString("isAdUser");
                    AASInnercontants.certificate = body.getString("certificate");
                    AASInnercontants.aas = body.getString("aas");
                    AASInnercontants.idToken = body.getString("id_token");
                    if (body.has("millsec"))
                        AASInnercontants.timeToken = body.getString("millsec");
                    // The game hears of success only when this nickname request succeeds; a
                    // failure there reports loginFailed instead.
                    requestNick(body.getString("open_id"), body.getString("open_token"));
                } catch (Exception e) {
                    PDLog.e("登录失败，解析json异常");
                    PDLog.e(e);
                    loginFailed();
                }
                // The account screen is closed after success and after a parse failure alike,
                // while the nickname request is still running.
                sendMessage(2, null);
            }

            public void onFailed(int statusCode, String content, Object result) {
                Bundle data = new Bundle();
                switch (statusCode) {
                    // The server code that leads to message 4: the token and userid of the
                    // answer's data are kept and shown, and the game is not called.
                    case 10112608:
                        // Data that is not a JSONObject is replaced by an empty object, which
                        // makes token and userid null.
                        JSONObject bind = result instanceof JSONObject ? (JSONObject) result : new JSONObject();
                        strToken = bind.optString("token", null);
                        strUserid = bind.optString("userid", null);
                        data.putString("token", strToken);
                        data.putString("userid", strUserid);
                        sendMessage(4, data);
                        break;
                    case 10112609:
                        try {
                            // If this cast or a getString fails, the error is only logged: no
                            // message is sent and the game is not notified.
                            JSONObject json = (JSONObject) result;
                            data.putString("certification_flag", BaseMethod.getCertificationFlag(json));
                            data.putString("open_id", json.getString("open_id"));
                            data.putString("open_token", json.getString("open_token"));
                        } catch (Exception e) {
                            PDLog.e("解析微信验证json异常");
                            break;
                        }
                        sendMessage(3, data);
                        break;
                    default:
                        // Every other code, including -1 for network or parse errors, reports a
                        // failed login and closes the screen.
                        loginFailed();
                        sendMessage(2, null);
                        break;
                }
            }
        });
    }

    private void requestNick(String openId, String openToken) {
        // The request uses the account screen as its context, not the entry activity that onResp
        // has already finished.
        PDLoginRequest.RequestWeixinNick(PDSDKMainActivity.myActivity, openId, openToken, new OnRequestListener<JSONObject>() {
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, JSONObject result) {
                PDLog.i("weixin request nick success");
                try {
                    String strNickName = result.getString("nickname");
                    Bundle bundle = new Bundle();
                    bundle.putString("token", strToken);
                    bundle.putString("userid", strUserid);
                    bundle.putString("account_id", strNickName);
                    // account_id holds the raw nickname, while nickname and the stored account
                    // name are prefixed: a nickname of Hero becomes wechat_Hero.
                    bundle.putString("nickname", "wechat_" + strNickName);
                    // The account row is written before the game is told, and a repeated nickname
                    // replaces its row.
                    PDDBManager.getInstance().login("wechat_" + strNickName, strToken, strUserid, "ACCOUNT", "wx_acc_type");
                    PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, bundle);
                } catch (Exception e) {
                    loginFailed();
                }
            }

            public void onFailed(int statusCode, String content, Object result) {
                PDLog.e("weixin request nick failed " + statusCode + " " + content);
                loginFailed();
            }
        });
    }

    private static void loginFailed() {
        Bundle bundle = new Bundle();
        // Failure bundles carry the token errorToken, so the game never receives a missing token
        // on this path.
        bundle.putString("token", "errorToken");
        PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundle);
    }

    /**
     * Messages go through the account screen's handler so that they run on the main thread.
     */
    private static void sendMessage(int what, Bundle data) {
        Message msg = new Message();
        msg.what = what;
        if (data != null)
            msg.setData(data);
        // The account screen must be running when this is called, because myActivity is read at
        // send time.
        PDSDKMainActivity.myActivity.mHandler.sendMessage(msg);
    }
}
