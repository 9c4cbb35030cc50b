/*
 * Callbacks from ArcCallClient for registration, call connection and member status, group
 * membership and errors.
 */
package com.zenviro.arcvoice;

import java.util.Map;

public interface ArcVoiceEventHandler {

    void onRegister();

    void onCallConnected();

    void onCallDisconnected();

    void onCallStatusUpdate(Map memberUpdates);

    void onError(ArcError error);

    void onGroupJoined(String group);

    void onGroupLeft(String group);

}
