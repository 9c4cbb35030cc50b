/*
 * Captures audio frames from the engine on a background thread and writes them to a file until
 * stopped. startRecording ends any playback through AudioPlayer.waitForStop, sets the instance
 * flag and the static flag shared by all recorders, then starts the thread; run writes frames
 * while both flags are set.
 */
package mobi.normerio.lib.im;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Use this class to record audio from the microphone of the device and save it to the path given to the constructor.
 *
 */
public final class AudioRecorder implements Runnable{
    private static volatile boolean recording = false;
    private volatile boolean active = false;
	private int frameCount = 0;
    private File file;
    
    public AudioRecorder(String path) {
		file = new File(path);
	}
    
    public void startRecording() {
    	if(!active) {
    		AudioPlayer.waitForStop();
    		this.active = true;
    		recording = true;
    		new Thread(this).start();
    	}
    }

    public double getAmplitude(){
		return mobi.normerio.lib.audio.AudioEngine.getAmplitude();
    }
    public void stopRecording() {
         try {
	    		// Sleeping 300 ms before clearing the flag lets the loop keep capturing while this
	    		// call blocks.
	    		Thread.sleep(300);
	    		active = false;
         } catch (Exception e) {}
    }
    
	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Runnable#run()
	 */
    @Override
    public void run(){
    	this.frameCount = 0;
    	mobi.normerio.lib.audio.AudioEngine audio = new mobi.normerio.lib.audio.AudioEngine();
    	try (BufferedOutputStream bufferedStream = new BufferedOutputStream(new FileOutputStream(file))) {
            audio.startRecording();
            while(active && recording) {
                bufferedStream.write(audio.readFrame());
                frameCount++;
            }
            bufferedStream.flush();
            bufferedStream.close();
    	} catch(Exception e) {
            active = false;
    	} finally {
			audio.stopRecording();
			active = false;
		}
    	// Clearing the shared static flag also ends the loop of any other recorder running then.
    	recording = false;
    }
}
