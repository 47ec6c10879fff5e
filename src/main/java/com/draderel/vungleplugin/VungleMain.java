/*
 * Bridges a Unity game to the Vungle publisher SDK on Android: Unity calls the public methods, and
 * SDK events come back as UnitySendMessage calls to the game object named VungleAndroidReceiver.
 * initialize must succeed before isSoundEnabled, setSoundEnabled or playAdWithOptions, because
 * that is where the shared AdConfig is created and the event listener registered.
 * playAdWithOptions turns a JSON string into a key map with fromJSON, copies the recognised keys
 * onto that one AdConfig, and plays with it, so settings build up across calls. All debug output
 * goes through Log, which writes only while enableDebugLogs is true.
 */
package com.draderel.vungleplugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.Orientation;
import com.vungle.publisher.VunglePub;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class VungleMain {
	/**
	 * Each constant's name, as returned by toString, is the exact JSON key playAdWithOptions looks
	 * for, so renaming a constant changes the key the Unity side must send.
	 */
	public enum AdConfigOptions {
		/**
		 * Takes the string "autoRotate"; any other value, including a differently cased one, plays
		 * with matchVideo.
		 */
		setOrientation,
		
		// Enables sound in video ads.
		setSoundEnabled,
		
		// Enables or disables the back button during video ad playback.
		setBackButtonImmediatelyEnabled,
		
		// Sets whether a video ad is an incentivized ad.
		setIncentivized,
		
		// Enables or disables immersive viewing mode.
		setImmersiveMode,
		
		// Sets a user ID to associate with an incentivized video ad.
		setIncentivizedUserId,
		
		// Sets the title text for an incentivized ad's cancel dialog window.
		setIncentivizedCancelDialogTitle,
		
		// Sets the body text for an incentivized ad's cancel dialog window.
		setIncentivizedCancelDialogBodyText,
		
		// Sets the cancel text for an incentivized ad's cancel dialog window.
		setIncentivizedCancelDialogCloseButtonText,
		
		// Sets the continue text for an incentivized ad's cancel dialog window.
		setIncentivizedCancelDialogKeepWatchingButtonText,
	}
	
	/**
	 * The constant names are the strings compared against the setOrientation value in
	 * getOrientationValueForKey.
	 */
	enum OrientationOptions {
		autoRotate,
		matchVideo
	}
	
	private static final String TAG = "Vungle Android Bridge";
	/**
	 * Target game object for every UnitySendMessage below; each CALLBACK_ string is the method
	 * name invoked on it.
	 */
	private final String VUNGLE_CALLBACK_RECEIVER_NAME = "VungleAndroidReceiver";
	private final String CALLBACK_onVideoView = "_callback_onVideoView";
	private final String CALLBACK_onAdStart = "_callback_onAdStart";
	private final String CALLBACK_onCachedAdAvailable = "_callback_onCachedAdAvailable";
	private final String CALLBACK_onAdUnavailable = "_callback_onAdUnavailable";
	
	/**
	 * Public so the caller can switch logging on after construction; it is checked on every Log
	 * call.
	 */
	public boolean enableDebugLogs = false;
	
	/**
	 * Created by a successful initialize; every playAdWithOptions and setSoundEnabled call mutates
	 * this same instance.
	 */
	private AdConfig overrideAdConfig = null;
	
	/**
	 * Application context taken from the activity given to the constructor; initialize hands it to
	 * the SDK.
	 */
	private Context context = null;
	
	// Get Vungle Instance
	final VunglePub vunglePub = VunglePub.getInstance();
		
	// Implementation of Vungle Publisher SDK's Vungle Listener
	private final EventListener vungleListener = new EventListener() {

		@Override
		public void onAdEnd(boolean wasSuccessfulView) {
			Log("An advertisement just ended. Has user clicked the call-to-action (usually 'Download'): " + wasSuccessfulView);
		}

		@Override
		public void onAdPlayableChanged(boolean isAdPlayable) {
			Log("An advertisement was cached.");
			// The message carries an empty string, so the receiver is told only that the playable
			// state changed.
			UnityPlayer.UnitySendMessage(VUNGLE_CALLBACK_RECEIVER_NAME, CALLBACK_onCachedAdAvailable, "");
		}

		@Override
		public void onAdStart() {
			Log("An advertisement just started.");
			UnityPlayer.UnitySendMessage(VUNGLE_CALLBACK_RECEIVER_NAME, CALLBACK_onAdStart, "");
		}

		@Override
		public void onAdUnavailable(String reason) {
			Log("Advertisement is not available.");
			// The SDK's reason text is forwarded unchanged as the message argument.
			UnityPlayer.UnitySendMessage(VUNGLE_CALLBACK_RECEIVER_NAME, CALLBACK_onAdUnavailable, reason);
		}
		
		@Override
	    public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
	        // Integer division truncates, so 2500 ms watched of a 15999 ms ad logs as 2 of 15
	        // seconds.
	        final int watchedSeconds = watchedMillis / 1000;
	        final int videoDurationSeconds = videoDurationMillis / 1000;
	        Log(
	            "User just watched " +
	                watchedSeconds +
	                " seconds of a " + 
	                videoDurationSeconds +
	                " second ad, which means isCompletedView = " +
	                isCompletedView);
	        // Concatenating with "" turns the flag into "true" or "false" for the receiver.
	        UnityPlayer.UnitySendMessage(VUNGLE_CALLBACK_RECEIVER_NAME, CALLBACK_onVideoView, "" + isCompletedView);
	    }
	};
	
	public VungleMain(Activity activity) {
		Log("VungleMain started");
		
		context = activity.getApplicationContext();
	}
	
	private void Log(String message) {
		if (enableDebugLogs) {
			Log.d(TAG, message);
		}
	}
	
	private boolean getBoolValueForKey(Map<String, String> map, String key) {
		// Boolean.parseBoolean yields true only for "true" in any letter case; a missing key
		// (null) or other text such as "1" or "yes" yields false.
		return Boolean.parseBoolean(getStringValueForKey(map, key));
	}
	
	private Orientation getOrientationValueForKey(Map<String, String> map, String key) {
		// Defaults to matchVideo; only an exact, case-sensitive "autoRotate" switches it.
		Orientation returnOrientation = Orientation.matchVideo;
		
		String orientationStringVal = getStringValueForKey(map, key);
		if (OrientationOptions.autoRotate.toString().equals(orientationStringVal)) {
			returnOrientation = Orientation.autoRotate;
		}
		
		return returnOrientation;
	}
	
	private String getStringValueForKey(Map<String, String> map, String key) {
		return map.get(key);
	}
	
	/**
	 * Returns null for null or empty input and for text that is not a JSON object; otherwise a map
	 * of each top-level key whose value getString could read, with non-string values coerced to
	 * text, so {"setSoundEnabled":true} gives the value "true".
	 */
	protected Map<String,String> fromJSON( String userInfoJSON )
	{
		Map<String,String> userInfo;
		if( userInfoJSON != null && userInfoJSON.length() != 0 )
		{
			userInfo = new HashMap<String,String>();
			JSONObject json;
			try
			{
				json = new JSONObject( userInfoJSON );
			}
			catch( JSONException e )
			{
				Log.i( "Prime31", "failed to parse userInfoJSON: " + e.getMessage() );
				// A parse failure discards the whole input, whereas a failure on one key below
				// only skips that key.
				return null;
			}
			
			// keys are iterated with the json.keys() iterator
			for( @SuppressWarnings("unchecked")
			Iterator<String> iterator = json.keys(); iterator.hasNext(); )
			{
				String key = iterator.next();
				try
				{
					userInfo.put( key, json.getString( key ) );
				}
				catch( JSONException e )
				{
					Log.i( "Prime31", "failed to extract userInfo paramter for key: " + key + ", error: " + e.getMessage() );
				}
			}
		}
		else
		{
			userInfo = null;
		}
		
		return userInfo;
	}

	public boolean initialize(String appId) {
		Log("initialize with appId: " + appId + ", and the context is not null: " + (context != null));
		boolean isSuccess = vunglePub.init(context, appId);
		Log("initialize was successful: " + isSuccess);
		// Listener and config are set up only on success, so after a failed init overrideAdConfig
		// stays null. Calling initialize again replaces the config with a fresh AdConfig, dropping
		// options set earlier.
		if (isSuccess) {
			vunglePub.setEventListeners(vungleListener);
			overrideAdConfig = new AdConfig();
		}
		return isSuccess;
	}
	
	public boolean isCachedAdAvailable() {
		boolean isAvailable = vunglePub.isAdPlayable();
		Log("isCachedAdAvailable: " + isAvailable);
		return isAvailable;
	}
	
	public boolean isSoundEnabled() {
		// Reads the shared config, which is non-null only after a successful initialize.
		boolean enabled = overrideAdConfig.isSoundEnabled();
		Log("ad soundEnabled: " + enabled);
		return enabled;
	}
	
	/**
	 * onPause and onResume only forward to the SDK; nothing in this class calls them itself.
	 */
	public void onPause() {
		Log("onPause");
		vunglePub.onPause();
	}
	
	public void onResume() {
		Log("onResume");
		vunglePub.onResume();
	}
	
	public void playAd() {
		Log("playAd Without Options");
		// Plays with the SDK's own settings: overrideAdConfig is not passed, so options set
		// through playAdWithOptions or setSoundEnabled do not apply here.
		vunglePub.playAd();
	}
	
	/**
	 * Keys absent from options leave the values from earlier calls in place. Empty options, or
	 * text that is not a JSON object, set nothing.
	 */
	public void playAdWithOptions(String options) {
		Log("playAdWithOptions");
		
		// map is null for empty or invalid text; the empty key set then makes every check below
		// fail, so the ad plays with the config unchanged.
		Map<String,String> map = fromJSON(options);
		Set<String> mapKeys = map != null ? map.keySet() : Collections.<String>emptySet();
		
		// [setOrientation]
		// orientationOptions: "autoRotate", "matchVideo"
		if (mapKeys.contains(AdConfigOptions.setOrientation.toString())) {
			Orientation orientation = getOrientationValueForKey(map, AdConfigOptions.setOrientation.toString());
			overrideAdConfig.setOrientation(orientation);
			Log("mapKeys.contains orientation with value: " + orientation.toString());
		}
		
		// [setSoundEnabled]
		// isEnabled: bool
		if (mapKeys.contains(AdConfigOptions.setSoundEnabled.toString())) {
			boolean enabled = getBoolValueForKey(map, AdConfigOptions.setSoundEnabled.toString());
			overrideAdConfig.setSoundEnabled(enabled);
			Log("mapKeys.contains setSoundEnabled with value: " + enabled);
		}
		
		// [setBackButtonImmediatelyEnabled]
		// isEnabled: bool
		if (mapKeys.contains(AdConfigOptions.setBackButtonImmediatelyEnabled.toString())) {
			boolean enabled = getBoolValueForKey(map, AdConfigOptions.setBackButtonImmediatelyEnabled.toString());
			overrideAdConfig.setBackButtonImmediatelyEnabled(enabled);
			Log("mapKeys.contains setBackButtonImmediatelyEnabled with value: " + enabled);
		}
		
		// [setIncentivized]
		// isEnabled: bool
		if (mapKeys.contains(AdConfigOptions.setIncentivized.toString())) {
			boolean enabled = getBoolValueForKey(map, AdConfigOptions.setIncentivized.toString());
			overrideAdConfig.setIncentivized(enabled);
			Log("mapKeys.contains setIncentivized with value: " + enabled);
		}
		
		// [setIncentivizedUserId]
		// userId
		if (mapKeys.contains(AdConfigOptions.setIncentivizedUserId.toString())) {
			String userId = getStringValueForKey(map, AdConfigOptions.setIncentivizedUserId.toString());
			overrideAdConfig.setIncentivizedUserId(userId);
			Log("mapKeys.contains setIncentivizedUserId with value: " + userId);
		}
		
		// [setIncentivizedCancelDialogTitle]
		// title
		if (mapKeys.contains(AdConfigOptions.setIncentivizedCancelDialogTitle.toString())) {
			String value = getStringValueForKey(map, AdConfigOptions.setIncentivizedCancelDialogTitle.toString());
			overrideAdConfig.setIncentivizedCancelDialogTitle(value);
			Log("mapKeys.contains setIncentivizedCancelDialogTitle with value: " + value);
		}
		
		// [setIncentivizedCancelDialogBodyText]
		// bodyText
		if (mapKeys.contains(AdConfigOptions.setIncentivizedCancelDialogBodyText.toString())) {
			String value = getStringValueForKey(map, AdConfigOptions.setIncentivizedCancelDialogBodyText.toString());
			overrideAdConfig.setIncentivizedCancelDialogBodyText(value);
			Log("mapKeys.contains setIncentivizedCancelDialogBodyText with value: " + value);
		}
		
		// [setIncentivizedCancelDialogCloseButtonText]
		// closeText
		if (mapKeys.contains(AdConfigOptions.setIncentivizedCancelDialogCloseButtonText.toString())) {
			String value = getStringValueForKey(map, AdConfigOptions.setIncentivizedCancelDialogCloseButtonText.toString());
			overrideAdConfig.setIncentivizedCancelDialogCloseButtonText(value);
			Log("mapKeys.contains setIncentivizedCancelDialogCloseButtonText with value: " + value);
		}
		
		// [setIncentivizedCancelDialogKeepWatchingButtonText]
		// keepWatchingText
		if (mapKeys.contains(AdConfigOptions.setIncentivizedCancelDialogKeepWatchingButtonText.toString())) {
			String value = getStringValueForKey(map, AdConfigOptions.setIncentivizedCancelDialogKeepWatchingButtonText.toString());
			overrideAdConfig.setIncentivizedCancelDialogKeepWatchingButtonText(value);
			Log("mapKeys.contains setIncentivizedCancelDialogKeepWatchingButtonText with value: " + value);
		}	
		
		// [setImmersiveMode]
		// isEnabled: bool
		if (mapKeys.contains(AdConfigOptions.setImmersiveMode.toString())) {
			boolean enabled = getBoolValueForKey(map, AdConfigOptions.setImmersiveMode.toString());
			overrideAdConfig.setImmersiveMode(enabled);
			Log("mapKeys.contains setImmersiveMode with value: " + enabled);
		}
			
		// Plays with the accumulated config, which also carries any setSoundEnabled value set
		// between calls.
		vunglePub.playAd(overrideAdConfig);
	}
	
	public void setSoundEnabled(boolean isEnabled) {
		Log("setSoundEnabled: " + isEnabled);
		// Changes the shared config only; it takes effect on the next playAdWithOptions, not on
		// playAd without options.
		overrideAdConfig.setSoundEnabled(isEnabled);
	}
}
