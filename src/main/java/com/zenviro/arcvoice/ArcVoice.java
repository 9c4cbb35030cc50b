/*
 * Public entry point for the voice SDK: a lazily created singleton whose methods forward call,
 * mute and group requests to ArcCallClient and messaging requests to ArcMessagingClient. The first
 * getInstance call sets everything up, optionally configuring messaging before starting the call
 * client's background initialization; later calls return the same object and ignore their
 * arguments. The nested AudioRecorder is one shared object whose handlers are replaced by each
 * getAudioRecorder call, and it will not start recording while a call is active.
 */
package com.zenviro.arcvoice;

import android.content.Context;

import com.zenviro.arcvoice.client.ArcCallClient;
import com.zenviro.arcvoice.client.ArcMessagingClient;

import mobi.normerio.lib.audio.PcmConverter;
import mobi.normerio.lib.im.AudioPlayback;

public class ArcVoice {

    public static final String SDK_BUILD_VERSION = "1.7";

    /**
     * Assigned by whichever getInstance overload runs first; after that neither overload builds a
     * new one.
     */
    private static ArcVoice instance = null;

    private ArcVoice(Context context, String clientIdentifier, String userName, ArcRegion region, String deviceId, ArcVoiceEventHandler handler) {
        ArcCallClient.INSTANCE.initialize(context, clientIdentifier, userName, region, deviceId, handler);
    }

    /**
     * Messaging is configured before the call client's init thread is started, and filesUrl is
     * stored there as the messaging token.
     */
    private ArcVoice(Context context, String clientIdentifier, String userName, ArcRegion region, String deviceId, ArcVoiceEventHandler handler, String filesUrl, ArcMessagingEventHandler messagingHandler) {
        ArcMessagingClient.INSTANCE.configure(filesUrl, messagingHandler);
        ArcCallClient.INSTANCE.initialize(context, clientIdentifier, userName, region, deviceId, handler);
    }

    /**
     * Arguments only take effect if no instance exists yet, so calling this after the messaging
     * overload keeps messaging configured, while the reverse order never configures messaging.
     */
    public static ArcVoice getInstance(Context context, String clientIdentifier, String userName, ArcRegion region, String deviceId, ArcVoiceEventHandler handler) {
        if(instance == null) {
            instance = new ArcVoice(context, clientIdentifier, userName, region, deviceId, handler);
        }
        return instance;
    }

    public static ArcVoice getInstance(Context context, String clientIdentifier, String userName, ArcRegion region, String deviceId, ArcVoiceEventHandler handler, String filesUrl, ArcMessagingEventHandler messagingHandler) {
        if(instance == null) {
            instance = new ArcVoice(context, clientIdentifier, userName, region, deviceId, handler, filesUrl, messagingHandler);
        }
        return instance;
    }

    public void joinSession(String session) {
        ArcCallClient.INSTANCE.joinCall(session);
    }

    public void leaveSession() {
        ArcCallClient.INSTANCE.endCall();
    }

    public void muteSelf() {
        ArcCallClient.INSTANCE.muteSelf();
    }

    public void unmuteSelf() {
        ArcCallClient.INSTANCE.unmuteSelf();
    }

    public void muteOthers() {
        ArcCallClient.INSTANCE.muteOthers();
    }

    public void unmuteOthers() {
        ArcCallClient.INSTANCE.unmuteOthers();
    }

    public void joinGroup(String group) {
        ArcCallClient.INSTANCE.joinGroup(group);
    }

    public void leaveGroup(String group) {
        ArcCallClient.INSTANCE.leaveGroup(group);
    }

    /**
     * Sets only the recording handler on the shared recorder; a converter handler left by an
     * earlier two-argument call stays in place.
     */
    public AudioRecorder getAudioRecorder(AudioRecorderHandler handler) {
        return AudioRecorder.attach(handler);
    }

    /**
     * Replaces both handlers on the shared recorder, affecting every holder of it.
     */
    public AudioRecorder getAudioRecorder(AudioRecorderHandler handler, ArcAudioConverterHandler converterHandler) {
        return AudioRecorder.attach(handler, converterHandler);
    }

    /**
     * The false flag sends to one user, whose id is turned into an address under the client's
     * namespace; an empty id is reported as INVALID_USER_ID.
     */
    public void sendAudioMessageToUser(String filename, String userId)
    {
        ArcMessagingClient.INSTANCE.sendAudioMessage(filename, userId, false);
    }

    /**
     * With the group flag the string is used as a group id unchanged, yet an empty one is still
     * reported as INVALID_USER_ID.
     */
    public void sendAudioMessageToGroup(String filename, String group)
    {
        ArcMessagingClient.INSTANCE.sendAudioMessage(filename, group, true);
    }

    /**
     * Upload and download are queued as background tasks and this returns at once.
     */
    public void uploadArcAudioFile(String filename) {ArcMessagingClient.INSTANCE.uploadAudioFile(filename);}

    public void downloadArcAudioFile(String serverUrl, String downloadFileName) {ArcMessagingClient.INSTANCE.downloadAudioFile(serverUrl, downloadFileName);}


    /**
     * Reachable only through getAudioRecorder, since its constructor and attach methods are
     * private.
     */
    public static class AudioRecorder {

        /**
         * One recorder serves every caller, so handlers set through attach apply globally.
         */
        private static final AudioRecorder sharedRecorder = new AudioRecorder();

        private ArcVoice.AudioRecorderHandler recorderHandler;
        private ArcAudioConverterHandler converterHandler;

        private AudioRecorder() {}

        private static AudioRecorder attach(AudioRecorderHandler handler) {
            sharedRecorder.recorderHandler = handler;
            return sharedRecorder;
        }

        private static AudioRecorder attach(AudioRecorderHandler handler, ArcAudioConverterHandler converterHandler) {
            sharedRecorder.recorderHandler = handler;
            sharedRecorder.converterHandler = converterHandler;
            return sharedRecorder;
        }

        /**
         * Recording is refused while ArcCallClient reports a call, matching joinCall's refusal
         * during recording; the error goes only to the handler, so with no handler the request is
         * dropped without notice.
         */
        public void startRecordingAudio(String filename) {
            if(ArcCallClient.INSTANCE.isInCall()) {
                if(recorderHandler != null) {
                    recorderHandler.onAudioRecordingFailed(filename, ArcError.CANNOT_RECORD_WHILE_ON_CALL);
                }
            } else {
                ArcMessagingClient.INSTANCE.startRecording(filename, recorderHandler);
            }
        }

        public void stopRecordingAudio() {
            ArcMessagingClient.INSTANCE.stopRecording();
        }

        /**
         * Playback reports its finish and failure through the same handler used for recording.
         */
        public void startPlayingAudioRecording(String filename) {
            AudioPlayback.startPlaying(filename, recorderHandler);
        }

        public void stopPlayingAudioRecording() {
            AudioPlayback.stopPlaying();
        }

        /**
         * Each call builds a new converter reporting through converterHandler, which is null if
         * only the one-argument getAudioRecorder has been used.
         */
        public void convertArcAudioToPCM(String filename, String transformedName){
            new PcmConverter(filename, transformedName, converterHandler).convert();
        }

        /**
         * Yields 0 when no recording is in progress, because ArcMessagingClient checks its
         * recording flag first.
         */
        public double getCurrentRecordingVolume() {
            return ArcMessagingClient.INSTANCE.getCurrentRecordingVolume();
        }
    }

    public interface AudioRecorderHandler {

        void onAudioPlaybackFinished(String filename);

        void onAudioPlaybackFailed(String filename, ArcError error);

        void onAudioRecordingFailed(String filename, ArcError error);
    }

    public interface ArcAudioConverterHandler {
        void onArcAudioConvertPCMSuccess(String filename, String transformedName);
        void onArcAudioConvertPCMFailure(String filename, ArcError error);
    }
}
