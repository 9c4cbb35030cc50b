package mobi.normerio.lib.im;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import mobi.normerio.lib.wire.control.UploadUrlRequest;
import mobi.normerio.lib.wire.control.UploadUrlResponse;

/**
 * This class maintains a pool of URLs that can be used to upload the audio.
 * It makes requests to the server to add new URLs to this pool when URLs in the pool are consumed.
 *
 */
public enum UploadUrlPool {
    INSTANCE;

    /**
     * This class represents an upload URL that may have been prefetched.
     *
     */
	static final class PooledUrl {
		private PooledUrl(UploadUrlResponse.UploadUrl urlInfo,
                          boolean prefetched){
            this.urlInfo = urlInfo;
			this.prefetched = prefetched;
		}

		final UploadUrlResponse.UploadUrl urlInfo;
		final boolean prefetched;
	}

    /**
     * This is the pool of URLs that can be used for upload. When a URL is popped off the pool,
     * a request is made to the server to add more URLs to the pool.
     */
	private mobi.normerio.lib.util.ExpiringQueue urlPool =
        new mobi.normerio.lib.util.ExpiringQueue(20);

	/**
     * This method makes a request to the server to add new upload URLs to the pool.
     *
     * @param requestCount The number of new upload URLs that must be requested.
     */
    public void requestUrls(int requestCount){

        // A fresh random id per request; nothing here ties a response back to it.
        String id = Integer.toString(new Random().nextInt());

		final UploadUrlRequest request = new UploadUrlRequest(id,requestCount);
        mobi.normerio.lib.net.ConnectionManager.getInstance().send(request);

	}

    /**
     * This method adds the upload URLs specified in the urlSuggestion argument to the pool.
     *
     * @param urlSuggestion The response that represents the list of new URLs the client can add to the pool.
     */
    public void addUrls(UploadUrlResponse urlSuggestion){
    	// Every URL in one response shares that response's prefetched flag.
    	for(UploadUrlResponse.UploadUrl aws : urlSuggestion.urls){
            urlPool.offer(new PooledUrl(aws,urlSuggestion.prefetched));
        }
    }

	/**
	 * Waits up to 2000 ms for a URL.
	 */
	PooledUrl pollUrl(){
		return pollUrlWithTimeout(2000);
    }

	PooledUrl pollUrlWithTimeout(int timeout){
		// The pool is topped up after every poll, whatever the poll returned.
		PooledUrl url = (PooledUrl) urlPool.poll(14400000L,timeout,TimeUnit.MILLISECONDS);
        refillPool();
		return url;
    }

    /**
     * This method ensures the pool is filled with enough URLs for upload.
     * If the number of URLs in the pool fall below 5, this method requests for new URLs to be added to the pool.
     *
     */
    public void refillPool(){
        // Keeps about 5 URLs on hand: with 2 in the pool, 3 are requested; with 5 or more, none.
        // Requests sent but not yet answered are not counted, so repeated calls can ask again.
        int urlsToRequest = 5 - urlPool.size();
        if(urlsToRequest > 0){
            requestUrls(urlsToRequest);
        }
	}
}
