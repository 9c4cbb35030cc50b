// Stand-in for the vivo union SDK: the exit dialog listener.
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitCancel();

    void onExitConfirm();
}
