/*
 * A base for the bridge tests. Before each test it launches UnityPluginActivity as the engine
 * would, and JUnit runs this @Before ahead of any in a subclass, so their setup can use activity.
 * logged() turns the captured Log lines of one tag into plain strings for list comparison.
 */
package com.draderel.unityutilities;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game as Unity does, with UnityPluginActivity running, and reads back what was logged.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected UnityPluginActivity activity;

	@Before
	public void launchGame() {
		activity = Robolectric.buildActivity(UnityPluginActivity.class).setup().get();
	}

	/** The lines logged under tag, oldest first; tag "Unity" gives what Unity received. */
	protected static List<String> logged(String tag) {
		List<String> lines = new ArrayList<String>();
		// Robolectric resets ShadowLog between tests, so only this test's lines are returned.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}
}
