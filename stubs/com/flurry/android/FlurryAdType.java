// Stand-in for Flurry's ad types: the ads stand-in shows only full-screen ads.
package com.flurry.android;

public enum FlurryAdType {
	FULLSCREEN
}
