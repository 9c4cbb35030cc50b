/*
 * Holds the data value of a code-0 answer; PDHttpBase hands it out when dataOnly is false.
 */
package com.obvanix.pd.PDHttpModule;

/**
 * A successful account server answer: its data object.
 */
public class HttpMoudleBase {
    private final Object data;

    public HttpMoudleBase(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
