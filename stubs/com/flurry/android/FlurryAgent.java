// Stand-in for Flurry analytics, a service that can't be had here. Each call only logs its name and
// arguments under the tag "FlurryAgent".
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Map;

public class FlurryAgent {
	/**
	 * Only logs the call and its arguments, while Flurry's agent records sessions, events and user
	 * data and reports them to Flurry's servers.
	 */
	static void log(String tag, String call, Object... args) {
		Log.i(tag, call + Arrays.toString(args));
	}

	public static void init(Context context, String apiKey) {
		log("FlurryAgent", "init", apiKey);
	}

	public static void onStartSession(Context context) {
		log("FlurryAgent", "onStartSession");
	}

	public static void onEndSession(Context context) {
		log("FlurryAgent", "onEndSession");
	}

	public static void setContinueSessionMillis(long milliseconds) {
		log("FlurryAgent", "setContinueSessionMillis", milliseconds);
	}

	public static void logEvent(String eventName) {
		log("FlurryAgent", "logEvent", eventName);
	}

	public static void logEvent(String eventName, boolean timed) {
		log("FlurryAgent", "logEvent", eventName, timed);
	}

	public static void logEvent(String eventName, Map<String, String> parameters) {
		log("FlurryAgent", "logEvent", eventName, parameters);
	}

	public static void logEvent(String eventName, Map<String, String> parameters, boolean timed) {
		log("FlurryAgent", "logEvent", eventName, parameters, timed);
	}

	public static void endTimedEvent(String eventName) {
		log("FlurryAgent", "endTimedEvent", eventName);
	}

	public static void onError(String errorId, String message, String errorClass) {
		log("FlurryAgent", "onError", errorId, message, errorClass);
	}

	public static void onPageView() {
		log("FlurryAgent", "onPageView");
	}

	public static void setAge(int age) {
		log("FlurryAgent", "setAge", age);
	}

	public static void setUserId(String userId) {
		log("FlurryAgent", "setUserId", userId);
	}
}
