// Stand-in for the Vungle SDK's ad options: it keeps what is set, sound on by default.
package com.vungle.publisher;

/**
 * Each setter only stores its value, and only isSoundEnabled and toString read the fields back;
 * toString joins all ten into one line, with the four cancel-dialog texts separated by bars.
 */
public class AdConfig {
	private Orientation orientation = Orientation.matchVideo;
	private boolean soundEnabled = true;
	private boolean backButtonImmediatelyEnabled;
	private boolean incentivized;
	private boolean immersiveMode;
	private String incentivizedUserId;
	private String incentivizedCancelDialogTitle;
	private String incentivizedCancelDialogBodyText;
	private String incentivizedCancelDialogCloseButtonText;
	private String incentivizedCancelDialogKeepWatchingButtonText;

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}

	public void setSoundEnabled(boolean soundEnabled) {
		this.soundEnabled = soundEnabled;
	}

	public boolean isSoundEnabled() {
		return soundEnabled;
	}

	public void setBackButtonImmediatelyEnabled(boolean enabled) {
		backButtonImmediatelyEnabled = enabled;
	}

	public void setIncentivized(boolean incentivized) {
		this.incentivized = incentivized;
	}

	public void setImmersiveMode(boolean immersiveMode) {
		this.immersiveMode = immersiveMode;
	}

	public void setIncentivizedUserId(String userId) {
		incentivizedUserId = userId;
	}

	public void setIncentivizedCancelDialogTitle(String title) {
		incentivizedCancelDialogTitle = title;
	}

	public void setIncentivizedCancelDialogBodyText(String bodyText) {
		incentivizedCancelDialogBodyText = bodyText;
	}

	public void setIncentivizedCancelDialogCloseButtonText(String closeText) {
		incentivizedCancelDialogCloseButtonText = closeText;
	}

	public void setIncentivizedCancelDialogKeepWatchingButtonText(String keepWatchingText) {
		incentivizedCancelDialogKeepWatchingButtonText = keepWatchingText;
	}

	@Override
	public String toString() {
		return "orientation=" + orientation + " sound=" + soundEnabled
				+ " backButtonImmediately=" + backButtonImmediatelyEnabled + " incentivized=" + incentivized
				+ " immersive=" + immersiveMode + " userId=" + incentivizedUserId
				+ " cancelDialog=" + incentivizedCancelDialogTitle + "|" + incentivizedCancelDialogBodyText
				+ "|" + incentivizedCancelDialogCloseButtonText + "|" + incentivizedCancelDialogKeepWatchingButtonText;
	}
}
