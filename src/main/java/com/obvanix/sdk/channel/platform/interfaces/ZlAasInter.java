/*
 * Implemented per channel so the AAS plugin can read the account facts as a Bundle and open the
 * channel's certification or change-certification screens. Those screens report back through
 * AssCertificationCallback.
 */
package com.obvanix.sdk.channel.platform.interfaces;

import android.app.Activity;
import android.os.Bundle;

/**
 * A channel's side of the anti-addiction (AAS) plugin: the account's real-name facts and the
 * channel's certification screens.
 */
public interface ZlAasInter {
    Bundle getAASinfo();

    void opencertification(Activity activity, AssCertificationCallback certificationCallback);

    void openchangecertification(Activity activity, AssCertificationCallback certificationCallback);
}
