/*
 * Callback that receives the current playback position when a video pauses.
 */
package com.dorsator.cxy.utils.VideoPlayUtils;

public interface VideoListener {
	public  void onPause(int currentPosition);
}
