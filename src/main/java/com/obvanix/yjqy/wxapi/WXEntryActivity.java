/*
 * Receives the login and share results that the WeChat open SDK delivers and turns them into SDK
 * callbacks and handler messages. onCreate and onNewIntent pass each launching Intent to an
 * IWXAPI, which then calls onReq or onResp. A successful login hands the auth code to
 * PDLoginRequest.PDOpenLogin and stores the returned session values in instance fields and
 * AASInnercontants. It then asks for the nickname before saving the account and reporting the
 * result through PDReflectResult. Progress goes to PDSDKMainActivity.myActivity.mHandler as
 * messages 2, 3 or 4, and share results go to a static callback that must be set before they
 * arrive.
 */
package com.obvanix.yjqy.wxapi;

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
import com.obvanix.pd.httpResquest.PDHttpBase.OnRequestListener;
import com.obvanix.pd.httpResquest.PDLoginRequest;
import com.obvanix.pd.share.PDShareCallback;
import com.obvanix.pd.utils.AASInnercontants;
import com.obvanix.pd.utils.BaseMethod;
import com.obvanix.utils.LogUtils.PDLog;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	/**
	 * Created in onCreate with the app key from PDManager; it stays null if creation threw, which
	 * is why onNewIntent checks it.
	 */
	private IWXAPI api;
	private final static int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	/**
	 * Static so share code can set it before this activity exists; onResp calls it directly for
	 * share results, so it has to be set first.
	 */
	private static PDShareCallback mypdShareCallback;
	/**
	 * These four carry values from the open-login reply into the nested nickname callback;
	 * strOpenId holds the auth code until the reply replaces it with open_id.
	 */
	private String strToken;
	private String strUserid;
	private String strOpenId;
	private String strOpenToken;
   
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			api = WXAPIFactory.createWXAPI(this, PDManager.getInstance().getPdInfo().getWxKey());
			api.handleIntent(getIntent(), this);
		}catch(Exception e){
			// Any exception while creating the API or handling the first Intent closes the
			// activity without making a login or share callback.
			PDLog.e("微信WXEntryActivity oncreate 参数错误");
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this newest Intent from now on.
		setIntent(intent);
		if(api != null){
			api.handleIntent(intent, this);
		}
	}
	@Override
	public void onReq(BaseReq req) {
		// Every incoming request, whatever its type, just closes the activity.
		switch (req.getType()) {
		default:
			finish();
			break;
		}
	}
	@Override
	public void onResp(BaseResp resp) {
		// The type picks the branch, and the instanceof check keeps the cast below from throwing.
		if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp instanceof SendAuth.Resp){
			SendAuth.Resp authResp = (SendAuth.Resp) resp;
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				final String code = authResp.code;
					strOpenId = authResp.code;
					PDOpenLoginRequestBean openLoginRequestBean = new PDOpenLoginRequestBean();
					openLoginRequestBean.setOpenname("weixin");
					openLoginRequestBean.setCode(code);
					openLoginRequestBean.setVertifyTicket("");
					openLoginRequestBean.setVertifyRand("");
					// onResp calls finish() right after starting this, and the listeners go on
					// reading and writing this object's fields after the activity has closed.
					PDLoginRequest.PDOpenLogin(WXEntryActivity.this, openLoginRequestBean, new OnRequestListener<HttpMoudleBase>() {
										
										public void onStart() {
										}

										@Override
										public void onSuccess(int statusCode, final HttpMoudleBase result) {
											PDLog.i("weixin open login success");
											try{
												// getString throws when a key is missing, so any
												// absent field from token through id_token sends
												// control to the catch, which reports failure; only
												// millsec is optional.
												JSONObject openlgObject = new JSONObject(result.getData().toString());
												strToken = openlgObject.getString("token");
												strUserid = openlgObject.getString("userid");
												strOpenId = openlgObject.getString("open_id");
												strOpenToken = openlgObject.getString("open_token");
												
												// Kept in static fields of AASInnercontants, so
												// these values outlive this activity.
												AASInnercontants.idcard = openlgObject.getString("idcard");
												AASInnercontants.isRealName = openlgObject.getString("isRealName");
												AASInnercontants.regDateTime = openlgObject.getString("create");
												AASInnercontants.isAdUser = openlgObject.getString("isAdUser");
												AASInnercontants.certificate = openlgObject.getString("certificate");
												AASInnercontants.aas = openlgObject.getString("aas");
												AASInnercontants.idToken = openlgObject.getString("id_token");
												if (openlgObject.has("millsec")) {
													AASInnercontants.timeToken = openlgObject.getString("millsec");
													
												}
												// Uses the open_id and open_token just parsed; on
												// success the account is saved as wechat_ plus the
												// nickname, and the bundle carries token, userid,
												// account_id and nickname.
												PDLoginRequest.RequestWeixinNick(PDSDKMainActivity.myActivity, strOpenId, strOpenToken, new OnRequestListener<JSONObject>() {

													public void onStart() {
													}

													@Override
													public void onSuccess(
															int statusCode,
															JSONObject result) {
														PDLog.i("weixin request nick success");
														try{
															String strNickName = result.getString("nickname");
															Bundle bundle = new Bundle();
															bundle.putString("token", strToken);
															bundle.putString("userid", strUserid);
															bundle.putString("account_id", strNickName);
															bundle.putString("nickname", "wechat_"+strNickName);
															PDDBManager.getInstance().login("wechat_"+strNickName, strToken, strUserid, "ACCOUNT", "wx_acc_type");
															PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, bundle);
														}catch(Exception e){
															Bundle bundle = new Bundle();
															bundle.putString("token", "errorToken");
															PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundle);
														}
														
													}

													@Override
													public void onFailed(
															int statusCode,
															String errorContent,
															Object result) {
														PDLog.e("weixin request nick failed "+statusCode+" "+errorContent);
														Bundle bundle = new Bundle();
														bundle.putString("token", "errorToken");
														PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundle);
													}
												});
											}catch(Exception e){
												PDLog.e("登录失败，解析json异常");
												PDLog.e(e);
												Bundle bundle = new Bundle();
												bundle.putString("token", "errorToken");
												PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundle);
											}
											// Message 2 is sent once the try block ends, whether
											// parsing succeeded or the failure callback ran.
											Message msg = new Message();
											msg.what = 2;
											PDSDKMainActivity.myActivity.mHandler.sendMessage(msg);
								
										}
										
										@Override
										public void onFailed(int statusCode, String content, Object result) {
											Message msg = null;
											Bundle data = new Bundle();
										switch (statusCode) {
										 // This status sends message 4 with the token and userid
										 // of the server's answer; no login callback is made here.
										 case 10112608: 
											 // A result that is not a JSONObject is read as an
											 // empty object, and optString with a null default
											 // leaves token or userid null when its key is absent.
											 JSONObject bind = result instanceof JSONObject ? (JSONObject) result : new JSONObject();
											 strToken = bind.optString("token", null);
											 strUserid = bind.optString("userid", null);
											 msg = new Message();
											 msg.what = 4;
											 data.putString("token", strToken);
											 data.putString("userid", strUserid);
											 msg.setData(data);
											 PDSDKMainActivity.myActivity.mHandler.sendMessage(msg);
											 
											 break;

										 case 10112609:
											 // Message 3 carries certification_flag, open_id and
											 // open_token; if result cannot be parsed or cast to
											 // JSONObject, or a key is missing, the break skips
											 // sending it.
											 msg = new Message();
											 msg.what = 3;
											try {
												JSONObject jsonObject = new JSONObject(result.toString());
												String certification_flag = BaseMethod.getCertificationFlag((JSONObject)result);
												data.putString("certification_flag",certification_flag);
												data.putString("open_id", jsonObject.getString("open_id"));
												data.putString("open_token", jsonObject.getString("open_token"));
											} catch (Exception e) {
												e.printStackTrace();
												PDLog.e("解析微信验证json异常");
												break;
											}
											 msg.setData(data);
											PDSDKMainActivity.myActivity.mHandler.sendMessage(msg);
												break;
										// Any other status reports failure and sends message 2,
										// the same pair the cancel branch below uses.
										default:
											Bundle bundle = new Bundle();
											bundle.putString("token", "errorToken");
											PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundle);
											msg = new Message();
											msg.what = 2;
											PDSDKMainActivity.myActivity.mHandler.sendMessage(msg);
											break;
										}
											
									}
								});
				break;
			
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Bundle bundle = new Bundle();
				bundle.putString("token", "errorToken");
				PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundle);
				Message msg = new Message();
				msg.what = 2;
				PDSDKMainActivity.myActivity.mHandler.sendMessage(msg);
				break;
			
			default:
				// Unlike the cancel branch, the failure bundle here has no token entry.
				Bundle bundle_default = new Bundle();
				PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundle_default);
				Message msg_default = new Message();
				msg_default.what = 2;
				PDSDKMainActivity.myActivity.mHandler.sendMessage(msg_default);
				break;
			}
		}else if(resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX&&resp instanceof SendMessageToWX.Resp){
			// Only success, cancel and denied are passed on; any other share error code reaches
			// finish() with no callback.
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					mypdShareCallback.onComplete(0, "分享成功");
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					mypdShareCallback.onCancel(2,"分享取消");
					break;
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					mypdShareCallback.onError(1, "分享拒绝");
					break;
			}	
		}
		// Reached for every response type, so the activity closes after each one, while any login
		// work goes on in the listeners.
		finish();
	}
	/**
	 * An instance getter for the static field, so every instance returns the same callback.
	 */
	public PDShareCallback getMypdShareCallback() {
		return mypdShareCallback;
	}
	public static void setMypdShareCallback(PDShareCallback pdShareCallback) {
		mypdShareCallback = pdShareCallback;
	}
}
