/*
 * Receives the WeChat Open SDK's callbacks for login and sharing and turns them into results for
 * the rest of the SDK. A successful auth response sends its code to the server's open-login
 * request. When that succeeds, the activity stores the returned token, user id and open
 * credentials in fields and in static AASInnercontants values. It then requests the nickname,
 * records the login in the local database and reports through PDReflectResult. Failures report a
 * failed login and post message codes 2, 3 or 4 to PDSDKMainActivity.myActivity's handler, and
 * share responses go to the static share callback, which setMypdShareCallback must set before a
 * share response arrives.
 */
package com.obvanix.fengshen.wxapi;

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
 * The SDK calls onReq or onResp from handleIntent, and each of those paths ends by closing the
 * activity.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
  
	/**
	 * Created in onCreate and left null if creation throws, which is why onNewIntent checks it
	 * before use.
	 */
	private IWXAPI api;
    /**
     * These four fields are shared between the open-login callback and the nested nickname
     * callback: the outer callback writes them and the inner one reads strToken and strUserid once
     * the nickname arrives.
     */
    private String strToken;
    private String strUserid;
    private String strOpenId;
    private String strOpenToken;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try {
			// The app id comes from PDManager's info, so any exception from that lookup or from
			// the SDK lands in the catch, which logs and closes the activity without dispatching
			// anything.
			api = WXAPIFactory.createWXAPI(this,PDManager.getInstance().getPdInfo().getWxKey());
			// handleIntent parses the intent this activity was started with and calls back onReq
			// or onResp on this handler.
			api.handleIntent(getIntent(), this);
		} catch (Exception e) {
			PDLog.e("微信WXEntryActivity oncreate 参数错误");
			finish();
		} 
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() in step with the intent being handled when a running
		// instance is reused.
		setIntent(intent);
	    if (api != null) {
			api.handleIntent(intent, this);
	    }
    }

	@Override
	public void onReq(BaseReq req) {
		// No request type has its own case, so every incoming request just closes the activity.
		switch (req.getType()) {

		default:
			 finish();
			 break;
		} 
	}

	@Override
	public void onResp(BaseResp resp) {

    	// Both the type and the class are checked before the cast, so only a real auth response is
    	// treated as a login result.
    	if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp instanceof SendAuth.Resp) {
	    	// 微信登陆回调
            final SendAuth.Resp aures = (SendAuth.Resp) resp;
            switch (aures.errCode) {
            case BaseResp.ErrCode.ERR_OK:// 成功拿到code
                final String code = aures.code;
                
                strOpenId = aures.code;
                // The open-login bean carries the open name "weixin" and the auth code, with the
                // verify ticket and rand left empty.
                PDOpenLoginRequestBean openLoginRequestBean = new PDOpenLoginRequestBean();
                openLoginRequestBean.setOpenname("weixin");
                openLoginRequestBean.setCode(code);
                openLoginRequestBean.setVertifyTicket("");
                openLoginRequestBean.setVertifyRand("");
                // The request runs asynchronously and onResp calls finish() without waiting, so
                // these callbacks report through static targets.
                PDLoginRequest.PDOpenLogin(this,openLoginRequestBean,  new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
                    
    				public void onStart() {}

                    @Override
                    public void onSuccess(int statusCode, HttpMoudleBase result) {
                        PDLog.i("weixin open login success");
                        
                        try {
                            // getString throws for any missing key, so a body lacking for example
                            // "aas" jumps to the catch and reports failure. Only "millsec" is
                            // optional, guarded by has().
                            JSONObject postBody = new JSONObject(result.getData().toString());
                            strToken = postBody.getString("token");
                            strUserid = postBody.getString("userid");
                            strOpenId = postBody.getString("open_id");
                            strOpenToken = postBody.getString("open_token");
                            // The static AASInnercontants values are process-wide and are set
                            // before the nickname request, so they stay set even if that request
                            // later fails.
                            AASInnercontants.idcard = postBody.getString("idcard");
                            AASInnercontants.isRealName = postBody.getString("isRealName");
                            AASInnercontants.regDateTime = postBody.getString("create");
                            AASInnercontants.isAdUser = postBody.getString("isAdUser");
                            AASInnercontants.certificate = postBody.getString("certificate");
                            AASInnercontants.aas = postBody.getString("aas");
                            AASInnercontants.idToken = postBody.getString("id_token");
                            if (postBody.has("millsec")) {
                                AASInnercontants.timeToken = postBody.getString("millsec");
                            }
                            
                            // The nickname request uses the open id and open token returned by the
                            // server, not the auth code, and passes PDSDKMainActivity.myActivity
                            // as its context.
                            PDLoginRequest.RequestWeixinNick(PDSDKMainActivity.myActivity, strOpenId,strOpenToken,  new PDHttpBase.OnRequestListener<JSONObject>() {

                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(int statusCode, JSONObject result) {
                                    PDLog.i("weixin request nick success");
                                    try {
                                        // Example: a nickname "Li" gives account_id "Li", while
                                        // the bundle's nickname and the database account name both
                                        // become "wechat_Li".
                                        String strNickName = result.getString("nickname");
                                        Bundle bundle = new Bundle();
                                        bundle.putString("token", strToken);
                                        bundle.putString("userid", strUserid);
                                        bundle.putString("account_id", strNickName);
                                        bundle.putString("nickname",  "wechat_" + strNickName);
                                        // Runs before the success callback and inside the same
                                        // try, so if storing the login throws, failure is reported
                                        // instead of success.
                                        PDDBManager.getInstance().login("wechat_" + strNickName, strToken, strUserid, "ACCOUNT", "wx_acc_type");
                                        PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, bundle);
                                    } catch (Exception e) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("token", "errorToken");
                                        PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundle);
                                    }
                                }

                                public void onFailed(int statusCode, String content, Object result) {
                                    PDLog.e("weixin request nick failed " + statusCode + " " + content);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("token", "errorToken");
                                    PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundle);
                                }
                            });
                        } catch (Exception e2) {
                            PDLog.e("登录失败，解析json异常");
                            PDLog.e(e2);
                            Bundle bundle = new Bundle();
                            bundle.putString("token", "errorToken");
                            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundle);
                        }
                        
						// Message 2 is posted as soon as the nickname request has been started or
						// the parse has failed. This is reached on both paths, so it does not wait
						// for the nickname answer.
						Message msg = new Message();
						msg.what  = 2;
						PDSDKMainActivity.myActivity.mHandler.sendMessage(msg);
                    }

                    // The failure status decides what the main handler receives. 10112608 posts
                    // what=4 with token and user id, and 10112609 posts what=3 with the
                    // certification flag and open credentials. Any other code reports a failed
                    // login and posts what=2. Neither special code reports a login result here.
                    public void onFailed(int statusCode, String content, Object result) {
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        switch (statusCode) {
                        case 10112608:
                            
                            Message msg1 = new Message();
                            msg1.what = 4;
                            // The server's answer names the account to bind.
                            JSONObject bind = result instanceof JSONObject ? (JSONObject) result : new JSONObject();
                            // Overwrites the shared fields that the success path also uses.
                            strToken = bind.optString("token", null);
                            strUserid = bind.optString("userid", null);
                            data.putString("token", strToken);
                            data.putString("userid", strUserid);
                            msg1.setData(data);
                            PDSDKMainActivity.myActivity.mHandler.sendMessage(msg1);
                            break;

                        case 10112609:
                            msg.what=3;
                            try {
                                // The payload is read twice: parsed from its string form for
                                // open_id and open_token, and cast directly for the certification
                                // flag. A payload that is not a JSONObject therefore throws into
                                // the catch.
                                JSONObject jsonObject = new JSONObject(result.toString());
                                String certification_flag=BaseMethod.getCertificationFlag((JSONObject)result);
                                data.putString("certification_flag", certification_flag);
                                data.putString("open_id", jsonObject.getString("open_id"));
                                data.putString("open_token", jsonObject.getString("open_token"));
                            } catch (Exception e) {
                                   e.printStackTrace();
                                   PDLog.e("解析微信验证json异常");
                                   // This break leaves the switch before sendMessage, so on a
                                   // parse error the handler gets no message and no login result
                                   // is reported.
                                   break;
                            }
                            msg.setData(data);
                            PDSDKMainActivity.myActivity.mHandler.sendMessage(msg);
                            break;
                            
                        default:
                            // Unlisted status codes report failure with "errorToken" and reuse
                            // msg, which then carries the empty data bundle with what=2.
                            Bundle bundle = new Bundle();
                            bundle.putString("token", "errorToken");
                            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundle);
                            msg.what = 2;
                            PDSDKMainActivity.myActivity.mHandler.sendMessage(msg);
                            break;
                        }
                    }
                });
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://取消
                // User cancel reports failure with "errorToken" and tells the main handler with
                // what=2.
                Bundle bundle = new Bundle();
                bundle.putString("token", "errorToken");
                PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundle);
                Message msg = new Message();
                msg.what=2;
    			PDSDKMainActivity.myActivity.mHandler.sendMessage(msg);
                break;
            default:
                // Any other auth error reports failure with an empty bundle, with no token key,
                // and posts what=2.
                Bundle bundle1 = new Bundle();
                PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundle1);
                Message msg2 = new Message();
                msg2.what=2;
    			PDSDKMainActivity.myActivity.mHandler.sendMessage(msg2);
                break;
            }
        }
        else if(resp.getType()== ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX&&resp instanceof SendMessageToWX.Resp){
			// Share outcomes map to callback codes: 0 for complete, 1 for denied (via onError) and
			// 2 for cancel. Any other error code calls nothing.
			switch (resp.errCode)
			{
				case BaseResp.ErrCode.ERR_OK:
					mypdShareCallback.onComplete(0,"分享成功");
					break;

				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					mypdShareCallback.onError(1,"分享拒绝");
					break;

				case BaseResp.ErrCode.ERR_USER_CANCEL:
					mypdShareCallback.onCancel(2,"分享取消");
					break;
			}
		}
		// Runs for every response, including types neither branch matches, once the branch above
		// has returned.
		finish();
	}

	/**
	 * Static so it can be set before the SDK starts this activity. It is shared by all instances
	 * and stays set until replaced.
	 */
	private static PDShareCallback mypdShareCallback;
	/**
	 * Instance getter over the same static field that the static setter writes.
	 */
	public PDShareCallback getMypdShareCallback(){
		return mypdShareCallback;
	}

	public static void setMypdShareCallback(PDShareCallback pdShareCallback){
		mypdShareCallback = pdShareCallback;
	}

	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
}
