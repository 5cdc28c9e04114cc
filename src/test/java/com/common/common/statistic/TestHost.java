package com.common.common.statistic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.common.server.StatisticsServer;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

/**
 * Plays the host's part for tests: changes a manifest setting, launches the app from its launcher
 * intent, runs the statistics-server stand-in, waits (idling the main looper, where Volley hands
 * its answers over) and, after each test, stops what the agent singleton started.
 */
public final class TestHost {

	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private HttpServer server;
	private StatisticsDbHelper db;

	/** Starts the server stand-in on the manifest's port; key null: the manifest's key. */
	public void startServer(String key) throws Exception {
		server = StatisticsServer.start(StatisticsServer.DEFAULT_PORT, key != null ? key : StatisticsServer.DEFAULT_KEY, new PrintStream(printed, true));
	}

	/** Starts, in the stand-in's place, a server that answers every request with body. */
	public void startServerAnswering(String body) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", StatisticsServer.DEFAULT_PORT), 0);
		server.createContext("/", exchange -> {
			byte[] answer = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
	}

	public void stopServer() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** What the server stand-in printed so far. */
	public String printed() {
		return printed.toString();
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Sets the manifest's meta-data entry name, as another build of the app would. */
	public static void setSetting(String name, String value) throws Exception {
		PackageManager pm = app().getPackageManager();
		PackageInfo info = pm.getPackageInfo(app().getPackageName(), PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
		info.applicationInfo.metaData.putString(name, value);
		shadowOf(pm).installPackage(info);
	}

	/** Launches the activity of the manifest's launcher intent, as the device does. */
	public static Activity launch() throws Exception {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Class<? extends Activity> act = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(act, intent).setup().get();
	}

	/** Waits until the upload task has finished its runs-th run. */
	public static void awaitRuns(int runs) {
		await("upload run " + runs, () -> ShadowLog.getLogsForTag("COM-StatisticsAgent").stream()
				.filter(item -> item.msg.equals("等待下一次轮询")).count() >= runs);
	}

	public static void await(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30_000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The app's events database, as StatisticAgent opens it. */
	public StatisticsDbHelper db() {
		if (db == null) {
			db = new StatisticsDbHelper(app(), null);
			db.createTables(db.getWritableDatabase(), new StatisticsDao());
		}
		return db;
	}

	/** Stops the agent singleton's threads and forgets it, so the next test starts anew. */
	public void stop() throws Exception {
		stopServer();
		if (db != null) {
			db.close();
		}
		StatisticAgent agent = (StatisticAgent) field("sInstance").get(null);
		if (agent != null) {
			ExecutorService scheduler = (ExecutorService) field("scheduler").get(agent);
			if (scheduler != null) {
				scheduler.shutdownNow();
			}
			((ExecutorService) field("executor").get(agent)).shutdownNow();
			((RequestQueue) field("requestQueue").get(agent)).stop();
		}
		field("sInstance").set(null, null);
		field("initialized").set(null, false);
	}

	private static Field field(String name) throws Exception {
		Field field = StatisticAgent.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
