/*
 * Gives the bridges static access to the activity the engine runs and a route for messages to
 * Unity, both read straight from UnityPlayer, so it holds no state of its own.
 */
package com.draderel.unityutilities;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity. The bridges reach the running activity and Unity through it.
 */
public class UnityPluginActivity extends UnityPlayerActivity {
	/**
	 * The engine sets currentActivity when an activity is created, so this is the one running.
	 */
	public static Activity getCurrent() {
		return UnityPlayer.currentActivity;
	}

	public static void unitySendMessage(String gameObject, String method, String message) {
		UnityPlayer.UnitySendMessage(gameObject, method, message);
	}
}
