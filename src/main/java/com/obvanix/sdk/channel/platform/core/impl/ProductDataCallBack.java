/*
 * Network callback for a product-list request that reports the outcome to
 * PlatformCallbackHandle.callBackProductData as a string.
 */
package com.obvanix.sdk.channel.platform.core.impl;

import com.obvanix.sdk.channel.platform.bean.GoodsList;
import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.result.Result;
import com.obvanix.sdk.channel.platform.network.core.network.callback.OnNetworkCallBack;
import com.obvanix.sdk.channel.platform.network.core.network.core.error.HandleError;
import com.obvanix.sdk.channel.platform.network.core.network.core.status.HandleStatus;

class ProductDataCallBack implements OnNetworkCallBack<GoodsList, String> {
    final ProductDataTask productDataTask;

    ProductDataCallBack(ProductDataTask productDataTask) {
        this.productDataTask = productDataTask;
    }

    public void onHandlerResult(Object[] data, HandleStatus status, GoodsList result) {
        // A null GoodsList is reported as the empty list "[]"; otherwise the text comes from
        // GoodsList.toString.
        PlatformCallbackHandle.callBackProductData(Result.SUCCESS, (result == null) ? "[]" : result.toString());
    }

    public void onHandlerError(Object[] data, HandleStatus status, String errorResult, HandleError handleError) {
        // A null error body is also replaced with "[]", so the callback never receives null in
        // either branch.
        PlatformCallbackHandle.callBackProductData(Result.FAILED, (errorResult == null) ? "[]" : errorResult);
    }

    public void onHandlerFinish(Object[] data, HandleStatus status) {
    }
}
