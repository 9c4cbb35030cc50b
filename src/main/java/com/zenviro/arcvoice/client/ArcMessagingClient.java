/*
 * Singleton that records voice messages, checks and packages outgoing ones, starts upload and
 * download tasks and relays results to the handler set by configure. Sending builds a
 * MediaTransfer addressed through ArcCallClient's namespace, queues a MediaSender in the
 * background and adds the message to MediaStore. The notify methods are the way back; each
 * forwards only if a handler has been configured. The recording flag, also read by ArcCallClient,
 * keeps recording and calls from overlapping.
 */
package com.zenviro.arcvoice.client;

import com.zenviro.arcvoice.ArcAudioMessage;
import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.ArcMessagingEventHandler;
import com.zenviro.arcvoice.ArcVoice;

import java.io.File;

import mobi.normerio.lib.im.AudioDownloadTask;
import mobi.normerio.lib.im.AudioMessageRecorder;
import mobi.normerio.lib.im.AudioUploadTask;
import mobi.normerio.lib.im.MediaMessage;
import mobi.normerio.lib.im.MediaSender;
import mobi.normerio.lib.im.MediaStore;
import mobi.normerio.lib.im.MediaTransfer;
import mobi.normerio.lib.phone.Address;
import mobi.normerio.lib.system.BackgroundTasks;
import mobi.normerio.lib.util.Utils;

public enum ArcMessagingClient {

    INSTANCE;

    /**
     * Static and process-wide; ArcVoice stores its filesUrl here.
     */
    private static String messagingToken;
    private static ArcMessagingEventHandler messagingHandler;

    /**
     * Read by ArcCallClient.joinCall and getCurrentRecordingVolume, possibly from other threads.
     */
    private volatile boolean recording = false;

    public void configure(String token, ArcMessagingEventHandler handler) {
        messagingToken = token;
        messagingHandler = handler;
    }

    public static String getMessagingToken() {
        return messagingToken;
    }

    /**
     * The destination is checked before the file, and an empty one reports INVALID_USER_ID even
     * for groups. A null transfer means buildAudioMessage has already reported the failure.
     */
    public void sendAudioMessage(String filename, String destination, boolean group) {
        if (destination == null || destination.equals("")) {
            notifyAudioMessageSendFailure(filename, ArcError.INVALID_USER_ID);
            return;
        }

        MediaTransfer transfer = buildAudioMessage(filename, destination, group);

        if (transfer != null) {
            MediaMessage message = new MediaMessage(transfer);
            BackgroundTasks.execute(new MediaSender(message));
            MediaStore.INSTANCE.add(message);
        }
    }

    public void uploadAudioFile(String filePath) {
        BackgroundTasks.execute(new AudioUploadTask(filePath));
    }

    public void downloadAudioFile(String serverUrl, String downloadFileName) {
        BackgroundTasks.execute(new AudioDownloadTask(serverUrl, downloadFileName));
    }

    /**
     * Rejects empty names as INVALID_FILE and lengths above 30 from getDuration as
     * AUDIO_MESSAGE_TOO_LARGE, so 30 passes and 31 fails.
     */
    private MediaTransfer buildAudioMessage(String filename, String destUser, boolean isGroup) {
        if (filename == null || filename.equals("")) {
            notifyAudioMessageSendFailure(filename, ArcError.INVALID_FILE);
            return null;
        }

        File f = null;
        try {
            // new File does not touch the disk, so a missing file is not caught here; f.length()
            // returns 0 for it.
            f = new File(filename);
        } catch (Exception e) {
            notifyAudioMessageSendFailure(filename, ArcError.INVALID_FILE);
            return null;
        }

        int messageLength = AudioMessageRecorder.getDuration(f);

        if (messageLength > 30) {
            notifyAudioMessageSendFailure(filename, ArcError.AUDIO_MESSAGE_TOO_LARGE);
            return null;
        }

        MediaTransfer media = new MediaTransfer(isGroup);

        if (isGroup) {
            // Groups are addressed by the raw id; users get a namespace-based address, so toUserId
            // on the receiving side gives back the same id.
            media.header.groupRecipient().groupId = destUser;
        } else {
            Address destAddress = ArcCallClient.INSTANCE.createAddress(destUser);
            media.header.userRecipients().addresses = new Address[]{destAddress};
        }

        // Both path fields point at the local file; notifyAudioMessageSent returns filePath to the
        // app.
        media.filePath = media.path = filename;
        media.header.setSender(ArcCallClient.INSTANCE.getLocalAddress());
        media.header.setRequestId(ArcCallClient.INSTANCE.nextRequestId());
        media.header.setMediaType(11);
        media.header.setLength(messageLength);
        media.header.setMessage("MediaMsg");

        media.header.setFileSize((int)f.length());
        media.header.setAttachment(Utils.fileName(filename));

        return media;
    }

    /**
     * The sender maps back to null when its address lacks this namespace prefix; group messages
     * also carry the group id.
     */
    public void notifyAudioMessageReceived(MediaTransfer transfer, String filename) {
        if (messagingHandler != null) {

            String sender = ArcCallClient.INSTANCE.toUserId(transfer.header.getSender());
            int length = transfer.header.getLength();

            if (transfer.isGroup()) {
                String group = transfer.header.groupRecipient().groupId;
                ArcAudioMessage audioMessage = new ArcAudioMessage(filename, sender, group, length);
                messagingHandler.onAudioMessageReceived(audioMessage);
            } else {
                ArcAudioMessage audioMessage = new ArcAudioMessage(filename, sender, length);
                messagingHandler.onAudioMessageReceived(audioMessage);
            }
        }
    }

    public void notifyAudioMessageSent(MediaTransfer transfer) {
        if (messagingHandler != null) {
            messagingHandler.onAudioMessageSendSuccess(transfer.filePath);
        }
    }

    public void notifyAudioMessageSendFailure(String filename, ArcError error) {
        if (messagingHandler != null) {
            messagingHandler.onAudioMessageSendFailure(filename, error);
        }
    }

    /**
     * Timeouts go through the send-failure callback as TIMEOUT.
     */
    public void notifyAudioMessageTimeout(MediaTransfer transfer) {
        if (messagingHandler != null) {
            messagingHandler.onAudioMessageSendFailure(transfer.filePath, ArcError.TIMEOUT);
        }
    }

    public void notifyAudioMessageReceiveFailure(ArcError error, Exception e) {
        if (messagingHandler != null) {
            messagingHandler.onAudioMessageReceiveFailure(error, e);
        }
    }

    public void notifyAudioUploadFailure(String fileName, ArcError arcError) {
        if(messagingHandler != null) {
            messagingHandler.onAudioFileUploadFailure(fileName, arcError);
        }
    }

    /**
     * The url is delivered as the fileId argument of onAudioFileUploadSuccess.
     */
    public void notifyAudioUploadSuccess(String fileName, String url) {
        if(messagingHandler != null) {
            messagingHandler.onAudioFileUploadSuccess(fileName, url);
        }
    }

    public void notifyAudioDownloadFailure(String serverUrl, String downloadFileName, ArcError arcError, Exception e) {
        if(messagingHandler != null) {
            messagingHandler.onAudioFileDownloadFailure(serverUrl, downloadFileName, arcError, e);
        }
    }

    public void notifyAudioDownloadSuccess(String serverUrl, String downloadFileName) {
        if(messagingHandler != null) {
            messagingHandler.onAudioFileDownloadSuccess(serverUrl, downloadFileName);
        }
    }

    /**
     * Only stopRecording clears the flag, so calls stay blocked until it is called.
     */
    public void startRecording(String filename, ArcVoice.AudioRecorderHandler recordHandler) {
        recording = true;
        AudioMessageRecorder.startRecording(filename, recordHandler);
    }

    public void stopRecording() {
        recording = false;
        AudioMessageRecorder.stopRecording();
    }

    /**
     * Returns 0 without touching the recorder when not recording.
     */
    public double getCurrentRecordingVolume() {
        if(!recording) {
            return 0;
        } else {
            return AudioMessageRecorder.getCurrentRecordingVolume();
        }
    }

    public boolean isRecording() {
        return recording;
    }
}
