/*
 * Drives StatisticAgent end to end under Robolectric. Each test sets up a local report server and
 * any manifest settings through TestHost, launches the app, records events and calls
 * onAppForeground, after which rows are expected to be sent. It then checks what the server
 * printed and which rows remain in the events database. Waiting is done by polling, either for a
 * count of finished upload runs or for text in the server's output, with TestHost idling the main
 * looper between checks. Each test that uses setSetting calls it before launching the app, and
 * tearDown resets the agent singleton so every test starts with a fresh agent.
 */
package com.common.common.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.common.common.UserAppHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class StatisticAgentTest {

	private final TestHost host = new TestHost();

	@After
	public void tearDown() throws Exception {
		// stop shuts down the agent's executors and request queue and clears its static instance
		// and initialized flag. Without this, the next test would reuse an agent that has already
		// started.
		host.stop();
	}

	/** Starts the app and lets its first upload run (nothing to send yet) finish. */
	private void startApp() throws Exception {
		TestHost.launch();
		TestHost.awaitRuns(1);
	}

	private void awaitPrinted(String text) {
		TestHost.await("the server to print " + text, () -> host.printed().contains(text));
	}

	/**
	 * Names each event "e_" plus its uuid, so a row shows up in the printed report under its own
	 * name; for example, row("current", ...) prints as event=e_current.
	 */
	private static StatisticsBean row(String uuid, String ver, String upid, String date, long tstamp) {
		StatisticsBean bean = new StatisticsBean();
		bean.setUuid(uuid);
		bean.setEvent("e_" + uuid);
		bean.setTimes(1);
		bean.setDu(0L);
		bean.setVer(ver);
		bean.setUpid(upid);
		bean.setDate(date);
		bean.setTstamp(tstamp);
		bean.setStatus(1);
		return bean;
	}

	@Test
	public void mergedCountsAndDurationsAreUploadedAndLeaveTheDb() throws Exception {
		host.startServer(null);
		// This is sent before the app is launched, so the agent has not been set up yet; the check
		// below expects this event never to be sent.
		StatisticAgent.onEvent("early", null);
		startApp();

		StatisticAgent.onEvent("level", "1");
		StatisticAgent.onEventWithCount("level", "1", 2);
		StatisticAgent.onEventDurationWithLabel("level", "1", 500);
		StatisticAgent.recordDuration("level", "1", 1, 250);
		StatisticAgent.onSimpleEvent("open");
		StatisticAgent.onEventCount("open", 3);
		StatisticAgent.onEventDuration("play", 1200);
		StatisticAgent.getInstance().onAppForeground();

		awaitPrinted("event=play");
		String printed = host.printed();
		assertTrue(printed, printed.contains("appId=game-demo-0001 appVer=1.0.0 events=3"));
		// The "level" row with label 1 merges five calls: onEvent adds 1, onEventWithCount adds 2,
		// and the two duration calls add 1 each, giving 1+2+1+1=5 times. Their durations add up to
		// 500+250=750.
		assertTrue(printed, printed.contains("event=level label=1 times=5 du=750"));
		// The "open" row is onSimpleEvent (1) plus onEventCount (3), giving 4, with an empty
		// label.
		assertTrue(printed, printed.contains("event=open label= times=4 du=0"));
		assertTrue(printed, printed.contains("event=play label= times=1 du=1200"));
		assertFalse("an event before init is dropped", printed.contains("event=early"));
		// The rows count as gone only when both the unsent query and the failed query come back
		// empty after the server answered 0.
		TestHost.await("the sent rows to leave the DB", () -> host.db().queryUnuploadedBeans(1, 100).isEmpty()
				&& host.db().queryFailedBeans(1).isEmpty());
		assertTrue(TestHost.app().getSharedPreferences(UserAppHelper.PREFS, Context.MODE_PRIVATE).getBoolean(PrefsHelper.UPLOADED_FLAG, false));
	}

	@Test
	public void withAccumulationOffEveryCallIsARowOfItsOwn() throws Exception {
		TestHost.setSetting("feature.isAccumulatedDuration", "0");
		host.startServer(null);
		startApp();

		StatisticAgent.onEvent("tap", "b");
		StatisticAgent.onEvent("tap", "b");
		StatisticAgent.getInstance().onAppForeground();

		awaitPrinted("events=2");
		String printed = host.printed();
		// The -1 limit keeps empty trailing pieces, so the number of pieces minus one is exactly
		// the number of matches: here, two separate rows.
		assertEquals(printed, 2, printed.split("event=tap label=b times=1 ", -1).length - 1);
	}

	@Test
	public void aRefusedReportKeepsItsRowsAndIsSentAgainUnderTheSameUpid() throws Exception {
		// With a key that differs from the app's, the server cannot decrypt the report or match
		// its sign, so it prints "refused" and answers -1.
		host.startServer("not-the-app-key!");
		startApp();
		StatisticAgent.onEvent("buy", "gem");
		StatisticAgent.getInstance().onAppForeground();

		awaitPrinted("refused");
		List<StatisticsBean> kept = host.db().queryFailedBeans(1);
		assertEquals(1, kept.size());
		String upid = kept.get(0).getUpid();

		host.stopServer();
		// After a restart with the app's key, the kept row is sent again, and the report's uuid
		// equals the row's stored upid.
		host.startServer(null);
		awaitPrinted("uuid=" + upid);
		assertTrue(host.printed().contains("event=buy label=gem times=1"));
	}

	@Test
	public void anErrorAnswerThatHoldsAZeroKeepsTheRows() throws Exception {
		// The answer contains zeros but is not exactly "0", so the row must stay in the failed
		// set.
		host.startServerAnswering("error 500");
		startApp();
		StatisticAgent.onEvent("buy", "gem");
		StatisticAgent.getInstance().onAppForeground();

		// Run 2 is the upload that follows onAppForeground.
		TestHost.awaitRuns(2);
		assertEquals(1, host.db().queryFailedBeans(1).size());
	}

	@Test
	public void batchesGoFailedFirstThenAnotherVersionThenCurrentWithBadDatesRebuilt() throws Exception {
		long jan1 = 1767225600L; // 2026-01-01 08:00 in GMT+8, in seconds
		// The current-version row has a date in a form that is expected to be rebuilt from its
		// timestamp as 20260101, as checked on the last line. The other rows cover another version
		// and a failed batch.
		host.db().saveBeans(Arrays.asList(
				row("current", "1.0.0", null, "2026-1-1", jan1),
				row("older", "0.9.0", null, "20251231", jan1),
				row("failed", "1.0.0", "old-batch", "20251230", jan1)));
		TestHost.setSetting("online.eventfreq_s", "1");
		host.startServer(null);
		// There is no wait for a first empty run here, because the stored rows are sent from the
		// start.
		TestHost.launch();

		awaitPrinted("event=e_current");
		// Since "." does not match a newline, this picks up only the report header lines, not the
		// indented event lines.
		Matcher reports = Pattern.compile("report .*").matcher(host.printed());
		StringBuilder order = new StringBuilder();
		while (reports.find()) {
			order.append(reports.group()).append('\n');
		}
		String[] lines = order.toString().split("\n");
		assertEquals(order.toString(), 3, lines.length);
		assertTrue(lines[0], lines[0].contains("uuid=old-batch"));
		assertTrue(lines[1], lines[1].contains("appVer=0.9.0"));
		assertTrue(lines[2], lines[2].contains("appVer=1.0.0"));
		assertTrue(host.printed(), host.printed().contains("event=e_current label= times=1 du=0 date=20260101"));
	}

	@Test
	public void moreThanTenEventsAfterUploadStartsAreWrittenToTheDb() throws Exception {
		startApp();
		// Eleven calls make the cache exceed ten events, so they are expected to land in the
		// database as one merged row with times 11.
		for (int i = 0; i < 11; i++) {
			StatisticAgent.onSimpleEvent("burst");
		}
		TestHost.await("the cache to reach the DB", () -> {
			List<StatisticsBean> rows = host.db().queryUnuploadedBeans(1, 100);
			return rows.size() == 1 && rows.get(0).getTimes() == 11;
		});
	}
}
