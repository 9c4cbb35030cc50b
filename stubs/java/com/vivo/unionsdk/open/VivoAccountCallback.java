// Stand-in for the vivo union SDK: the account listener.
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String name, String openid, String authToken);

    void onVivoAccountLogout(int code);

    void onVivoAccountLoginCancel();
}
