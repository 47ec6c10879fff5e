// Stand-in for a Tapjoy placement's content. Every named placement has content; showing it plays a
// video at once and awards a fixed number of points.
package com.tapjoy;

import android.content.Context;
import android.text.TextUtils;

public class TJEvent {
	private static final int CONTENT_STATUS_READY = 1;
	private static final int POINTS_PER_VIEW = 10;

	private final String eventName;
	private final TJEventCallback callback;
	private boolean preload;

	public TJEvent(Context context, String eventName, TJEventCallback callback) {
		this.eventName = eventName;
		this.callback = callback;
	}

	public void enablePreload(boolean preload) {
		this.preload = preload;
	}

	public void send() {
		if (TapjoyConnect.getTapjoyConnectInstance() == null) {
			callback.sendEventFail(this, new TJError("Not connected"));
			return;
		}
		boolean contentAvailable = !TextUtils.isEmpty(eventName);
		callback.sendEventCompleted(this, contentAvailable);
		if (contentAvailable && preload) {
			callback.contentIsReady(this, CONTENT_STATUS_READY);
		}
	}

	/**
	 * Shows no view and awards 10 points at once, where Tapjoy displays the placement's content to
	 * the user.
	 */
	public void showContent() {
		TapjoyConnect connect = TapjoyConnect.getTapjoyConnectInstance();
		callback.contentDidShow(this);
		if (connect.videoNotifier != null) {
			connect.videoNotifier.videoStart();
			connect.videoNotifier.videoComplete();
		}
		connect.awardTapPoints(POINTS_PER_VIEW);
		callback.contentDidDisappear(this);
	}
}
