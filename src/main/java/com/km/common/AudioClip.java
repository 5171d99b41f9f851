package com.km.common;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * One sound clip from a raw resource, played once or in a loop. A stopped clip starts again from
 * its beginning.
 */
public class AudioClip {

	private final MediaPlayer player;

	public AudioClip(Context context, int resId) {
		player = MediaPlayer.create(context, resId);
		if (player == null) {
			throw new IllegalStateException("Cannot create the clip " + resId);
		}
	}

	public void play() {
		start(false);
	}

	public void loop() {
		start(true);
	}

	private void start(boolean looping) {
		player.setLooping(looping);
		player.seekTo(0);
		player.start();
	}

	public void stop() {
		if (player.isPlaying()) {
			player.pause();
		}
	}
}
