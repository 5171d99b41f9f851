package com.km.sounds.funny;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
