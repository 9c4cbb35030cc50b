/*
 * Uploads a message's optional preview and then its main file through URLs from the upload URL
 * pool, and passes the resulting URLs and sizes to the message. If the preview upload fails, run
 * stops before the main file; onUploadComplete runs only when every upload succeeds. Each upload
 * goes through uploadMedia, which takes URLs from fetchUploadUrl and retries the transfer per URL.
 */
package mobi.normerio.lib.im;

import java.io.File;

import mobi.normerio.lib.util.Utils;
import mobi.normerio.lib.wire.control.UploadUrlResponse;

public class MediaSender implements Runnable{

	private final MediaMessage request;

	private final String logPrefix;

    public MediaSender(MediaMessage requestToSend){
		this.request = requestToSend;
		logPrefix = "MediaSender " + request.getMsgId() + ": ";
    }

	/**
	 * Polls the pool up to three times, each poll waiting up to two seconds; after each miss it
	 * asks the server for two more URLs, returning null if all three polls are empty.
	 */
	private UploadUrlPool.PooledUrl fetchUploadUrl(){
		UploadUrlPool.PooledUrl pooledUrl = null;
		for(int i = 0 ; i < 3; i++){
			log("Getting URL - attempt #" + i);
			pooledUrl = mobi.normerio.lib.im.UploadUrlPool.INSTANCE.pollUrl();
			if(pooledUrl != null){
				log("Getting URL succeeded on attempt #" + i);
				break;
			}else{
				log("Getting URL failed on attempt #" + i +
						", requesting another URL");
				UploadUrlPool.INSTANCE.requestUrls(2);
			}
		}
		return pooledUrl;
	}
    
    /*
     * (non-Javadoc)
     *
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run(){
    	log("message: "+request.getMessage());
    	String previewPath = request.getPreviewPath();
    	String actualPath = request.getPath();
    	String url = null;
    	String previewUrl = null;
    	String previewDownloadUrl = null;
    	long previewSize = 0;
    	long actualSize = 0;
    	
    	File previewFile = null;
    	File actualFile = null;
    	
    	try {
    		if(previewPath != null) {
        		previewFile = new File(previewPath);
        		log("Size of Preview is... " + previewFile.length() + "");
        	}
    		
    		actualFile = new File(actualPath);
    		log("Size of Actual file is... " + actualFile.length() + "");
    	} catch (Exception e) {}
		
    	
    	if(previewPath != null) {
    		
    		log(".............................Uploading Preview of Size " + previewFile.length() + "");
    		
        	UploadUrlResponse.UploadUrl result = uploadMedia(previewPath, false);
            if (result == null) {
            	return;
            }
        	
        	previewUrl = result.url;
            previewDownloadUrl = result.downloadUrl;
        }
    	
    	
        // The main file is uploaded even without a preview; previewUrl and previewDownloadUrl then
        // stay null.
        UploadUrlResponse.UploadUrl result = uploadMedia(actualPath, true);

        if(result != null){
        	url = result.url;
			String downloadUrl = result.downloadUrl;

			if(previewFile != null) {
				previewSize = previewFile.length();
			}
			actualSize = actualFile.length();
			
			log("message: "+request.getMessage());
			// previewSize is narrowed to int here before being passed on as a long.
			request.onUploadComplete(url, previewUrl, downloadUrl, previewDownloadUrl, (int) previewSize, actualSize);
		}
    }
    
    /**
     * Up to three URLs, each tried up to five times with a one second pause after every failure,
     * so at most fifteen uploads; returns the info of the URL that worked, or null.
     */
    public UploadUrlResponse.UploadUrl uploadMedia(String finalPath, boolean full) {
    	UploadUrlResponse.UploadUrl result = null; 
    	for(int i = 0; i < 3; i++) {
    		log("Handling pending msg.. Waiting for URL #" + i);
			UploadUrlPool.PooledUrl pooledUrl = fetchUploadUrl();
			// A missing URL ends the whole upload at once instead of moving to the next outer
			// attempt.
			if(pooledUrl == null) {
				log("Failed to send media chat due to no URL.");
				return result;
			}
			
			// The message's attempt count grows once per URL obtained, not once per upload try.
			request.incrementAttempts();
			boolean uploaded = false;
    		
    		for(int j = 0 ; j < 5; j++){
    			log("Attempting to upload audio msg to s3");
    			try {
        			log("path to send: "+finalPath);
    				File f = new File(finalPath);
    				
				} catch (Exception e) {
					e.printStackTrace();
				}
        		uploaded = mobi.normerio.lib.aws.S3Transfer.upload(
                        finalPath, pooledUrl.urlInfo.uploadUrl, pooledUrl.prefetched, request, full);
    			if(uploaded){
    				log("Upload succeeded on attempt #" + j);
    				mobi.normerio.lib.net.ConnectionManager.getInstance().onUploadComplete();
    				break;
    			}else{
    				log("Upload failed on attempt #" + j +
    						". Retrying in 1 second");
    				Utils.sleep(1000);
    			}
    		}

    		if(uploaded){
    			return pooledUrl.urlInfo;
    		}else{
    			log("Upload failed with URL #" + i);
    		}
    	}
    	log("done");
    	return result;
    	
    }

	private void log(String message){
		// Status messages are built but not written anywhere.
		String line = logPrefix + message;
	}

}
