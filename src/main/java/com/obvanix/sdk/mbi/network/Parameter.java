/*
 * LinkedHashMap keeps insertion order, so form fields go out in the order they were added;
 * re-adding a key replaces its value in place.
 */
package com.obvanix.sdk.mbi.network;

import java.util.LinkedHashMap;

// 请求参数(可链式添加)
public class Parameter extends LinkedHashMap<String, String> {
	public Parameter add(String key, String value) {
		put(key, value);
		return this;
	}
}
