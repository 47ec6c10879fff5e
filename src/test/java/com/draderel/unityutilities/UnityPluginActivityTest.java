/*
 * Checks that launching the activity makes it both getCurrent() and UnityPlayer.currentActivity.
 * It also checks that unitySendMessage reaches Unity, logged as "object.method(message)".
 */
package com.draderel.unityutilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.junit.Test;

public class UnityPluginActivityTest extends GameTestBase {
	@Test
	public void startsAsTheGameActivityAndReachesUnity() {
		assertSame(activity, UnityPluginActivity.getCurrent());
		assertSame(activity, UnityPlayer.currentActivity);

		UnityPluginActivity.unitySendMessage("Receiver", "onReady", "hello");
		assertEquals(Arrays.asList("Receiver.onReady(hello)"), logged("Unity"));
	}
}
