/*
 * Bridges a Unity game to the Tapjoy SDK: each public method starts an SDK request, and results
 * come back as UnitySendMessage calls to the game object TapjoyAndroidReceiver, naming one of the
 * CALLBACK_ methods with "success", "fail", a number or an empty string. Initialize must come
 * first, since it stores the placement name that GetFullScreenAd uses and, once connected,
 * registers the video and earned-points notifiers. A full-screen ad follows GetFullScreenAd, then
 * sendEventCompleted and contentIsReady, then ShowFullScreenAd, which plays only when both flags
 * those callbacks set are true.
 */
package com.tapjoy.TapjoyBridge;

import com.draderel.unityplugin.deviceutility.DeviceUtilityBridgeAndroid;
import com.tapjoy.TJError;
import com.tapjoy.TJEvent;
import com.tapjoy.TJEventCallback;
import com.tapjoy.TJEventRequest;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyLog;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.tapjoy.TapjoyVideoNotifier;
import com.unity3d.player.UnityPlayer;

import java.util.Hashtable;

public class TapjoyBridge implements TJEventCallback
{
	private static final String TAG = "TAPJOY BRIDGE";
	private static final String TAPJOY_CALLBACK_RECEIVER_NAME = "TapjoyAndroidReceiver";
	
	/**
	 * Read by Log and once by Initialize, so it must be set before Initialize to affect SDK
	 * logging and the enable_logging flag.
	 */
	public boolean enableDebugLogs = false;
	
	/**
	 * Last isContentAvailable value from sendEventCompleted; GetFullScreenAd does not reset it, so
	 * it keeps the previous request's answer until the new one completes.
	 */
	private boolean tapjoyContentIsAvailable;
	/**
	 * Set by contentIsReady and cleared by each new request and after each show, so each preload
	 * can be shown once.
	 */
	private boolean tapjoyContentReady;
	/**
	 * Placement name stored by Initialize; null until then, and each TJEvent built in
	 * GetFullScreenAd uses it.
	 */
	private String tapjoyEventName;
	/**
	 * Only the most recent request is kept; a new GetFullScreenAd replaces it, and
	 * ShowFullScreenAd shows whichever event this holds.
	 */
	private TJEvent directPlayEvent;
	
	private final String CALLBACK_onConnect = "_callback_onConnect";
	private final String CALLBACK_onGetFullScreenAdResponse = "_callback_onGetFullScreenAdResponse";
	private final String CALLBACK_onViewDidDisappear = "_callback_onViewDidDisappear";
	private final String CALLBACK_onViewDidAppear = "_callback_onViewDidAppear";
	
	private final String CALLBACK_onVideoStart = "_callback_onVideoStart";
	private final String CALLBACK_onVideoError = "_callback_onVideoError";
	private final String CALLBACK_onVideoComplete = "_callback_onVideoComplete";
	
	private final String CALLBACK_onEarnedPoints = "_callback_onEarnedPoints";
	
	private final String CALLBACK_onGetTapPoints = "_callback_onGetPoints";
	private final String CALLBACK_onGetTapPointsError = "_callback_onGetPointsError";
	
	private final String CALLBACK_onSpendTapPoints = "_callback_onSpendPoints";
	private final String CALLBACK_onSpendTapPointsError = "_callback_onSpendPointsError";
	
	private void Log(String message) {
		if (enableDebugLogs) {
	  		TapjoyLog.i(TAG, message);
	  	}
	}
	
	public void GetFullScreenAd() {
		Log("GetFullScreenAd");
		// Cleared before the new request so a show cannot rely on readiness reported for the
		// previous event.
		tapjoyContentReady = false;
		directPlayEvent = new TJEvent(UnityPlayer.currentActivity.getApplicationContext(), tapjoyEventName, this);
		directPlayEvent.enablePreload(true);
		directPlayEvent.send();
	}
	
	public void GetPoints() {
		Log("GetPoints");
		
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(new TapjoyNotifier(){
		    @Override
		    public void getUpdatePoints(String currencyName, int pointTotal) {
		    	Log("GetUpdatePoints Succeeded:");
		    	Log("currencyName: " + currencyName);
		    	Log("pointTotal: " + pointTotal);
		    	
		    	// The total goes out as decimal text, e.g. 250 becomes "250"; the currency name is
		    	// only logged.
		    	UnityPlayer.UnitySendMessage(TAPJOY_CALLBACK_RECEIVER_NAME, CALLBACK_onGetTapPoints, "" + pointTotal);
		    }
		    @Override
		    public void getUpdatePointsFailed(String error) {
		    	Log("GetUpdatePoints Failed: " + error);
		    	UnityPlayer.UnitySendMessage(TAPJOY_CALLBACK_RECEIVER_NAME, CALLBACK_onGetTapPointsError, error);
		    }
		 });
	}
	
	public void Initialize(String appId, String appKey, String placementName) {
		TapjoyLog.enableLogging(enableDebugLogs);
  		
  		tapjoyEventName = placementName;
  		
		final Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
		connectFlags.put("user_id", new DeviceUtilityBridgeAndroid().getDeviceIdentifier());
		// Sent as the text "true" or "false", matching enableDebugLogs at this moment.
		connectFlags.put("enable_logging", "" + enableDebugLogs);
		
		Log("connecting... appId: " + appId + " eventName: " + placementName);

		// The connect outcome arrives through the notifier, which forwards to onConnectFail or
		// onConnectSuccess.
		TapjoyConnect.requestTapjoyConnect(UnityPlayer.currentActivity.getApplicationContext(), appId, appKey, connectFlags, new TapjoyConnectNotifier()
		{
			@Override
			public void connectFail() {
				onConnectFail();
			}

			@Override
			public void connectSuccess() {
				onConnectSuccess();
			}
		});
	}
	
	public void ShowFullScreenAd() {
		Log("ShowFullScreenAd");
		
  		// Both flags are needed: availability from sendEventCompleted and readiness from
  		// contentIsReady. After a completed request with content but before contentIsReady fires,
  		// this only logs.
  		if (tapjoyContentIsAvailable)
  		{
  			if (tapjoyContentReady) {
  				directPlayEvent.showContent();
  				// Cleared after showing, so a second call without a new GetFullScreenAd only logs.
  				tapjoyContentReady = false;
  			} else {
  				Log("video not ready to show!");
  			}
  	    	 
  		} else {
  			Log("no video to show!");
  		}
	}
	
	public void SpendPoints(int amount) {
		Log("SpendPoints amount: " + amount);
		
		TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(amount, new TapjoySpendPointsNotifier() {
		    @Override
		    public void getSpendPointsResponse(String currencyName, int pointTotal) {
		    	Log("SpendPoints GetUpdatePoints Succeeded:");
		    	Log("currencyName: " + currencyName);
		    	Log("pointTotal: " + pointTotal);
		    	
		    	// pointTotal is reported as text on success; on failure the SDK's error text is
		    	// passed unchanged.
		    	UnityPlayer.UnitySendMessage(TAPJOY_CALLBACK_RECEIVER_NAME, CALLBACK_onSpendTapPoints, "" + pointTotal);
		    }
		    @Override
		    public void getSpendPointsResponseFailed(String error) {
		    	Log("GetUpdatePoints Failed: " + error);
		    	UnityPlayer.UnitySendMessage(TAPJOY_CALLBACK_RECEIVER_NAME, CALLBACK_onSpendTapPointsError, error);
		    }
		});
	}
	
  	
	@Override
	public void contentDidDisappear(TJEvent event)
	{
		Log("content Did Disappear");
		
		UnityPlayer.UnitySendMessage(TAPJOY_CALLBACK_RECEIVER_NAME, CALLBACK_onViewDidDisappear, "");
	}

	@Override
	public void contentDidShow(TJEvent event) {
		Log("content Did Show");
		
		UnityPlayer.UnitySendMessage(TAPJOY_CALLBACK_RECEIVER_NAME, CALLBACK_onViewDidAppear, "");
	}

	@Override
	public void contentIsReady(TJEvent event, int contentStatus) {
		// Direct play: statuses 1 and 2 mean the content can be shown
		if (contentStatus != 1 && contentStatus != 2)
  		{
			UnityPlayer.UnitySendMessage(TAPJOY_CALLBACK_RECEIVER_NAME, CALLBACK_onGetFullScreenAdResponse, "fail");
  		} else {
  			Log("content is ready with status: " + contentStatus);
  			tapjoyContentReady = true;
  			UnityPlayer.UnitySendMessage(TAPJOY_CALLBACK_RECEIVER_NAME, CALLBACK_onGetFullScreenAdResponse, "success");
  		}
	}

	@Override
	public void didRequestAction(TJEvent event, TJEventRequest request) {
		
	}

   	public void onConnectFail()
   	{
   		Log("Tapjoy connect call failed.");
      	 
   		UnityPlayer.UnitySendMessage(TAPJOY_CALLBACK_RECEIVER_NAME, CALLBACK_onConnect, "fail");
   	}

  	public void onConnectSuccess()
  	{
      	Log("connection success!");
      	 
      	// Video callbacks
      	TapjoyConnect.getTapjoyConnectInstance().setVideoNotifier(new TapjoyVideoNotifier() {

			@Override
			public void videoComplete() {
				Log("video has completed");
				
				UnityPlayer.UnitySendMessage(TAPJOY_CALLBACK_RECEIVER_NAME, CALLBACK_onVideoComplete, "");
			}

			@Override
			public void videoError(int errStatus) {
				Log("there was an error with the video: " + errStatus);
				
				// The error status is sent as decimal text.
				UnityPlayer.UnitySendMessage(TAPJOY_CALLBACK_RECEIVER_NAME, CALLBACK_onVideoError, "" + errStatus);
			}

			@Override
			public void videoStart() {
				Log("video has started");
				
				UnityPlayer.UnitySendMessage(TAPJOY_CALLBACK_RECEIVER_NAME, CALLBACK_onVideoStart, "");
			}



      	});

      	TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(new TapjoyEarnedPointsNotifier() {

			@Override
			public void earnedTapPoints(int points) {
				Log("Earned points: " + points);
				
				// Earned points arrive apart from GetPoints and SpendPoints, as their own message.
				UnityPlayer.UnitySendMessage(TAPJOY_CALLBACK_RECEIVER_NAME, CALLBACK_onEarnedPoints, "" + points);
			}
      	 });
      	 
		UnityPlayer.UnitySendMessage(TAPJOY_CALLBACK_RECEIVER_NAME, CALLBACK_onConnect, "success");
  	} 
   	
	@Override
	public void sendEventCompleted(TJEvent event, boolean isContentAvailable) {
		Log("send event completed, contentAvailable: " + isContentAvailable);
		
		// Recorded without any message when content exists; the "success" reply comes only from
		// contentIsReady.
		tapjoyContentIsAvailable = isContentAvailable;
		if (!tapjoyContentIsAvailable) {
			UnityPlayer.UnitySendMessage(TAPJOY_CALLBACK_RECEIVER_NAME, CALLBACK_onGetFullScreenAdResponse, "fail");
		}
	}
	
	@Override
	public void sendEventFail(TJEvent event, TJError tapjoyError) {
		Log("send Event Fail");
		// Sent with the same "fail" text as unavailable content and a rejected content status, so
		// the receiver cannot tell these cases apart.
		UnityPlayer.UnitySendMessage(TAPJOY_CALLBACK_RECEIVER_NAME, CALLBACK_onGetFullScreenAdResponse, "fail");
	}
}
