/*
 * Pay counterpart of PDWXEntryActivityImpl: the entry activity forwards onCreate and onNewIntent
 * here, IWXAPI dispatches WeChat's reply, and a pay reply becomes one PDReflectResult.callBackPay,
 * which adds the uid of the last login. The activity is finished after anything arrives, whether a
 * request or a reply.
 */
package com.obvanix.pd.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.PDManager;
import com.obvanix.utils.LogUtils.PDLog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * What a game's wxapi.WXPayEntryActivity does: hands WeChat's pay reply to the game (errCode 0
 * paid, -2 cancelled, else failed; the order id is the extData the pay request carried) and
 * closes the activity.
 */
public class PDWXPayEntryActivityImpl implements IWXAPIEventHandler {
    private Activity activity;
    private IWXAPI api;

    public void onCreate(Activity act, Bundle savedInstanceState) {
        activity = act;
        try {
            api = WXAPIFactory.createWXAPI(act, PDManager.getInstance().getPdInfo().getWxKey());
            api.handleIntent(act.getIntent(), this);
        } catch (Exception e) {
            // After a failure the activity is finished and api stays null, so onNewIntent does
            // nothing.
            PDLog.e("微信WXPayEntryActivity oncreate 参数错误");
            act.finish();
        }
    }

    public void onNewIntent(Activity act, Intent intent) {
        activity = act;
        act.setIntent(intent);
        if (api != null)
            api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        activity.finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay replies are reported; any other reply just closes the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PDLog.i("weixin pay errCode " + resp.errCode);
            // errCode 0 maps to SUCCESS and -2 to CANCEL, while -1 or any other value maps to
            // FAIL.
            int code = resp.errCode == BaseResp.ErrCode.ERR_OK ? ResultCode.RESULT_CODE_SUCCESS
                    : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? ResultCode.RESULT_CODE_CANCEL
                    : ResultCode.RESULT_CODE_FAIL;
            // The cast relies on the type check above; the order id is whatever extData the pay
            // request put in.
            PDReflectResult.callBackPay(code, ((PayResp) resp).extData);
        }
        activity.finish();
    }
}
