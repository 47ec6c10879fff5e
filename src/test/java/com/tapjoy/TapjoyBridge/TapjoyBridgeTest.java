/*
 * Checks TapjoyBridge's flow from connecting and getting a full-screen ad to showing it and
 * spending points. TapjoyConnect connects only with a non-empty app ID and key. TJEvent has
 * content only for a named placement, and a view awards 10 points. Each step reaches Unity as
 * "TapjoyAndroidReceiver._callback_...". Every test first gives the device an ANDROID_ID.
 */
package com.tapjoy.TapjoyBridge;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.draderel.unityutilities.GameTestBase;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class TapjoyBridgeTest extends GameTestBase {
	private static final String CONNECT = "TapjoyAndroidReceiver._callback_onConnect";
	private static final String RESPONSE = "TapjoyAndroidReceiver._callback_onGetFullScreenAdResponse";
	private final TapjoyBridge tapjoy = new TapjoyBridge();

	@Before
	public void giveTheDeviceAnId() {
		// A phone has an ANDROID_ID; Robolectric's device has none until it is given one.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b9c1d7e3a4b60");
	}

	/**
	 * Connects, gets and shows one ad, leaving a balance of 10. It returns the Unity lines so far,
	 * so callers can index the lines that follow.
	 */
	private List<String> connectAndWatchAnAd() {
		tapjoy.Initialize("tapjoy-app", "tapjoy-key", "video_unit");
		tapjoy.GetFullScreenAd();
		tapjoy.ShowFullScreenAd();
		return logged("Unity");
	}

	@Test
	public void initializeReportsTheConnect() {
		tapjoy.Initialize("tapjoy-app", "", "video_unit");
		tapjoy.Initialize("tapjoy-app", "tapjoy-key", "video_unit");
		// An empty key makes the connect fail and clears the connected instance; a key makes it
		// succeed.
		assertEquals(asList(CONNECT + "(fail)", CONNECT + "(success)"), logged("Unity"));
	}

	@Test
	public void getFullScreenAdSucceedsOnlyForReadyContent() {
		tapjoy.Initialize("tapjoy-app", "", "video_unit");
		tapjoy.GetFullScreenAd();
		tapjoy.Initialize("tapjoy-app", "tapjoy-key", "");
		tapjoy.GetFullScreenAd();
		tapjoy.Initialize("tapjoy-app", "tapjoy-key", "video_unit");
		tapjoy.GetFullScreenAd();
		// Not connected, the placement send fails. With an empty placement the send completes with
		// no content. Only the connected, named case gets a success response.
		assertEquals(asList(CONNECT + "(fail)", RESPONSE + "(fail)", CONNECT + "(success)", RESPONSE + "(fail)",
				CONNECT + "(success)", RESPONSE + "(success)"), logged("Unity"));
	}

	@Test
	public void onlyContentStatusesOneAndTwoAreReady() {
		// Statuses 1 and 2 count as ready; 0 and 3 don't. A send that finds no content also
		// answers fail.
		tapjoy.contentIsReady(null, 2);
		tapjoy.contentIsReady(null, 0);
		tapjoy.contentIsReady(null, 3);
		tapjoy.sendEventCompleted(null, false);
		assertEquals(asList(RESPONSE + "(success)", RESPONSE + "(fail)", RESPONSE + "(fail)", RESPONSE + "(fail)"),
				logged("Unity"));
	}

	@Test
	public void showFullScreenAdShowsReadyContentOnce() {
		// Turns on the "TAPJOY BRIDGE" log that is read at the end of this test.
		tapjoy.enableDebugLogs = true;
		tapjoy.Initialize("tapjoy-app", "tapjoy-key", "video_unit");
		tapjoy.ShowFullScreenAd();
		tapjoy.GetFullScreenAd();
		tapjoy.ShowFullScreenAd();
		// The show before GetFullScreenAd logs "no video to show!". The last show, after the
		// content was used, logs "video not ready to show!". Unity sees one view only.
		tapjoy.ShowFullScreenAd();
		assertEquals(asList(CONNECT + "(success)", RESPONSE + "(success)", "TapjoyAndroidReceiver._callback_onViewDidAppear()",
				"TapjoyAndroidReceiver._callback_onVideoStart()", "TapjoyAndroidReceiver._callback_onVideoComplete()",
				"TapjoyAndroidReceiver._callback_onEarnedPoints(10)", "TapjoyAndroidReceiver._callback_onViewDidDisappear()"),
				logged("Unity"));
		List<String> bridgeLog = logged("TAPJOY BRIDGE");
		assertTrue(bridgeLog.contains("no video to show!"));
		assertEquals("video not ready to show!", bridgeLog.get(bridgeLog.size() - 1));
	}

	@Test
	public void getPointsReportsTheBalance() {
		int shown = connectAndWatchAnAd().size();
		tapjoy.GetPoints();
		// One watched ad awards 10 points, so the balance read is 10.
		assertEquals("TapjoyAndroidReceiver._callback_onGetPoints(10)", logged("Unity").get(shown));
	}

	@Test
	public void spendPointsTakesOnlyWhatTheBalanceCovers() {
		int shown = connectAndWatchAnAd().size();
		tapjoy.SpendPoints(4);
		// Spending 4 of 10 leaves 6. 7 is more than 6, so the second spend fails with
		// TapjoyConnect's message and the balance stays 6.
		tapjoy.SpendPoints(7);
		assertEquals(asList("TapjoyAndroidReceiver._callback_onSpendPoints(6)",
				"TapjoyAndroidReceiver._callback_onSpendPointsError(Balance of 6 is less than 7)"),
				logged("Unity").subList(shown, shown + 2));
	}
}
