/*
 * Background thread started by ArcCallClient.initialize that starts the server proxy, initializes
 * the audio engine and Initializer, then creates and registers pttClient, which stays null until
 * then.
 */
package com.zenviro.arcvoice.client;

import com.zenviro.arcvoice.utils.Initializer;

import mobi.normerio.app.ptt.client.PttClient;
import mobi.normerio.lib.audio.AudioEngine;

final class ClientInitThread extends Thread {

    private ArcCallClient owner;

    ClientInitThread(ArcCallClient callClient) {
        this.owner = callClient;
    }

    @Override
    public void run() {

        owner.initServerProxy();

        AudioEngine.getInstance().init(owner.appContext);

        Initializer.INSTANCE.initialize();

        owner.pttClient = new PttClient();
        owner.pttClient.register();
    }

}
