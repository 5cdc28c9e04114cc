package com.common.game;

import com.common.common.statistic.StatisticAgent;
import com.common.common.statistic.TestHost;

import game.callback.CallbackBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

/**
 * The start, under Robolectric as the host: launches the app from its launcher intent, plays the
 * platform with a few callbacks, records a few events and prints the log (ShadowLog.stream) until the statistics
 * server (start its stand-in first, see README) has answered the upload. Surefire does not run it
 * by itself: mvn -B test -Dtest=LaunchExample
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {

	private final TestHost host = new TestHost();

	@After
	public void tearDown() throws Exception {
		host.stop();
	}

	@Test
	public void launch() throws Exception {
		ShadowLog.stream = System.out;
		TestHost.launch();
		TestHost.awaitRuns(1);

		CallbackBridge.getInstance().onLogin(0, "{\"name\":\"player1\"}");
		CallbackBridge.getInstance().onVideoPlayed(2);
		CallbackBridge.getInstance().onStartRestoreStatic(Collections.singletonList(Collections.singletonMap("orderId", "order-1")));

		StatisticAgent.onEvent("level_start", "1");
		StatisticAgent.onEventDurationWithLabel("level_play", "1", 45_000);
		StatisticAgent.onSimpleEvent("shop_open");
		StatisticAgent.getInstance().onAppForeground();
		TestHost.awaitRuns(2);
	}
}
