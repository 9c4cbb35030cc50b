/*
 * Sends HTTP requests through one lazily created, static Volley RequestQueue and hands each reply
 * to the caller's Listener or ErrorListener. get, post and utf8post deliver the body as a String,
 * and jsonPost sends and receives JSON objects. postByEncrypt turns the parameter map into a
 * sorted key=value string with sortParams, encrypts it, and posts the result together with an
 * encrypted key as two form fields. Each method only queues its request and returns at once, so
 * results arrive later through the listeners.
 */
package com.obvanix.utils.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obvanix.utils.LogUtils.PDLog;

import java.io.UnsupportedEncodingException;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AsyncHttpUtils {
	/**
	 * Shared by every method; whichever method runs first creates it from the Context it was
	 * given, and the Contexts of later calls are not used for it.
	 */
	private static RequestQueue queue;
	
	
	
	public static void get(Context context,String Url ,Listener<String> listener, ErrorListener error){
		// The first call makes the queue that every later call shares.
		if (queue == null) queue = Volley.newRequestQueue(context);
		StringRequest strRequest = new StringRequest(Method.GET, Url, listener, error);
		queue.add(strRequest);
	}
	
	public static void post(Context context,String Url ,final Map<String,String> params,Listener<String> listener, ErrorListener error) throws Exception{
		try{
			if (queue == null) queue = Volley.newRequestQueue(context);
			final StringRequest strRequest =  new StringRequest(Method.POST,Url,listener,error) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					return params;
				}
			};
			queue.add(strRequest);
		}catch(Exception e){
			throw e;
		}
	}
	
	public static void utf8post(Context context,String Url ,final Map<String,String> params,Listener<String> listener, ErrorListener error) throws Exception{
		try{
			if (queue == null) queue = Volley.newRequestQueue(context);
			final StringRequest strRequest =  new StringRequest(Method.POST,Url,listener,error) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					return params;
				}
				@Override
				protected Response<String> parseNetworkResponse(NetworkResponse response) {
					String parsed;
					try {
						parsed = new String(response.data, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						parsed = new String(response.data);
					  }
					  return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
				}
			};
			queue.add(strRequest);
		}catch(Exception e){
			throw e;
		}
	}
	
	
	public static void jsonPost(Context context,String Url ,JSONObject params ,Listener<JSONObject> listener, ErrorListener error) throws Exception{
		try{
			if (queue == null) queue= Volley.newRequestQueue(context);
			// Volley writes params as the JSON body and parses the reply into a JSONObject before
			// calling listener; the header map below replaces the request's default headers.
			JsonObjectRequest jsonObjectRequest	= new JsonObjectRequest(Method.POST, Url, params, listener, error){ 
				@Override 
				public Map<String, String> getHeaders() throws  AuthFailureError { 
					Map<String, String> headers = new HashMap<String, String>(); 
					headers.put("Accept", "application/json"); 
					headers.put("Content-Type", "application/json; charset=UTF-8"); 
					return headers; 
					} 
				};
				queue.add(jsonObjectRequest);
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * Builds two form fields: endata, the sortParams string of params encrypted by AESUtils with
	 * key, and enkey, the bytes of key encrypted by RSAUtils with the public key loaded from
	 * publicKey and then Base64-encoded.
	 */
	public static void postByEncrypt(Context context,String Url,final String key,final String publicKey ,final Map<String,String> params,final Map<String, String> headerParams,Listener<String> listener, ErrorListener error){
		try{
			if (queue == null) queue = Volley.newRequestQueue(context);
			// The empty list leaves no key out, so for {b=2, a=1} the plaintext is "a=1&b=2".
			String paramString = sortParams(params,new ArrayList<String>());
			String endata = "";
			final Map<String,String> newParams = new HashMap<String,String>();
			byte [] publicEncryptBytes = null;
			try {
				PublicKey rsaKey = RSAUtils.loadPublicKey(publicKey);
				endata = AESUtils.encrypt(paramString, key);
				publicEncryptBytes = RSAUtils.encryptData(key.getBytes(), rsaKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String finalPublicEncrypt = Base64.encode(publicEncryptBytes);
			newParams.put("endata", endata);
			newParams.put("enkey", finalPublicEncrypt);
			PDLog.d("BODY:"+newParams.toString());
			final StringRequest strRequest =  new StringRequest(Method.POST,Url,listener,error) {
				@Override
				public Map<String, String> getHeaders() throws  AuthFailureError { 
					Map<String, String> headers = new HashMap<String, String>(); 
					headers.put("Content-Type", "application/x-www-form-urlencoded"); 
					headers.put("zl-enc", "1");
					// Caller headers are merged last, so one with the same name replaces a default
					// set above.
					if( headerParams != null ){
						headers.putAll(headerParams); 
					}
					return headers; 
					} 
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					return newParams;
				}
				@Override
				protected String getParamsEncoding() {
					return super.getParamsEncoding();
				}
			};
			queue.add(strRequest);
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * Sorts the keys with Arrays.sort, which orders Strings by UTF-16 code unit, so "B" comes
	 * before "a". Each kept key is joined as key=value with &, and the single trailing & is
	 * stripped. Keys in fieldList are left out, and a null fieldList keeps all of them. Example:
	 * {c=3, a=1, b=2} with fieldList [c] gives "a=1&b=2", and an empty map gives "". A null value
	 * is written as the text null.
	 */
	public static String sortParams(Map<String, String> params,List<String> fieldList) {
		String[] signParamArray = params.keySet().toArray(new String[params.size()]);
		Arrays.sort(signParamArray);
		StringBuilder signString = new StringBuilder();
		for (String key : signParamArray) {
			Object value = params.get(key);
			// keys listed in fieldList are skipped
			if( fieldList == null || !fieldList.contains(key)){
				signString.append(key + "=" + value + "&");
			}
		}
		return signString.toString().endsWith("&") ? signString.toString().substring(0, signString.toString().length()-"&".length()) : signString.toString();
	}
}
