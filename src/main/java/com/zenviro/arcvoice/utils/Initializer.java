/*
 * Is the single receiver of server messages. initialize creates a main-thread Handler, registers
 * this receiver with ConnectionManager and refills the upload address pool. Messages arrive on the
 * connection's reader thread. Audio frames are decoded from Base64 and played right there. Every
 * other message is posted to the main thread and dispatched by its "type" field to the call
 * client, the session, the upload pool or the media store. A dropped connection is also posted to
 * the main thread.
 */
package com.zenviro.arcvoice.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.zenviro.arcvoice.client.ArcCallClient;

import org.json.JSONException;
import org.json.JSONObject;

import mobi.normerio.lib.im.MediaStore;
import mobi.normerio.lib.im.UploadUrlPool;
import mobi.normerio.lib.net.ChatMessage;
import mobi.normerio.lib.net.ConnectionManager;
import mobi.normerio.lib.session.SessionManager;
import mobi.normerio.lib.wire.control.UploadUrlResponse;
import mobi.tikl.wire.control.ControlMessages;

/**
 * Routes what the voice server sends: audio frames at once to the session, everything else on the
 * main thread to ArcCallClient, UploadUrlPool and MediaStore.
 */
public enum Initializer implements ConnectionManager.Receiver {

    INSTANCE;

    private Handler main;

    public void initialize() {
        // The Handler must exist before setReceiver, because a message can arrive and be posted as
        // soon as this becomes the receiver.
        main = new Handler(Looper.getMainLooper());
        ConnectionManager.getInstance().setReceiver(this);
        UploadUrlPool.INSTANCE.refillPool();
    }

    @Override
    public void onReceived(final JSONObject message) {
        if ("frame".equals(message.optString("type"))) {
            // Frames are handled on the reader thread without waiting behind the main-thread
            // queue. An exception here reaches the reader loop, which logs it and reads on.
            SessionManager.INSTANCE.play(Base64.decode(message.optString("data"), Base64.NO_WRAP));
        } else {
            main.post(() -> route(message));
        }
    }

    /**
     * A dropped connection during a call restarts the call once the connection is back.
     */
    @Override
    public void onDisconnected() {
        main.post(() -> {
            // Only a disconnect during a call is passed on; otherwise nothing happens.
            if (ArcCallClient.INSTANCE.isInCall()) {
                ArcCallClient.INSTANCE.handleCallDisconnected();
            }
        });
    }

    private void route(JSONObject m) {
        ArcCallClient call = ArcCallClient.INSTANCE;
        try {
            // getString throws when "type" is missing, and that lands in the JSONException log
            // below, whereas optString in onReceived simply posted such a message here.
            switch (m.getString("type")) {
                case "registered": call.handleRegistered(); break;
                // The session is started before listeners hear of the connection, and it is
                // stopped before they hear of its end or failure.
                case "call_connected": SessionManager.INSTANCE.start(); call.notifyCallConnected(); break;
                case "call_status":
                    call.notifyCallStatus(ControlMessages.MemberStatus.listOf(m.getJSONArray("on")),
                            new ControlMessages.MemberList(m.getJSONArray("off")));
                    break;
                case "call_disconnected": SessionManager.INSTANCE.stop(); call.handleCallDisconnected(); break;
                case "call_failed": SessionManager.INSTANCE.stop(); call.handleCallFailed(); break;
                case "group_joined": call.notifyGroupJoined(m.getString("group")); break;
                case "group_join_failed": call.notifyJoinGroupFailed(); break;
                case "group_left": call.notifyGroupLeft(m.getString("group")); break;
                case "upload_urls": UploadUrlPool.INSTANCE.addUrls(UploadUrlResponse.fromJson(m)); break;
                case "chat": MediaStore.INSTANCE.onReceived(ChatMessage.fromJson(m)); break;
                case "chat_ack": MediaStore.INSTANCE.onAcknowledged(m.getString("id")); break;
                default: Log.w("ArcVoice", "未知消息 " + m);
            }
        } catch (JSONException e) {
            Log.w("ArcVoice", "消息格式错误 " + m, e);
        }
    }
}
