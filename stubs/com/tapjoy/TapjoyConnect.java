// Stand-in for Tapjoy's connection, an ad and virtual-currency service that can't be had here. A
// connect with an app ID and key succeeds at once; the connected instance keeps the point balance.
package com.tapjoy;

import android.content.Context;
import android.text.TextUtils;

import java.util.Hashtable;

public class TapjoyConnect {
	private static final String CURRENCY_NAME = "Points";
	private static TapjoyConnect instance;

	private int pointBalance;
	TapjoyVideoNotifier videoNotifier;
	private TapjoyEarnedPointsNotifier earnedPointsNotifier;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey,
			Hashtable<String, Object> flags, TapjoyConnectNotifier notifier) {
		// Succeeds at once when both appId and secretKey are non-empty, ignoring context and
		// flags, where Tapjoy contacts its servers to connect.
		boolean connected = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(secretKey);
		instance = connected ? new TapjoyConnect() : null;
		if (connected) {
			notifier.connectSuccess();
		} else {
			notifier.connectFail();
		}
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void getTapPoints(TapjoyNotifier notifier) {
		notifier.getUpdatePoints(CURRENCY_NAME, pointBalance);
	}

	public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
		if (amount > pointBalance) {
			notifier.getSpendPointsResponseFailed("Balance of " + pointBalance + " is less than " + amount);
			return;
		}
		pointBalance -= amount;
		notifier.getSpendPointsResponse(CURRENCY_NAME, pointBalance);
	}

	void awardTapPoints(int points) {
		pointBalance += points;
		if (earnedPointsNotifier != null) earnedPointsNotifier.earnedTapPoints(points);
	}

	public void setVideoNotifier(TapjoyVideoNotifier notifier) {
		videoNotifier = notifier;
	}

	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) {
		earnedPointsNotifier = notifier;
	}
}
