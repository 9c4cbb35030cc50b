/*
 * Each value tags one request and comes back to its callback in data[0].
 */
package com.obvanix.sdk.channel.platform.network;

/**
 * The kinds of request NetworkCenter sends; PRODUCT_DATA answers are read into a GoodsList.
 */
public enum NetworkAction {
    AAS_FROM_SERVER, CREATE_ORDER, PAY_HISTORY, PRODUCT_DATA, UPDATE_CHECK, ROLE_UPLOAD
}
