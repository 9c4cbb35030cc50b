/*
 * Single callback for an MBI HTTP request's outcome.
 */
package com.obvanix.sdk.mbi.callback;

// 网络请求结果回调：error为null时成功，result为服务端返回内容
public interface ResponseListener {
	void onResponse(Object result, Exception error);
}
