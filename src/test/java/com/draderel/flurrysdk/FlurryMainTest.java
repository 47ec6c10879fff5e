/*
 * Checks FlurryMain against the Flurry classes it calls. Each test resets the singleton so that it
 * binds to that test's activity. Calls to FlurryAgent and FlurryAds show up as Log lines under
 * their own tags, in the form "call[arguments]". Ad-listener callbacks reach Unity as
 * "FlurryAndroidManager.method(space)".
 */
package com.draderel.flurrysdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.ViewGroup;

import com.draderel.unityutilities.GameTestBase;
import com.flurry.android.FlurryAdType;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class FlurryMainTest extends GameTestBase {
	/**
	 * Prefix of every message FlurryMain sends to Unity; the Unity object name comes before the
	 * dot.
	 */
	private static final String MANAGER = "FlurryAndroidManager.";
	private FlurryMain flurry;

	@Before
	public void startFlurryInThisGame() throws Exception {
		// The singleton keeps the activity it first saw, so each test starts it anew with its own.
		Field instance = FlurryMain.class.getDeclaredField("_instance");
		// The static field is set with a null target; nulling it makes instance() build a new
		// FlurryMain on this test's activity.
		instance.setAccessible(true);
		instance.set(null, null);
		flurry = FlurryMain.instance();
	}

	@Test
	public void sessionStartsWithItsKey() {
		flurry.onStartSession("flurry-key");
		flurry.setContinueSessionMillis(30000);
		flurry.onEndSession();
		// onStartSession with a key logs init with that key before starting the session. A call
		// with no arguments logs as "name[]", because the arguments are printed with
		// Arrays.toString.
		assertEquals(asList("init[flurry-key]", "onStartSession[]", "setContinueSessionMillis[30000]", "onEndSession[]"),
				logged("FlurryAgent"));
	}

	@Test
	public void eventsReachFlurryWithTheirParameters() {
		flurry.logEvent("level_started");
		flurry.logEventWithParams("level_won", "{\"level\":\"3\"}");
		// Text that isn't JSON still logs the event, but with a null parameter map, as the third
		// expected line shows.
		flurry.logEventWithParams("level_lost", "not json");
		// A timed event goes to logEvent with timed=true; with parameters it logs map then true.
		flurry.logTimedEvent("boss");
		flurry.logTimedEventWithParams("shop", "{\"item\":\"sword\"}");
		flurry.endTimedEvent("boss");
		assertEquals(asList("logEvent[level_started]", "logEvent[level_won, {level=3}]", "logEvent[level_lost, null]",
				"logEvent[boss, true]", "logEvent[shop, {item=sword}, true]", "endTimedEvent[boss]"), logged("FlurryAgent"));
	}

	@Test
	public void errorsAndPageViewsReachFlurry() {
		flurry.onError("E1", "crashed", "NullPointerException");
		flurry.onPageView();
		assertEquals(asList("onError[E1, crashed, NullPointerException]", "onPageView[]"), logged("FlurryAgent"));
	}

	@Test
	public void userAndAdTargetingReachFlurry() {
		flurry.setUserId("player-1");
		flurry.setAge(30);
		flurry.setLocation(51.5f, -0.25f);
		flurry.setUserCookies(Collections.singletonMap("tier", "gold"));
		// ClearUserCookies keeps its capital C here, yet it reaches FlurryAds.clearUserCookies.
		flurry.ClearUserCookies();
		flurry.SetTestAds(true);
		// User identity goes to FlurryAgent, and location, cookies and test ads go to FlurryAds,
		// so each tag is checked apart. The floats 51.5 and -0.25 are exact in binary, so they
		// print unrounded.
		assertEquals(asList("setUserId[player-1]", "setAge[30]"), logged("FlurryAgent"));
		assertEquals(asList("setLocation[51.5, -0.25]", "setUserCookies[{tier=gold}]", "clearUserCookies[]", "enableTestAds[true]"),
				logged("FlurryAds"));
	}

	@Test
	public void adIsFetchedThenDisplayedOnceInTheCentredLayout() {
		// initFlurryAds must come first: without it, fetchAd reports spaceDidFailToReceiveAd and
		// no space is kept.
		flurry.initFlurryAds("");
		flurry.fetchAdsForSpace("menu");
		assertTrue(flurry.isAdAvailable("menu"));
		flurry.displayAd("menu");
		assertFalse(flurry.isAdAvailable("menu"));
		// The first display takes the fetched ad and sends onAdOpened. This second one finds no
		// fetched ad for "menu", so Unity gets spaceDidFailToReceiveAd.
		flurry.displayAd("menu");
		assertEquals(asList(MANAGER + "spaceDidReceiveAd(menu)", MANAGER + "onAdOpened(menu)",
				MANAGER + "spaceDidFailToReceiveAd(menu)"), logged("Unity"));

		ViewGroup content = activity.findViewById(android.R.id.content);
		// Displaying an ad adds FlurryMain's one layout to the activity's content, centred, and
		// nothing else.
		assertEquals(1, content.getChildCount());
		assertSame(flurry._layout, content.getChildAt(0));
		assertEquals(Gravity.CENTER, flurry._layout.getGravity());
	}

	@Test
	public void adEventsReachUnity() {
		flurry.onAdClicked("s");
		flurry.onAdClosed("s");
		flurry.onAdOpened("s");
		flurry.onApplicationExit("s");
		flurry.onRenderFailed("s");
		flurry.onVideoCompleted("s");
		flurry.spaceDidReceiveAd("s");
		flurry.spaceDidFailToReceiveAd("s");
		// The ad display path goes on only when this answers true, which it does for a full-screen
		// ad.
		assertTrue(flurry.shouldDisplayAd("s", FlurryAdType.FULLSCREEN));
		assertEquals(asList(MANAGER + "onAdClicked(s)", MANAGER + "onAdClosed(s)", MANAGER + "onAdOpened(s)",
				MANAGER + "onApplicationExit(s)", MANAGER + "onRenderFailed(s)", MANAGER + "onVideoCompleted(s)",
				MANAGER + "spaceDidReceiveAd(s)", MANAGER + "spaceDidFailToReceiveAd(s)"), logged("Unity"));
	}

	@Test
	public void fromJSONGivesStringsOrNull() {
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("name", "hero");
		expected.put("level", "3");
		expected.put("stats", "{\"hp\":10}");
		// Every value comes back as a string: the number 3 becomes "3", and a nested object keeps
		// its JSON text.
		assertEquals(expected, flurry.fromJSON("{\"name\":\"hero\",\"level\":3,\"stats\":{\"hp\":10}}"));
		// Empty or cut-off JSON yields null rather than an empty map.
		assertNull(flurry.fromJSON(""));
		assertNull(flurry.fromJSON("{\"name\":"));
	}

	@Test
	public void prepLayoutMovesTheOneLayoutToEachPosition() {
		flurry.prepLayout(0);
		assertEquals(Gravity.BOTTOM | Gravity.CENTER, flurry._layout.getGravity());
		flurry.prepLayout(1);
		assertEquals(Gravity.TOP | Gravity.CENTER, flurry._layout.getGravity());
		// Position 9 is neither 0 (bottom) nor 1 (top), so the layout gets gravity 0.
		flurry.prepLayout(9);
		// Gravity 0 reads back as RelativeLayout's default.
		assertEquals(Gravity.START | Gravity.TOP, flurry._layout.getGravity());
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Three prepLayout calls still leave one child: the same layout is moved, not added again.
		assertEquals(1, content.getChildCount());
	}
}
