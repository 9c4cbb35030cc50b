/*
 * Each constant carries its server address in the public field serverUrl.
 */
package com.zenviro.arcvoice;

/**
 * Region of the voice server that the SDK connects to.
 */
public enum ArcRegion {

    BEIJING("tcp://voice.gamestudio.example:18086");

    public final String serverUrl;

    ArcRegion(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
