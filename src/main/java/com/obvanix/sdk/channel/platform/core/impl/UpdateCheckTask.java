/*
 * Requests the platform's version info, stores the parsed reply in the core's updateInfo, and
 * relays every outcome to a key callback.
 */
package com.obvanix.sdk.channel.platform.core.impl;

import android.app.Activity;

import com.obvanix.sdk.channel.platform.interfaces.PdHttpKeyInterface;
import com.obvanix.sdk.channel.platform.network.NetworkAction;
import com.obvanix.sdk.channel.platform.network.core.network.NetworkBuilder;
import com.obvanix.sdk.channel.platform.network.core.network.NetworkCenter;
import com.obvanix.sdk.channel.platform.network.core.network.callback.OnNetworkCallBack;
import com.obvanix.sdk.channel.platform.network.core.network.core.error.HandleError;
import com.obvanix.sdk.channel.platform.network.core.network.core.status.HandleStatus;

import org.json.JSONObject;

/**
 * Fetches the platform's newest version into GameAccessImpl.updateInfo; its key callback then
 * runs doUpdate.
 */
class UpdateCheckTask implements OnNetworkCallBack<String, String> {
    final GameAccessImpl gameAccessImpl;
    final Activity activity;
    /**
     * Field initializers run before the constructor body, so the key callback receives this task
     * while gameAccessImpl and activity are still null; it may read them only after construction.
     */
    private final PdHttpKeyInterface keyCallBack = new UpdateCheckKeyCallBack(this);

    UpdateCheckTask(GameAccessImpl gameAccessImpl, Activity activity) {
        this.gameAccessImpl = gameAccessImpl;
        this.activity = activity;
    }

    void run() {
        NetworkCenter.getInstance().execute(new NetworkBuilder(NetworkAction.UPDATE_CHECK,
                GameAccessImpl.SERVER + "/version" + GameAccessImpl.query(), this));
    }

    public void onHandlerResult(Object[] data, HandleStatus status, String result) {
        try {
            // updateInfo changes only when the reply parses, so a non-JSON reply keeps the old
            // value and is reported as an error.
            gameAccessImpl.updateInfo = new JSONObject(result);
            keyCallBack.onHandlerResult();
        } catch (Exception e) {
            // An exception thrown by the key callback's result handling is also routed here.
            keyCallBack.onHandlerError();
        }
    }

    public void onHandlerError(Object[] data, HandleStatus status, String errorResult, HandleError handleError) {
        keyCallBack.onHandlerError();
    }

    public void onHandlerFinish(Object[] data, HandleStatus status) {
        keyCallBack.onHandlerFinish();
    }
}
