// Stand-in for Flurry ads, an ad service that can't be had here. It draws no ad: it keeps which
// spaces hold a fetched ad and tells the listener what a fetch or a display did.
package com.flurry.android;

import android.content.Context;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FlurryAds {
	private static boolean initialized;
	private static FlurryAdListener listener;
	private static final Set<String> fetchedSpaces = new HashSet<String>();

	public static void initializeAds(Context context) {
		initialized = true;
	}

	public static void setAdListener(FlurryAdListener adListener) {
		listener = adListener;
	}

	public static void fetchAd(Context context, String adSpace, ViewGroup viewGroup, FlurryAdSize size) {
		if (!initialized) {
			if (listener != null) listener.spaceDidFailToReceiveAd(adSpace);
			return;
		}
		fetchedSpaces.add(adSpace);
		if (listener != null) listener.spaceDidReceiveAd(adSpace);
	}

	public static boolean isAdAvailable(Context context, String adSpace, FlurryAdSize size, long timeout) {
		return fetchedSpaces.contains(adSpace);
	}

	/**
	 * Draws nothing in viewGroup, unlike Flurry, which renders the fetched ad there; this stub
	 * only tells the listener the outcome.
	 */
	public static void displayAd(Context context, String adSpace, ViewGroup viewGroup) {
		if (listener == null) {
			return;
		}
		if (!fetchedSpaces.contains(adSpace)) {
			listener.spaceDidFailToReceiveAd(adSpace);
		} else if (listener.shouldDisplayAd(adSpace, FlurryAdType.FULLSCREEN)) {
			fetchedSpaces.remove(adSpace);
			listener.onAdOpened(adSpace);
		}
	}

	public static void enableTestAds(boolean testAds) {
		FlurryAgent.log("FlurryAds", "enableTestAds", testAds);
	}

	public static void setLocation(float latitude, float longitude) {
		FlurryAgent.log("FlurryAds", "setLocation", latitude, longitude);
	}

	public static void setUserCookies(Map<String, String> cookies) {
		FlurryAgent.log("FlurryAds", "setUserCookies", cookies);
	}

	public static void clearUserCookies() {
		FlurryAgent.log("FlurryAds", "clearUserCookies");
	}
}
