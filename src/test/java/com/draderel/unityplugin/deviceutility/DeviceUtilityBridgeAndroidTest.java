/*
 * Checks DeviceUtilityBridgeAndroid's device queries, clipboard, native popup and debug log under
 * a running UnityPluginActivity. The results are read from Robolectric's shadows, and the messages
 * Unity receives are read from the "Unity" log tag. A dismissed popup reaches Unity as
 * "Receiver._callback_alertViewDidDismissWithButtonIndex", with the popup's cookie and the
 * button's DialogInterface constant.
 */
package com.draderel.unityplugin.deviceutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.draderel.unityutilities.GameTestBase;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class DeviceUtilityBridgeAndroidTest extends GameTestBase {
	private static final String DISMISSED = "DeviceUtility Receiver._callback_alertViewDidDismissWithButtonIndex";
	/**
	 * JUnit builds a new test object, and so a new bridge, for each test, before launchGame starts
	 * the activity.
	 */
	private final DeviceUtilityBridgeAndroid bridge = new DeviceUtilityBridgeAndroid();

	@Test
	public void advertisingIdIsReadOffTheMainThreadOnly() throws Exception {
		// On the main thread AdvertisingIdClient throws IllegalStateException, and the bridge
		// answers "" instead.
		assertEquals("", bridge.getAndroidAdvertisingID());
		FutureTask<String> offMainThread = new FutureTask<String>(bridge::getAndroidAdvertisingID);
		new Thread(offMainThread).start();
		// get() waits for the other thread, where the ID is read and a non-empty UUID comes back.
		assertFalse(offMainThread.get().isEmpty());
	}

	@Test
	public void reportsTheDevice() {
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b9c1d7e3a4b60");
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 1610612736 is 1536 × 1048576. Adding 1048575, one byte short of another MiB, shows that
		// the free memory is given in whole MiB, rounded down: 1536.
		memory.availMem = 1610612736L + 1048575L;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

		// These hold only when Robolectric runs at API 35, whose release string is "15".
		assertEquals(35, bridge.getAndroidApiLevel());
		assertEquals("15", bridge.getOSVersion());
		assertEquals("5f2b9c1d7e3a4b60", bridge.getDeviceIdentifier());
		assertEquals(1536, bridge.getDeviceFreeMemory());
	}

	@Test
	public void localeIsTwoLetterLanguageWithTwoLetterCountry() {
		// Locale turns "PT"/"br" into pt/BR, giving "pt-BR". The numeric region 419 is not two
		// letters, so only "es" comes back. The three-letter language "haw" gives "".
		Locale.setDefault(new Locale("PT", "br"));
		assertEquals("pt-BR", bridge.getLocale());
		Locale.setDefault(new Locale("es", "419"));
		assertEquals("es", bridge.getLocale());
		Locale.setDefault(new Locale("haw", "US"));
		assertEquals("", bridge.getLocale());
	}

	@Test
	public void appVersionComesFromTheManifest() {
		assertEquals(1, bridge.getAndroidVersionCode());
		assertEquals("1.0", bridge.getBundleVersion());
	}

	@Test
	public void pathsAreTheActivitysDirectories() {
		// Each path is the absolute path of the activity's matching directory; the external one is
		// the root of getExternalFilesDir(null).
		assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), bridge.getAndroidExternalSavePath());
		assertEquals(activity.getCacheDir().getAbsolutePath(), bridge.getCachePath());
		assertEquals(activity.getFilesDir().getAbsolutePath(), bridge.getUserDataPath());
	}

	@Test
	public void clipboardGetsTheText() {
		bridge.setDeviceClipBoard("copied from Unity");
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The text must be the first item of the primary clip.
		assertEquals("copied from Unity", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void popupSendsTheCookieAndTheButtonClicked() {
		// After cookie, title and message, the labels go cancel, positive, neutral: "Later" is
		// negative, "Yes" positive and "No" neutral.
		bridge.showNativePopup(7, "Save game", "Keep your progress?", "Later", "Yes", "No");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Save game", shadowOf(dialog).getTitle());
		assertEquals("Keep your progress?", shadowOf(dialog).getMessage());
		assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Runs what the clicks queued on the main looper before the log is read. Here -1, -2 and
		// -3 are BUTTON_POSITIVE, BUTTON_NEGATIVE and BUTTON_NEUTRAL, each paired with cookie 7.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(DISMISSED + "(7;-1)", DISMISSED + "(7;-2)", DISMISSED + "(7;-3)"), logged("Unity"));
	}

	@Test
	public void popupWithoutButtonsHasOnlyTheDismissButton() {
		// The cancel label is always shown; null positive and neutral labels leave those buttons
		// GONE.
		bridge.showNativePopup(3, "Offline", "No connection.", "OK", null, null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
	}

	@Test
	public void onClickSendsTheButtonAlone() {
		// Called directly, onClick sends the button alone, "(-1)", with no cookie, unlike a popup
		// click's "(7;-1)".
		bridge.onClick(null, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList(DISMISSED + "(-1)"), logged("Unity"));
	}

	@Test
	public void debugFlagTurnsTheLogOnAndOff() {
		bridge.getLocale();
		bridge.setDeviceUtilityDebugEnabled(true);
		bridge.getLocale();
		bridge.setDeviceUtilityDebugEnabled(false);
		bridge.getLocale();
		// Only two lines appear. The first getLocale runs with logging off. Turning it on logs its
		// own name, and getLocale then logs. Turning it off logs nothing, and the last getLocale
		// is silent.
		assertEquals(Arrays.asList("setDeviceUtilityDebugEnabled", "getLocale"), logged("DeviceUtility Android Bridge"));
	}
}
