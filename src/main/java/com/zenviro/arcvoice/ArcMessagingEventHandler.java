/*
 * Callbacks through which ArcMessagingClient reports received messages and the results of sends,
 * uploads and downloads; failures carry an ArcError, and receive and download failures also carry
 * the exception.
 */
package com.zenviro.arcvoice;

public interface ArcMessagingEventHandler {

    void onAudioMessageReceived(ArcAudioMessage message);

    void onAudioMessageSendSuccess(String filename);

    void onAudioMessageSendFailure(String filename, ArcError error);

    void onAudioFileUploadSuccess(String filename, String fileId);

    void onAudioFileUploadFailure(String filename, ArcError error);

    void onAudioMessageReceiveFailure(ArcError error, Exception e);

    void onAudioFileDownloadFailure(String serverUrl, String downloadFileName, ArcError error, Exception e);

    void onAudioFileDownloadSuccess(String serverUrl, String downloadFileName);

}
