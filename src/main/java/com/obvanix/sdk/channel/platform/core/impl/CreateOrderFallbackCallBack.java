/*
 * Handles a create-order result for one PayTask. Success mirrors CreateOrderCallBack: it logs the
 * order, checks the id against the shared GameAccessImpl.mTempOrderid, and pays only a new id.
 * Failure reacts only to error code 0, posting a toast on the UI thread, and always reports a
 * failed pay.
 */
package com.obvanix.sdk.channel.platform.core.impl;

import android.text.TextUtils;

import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.callback.OnCreateOrderCallBack;
import com.obvanix.sdk.channel.platform.core.result.Result;
import com.obvanix.sdk.channel.platform.tools.DesUtil;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.mbi.manager.MBILogManager;
import com.obvanix.sdk.mbi.manager.MBIServiceManager;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONObject;

class CreateOrderFallbackCallBack implements OnCreateOrderCallBack {
    final PayTask payTask;

    CreateOrderFallbackCallBack(PayTask payTask) {
        this.payTask = payTask;
    }

    public void onSuccess(String result) {
        String value = "";
        try {
            // Rounded half up to two places, e.g. goods number "2" and price 5 give "10.00"; a
            // parse failure leaves value empty.
            value = new BigDecimal(Long.parseLong(this.payTask.goodsItem.getGoodsNumber()) * this.payTask.goodsItem.getGoodsPrice()).setScale(2, RoundingMode.HALF_UP).toString();
        } catch (Exception e) {
        }
        MBILogManager.printAdEventLog(MBIServiceManager.getContext(), "create_order", value);
        MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "966", this.payTask.goodsItem.getGoodsRegisterId() + "||" + result);
        // The static id is shared with CreateOrderCallBack, so a repeat from either callback
        // counts as a duplicate and is reported failed.
        if (!TextUtils.equals(result, GameAccessImpl.mTempOrderid)) {
            GameAccessImpl.mTempOrderid = result;
            InstanceCore.getChannelAccessible().pay(this.payTask.activity, result, this.payTask.goodsItem);
            return;
        }
        PlatformLog.d("重复订单号,不再进行支付");
        PlatformCallbackHandle.callBackPay(Result.FAILED, "", "", this.payTask.goodsItem);
    }

    public void onFailed(String errorResult) {
        MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "967", this.payTask.goodsItem.getGoodsRegisterId());
        try {
            // Unlike CreateOrderCallBack, no msg is read and codes other than 0 show nothing; a
            // parse error is printed, and the failed callback still follows.
            JSONObject json = new JSONObject(DesUtil.getPdxvReceiveString(errorResult));
            if (json.has("code")) {
                String code = json.getString("code");
                if (!code.isEmpty() && code
                        .equalsIgnoreCase("0"))
                    this.payTask.activity.runOnUiThread(new FallbackErrorToast(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        PlatformCallbackHandle.callBackPay(Result.FAILED, "", "", this.payTask.goodsItem);
    }

    public void onFinish() {
    }
}
