// Stand-in for the Vungle SDK's orientations.
package com.vungle.publisher;

public enum Orientation {
	autoRotate,
	matchVideo
}
