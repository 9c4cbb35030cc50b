// Stand-in for the vivo union SDK: the init options (privacy state only).
package com.vivo.unionsdk.open;

public class VivoConfigInfo {
    private boolean passPrivacy;

    public void setPassPrivacy(boolean passPrivacy) {
        this.passPrivacy = passPrivacy;
    }

    public boolean isPassPrivacy() {
        return passPrivacy;
    }
}
