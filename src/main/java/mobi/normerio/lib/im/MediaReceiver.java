/*
 * Downloads a transfer's media or preview file to a local path on the task executor, retrying
 * failed attempts. A queue method chooses the URL and destination, sets the transfer's progress
 * flags and submits this object; run downloads, reports failures to the messaging client,
 * announces received audio and clears the flags. url and destinationPath are instance fields, so a
 * later queue call overwrites the target of a run not yet started.
 */
package mobi.normerio.lib.im;

import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.client.ArcMessagingClient;

import java.io.File;
import java.io.FileNotFoundException;

import mobi.normerio.lib.util.Utils;

/**
 * Use this class to download a media message.
 *
 */
public final class MediaReceiver implements Runnable{

	private final MediaTransfer transfer;

	private final String logPrefix;
	/**
	 * The URL of the media which we want to download.
	 */
	private String url;
	private String destinationPath;

	/**
	 * Use the constructor to create a MediaReceiver object for the specified media transfer.
	 *
	 * @param media
	 *            The transfer whose media has to be downloaded.
	 */
	public MediaReceiver(MediaTransfer media){
		transfer = media;
		logPrefix = "MediaReceiver " + transfer.message.getMsgId() + ": ";
	}

	/**
	 * Preview downloads mark the transfer inProgress, which run uses to recognise a failed
	 * preview.
	 */
	public void queuePreviewDownload(){
		url = transfer.message.getPreviewUrl();
		destinationPath = transfer.previewPath;
		transfer.inProgress = true;
		transfer.fullInProgress = false;
		mobi.normerio.lib.system.TaskExecutor.execute(this);
	}

	public void queueDownload(){
		url = transfer.message.getUrl();

		// The local path is derived once from the message's file name and kept on the transfer for
		// later downloads.
		if(transfer.path == null){
			transfer.path = MediaStore.pathFor(transfer.message.getFileName());
		}
		destinationPath = transfer.path;


		// Audio shares the inProgress flag with previews; other media set fullInProgress, so run
		// never treats their failures as preview failures.
		if(MessageTypes.isAudio(transfer.message)){
			transfer.inProgress = true;
			transfer.fullInProgress = false;
		}else{
			transfer.fullInProgress = true;
			transfer.inProgress = false;
		}

		mobi.normerio.lib.system.TaskExecutor.execute(this);
	}

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run(){
    	log("In the thread to receive media message of type " + transfer.message.getType());
		File destinationFile = null;
    	try {
    		destinationFile = new File(destinationPath);
    	} catch (Exception e) {
			ArcMessagingClient.INSTANCE.notifyAudioMessageReceiveFailure(ArcError.INVALID_FILE, e);
		}
		try {
			log("Downloading media at..." + url);
			log("Destination Path is " + destinationPath);

			boolean downloaded = false;
			Exception exception = null;

			// Up to ten attempts, pausing 1 second after each of the first five failures and 30
			// seconds after the rest, so ten failures sleep 5 + 150 = 155 seconds.
			for (int i = 0; i < 10 ; i++) {
				downloaded = false;
				try {
					downloaded = mobi.normerio.lib.aws.S3Transfer.download(url, destinationPath);
				} catch (FileNotFoundException fe) {
					ArcMessagingClient.INSTANCE.notifyAudioMessageReceiveFailure(ArcError.INVALID_FILE, fe);
					return;
				} catch (Exception exc) {
					exception = exc;
				}

				if (downloaded) {
					log("Download succeeded on attempt #" + i);
					mobi.normerio.lib.net.ConnectionManager.getInstance().onDownloadComplete();
					break;
				} else {
					// intermittent failure - wait a bit and try again
					// we wait much longer if we still haven't made any progress after 5 attempts
					final int delaySeconds  = i < 5 ? 1 : 30;
					log("Download failed on attempt #" + i + ". Retrying in " + delaySeconds + " second");
					Utils.sleep(delaySeconds * 1000);
				}
			}

        	if(!downloaded){
				// A failed image or video preview is only logged; control falls through to clear
				// the flags without reporting a failure.
				if(transfer.inProgress && !transfer.fullInProgress
						&& MessageTypes.isPreviewable(transfer.message)){
					log("Could not download preview");
				}else{
					log("Could not download message");
					ArcMessagingClient.INSTANCE.notifyAudioMessageReceiveFailure(ArcError.DOWNLOAD_FAILURE, exception);
					return;
				}
        	}else{
        		log("Finished downloading media...downloaded="+downloaded);

        		// For file messages, a true result from completeFileDownload clears only
        		// inProgress and skips the final reset.
        		if(MessageTypes.isFile(transfer.message)
        				&& transfer.completeFileDownload()) {
					transfer.inProgress = false;
					return;
				}
        	}

        } catch(Exception e){
			log("Could not download message ");
        	ArcMessagingClient.INSTANCE.notifyAudioMessageReceiveFailure(ArcError.DOWNLOAD_FAILURE, e);
            return;
        }

		if(MessageTypes.isAudio(transfer.message)){
			ArcMessagingClient.INSTANCE.notifyAudioMessageReceived(transfer, destinationPath);
		}

		transfer.inProgress = false;
		transfer.fullInProgress = false;
		log("done");
    }

	private void log(String message){
		// Status messages are built but not written anywhere.
		String line = logPrefix + message;
	}
}
