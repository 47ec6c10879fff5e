/*
 * Drives every bridge in the order a game would, from one main thread. The activity is built
 * first, since the bridges find the running activity and Unity through UnityPluginActivity. Then
 * the DeviceUtility popup is shown and clicked, Flurry opens a session and fetches and shows an
 * ad, and Vungle and Tapjoy initialize and play. Robolectric's main looper runs queued work only
 * when told to, so idle() follows each group that may queue some. That lets each result reach
 * Unity and print before the next step.
 */
package com.draderel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;

import com.draderel.flurrysdk.FlurryMain;
import com.draderel.unityplugin.deviceutility.DeviceUtilityBridgeAndroid;
import com.draderel.unityutilities.UnityPluginActivity;
import com.draderel.vungleplugin.VungleMain;
import com.tapjoy.TapjoyBridge.TapjoyBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays Unity's part, as no registry serves Unity: it launches the game's activity under
 * Robolectric, calls each bridge as the game's C# would and prints every message Unity receives
 * (lines tagged "Unity"). Run it with: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void playUnity() {
		// Robolectric captures android.util.Log; sending it to stdout is what prints the "Unity"
		// lines.
		ShadowLog.stream = System.out;
		// setup() runs create, start and resume, so this activity becomes
		// UnityPlayer.currentActivity before any bridge is called.
		Activity activity = Robolectric.buildActivity(UnityPluginActivity.class).setup().get();
		// A phone has an ANDROID_ID; Robolectric's device has none until it is given one.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b9c1d7e3a4b60");

		DeviceUtilityBridgeAndroid deviceUtility = new DeviceUtilityBridgeAndroid();
		System.out.println("DeviceUtility getLocale: " + deviceUtility.getLocale());
		// Labels go cancel, positive, neutral: "OK" is the negative button, "More" the positive
		// one, and the null neutral label hides that button.
		deviceUtility.showNativePopup(1, "Welcome", "Unity is calling the bridges.", "OK", "More", null);
		idle();
		// Clicking "More" sends button -1 (BUTTON_POSITIVE) to Unity with cookie 1, once the
		// looper is idled.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		FlurryMain flurry = FlurryMain.instance();
		flurry.onStartSession("example-flurry-key");
		flurry.logEvent("level_started");
		flurry.initFlurryAds("");
		flurry.fetchAdsForSpace("main_menu");
		flurry.displayAd("main_menu");
		idle();

		VungleMain vungle = new VungleMain(activity);
		vungle.initialize("example-vungle-app");
		vungle.playAd();

		TapjoyBridge tapjoy = new TapjoyBridge();
		tapjoy.Initialize("example-app-id", "example-app-key", "video_unit");
		tapjoy.GetFullScreenAd();
		tapjoy.ShowFullScreenAd();
		// After one shown ad the balance is 10, so Unity receives 10.
		tapjoy.GetPoints();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
