/*
 * Posted to the main looper, passes the finished player's path to AudioPlayer's static playback
 * listener when one is set.
 */
package mobi.normerio.lib.im;

final class PlaybackFinishedNotifier implements Runnable{
	private AudioPlayer audioPlayer;

	PlaybackFinishedNotifier(AudioPlayer audioPlayer){
		this.audioPlayer = audioPlayer;
	}

	@Override
	public void run(){
		if(AudioPlayer.playbackListener != null){
			AudioPlayer.playbackListener.onAudioPlaybackFinished(audioPlayer.path);
		}
	}
}
