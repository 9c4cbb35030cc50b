/*
 * Shared POST helper for the account requests. post calls onStart at once, sends the form through
 * AsyncHttpUtils, and turns each outcome into onSuccess or onFailed: a body that is not JSON, a
 * non-zero code, a Volley error or an exception while queuing all become onFailed.
 */
package com.obvanix.pd.httpResquest;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvanix.pd.PDHttpModule.HttpMoudleBase;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.network.AsyncHttpUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * Posts a form to the account server. The answer is {"code":..,"msg":..,"data":{..}}; code 0 is
 * success. Results reach the listener on the main thread (Volley's delivery).
 */
public class PDHttpBase {

    public interface OnRequestListener<T> {
        void onStart();

        void onSuccess(int statusCode, T result);

        /** statusCode: the server's code (or the HTTP status, -1 without one); result: its data. */
        void onFailed(int statusCode, String content, Object result);
    }

    /** With dataOnly the listener gets the data object itself, else an HttpMoudleBase. */
    @SuppressWarnings("unchecked")
    protected static <T> void post(Context context, String url, Map<String, String> params,
                                   final boolean dataOnly, final OnRequestListener<T> listener) {
        // onStart runs on the caller's thread before the request is queued.
        listener.onStart();
        PDLog.d("request " + url + " " + params);
        try {
            AsyncHttpUtils.utf8post(context, url, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    PDLog.d("response " + response);
                    JSONObject answer;
                    try {
                        // A body that is not JSON is reported as -1, with the raw text as result.
                        answer = new JSONObject(response);
                    } catch (Exception e) {
                        listener.onFailed(-1, "bad answer", response);
                        return;
                    }
                    // A missing or non-numeric code counts as -1 and so as a failure. For example,
                    // {"code":0,"data":{"nickname":"Hero"}} gives onSuccess(0, data), while
                    // {"code":10112609,"msg":"..","data":{..}} gives onFailed(10112609, msg,
                    // data).
                    int code = answer.optInt("code", -1);
                    Object data = answer.opt("data");
                    if (code != 0)
                        listener.onFailed(code, answer.optString("msg"), data);
                    else
                        listener.onSuccess(code, (T) (dataOnly ? data : new HttpMoudleBase(data)));
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A Volley error with no response gives -1; otherwise the HTTP status is
                    // passed, and result is always null.
                    listener.onFailed(error.networkResponse == null ? -1 : error.networkResponse.statusCode,
                            String.valueOf(error), null);
                }
            });
        } catch (Exception e) {
            PDLog.e(e);
            // A failure while queuing is reported at once, on the caller's thread.
            listener.onFailed(-1, String.valueOf(e), null);
        }
    }
}
