// Stand-in for the Vungle SDK, an ad service that can't be had here. It shows no video: a
// successful init caches one ad, and playing it tells the listeners what a real play would.
package com.vungle.publisher;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class VunglePub {
	private static final String TAG = "VunglePub";
	private static final int AD_DURATION_MILLIS = 15000;
	private static final VunglePub instance = new VunglePub();

	private EventListener[] eventListeners = new EventListener[0];
	private boolean adCached;

	public static VunglePub getInstance() {
		return instance;
	}

	public boolean init(Context context, String appId) {
		adCached = !TextUtils.isEmpty(appId);
		return adCached;
	}

	public void setEventListeners(EventListener... listeners) {
		eventListeners = listeners;
		if (adCached) {
			for (EventListener listener : eventListeners) listener.onAdPlayableChanged(true);
		}
	}

	public boolean isAdPlayable() {
		return adCached;
	}

	public void playAd() {
		playAd(new AdConfig());
	}

	public void playAd(AdConfig config) {
		if (!adCached) {
			for (EventListener listener : eventListeners) listener.onAdUnavailable("No ad is cached");
			return;
		}
		Log.i(TAG, "playAd " + config);
		adCached = false;
		// In this stub every event reaches each listener, one listener after another, within this
		// call on the caller's thread, unlike the Vungle SDK, which reports them asynchronously.
		for (EventListener listener : eventListeners) {
			listener.onAdStart();
			listener.onVideoView(true, AD_DURATION_MILLIS, AD_DURATION_MILLIS);
			listener.onAdEnd(false);
			listener.onAdPlayableChanged(false);
		}
	}

	public void onPause() {
		Log.i(TAG, "onPause");
	}

	public void onResume() {
		Log.i(TAG, "onResume");
	}
}
