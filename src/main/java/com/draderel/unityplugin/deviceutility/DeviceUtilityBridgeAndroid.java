/*
 * Answers device and app queries from Unity and shows native popups and writes to the clipboard on
 * Android. Each method reads UnityPlayer.currentActivity at call time. The getters run on the
 * caller's thread, while clipboard and popup work is posted to the UI thread. Popup button taps go
 * back to Unity as a message to the object named by CALLBACK_RECEIVER_NAME; the message carries
 * the popup's cookie and the button index so Unity can match each tap to its request. Debug
 * logging stays off until setDeviceUtilityDebugEnabled turns it on.
 */
package com.draderel.unityplugin.deviceutility;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class DeviceUtilityBridgeAndroid implements OnClickListener {
	/**
	 * Unity object and method that receive button taps; both names must match the receiving object
	 * on the Unity side.
	 */
	private final String CALLBACK_RECEIVER_NAME = "DeviceUtility Receiver";
	private final String CALLBACK_alertViewDidDismissWithButtonIndex = "_callback_alertViewDidDismissWithButtonIndex";
	/**
	 * Joins the cookie and the button index in the popup callback argument, as in "7;-1".
	 */
	private final String PARAMETER_SEPARATOR = ";";
	public boolean debugLogEnabled = false;

	private void log(String message) {
		if (debugLogEnabled) {
			Log.i("DeviceUtility Android Bridge", message);
		}
	}

	/**
	 * Returns the advertising ID, or an empty string when Play Services is missing or fails. The
	 * lookup blocks and throws IllegalStateException on the main thread; that exception is caught
	 * here and also gives the empty string, so call this from a worker thread.
	 */
	public String getAndroidAdvertisingID() {
		AdvertisingIdClient.Info adInfo = null;
		String retVal = "";

		Context ctx = UnityPlayer.currentActivity.getApplicationContext();

		try {
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesRepairableException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		}

		if (adInfo != null) {
			retVal = adInfo.getId();
		}
		
		return retVal;
	}
	
	public int getAndroidApiLevel() {
		log("getAndroidApiLevel");

		return android.os.Build.VERSION.SDK_INT;
	}

	public String getAndroidExternalSavePath() {
		log("getAndroidExternalSavePath");

		// getExternalFilesDir returns null when shared storage is unavailable, and this method
		// passes that null on.
		File myExternalFilesDir = UnityPlayer.currentActivity.getExternalFilesDir(null);
		if (myExternalFilesDir != null)
			return myExternalFilesDir.getAbsolutePath();

		return null;
	}

	public int getAndroidVersionCode() {
		log("getAndroidVersionCode");

		try {
			Context ctx = UnityPlayer.currentActivity.getApplicationContext();
			PackageInfo pkgInfo = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0);

			// Returns 0 when the package lookup fails; getBundleVersion returns null in the same
			// case.
			return pkgInfo.versionCode;
		} catch (PackageManager.NameNotFoundException nnfe) {
			nnfe.printStackTrace();
		}

		return 0;
	}
   
	public String getBundleVersion() {
		log("getBundleVersion");
		try {
			Context ctx = UnityPlayer.currentActivity.getApplicationContext();
			return ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getCachePath() {
		log("getCachePath");

		File cacheDir = UnityPlayer.currentActivity.getCacheDir();
		return cacheDir.getAbsolutePath();
	}

	public int getDeviceFreeMemory() {
		ActivityManager actManager = (ActivityManager) UnityPlayer.currentActivity
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		actManager.getMemoryInfo(memInfo);
		// availMem is in bytes, and integer division by 1024*1024 gives whole MiB: 1,610,612,736
		// bytes gives 1536.
		long freeMem = memInfo.availMem / (1024 * 1024);
		return (int) freeMem;
	}

	public String getDeviceIdentifier() {
		log("getDeviceIdentifier");

		return Settings.Secure.getString(UnityPlayer.currentActivity
				.getApplicationContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public String getLocale() {
		log("getLocale");

		String lc = "";

		Locale loc = Locale.getDefault();
		String code = loc.getLanguage().toLowerCase(Locale.US);

		// Builds a tag such as en-US. The language is kept only if it has two letters, and the
		// country is added only if it also has two letters. So en with no country gives "en", and
		// a three-letter language such as fil gives "".
		if (code.length() == 2) {
			lc = code;
			code = loc.getCountry().toUpperCase(Locale.US);
			if (code.length() == 2) {
				lc += "-" + code;
			}
		}

		return lc;
	}

	public String getOSVersion() {
		log("getOSVersion");
		return android.os.Build.VERSION.RELEASE;
	}

	public String getUserDataPath() {
		log("getUserDataPath");
		return UnityPlayer.currentActivity.getFilesDir().getAbsolutePath();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		log("onClick");
		// Sends only the button index, with no cookie, unlike the callback in NativePopupRunnable.
		UnityPlayer.UnitySendMessage(CALLBACK_RECEIVER_NAME,
				CALLBACK_alertViewDidDismissWithButtonIndex,
				String.format("%d", which));
	}

	public void setDeviceClipBoard(String text) {
		UnityPlayer.currentActivity
				.runOnUiThread(new SetDeviceClipBoardRunnable(text));
	}

	private class SetDeviceClipBoardRunnable implements Runnable {
		private String _text;

		public SetDeviceClipBoardRunnable(String text) {
			_text = text;
		}

		public void run() {
			ClipboardManager clipboard = (ClipboardManager) UnityPlayer.currentActivity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// Replaces the primary clip with plain text under an empty label.
			clipboard.setPrimaryClip(ClipData.newPlainText("", _text));
		}
	}

	public void setDeviceUtilityDebugEnabled(boolean state) {
		// The flag is set before logging, so enabling logs this call and disabling does not.
		debugLogEnabled = state;
		log("setDeviceUtilityDebugEnabled");
	}

	public void showNativePopup(int cookie, String title, String messageBody,
			String dismissText, String button1, String button2) {
		log("showNativePopup");

		UnityPlayer.currentActivity.runOnUiThread(new NativePopupRunnable(
				cookie, title, messageBody, dismissText, button1, button2));
	}

	/**
	 * Holds one popup's texts and cookie and is its own button listener, so each tap reports the
	 * cookie of the popup it came from.
	 */
	private class NativePopupRunnable implements Runnable, OnClickListener {
		private String _title;
		private String _message;
		private String _dismissButton;
		private String _positiveButton;
		private String _negativeButton;
		private int _cookie = 0;

		public NativePopupRunnable(int cookie, String title, String message,
				String okButton, String yesButton, String noButton) {
			_cookie = cookie;
			_title = title;
			_message = message;
			_dismissButton = okButton;
			_positiveButton = yesButton;
			_negativeButton = noButton;
		}

		@SuppressLint("NewApi")
		public void run() {
			AlertDialog.Builder builder = null;
			// The themed Builder constructor is only used from Honeycomb (API 11) on; earlier
			// levels get the default dialog look.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
			} else {
				builder = new AlertDialog.Builder(UnityPlayer.currentActivity,
						android.R.style.Theme_Holo_Dialog);
			}

			builder.setTitle(_title);
			builder.setMessage(_message);
			// Buttons map as follows: dismissText is the negative button (index -2), button1 the
			// positive (-1) and button2 the neutral (-3). A null button1 or button2 leaves that
			// button out.
			builder.setNegativeButton(_dismissButton, this);
			// Cancelling with back calls none of the button listeners, so Unity gets no message in
			// that case.
			builder.setCancelable(true);

			if (_positiveButton != null) {
				builder.setPositiveButton(_positiveButton, this);
			}
			if (_negativeButton != null) {
				builder.setNeutralButton(_negativeButton, this);
			}
			builder.show();
		}

		public void onClick(DialogInterface dialog, int which) {
			log("onClick");
			// With cookie 7 and the positive button tapped, which is -1 and the argument is
			// "7;-1".
			UnityPlayer.UnitySendMessage(CALLBACK_RECEIVER_NAME,
					CALLBACK_alertViewDidDismissWithButtonIndex,
					String.format("%d%s%d", _cookie, PARAMETER_SEPARATOR, which));
		}
	}
}
