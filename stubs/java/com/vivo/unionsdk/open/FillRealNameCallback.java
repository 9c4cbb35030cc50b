// Stand-in for the vivo union SDK: the real-name certification listener.
package com.vivo.unionsdk.open;

public interface FillRealNameCallback {
    void onRealNameStatus(int code);
}
