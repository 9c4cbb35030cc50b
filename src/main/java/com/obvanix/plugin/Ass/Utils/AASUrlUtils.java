/*
 * Fixed endpoints of the anti-addiction check service, one per protocol version; nothing here
 * picks between them.
 */
package com.obvanix.plugin.Ass.Utils;

/**
 * AAS服务器地址: url 为 version 1, url2 为 version 2 (请求体带 id_token)
 */
public class AASUrlUtils {
    public static final String url = "http://aas.gamestudio.example:18083/aas/check";
    public static final String url2 = "http://aas.gamestudio.example:18083/aas/v2/check";
}
