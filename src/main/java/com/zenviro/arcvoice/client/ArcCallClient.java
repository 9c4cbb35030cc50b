/*
 * Singleton holding the local identity, the call the user wants to be in and the app's event
 * handler, turning SDK requests into PttClient, SessionManager and NetworkManager calls.
 * initialize stores the settings and starts ClientInitThread, which builds pttClient in the
 * background; until then mute calls do nothing and joinCall only remembers the group. Network
 * events come back through the handle and notify methods, which call ArcVoiceEventHandler; on
 * registration or a disconnect while a call is still wanted, the remembered call is started again.
 */
package com.zenviro.arcvoice.client;

import android.content.Context;

import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.ArcRegion;
import com.zenviro.arcvoice.ArcVoiceEventHandler;
import com.zenviro.arcvoice.MemberCallStatus;
import com.zenviro.arcvoice.UserState;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import mobi.normerio.app.ptt.client.PttClient;
import mobi.normerio.lib.audio.AudioRouting;
import mobi.normerio.lib.net.NetworkManager;
import mobi.normerio.lib.phone.Address;
import mobi.normerio.lib.serverproxy.ServerProxy;
import mobi.normerio.lib.session.SessionManager;
import mobi.normerio.lib.util.Utils;
import mobi.tikl.wire.control.ControlMessages;

public enum ArcCallClient {

    INSTANCE;

    private String namespace;
    private String userName;
    private ArcRegion region;
    private Address localAddress;

    /**
     * Read by ClientInitThread to initialise the audio engine, so initialize sets it before
     * starting that thread.
     */
    public Context appContext;

    private Random random;
    private ArcVoiceEventHandler voiceHandler;

    /**
     * inCall and callGroup together mean a call is wanted; they are written by API calls and read
     * from network callbacks that may run on other threads.
     */
    private volatile boolean inCall;
    private volatile String callGroup = null;
    /**
     * Makes onRegister fire once per initialize, which resets it to false.
     */
    private volatile boolean registered;

    /**
     * Package-private so ClientInitThread can assign it; null until that thread has created it.
     */
    PttClient pttClient;

    private ArcCallClient() {
        this.inCall = false;
        this.registered = false;
        // Clock-seeded source for the request ids of group requests and outgoing messages.
        this.random = new Random(System.currentTimeMillis());
    }

    /**
     * Returns before the client is ready. namespace is assigned before createAddress reads it,
     * giving an id such as "acme/dev1" for namespace "acme" and device "dev1".
     */
    public void initialize(Context context, String namespace, String userName, ArcRegion region, String deviceId, ArcVoiceEventHandler handler) {

        this.appContext = context;
        this.voiceHandler = handler;

        this.namespace = namespace;
        this.userName = userName;
        this.localAddress = createAddress(deviceId);
        this.region = region;

        this.registered = false;

        StringBuilder sb = new StringBuilder();
        sb.append("bluetooth available? ");
        sb.append(AudioRouting.bluetoothAvailable);

        // Server proxy, audio engine and PttClient setup run off the caller's thread.
        Thread init = new ClientInitThread(this);
        init.start();
    }

    /**
     * Refused while a voice message is being recorded, reporting CANNOT_CALL_WHILE_RECORDING.
     */
    public void joinCall(String call) {
        if (ArcMessagingClient.INSTANCE.isRecording()) {
            if (voiceHandler != null) {
                voiceHandler.onError(ArcError.CANNOT_CALL_WHILE_RECORDING);
            }
        } else {
            // State is set before startCall so that a disconnect or registration following it sees
            // the call as active; before init has made the client, registration starts the call.
            this.inCall = true;
            this.callGroup = call;
            if (pttClient != null) {
                pttClient.startCall(call);
            }
        }
    }

    /**
     * Clears the wanted call before ending it, so the disconnect that follows reaches the app
     * instead of causing a restart.
     */
    public void endCall() {
        this.inCall = false;
        this.callGroup = null;
        if (pttClient != null) {
            pttClient.endCall();
        }
    }

    public boolean isInCall() {
        return inCall;
    }

    /**
     * This and the other mute methods are skipped until pttClient exists, so they do nothing
     * before initialization finishes.
     */
    public void muteSelf() {
        if(pttClient != null) {
            SessionManager.INSTANCE.muteMicrophone();
        }
    }

    public void unmuteSelf() {
        if(pttClient != null) {
            SessionManager.INSTANCE.unmuteMicrophone();
        }
    }

    public void muteOthers() {
        if(pttClient != null) {
            SessionManager.INSTANCE.muteSpeaker();
        }
    }

    public void unmuteOthers() {
        if(pttClient != null) {
            SessionManager.INSTANCE.unmuteSpeaker();
        }
    }

    public Address getLocalAddress() {
        return localAddress;
    }

    /**
     * Converts the raw member lists into a userId to MemberCallStatus map before handing it to the
     * app.
     */
    public void notifyCallStatus(List onCallList, ControlMessages.MemberList notOnCallList) {
        HashMap memberUpdates = buildCallStatusMap(onCallList, notOnCallList);
        if(voiceHandler != null) {
            voiceHandler.onCallStatusUpdate(memberUpdates);
        }
    }

    public void notifyCallConnected() {
        if(voiceHandler != null) {
            voiceHandler.onCallConnected();
        }
    }

    /**
     * While a call is still wanted, a drop is answered by restarting the same call and the app is
     * not told; only after endCall or handleCallFailed does onCallDisconnected fire.
     */
    public void handleCallDisconnected() {

        if (!inCall || callGroup == null) {
            if(voiceHandler != null) {
                voiceHandler.onCallDisconnected();
            }
        } else {
            pttClient.startCall(callGroup);
        }
    }

    /**
     * If no handler is set yet, registered stays false so a later registration can still fire
     * onRegister. A call requested before registration, such as joinCall right after initialize,
     * is started here.
     */
    public void handleRegistered() {

        if(voiceHandler != null && !registered) {
            registered = true;
            voiceHandler.onRegister();
        }

        if(inCall && callGroup != null) {
            pttClient.startCall(callGroup);
        }
    }

    /**
     * Clears the wanted call so the following disconnect is passed on instead of restarted.
     */
    public void handleCallFailed() {
        this.inCall = false;
        this.callGroup = null;

        if(voiceHandler != null) {
            voiceHandler.onError(ArcError.CALL_FAILED);
        }
    }

    void initServerProxy() {
        ServerProxy.INSTANCE.start();
    }

    /**
     * Either list may be null. The off-call loop runs second, so a member present in both lists
     * ends up DISCONNECTED; a LinkedHashMap keeps the order members were added.
     */
    private HashMap buildCallStatusMap(List onCallList, ControlMessages.MemberList notOnCallList) {

        LinkedHashMap<String, MemberCallStatus> callStatusMap = new LinkedHashMap<String, MemberCallStatus>();

        // users on the call have their address in the onCallList
        if (onCallList != null) {
            for (ControlMessages.MemberStatus user : (List<ControlMessages.MemberStatus>) onCallList) {

                // toUserId returns null for addresses outside this namespace, so such a member is
                // stored under a null key.
                String mappedUserId = toUserId(Utils.toAddress(user.getAddress()));

                if (user.isSpeaking()) {
                    callStatusMap.put(mappedUserId, new MemberCallStatus(mappedUserId, UserState.SPEAKING));
                } else {
                    callStatusMap.put(mappedUserId, new MemberCallStatus(mappedUserId, UserState.CONNECTED));
                }
            }
        }

        // users who are off the call have their address in the notOnCallList
        if (notOnCallList != null) {

            for(Address address : Arrays.asList(Utils.toAddresses(notOnCallList))) {
                String disconnectedUserId = toUserId(address);
                callStatusMap.put(disconnectedUserId, new MemberCallStatus(disconnectedUserId, UserState.DISCONNECTED));
            }
        }

        return callStatusMap;
    }

    /**
     * Splits the address id on namespace + "/" and returns what follows: namespace "acme" and id
     * "acme/dev1" give "dev1", while a null address or an id without that prefix gives null.
     */
    protected String toUserId(Address address) {
        String userId = null;

        if (address != null) {
            String parts[] = address.id.split(namespace + "/");

            if (parts.length > 1) {
                userId = parts[1];
            }
        }

        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public ArcRegion getRegion() {
        return region;
    }

    /**
     * Null or empty groups are reported as INVALID_GROUP_ID; otherwise the request goes out with a
     * fresh random request id.
     */
    public void joinGroup(String group) {

        if (group == null || group.equals("")) {
            if(voiceHandler != null) {
                voiceHandler.onError(ArcError.INVALID_GROUP_ID);
            }
            return;
        }

        int requestId = nextRequestId();
        NetworkManager.getInstance().joinGroup(new Address[0], group, requestId, null);
    }

    public void leaveGroup(String group) {

        if (group == null || group.equals("")) {
            if(voiceHandler != null) {
                voiceHandler.onError(ArcError.INVALID_GROUP_ID);
            }
            return;
        }

        int requestId = nextRequestId();
        NetworkManager.getInstance().leaveGroup(group, requestId);
    }

    /**
     * Shared by the local address and message recipients, so both use the namespace + "/" + id
     * form that toUserId reverses.
     */
    public Address createAddress(String devId) {
        return Utils.createAddress("xy", namespace + "/" + devId);
    }

    public void notifyGroupJoined(final String group) {
        if(voiceHandler != null) {
            voiceHandler.onGroupJoined(group);
        }
    }

    public void notifyJoinGroupFailed() {
        if(voiceHandler != null) {
            voiceHandler.onError(ArcError.JOIN_GROUP_FAILED);
        }
    }

    public void notifyGroupLeft(final String group) {
        if(voiceHandler != null) {
            voiceHandler.onGroupLeft(group);
        }
    }

    /**
     * Any int may be returned, negatives included.
     */
    public int nextRequestId() {
        return random.nextInt();
    }
}
