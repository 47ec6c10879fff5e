/*
 * Bridges Unity calls to the Flurry analytics and ads SDK on Android, and sends ad events back to
 * Unity. One lazily created instance keeps the Unity activity it captured when it was built. Most
 * public methods wrap their SDK call in a Runnable posted to that activity's UI thread, so they
 * return before the call runs; isAdAvailable instead queries the SDK directly on the caller's
 * thread. Ad display and ad fetching share one RelativeLayout overlay, which is built on first
 * use. After initFlurryAds registers the instance as the ad listener, each forwarding ad callback
 * becomes a Unity message to the object named by callbackObjectName, with the ad space as its
 * argument.
 */
package com.draderel.flurrysdk;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;
import com.draderel.unityutilities.UnityPluginActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FlurryMain implements FlurryAdListener {
	/**
	 * Assigned only by instance(); the constructor is private, so initFlurryAds always hands this
	 * same object to the SDK as the ad listener.
	 */
	private static FlurryMain _instance;
	/**
	 * Gates every Log.d call in this class; the Log.i failure messages in fromJSON are written
	 * whatever its value.
	 */
	public static boolean DEBUG = false;

	/**
	 * Builds the instance on the first call, which also stores the current Unity activity in
	 * _activity; call this before any method that uses _activity.
	 */
	public static FlurryMain instance() {
		if (_instance == null) {
			_instance = new FlurryMain();
		}
		return _instance;
	}

	/**
	 * Set by the constructor from UnityPluginActivity; every UI-thread post and SDK call in this
	 * class goes through it.
	 */
	public static Activity _activity;
	/**
	 * Unity object that receives the ad callbacks; changing it redirects every unitySendMessage
	 * below.
	 */
	public static String callbackObjectName = "FlurryAndroidManager";
	private static final String TAG = "FlurryMain";
	/**
	 * Overlay for ads, created lazily by prepLayout and reused by every later displayAd and
	 * fetchAdsForSpace.
	 */
	protected RelativeLayout _layout;

	private FlurryMain() {
		_activity = UnityPluginActivity.getCurrent();
		if (DEBUG) Log.d(TAG, "FlurryMain started");
	}

	public void ClearUserCookies() {
		if (DEBUG) Log.d(TAG, "ClearUserCookies");
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				FlurryAds.clearUserCookies();
			}
		});
	}

	public void SetTestAds(final boolean testAds) {
		if (DEBUG) Log.d(TAG, "SetTestAds");
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				FlurryAds.enableTestAds(testAds);
			}
		});
	}

	public void displayAd(final String adSpace) {
		if (DEBUG) Log.d(TAG, "showAd");
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				// prepLayout(2) centers the overlay, but only on the first ad request; later
				// requests keep the gravity the layout already has.
				if (_layout == null) {
					prepLayout(2);
				}
				FlurryAds.displayAd(_activity, adSpace, _layout);
			}
		});
	}

	public void endTimedEvent(final String eventName) {
		if (DEBUG) Log.d(TAG, "endTimedEvent");
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				FlurryAgent.endTimedEvent(eventName);
			}
		});
	}

	public void fetchAdsForSpace(final String adSpace) {
		if (DEBUG) Log.d(TAG, "fetchAdsForSpace");
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				if (_layout == null) {
					prepLayout(2);
				}
				// Fetches at FULLSCREEN size, the same size isAdAvailable checks for.
				FlurryAds.fetchAd(_activity, adSpace, _layout, FlurryAdSize.FULLSCREEN);
			}
		});
	}

	@SuppressWarnings("deprecation")
	protected Map<String, String> fromJSON(String jsonData) {
		if (jsonData == null || jsonData.length() == 0) {
			return null;
		}
		Map<String, String> userInfo = new HashMap<String, String>();

		// parse the string we were passed
		JSONObject json;
		try {
			json = new JSONObject(jsonData);
		} catch (JSONException e) {
			Log.i("Prime31", "failed to parse userInfoJSON: " + e.getMessage());
			return null;
		}
		Iterator<String> it = json.keys();
		while (it.hasNext()) {
			String key = it.next();
			try {
				String val = json.getString(key);
				userInfo.put(key, val);
			} catch (JSONException e) {
				Log.i("Prime31", "failed to extract userInfo paramter for key: " + key + ", error: " + e.getMessage());
			}
		}
		return userInfo;
	}

	public void initFlurryAds(String jsonadspaces) {
		if (DEBUG) Log.d(TAG, "initFlurryAds");
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				// Ads are initialized before the singleton is registered as listener, and both
				// calls run in one UI-thread task.
				FlurryAds.initializeAds(_activity);
				FlurryAds.setAdListener(_instance);
			}
		});
	}

	public boolean isAdAvailable(final String adSpace) {
		if (DEBUG) Log.d(TAG, "isAdAvailable");
		// Runs synchronously on the caller's thread rather than being posted, so the result
		// reflects the SDK state at call time.
		return FlurryAds.isAdAvailable(_activity, adSpace, FlurryAdSize.FULLSCREEN, 0);
	}

	public void logEvent(final String eventName) {
		if (DEBUG) Log.d(TAG, "logEvent: " + eventName);
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				FlurryAgent.logEvent(eventName);
			}
		});
	}

	public void logEventWithParams(final String eventName, final String jsonParams) {
		if (DEBUG) Log.d(TAG, "logEvent" + eventName + "-  WithParams: " + jsonParams);
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				// params is null when jsonParams is empty or malformed, and it is passed on
				// unchanged.
				Map<String, String> params = fromJSON(jsonParams);

				FlurryAgent.logEvent(eventName, params);
			}
		});
	}

	public void logTimedEvent(final String eventName) {
		if (DEBUG) Log.d(TAG, "logTimedEvent: " + eventName);
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				// The true flag starts a timed event, which endTimedEvent closes by the same name.
				FlurryAgent.logEvent(eventName, true);
			}
		});
	}

	public void logTimedEventWithParams(final String eventName, final String jsonParams) {
		if (DEBUG) Log.d(TAG, "logTimedEvent" + eventName + "-  WithParams: " + jsonParams);
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				Map<String, String> params = fromJSON(jsonParams);

				FlurryAgent.logEvent(eventName, params, true);
			}
		});
	}

	/**
	 * Each forwarding callback below sends a Unity message named after the callback, with the ad
	 * space as its argument.
	 */
	@Override
	public void onAdClicked(String adSpace) {
		if (DEBUG) Log.d(TAG, "onAdClicked");
		UnityPluginActivity.unitySendMessage(callbackObjectName, "onAdClicked", adSpace);
	}

	@Override
	public void onAdClosed(String adSpace) {
		if (DEBUG) Log.d(TAG, "onAdClosed");
		UnityPluginActivity.unitySendMessage(callbackObjectName, "onAdClosed", adSpace);
	}

	@Override
	public void onAdOpened(String adSpace) {
		if (DEBUG) Log.d(TAG, "onAdOpened");
		UnityPluginActivity.unitySendMessage(callbackObjectName, "onAdOpened", adSpace);
	}

	@Override
	public void onApplicationExit(String adSpace) {
		if (DEBUG) Log.d(TAG, "onApplicationExit");
		UnityPluginActivity.unitySendMessage(callbackObjectName, "onApplicationExit", adSpace);
	}

	public void onEndSession() {
		if (DEBUG) Log.d(TAG, "onEndSession");
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				FlurryAgent.onEndSession(_activity);
			}
		});
	}

	public void onError(final String errorId, final String message, final String errorClass) {
		if (DEBUG) Log.d(TAG, "onError");
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				FlurryAgent.onError(errorId, message, errorClass);
			}
		});
	}

	public void onPageView() {
		if (DEBUG) Log.d(TAG, "onPageView");
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				FlurryAgent.onPageView();
			}
		});
	}

	@Override
	public void onRenderFailed(String adSpace) {
		if (DEBUG) Log.d(TAG, "onRenderFailed");
		UnityPluginActivity.unitySendMessage(callbackObjectName, "onRenderFailed", adSpace);
	}

	/**
	 * No Unity message is sent for this event.
	 */
	@Override
	public void onRendered(String adSpace) {
	}

	public void onStartSession(final String apiKey) {
		if (DEBUG) Log.d(TAG, "onStartSession");
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				// Both calls run in one posted task, so init with the key always comes before
				// onStartSession.
				FlurryAgent.init(_activity, apiKey);
				FlurryAgent.onStartSession(_activity);
			}
		});
	}

	@Override
	public void onVideoCompleted(String adSpace) {
		if (DEBUG) Log.d(TAG, "onVideoCompleted");
		UnityPluginActivity.unitySendMessage(callbackObjectName, "onVideoCompleted", adSpace);
	}

	/**
	 * Attaches the overlay to the activity content so it fills the parent, then sets where its ad
	 * sits: pos 0 is bottom-centered, 1 is top-centered and 2 is centered. Any other value leaves
	 * gravity at 0.
	 */
	protected void prepLayout(int pos) {

		if (_layout == null) {
			_layout = new RelativeLayout(_activity);
		} else {
			// An overlay that already exists is detached first, because Android rejects adding a
			// view that already has a parent.
			FrameLayout parentView = (FrameLayout) _layout.getParent();
			if (parentView != null) {
				parentView.removeView(_layout);
			}
		}
		_activity.addContentView(_layout,
			new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		int gravity = 0;
		switch (pos) {
		case 0:
			gravity = Gravity.BOTTOM | Gravity.CENTER;
			break;
		case 1:
			gravity = Gravity.TOP | Gravity.CENTER;
			break;
		case 2:
			gravity = Gravity.CENTER;
			break;
		}
		_layout.setGravity(gravity);
	}

	public void setAge(final int age) {
		if (DEBUG) Log.d(TAG, "setAge");
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				FlurryAgent.setAge(age);
			}
		});
	}

	public void setContinueSessionMillis(final long milliseconds) {
		if (DEBUG) Log.d(TAG, "setContinueSessionMillis");
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				FlurryAgent.setContinueSessionMillis(milliseconds);
			}
		});
	}

	public void setLocation(final float latitude, final float longitude) {
		if (DEBUG) Log.d(TAG, "setLocation");
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				FlurryAds.setLocation(latitude, longitude);
			}
		});
	}

	public void setUserCookies(final Map<String, String> cookies) {
		if (DEBUG) Log.d(TAG, "setUserCookies");
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				FlurryAds.setUserCookies(cookies);
			}
		});
	}

	public void setUserId(final String userId) {
		if (DEBUG) Log.d(TAG, "setUserId");
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				FlurryAgent.setUserId(userId);
			}
		});
	}

	@Override
	public boolean shouldDisplayAd(String adSpace, FlurryAdType type) {
		if (DEBUG) Log.d(TAG, "shouldDisplayAd");
		// Approves every ad space and type.
		return true;
	}

	@Override
	public void spaceDidFailToReceiveAd(String adSpace) {
		if (DEBUG) Log.d(TAG, "spaceDidFailToReceiveAd");
		UnityPluginActivity.unitySendMessage(callbackObjectName, "spaceDidFailToReceiveAd", adSpace);

	}

	@Override
	public void spaceDidReceiveAd(String adSpace) {
		if (DEBUG) Log.d(TAG, "spaceDidReceiveAd");
		UnityPluginActivity.unitySendMessage(callbackObjectName, "spaceDidReceiveAd", adSpace);
	}

}
