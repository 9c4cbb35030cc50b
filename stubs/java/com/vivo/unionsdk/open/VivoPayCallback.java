// Stand-in for the vivo union SDK: the pay listener (code 0 is paid).
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    void onVivoPayResult(int code, OrderResultInfo orderResultInfo);
}
