// Stand-in for Google Play services' advertising ID, an ad service of the device that can't run
// here. The device's ID is a random UUID made on first use.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
	private static String deviceAdvertisingId;

	public static Info getAdvertisingIdInfo(Context context) throws IOException, IllegalStateException,
			GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("The advertising ID can't be read on the main thread");
		}
		synchronized (AdvertisingIdClient.class) {
			if (deviceAdvertisingId == null) {
				// A random UUID kept per process, unlike Play services, which returns the device's
				// own advertising ID.
				deviceAdvertisingId = UUID.randomUUID().toString();
			}
			return new Info(deviceAdvertisingId);
		}
	}

	public static final class Info {
		private final String id;

		Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
