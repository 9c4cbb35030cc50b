/*
 * Maps message type numbers to media kinds: 10 and 11 are audio, 20 image, 30 video and 40 file;
 * the ChatMessage overloads read the message's type and delegate.
 */
package mobi.normerio.lib.im;

import mobi.normerio.lib.net.ChatMessage;

/**
 * Provides message type number helpers.
 *
 */
public final class MessageTypes {
	public static boolean isAudio(ChatMessage msg){
		return isAudioType(msg.getType());
	}

	public static boolean isAudioType(int type){
		return type == 10 || type == 11;
	}
	
	public static boolean isImageType(int type){
    	return type == 20;
    }
    
    public static boolean isVideoType(int type){
    	return type == 30;
    }
	
	public static boolean isPreviewable(ChatMessage msg){
		return isPreviewType(msg.getType());
	}
	
	/**
	 * Only image and video types are previewable; audio and file types return false.
	 */
	public static boolean isPreviewType(int type){
		return isImageType(type) || isVideoType(type);
	}

	public static boolean isFile(ChatMessage msg){
		return isFileType(msg.getType());
	}
	
	public static boolean isFileType(int type){
		return type == 40;
	}
	
	protected MessageTypes() {
		
	}
}
