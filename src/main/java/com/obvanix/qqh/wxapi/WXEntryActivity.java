/*
 * Receives WeChat SDK callbacks for login and sharing. onCreate builds an IWXAPI with the
 * configured WeChat key and passes the launching intent to it, and onNewIntent does the same for
 * later intents. The SDK then calls onReq or onResp. For a login response, onResp exchanges the
 * auth code through PDOpenLogin and copies the server fields into AASInnercontants. It then
 * fetches the nickname, records the login in PDDBManager and reports through
 * PDReflectResult.callBackLogin, sending message codes 2, 3 or 4 to PDSDKMainActivity's handler.
 * For a share response it reports to the static callback set by setMypdShareCallback. The activity
 * finishes after every request and every response.
 */
package com.obvanix.qqh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.PDHttpModule.HttpMoudleBase;
import com.obvanix.pd.PDManager;
import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.obvanix.pd.bean.PDOpenLoginRequestBean;
import com.obvanix.pd.httpResquest.PDHttpBase;
import com.obvanix.pd.httpResquest.PDLoginRequest;
import com.obvanix.pd.share.PDShareCallback;
import com.obvanix.pd.utils.AASInnercontants;
import com.obvanix.pd.utils.BaseMethod;
import com.obvanix.utils.LogUtils.PDLog;

import org.json.JSONObject;

/**
 * <p>微信游戏内分享和微信登录需要在应用包名 XXX.wxapi 目录下建立【WXEntryActivity】类   xxx代表渠道相关的名字：
 * 例如：com.obvanix.qqh.wxapi</p >
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * These four fields carry values from the open-login response into the nickname callback,
     * which runs later.
     */
    private String strToken;
    private String strUserid;
    private String strOpenId;
    private String strOpenToken;
    private IWXAPI api;
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    /**
     * Static, so it outlives this activity. The share branch of onResp calls it directly, so it
     * must be set before a share response arrives.
     */
    private static PDShareCallback mypdShareCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Any exception while building the API or handling the intent is logged and ends the
            // activity.
            api = WXAPIFactory.createWXAPI(this, PDManager.getInstance().getPdInfo().getWxKey());
            api.handleIntent(getIntent(), this);
        }
        catch (Exception e) {
            PDLog.e("微信WXEntryActivity oncreate 参数错误");
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent returns the latest one.
        setIntent(intent);
        // api stays null when onCreate failed, and then the new intent is ignored.
        if(api!=null){
            api.handleIntent(intent, this);
        }
    }


    @Override
    public void onReq(BaseReq baseReq) {
        // The only branch is default, so every request type just finishes the activity.
        switch (baseReq.getType()) {
            default:
                finish();
                break;
        }
    }


    @Override
    public void onResp(BaseResp baseResp) {
        // The response type and its class are both checked before the cast. A response that
        // matches neither branch only reaches finish.
        if(baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH && baseResp instanceof SendAuth.Resp){
            SendAuth.Resp aures = (SendAuth.Resp) baseResp;
            Bundle bundle;
            Message msg;
            switch (aures.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    final String code = aures.code;
                    // strOpenId holds the auth code until a successful login replaces it with the
                    // server's open_id.
                    strOpenId = aures.code;
                    PDOpenLoginRequestBean bean=new PDOpenLoginRequestBean();
                    bean.setOpenname("weixin");
                    bean.setCode(code);
                    bean.setVertifyTicket("");
                    bean.setVertifyRand("");
                    PDLoginRequest.PDOpenLogin(WXEntryActivity.this,bean,new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(int statusCode, HttpMoudleBase result) {
                            PDLog.i("weixin open login success");
                            try {
                                // getString throws if any required key is missing. That skips to
                                // the catch below and reports failure with "errorToken". Only
                                // millsec is optional, checked with has.
                                JSONObject postBody =new JSONObject( result.getData().toString());
                                strToken = postBody.getString("token");
                                strUserid = postBody.getString("userid");
                                strOpenId = postBody.getString("open_id");
                                strOpenToken = postBody.getString("open_token");
                                AASInnercontants.idcard = postBody.getString("idcard");
                                AASInnercontants.isRealName=postBody.getString("isRealName");
                                AASInnercontants.regDateTime=postBody.getString("create");
                                AASInnercontants.isAdUser=postBody.getString("isAdUser");
                                AASInnercontants.certificate=postBody.getString("certificate");
                                AASInnercontants.aas=postBody.getString("aas");
                                AASInnercontants.idToken=postBody.getString("id_token");
                                if(postBody.has("millsec")){
                                    AASInnercontants.timeToken=postBody.getString("millsec");
                                }
                                // The nickname request uses the open_id and open_token just
                                // parsed, and its result arrives later through this listener.
                                PDLoginRequest.RequestWeixinNick(PDSDKMainActivity.myActivity,strOpenId,strOpenToken,new PDHttpBase.OnRequestListener<JSONObject>() {
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccess(int statusCode, JSONObject result) {
                                        PDLog.i("weixin request nick success");
                                        try {
                                            // getString throws if the response has no nickname.
                                            // The catch then reports failure instead of logging
                                            // in.
                                            String strNickName = result.getString("nickname");
                                            Bundle bundle=new Bundle();
                                            bundle.putString("token",strToken);
                                            bundle.putString("userid",strUserid);
                                            bundle.putString("account_id",strNickName);
                                            // The display name is the nickname with a prefix:
                                            // "abc" becomes "wechat_abc". account_id keeps the
                                            // bare nickname.
                                            bundle.putString("nickname","wechat_"+strNickName);
                                            // Stores the prefixed name, token and userid as a
                                            // local login record before success is reported to the
                                            // caller.
                                            PDDBManager.getInstance().login("wechat_"+strNickName,strToken,strUserid,
                                                    "ACCOUNT", "wx_acc_type");
                                            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS,bundle);
                                        } catch (Exception e) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("token","errorToken");
                                            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL,bundle);
                                        }
                                    }

                                    public void onFailed(int statusCode, String content, Object result) {
                                        PDLog.e("weixin request nick failed "+statusCode+" "+content);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("token","errorToken");
                                        PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL,bundle);
                                    }
                                });
                            }
                            catch (Exception e) {
                                PDLog.e("登录失败，解析json异常");
                                PDLog.e(e);
                                Bundle bundle = new Bundle();
                                bundle.putString("token","errorToken");
                                PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL,bundle);
                            }
                            // Message 2 is sent as soon as the nickname request starts, or after a
                            // parse failure, without waiting for the nickname result.
                            Message msg = new Message();
                            msg.what = 2;
                            PDSDKMainActivity.myActivity.mHandler.sendMessage(msg);
                        }

                        public void onFailed(int statusCode, String content, Object result) {
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            switch (statusCode) {
                                // Code 10112609 sends message 3 with a certification flag and the
                                // open credentials.
                                case 10112609:   //需要实名
                                    msg.what = 3;
                                    try {
                                        JSONObject jsobject = new JSONObject(result.toString());
                                        // result is cast to JSONObject here. If it is another
                                        // type, the cast throws and the catch handles it.
                                        String certificationStr = BaseMethod.getCertificationFlag((JSONObject)result);
                                        bundle.putString("certification_flag", certificationStr);
                                        bundle.putString("open_id", jsobject.getString("open_id"));
                                        bundle.putString("open_token", jsobject.getString("open_token"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        PDLog.e("解析微信验证json异常");
                                        // A parse failure leaves the switch here, so message 3 is
                                        // never sent.
                                        break;
                                    }
                                    msg.setData(bundle);
                                    PDSDKMainActivity.myActivity.mHandler.sendMessage(msg);
                                    break;
                                // The server's answer names the account to bind.
                                case 10112608: //需要绑定
                                    // When result is not a JSONObject, an empty object makes both
                                    // optString calls fall back to null.
                                    JSONObject bind = result instanceof JSONObject ? (JSONObject) result : new JSONObject();
                                    strToken = bind.optString("token", null);
                                    strUserid = bind.optString("userid", null);
                                    // Message 4 carries the token and userid, or nulls when they
                                    // are absent.
                                    Message msg1=new Message();
                                    msg1.what=4;
                                    bundle.putString("token",strToken);
                                    bundle.putString("userid",strUserid);
                                    msg1.setData(bundle);
                                    PDSDKMainActivity.myActivity.mHandler.sendMessage(msg1);
                                    break;
                                // Any other status reports failure with "errorToken" and sends
                                // message 2.
                                default :
                                    Bundle bundle1=new Bundle();
                                    bundle1.putString("token","errorToken");
                                    PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL,bundle1);
                                    msg.what = 2;
                                    PDSDKMainActivity.myActivity.mHandler.sendMessage(msg);
                                    break;
                            }
                        }
                    });
                    break;
                // A user cancel reports failure with "errorToken" and sends message 2.
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    bundle = new Bundle();
                    bundle.putString("token","errorToken");
                    PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL,bundle);
                    msg = new Message();
                    msg.what = 2;
                    PDSDKMainActivity.myActivity.mHandler.sendMessage(msg);
                    break;
                // Other auth errors report failure with an empty bundle, so there is no token key,
                // and send message 2.
                default:
                    bundle = new Bundle();
                    PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL,bundle);
                    msg = new Message();
                    msg.what = 2;
                    PDSDKMainActivity.myActivity.mHandler.sendMessage(msg);
                    break;
            }
        }else if(baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX && baseResp instanceof SendMessageToWX.Resp){

            // Only success, denial and cancel reach the callback, with codes 0, 1 and 2. Other
            // error codes just reach finish.
            switch (baseResp.errCode){
                case BaseResp.ErrCode.ERR_OK:
                    mypdShareCallback.onComplete(0,"分享成功");

                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    mypdShareCallback.onError(1,"分享拒绝");

                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    mypdShareCallback.onCancel(2,"分享取消");

                    break;
                default:
                    break;
            }
        }
        // Finishes on every response, whether login, share or another type.
        finish();
    }

    /**
     * An instance getter for a static field, so every instance returns the same callback.
     */
    public PDShareCallback getMypdShareCallback() {
        return mypdShareCallback;
    }

    public static void setMypdShareCallback(PDShareCallback mypdShareCallback) {
        WXEntryActivity.mypdShareCallback = mypdShareCallback;
    }
}
