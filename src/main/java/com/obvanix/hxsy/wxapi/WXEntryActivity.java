/*
 * Handles the reply a WeChat client sends to this activity after a login or share request, then
 * closes itself. onCreate and onNewIntent both pass the incoming intent to the IWXAPI, which calls
 * back into onReq or onResp. A successful login sends the received code to the open-login request.
 * If that succeeds, a nickname request follows, and its result is reported through
 * PDReflectResult.callBackLogin and saved through PDDBManager. Several outcomes also post numbered
 * messages to the handler of PDSDKMainActivity.myActivity. Share results go to the static callback
 * registered beforehand through setMypdShareCallback.
 */
package com.obvanix.hxsy.wxapi;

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
import com.obvanix.pd.utils.BaseMethod;
import com.obvanix.utils.LogUtils.PDLog;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created in onCreate; stays null if WXAPIFactory.createWXAPI threw, which is why onNewIntent
     * checks it before use.
     */
    private IWXAPI api;
    /**
     * Written by the open-login callbacks and read later by the nested nickname callback, so these
     * values must outlive the method that set them.
     */
    private String strToken;
    private String strUserid;
    private String strOpenId;
    private String strOpenToken;
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    /**
     * Static so a caller can register it before the WeChat client starts this activity; every
     * share response reads it.
     */
    private static PDShareCallback mypdShareCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If reading the WeChat key or handling the intent throws, the error is logged and the
        // activity finishes without reporting any result.
        try{
            api = WXAPIFactory.createWXAPI(this, PDManager.getInstance().getPdInfo().getWxKey());
            api.handleIntent(getIntent(), this);
        }catch (Exception e){
            PDLog.e("微信WXEntryActivity oncreate 参数错误");
            finish();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent makes later getIntent calls return this newest intent rather than the one that
        // first launched the activity.
        setIntent(intent);
        if(api != null)
            api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that come from WeChat are not acted on; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {

        // Both the command type and the concrete class are checked before the cast below.
        if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp instanceof SendAuth.Resp){

            SendAuth.Resp aures = (SendAuth.Resp) resp;
            switch (aures.errCode){
                case BaseResp.ErrCode.ERR_OK:
                    String code = aures.code;
                    // strOpenId holds the auth code only until the open-login success handler
                    // replaces it with the server's open_id.
                    strOpenId = aures.code;
                    //请求登录接口，获取用户的个人信息。
                    PDOpenLoginRequestBean requestBean = new PDOpenLoginRequestBean();
                    requestBean.setOpenname("weixin");
                    requestBean.setCode(code);
                    // This login path sends a blank verify ticket and a blank rand.
                    requestBean.setVertifyTicket("");
                    requestBean.setVertifyRand("");
                    // Exchanges the auth code with the backend; on failure, statusCode decides
                    // which handler message, if any, is posted.
                    PDLoginRequest.PDOpenLogin(this, requestBean, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, HttpMoudleBase result) {
                            PDLog.i("weixin open login success");
                            try{
                                // The response data must hold token, userid, open_id and
                                // open_token; getString throws on any missing key, which lands in
                                // the catch below and reports failure.
                                JSONObject json=new JSONObject(result.getData().toString());
                                strToken=json.getString("token");
                                strUserid=json.getString("userid");
                                strOpenId=json.getString("open_id");
                                strOpenToken=json.getString("open_token");
                                // Uses the open id and token just parsed to fetch the WeChat
                                // nickname, passing PDSDKMainActivity.myActivity as the context.
                                PDLoginRequest.RequestWeixinNick(PDSDKMainActivity.myActivity, strOpenId,strOpenToken, new PDHttpBase.OnRequestListener<JSONObject>() {
                                    @Override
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
                                            // The nickname becomes both account_id and the
                                            // prefixed display name; for example, nickname "abc"
                                            // gives account_id "abc" and nickname "wechat_abc",
                                            // the same name saved by PDDBManager below.
                                            bundle.putString("account_id", strNickName);
                                            bundle.putString("nickname", "wechat_"+strNickName);
                                            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, bundle);
                                            // Runs after the success callback, so an exception
                                            // here reaches the catch, which then sends a second
                                            // callback with the fail code.
                                            PDDBManager.getInstance().login("wechat_"+strNickName,strToken,strUserid, "ACCOUNT","wx_acc_type");
                                        } catch (Exception e) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("token", "errorToken");
                                            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundle);
                                        }
                                    }

                                    @Override
                                    public void onFailed(int statusCode, String content, Object result) {
                                        PDLog.e("weixin request nick failed " + statusCode + " " + content);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("token", "errorToken");
                                        PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundle);
                                    }
                                });
                            }catch (Exception e){
                                PDLog.e("登录失败，解析json异常");
                                PDLog.e(e);
                                Bundle bundle = new Bundle();
                                bundle.putString("token", "errorToken");
                                PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundle);
                            }

                            // Posted on both the parse-success and the parse-failure paths,
                            // whatever the nickname result turns out to be.
                            Message msg = new Message();
                            msg.what = 2;
                            PDSDKMainActivity.myActivity.mHandler.sendMessage(msg);

                        }

                        @Override
                        public void onFailed(int statusCode, String content, Object result) {
                            Message msg = new Message();
                            Bundle data=new Bundle();
                            // Status 10112608 and 10112609 each post a handler message and skip
                            // callBackLogin; only the default case reports failure to the login
                            // callback.
                            switch (statusCode){
                                case 10112608:
                                    Message message2 = new Message();
                                    message2.what=4;
                                    // The server's answer names the account to bind.
                                    JSONObject bind = result instanceof JSONObject ? (JSONObject) result : new JSONObject();
                                    strToken = bind.optString("token", null);
                                    strUserid = bind.optString("userid", null);
                                    data.putString("token", strToken);
                                    data.putString("userid", strUserid);
                                    message2.setData(data);
                                    // This branch sends message2, with what set to 4; msg is never
                                    // sent here.
                                    PDSDKMainActivity.myActivity.mHandler.sendMessage(message2);
                                    break;
                                case 10112609:
                                    msg.what = 3;
                                        try {
                                        // The result is read twice: from its string form for
                                        // open_id and open_token, and as a cast JSONObject for the
                                        // certification flag. Any parse or cast failure jumps to
                                        // the catch.
                                        JSONObject myJsonObject = new JSONObject(result.toString());
                                        String certificationFlag = BaseMethod.getCertificationFlag((JSONObject)result);
                                        data.putString("certification_flag", certificationFlag);
                                        data.putString("open_id", myJsonObject.getString("open_id"));
                                        data.putString("open_token", myJsonObject.getString("open_token"));
                                    }catch (Exception e) {
                                        e.printStackTrace();
                                        PDLog.e("解析微信验证json异常");
                                        // This break leaves the switch, so no message is posted
                                        // when parsing fails.
                                        break;
                                    }
                                    msg.setData(data);
                                    PDSDKMainActivity.myActivity.mHandler.sendMessage(msg);
                                    break;
                                default:
                                    Bundle bundle = new Bundle();
                                    bundle.putString("token", "errorToken");
                                    PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundle);
                                    // Matches the auth-failure branches below: the failure
                                    // callback first, then a handler message with what set to 2.
                                    msg.what = 2;
                                    PDSDKMainActivity.myActivity.mHandler.sendMessage(msg);
                            }
                        }
                    });
                    break;
                // User cancel and other auth errors both report failure and post what 2; only
                // cancel puts the errorToken placeholder in the bundle.
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("token", "errorToken");
                    PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundle2);
                    Message msg = new Message();
                    msg.what = 2;
                    PDSDKMainActivity.myActivity.mHandler.sendMessage(msg);
                    break;
                default:
                    Bundle bundle3 = new Bundle();
                    PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundle3);
                    // Reuses msg, declared in the ERR_USER_CANCEL case; it is in scope across the
                    // switch block but must be assigned again here.
                    msg = new Message();
                    msg.what = 2;
                    PDSDKMainActivity.myActivity.mHandler.sendMessage(msg);
            }

        }else if(resp.getType()== ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX && resp instanceof SendMessageToWX.Resp){
            // Share results map to onError(1), onCancel(2) and onComplete(0); any other error code
            // reaches no callback.
            switch (resp.errCode){
                case  BaseResp.ErrCode.ERR_AUTH_DENIED:
                    mypdShareCallback.onError(1,"分享拒绝");
                    break;
                case  BaseResp.ErrCode.ERR_USER_CANCEL:
                    mypdShareCallback.onCancel(2,"分享取消");
                    break;
                case  BaseResp.ErrCode.ERR_OK:
                    mypdShareCallback.onComplete(0, "分享成功");
                    break;
            }
        }

        // Runs for every response, right after the open-login request is started, whatever that
        // request's outcome.
        finish();
    }

    /**
     * Instance getter for the static callback that setMypdShareCallback assigns.
     */
    public PDShareCallback getMypdShareCallback() {
        return mypdShareCallback;
    }

    public static void setMypdShareCallback(PDShareCallback pdShareCallback) {
        mypdShareCallback = pdShareCallback;
    }
}
