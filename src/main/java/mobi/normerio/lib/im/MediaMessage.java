package mobi.normerio.lib.im;

public final class MediaMessage {
	public MediaMessage(MediaTransfer request) {
        this.request = request;
    }

	/**
	 * This method is called by MediaSender when uploading media completed successfully.
	 */
	void onUploadComplete(String audioUrl, String audioPreviewUrl,String videoUrl, String videoPreviewUrl, long previewSize, long audioSize){
		request.message.setUrl(audioUrl);
		request.message.setPreviewUrl(audioPreviewUrl);
		request.message.setDownloadUrl(videoUrl);
		request.message.setPreviewDownloadUrl(videoPreviewUrl);
		request.message.setSize((int)audioSize);
		request.message.setPreviewSize((int)previewSize);

		MediaStore.INSTANCE.saveMessage(request.message);
		java.lang.String.format("Sent '%s' of type %d at %s " +
						"uploaded at %s", request.message.getMessage(),
				request.message.getType(),
				request.path,
				audioUrl);
	}

	/**
	 * Provides a local path to the media file.
	 */
	String getPath(){
		// Without a transfer these getters return null, or 0 for the id.
		return request != null ? request.path: null;
	}

	/**
	 * Provides a local path to the preview file.
	 */
	String getPreviewPath(){
		return request != null ? request.previewPath : null;
	}

	int getMsgId(){
		return request != null ? request.message.getMsgId() : 0;
	}

    public String getMessage() {
		return request!=null?request.message.getMessage():null;
	}

    public MediaTransfer getRequest() {
		return request;
	}

    /**
     * This variable keeps track of the number of times connecting to the
     * pool is attempted while trying to send this message.
     */
    public void incrementAttempts(){
        attempts++;
    }
    
    
    
    private int attempts = 0;

	/**
	 * The transfer this message is associated with.
	 */
	private MediaTransfer request;
}
