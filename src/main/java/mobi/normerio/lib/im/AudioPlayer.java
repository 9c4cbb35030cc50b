package mobi.normerio.lib.im;

import android.os.Handler;
import android.os.Looper;

import com.zenviro.arcvoice.ArcVoice;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;

/**
 * Use this class to play the audio from the audio file located at the given audioFilePath.
 *
 */
public final class AudioPlayer implements Runnable {
    /**
     * Shared by every player and cleared by waitForStop, so starting any player or recorder ends
     * the loop of one already playing.
     */
    private static volatile boolean playing = false;

	static ArcVoice.AudioRecorderHandler playbackListener;

	private volatile boolean active = false;
	String path;
    private File file;

    public void play(ArcVoice.AudioRecorderHandler handle) {
		// The listener is static and replaced on every call, even while this player is active. The
		// finish notice goes to whichever listener is set when it runs.
		playbackListener = handle;
		if(!active) {
    		waitForStop();
    		playing = true;
            this.active = true;
            new Thread(this).start();
        }
    }

	/**
	 * The 100 ms pause gives a running playback loop time to see the cleared flag.
	 */
	public static void waitForStop() {
		playing = false;
		try {Thread.sleep(100);} catch(Exception e){}

    }

    public void stop() {
        this.active = false;
    }
    
    public int getDuration() {
    	int value = 0;
    	try {
			// Whole 38-byte frames times 20. A 3800-byte file gives 100 frames and 2000; a file
			// under 38 bytes gives 0.
			value = (int)(file.length() / 38 * 20);

    	} catch(Exception e) {
    		//Do Nothing
		}
    	return value;
    }

	/**
	 * Use the constructor to construct an AudioPlayer to play the audio from the specified path.
	 *
	 * @param audioFilePath
	 *            The path to the audio file which needs to be played.
     */
    public AudioPlayer(String audioFilePath){
    	this.path = audioFilePath;
    		file = new File(audioFilePath);
    	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Runnable#run()
	 */
    @Override
    public void run(){
    	byte[] encodedFrame = new byte[38];
    	mobi.normerio.lib.audio.AudioEngine audio = new mobi.normerio.lib.audio.AudioEngine();
    	try (BufferedInputStream bufferedStream = new BufferedInputStream(new FileInputStream(file))) {
    		// Whole frames only, so a trailing partial frame is never played.
    		int framesLeft = (int)(file.length() / 38);
    		audio.startPlayback();
            while(active && playing) {
            	try {
            		bufferedStream.read(encodedFrame);
                    audio.playFrame(encodedFrame);
                    --framesLeft;
                    if (framesLeft <= 0) {
                    	//We have read all the frames we wanted to
                    	active = false;
                    }
            	}catch (EOFException e) {active = false;}
            }

            // Waits up to 20 × 25 ms = 500 ms more, cut short once playing is cleared.
            for(int k=0;k<20;k++){
            	if(playing){
            		Thread.sleep(25);
            	}
            }
			bufferedStream.close();
    	} catch (Exception e){
    		//Do nothing
    	} finally {
			// Runs on every exit, so the listener is always notified on the main thread.
			audio.stopPlayback();
			active = false;
			notifyPlaybackFinished();
		}
    }

	private void notifyPlaybackFinished(){
		new Handler(Looper.getMainLooper()).post(new PlaybackFinishedNotifier(this));
    }
}
