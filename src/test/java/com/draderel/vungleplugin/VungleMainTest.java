/*
 * Checks VungleMain against VunglePub's behaviour: initialize with an app ID, the callbacks sent
 * to Unity as "VungleAndroidReceiver._callback_...", and the ad config each play passes on. Each
 * playAd is logged under "VunglePub" as one line listing the config. Options given in JSON are
 * kept on VungleMain and reused by later plays.
 */
package com.draderel.vungleplugin;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draderel.unityutilities.GameTestBase;
import com.vungle.publisher.VunglePub;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

public class VungleMainTest extends GameTestBase {
	private static final String RECEIVER = "VungleAndroidReceiver.";
	private VungleMain vungle;

	@Before
	public void createVungle() {
		// A new VungleMain per test, tied to this test's activity.
		vungle = new VungleMain(activity);
	}

	@Test
	public void initializeAnswersAsTheSdkAndListensOnlyOnSuccess() {
		// An empty app ID gives false and adds no listener, so Unity hears nothing. A valid ID
		// gives true, and an ad is cached at once, which Unity hears as onCachedAdAvailable.
		assertFalse(vungle.initialize(""));
		assertEquals(Collections.emptyList(), logged("Unity"));
		assertTrue(vungle.initialize("vungle-app"));
		assertEquals(asList(RECEIVER + "_callback_onCachedAdAvailable()"), logged("Unity"));
	}

	@Test
	public void soundSettingIsKept() {
		vungle.initialize("vungle-app");
		assertTrue(vungle.isSoundEnabled());
		vungle.setSoundEnabled(false);
		assertFalse(vungle.isSoundEnabled());
	}

	@Test
	public void playAdPlaysTheCachedAdWithTheDefaultConfig() {
		vungle.initialize("vungle-app");
		// Sound is turned off, yet the played config shows sound=true: playAd uses the default
		// config, not the sound setting.
		vungle.setSoundEnabled(false);
		assertTrue(vungle.isCachedAdAvailable());
		vungle.playAd();
		assertFalse(vungle.isCachedAdAvailable());
		assertTrue(logged("VunglePub").get(0).startsWith("playAd orientation=matchVideo sound=true "));
		// Unity hears, in order: the ad cached at initialize, start, a completed view, then a next
		// ad cached.
		assertEquals(asList(RECEIVER + "_callback_onCachedAdAvailable()", RECEIVER + "_callback_onAdStart()",
				RECEIVER + "_callback_onVideoView(true)", RECEIVER + "_callback_onCachedAdAvailable()"), logged("Unity"));
	}

	@Test
	public void playAdWithOptionsSetsEachNamedOptionAndKeepsThem() {
		vungle.initialize("vungle-app");
		// Each key names a config setter. Boolean values are read without regard to case ("FALSE",
		// "TRUE"), so the first play shows autoRotate, sound off and immersive on.
		vungle.playAdWithOptions("{\"setOrientation\":\"autoRotate\",\"setSoundEnabled\":\"FALSE\","
				+ "\"setBackButtonImmediatelyEnabled\":\"TRUE\",\"setIncentivized\":\"true\",\"setImmersiveMode\":\"true\","
				+ "\"setIncentivizedUserId\":\"player-1\",\"setIncentivizedCancelDialogTitle\":\"Stop?\","
				+ "\"setIncentivizedCancelDialogBodyText\":\"No reward\",\"setIncentivizedCancelDialogCloseButtonText\":\"Close\","
				+ "\"setIncentivizedCancelDialogKeepWatchingButtonText\":\"Watch\"}");
		// The SDK caches its next ad.
		VunglePub.getInstance().init(activity, "vungle-app");
		// "portrait" and "yes" are not accepted values, so orientation falls back to matchVideo
		// and immersive to false. Keys left out keep their earlier values, giving the line kept.
		vungle.playAdWithOptions("{\"setOrientation\":\"portrait\",\"setImmersiveMode\":\"yes\"}");
		// Text that is not a JSON object plays with the options kept so far.
		VunglePub.getInstance().init(activity, "vungle-app");
		vungle.playAdWithOptions("autoRotate");
		String kept = "playAd orientation=matchVideo sound=false backButtonImmediately=true incentivized=true immersive=false"
				+ " userId=player-1 cancelDialog=Stop?|No reward|Close|Watch";
		assertEquals(asList(
				"playAd orientation=autoRotate sound=false backButtonImmediately=true incentivized=true immersive=true"
						+ " userId=player-1 cancelDialog=Stop?|No reward|Close|Watch",
				kept, kept), logged("VunglePub"));
	}

	@Test
	public void playingWithNoAdCachedTellsUnityWhy() {
		vungle.initialize("vungle-app");
		vungle.playAd();
		vungle.playAdWithOptions("{}");
		assertEquals(1, logged("VunglePub").size());
		// Index 4 follows the four callbacks of the one played ad. Only one playAd line is logged,
		// so the second play never reaches VunglePub.
		assertEquals(RECEIVER + "_callback_onAdUnavailable(No ad is cached)", logged("Unity").get(4));
	}

	@Test
	public void pauseAndResumeReachTheSdk() {
		// Pause and resume are passed on even with no initialize.
		vungle.onPause();
		vungle.onResume();
		assertEquals(asList("onPause", "onResume"), logged("VunglePub"));
	}
}
