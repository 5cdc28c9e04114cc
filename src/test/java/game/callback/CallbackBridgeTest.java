/*
 * Checks that launching the app registers its activity and application and starts statistics. It
 * also checks that CallbackBridge turns platform callbacks into engine messages. Each message is
 * logged under the GameEngine tag as a name, a space and a JSON body, which engineLog reads back
 * in order. When a plain Activity is current, a callback throws ClassCastException and nothing
 * reaches the engine.
 */
package game.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Activity;

import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActManager;
import com.common.common.statistic.TestHost;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CallbackBridgeTest {

	private final TestHost host = new TestHost();

	@After
	public void tearDown() throws Exception {
		host.stop();
	}

	/** What the game engine stand-in logged, in order. */
	private static List<String> engineLog() {
		return ShadowLog.getLogsForTag("GameEngine").stream().map(item -> item.msg).toList();
	}

	@Test
	public void launchingTheAppRegistersItAndStartsStatistics() throws Exception {
		Activity act = TestHost.launch();

		assertSame(act, ActManager.getInstance().getAct());
		assertSame(act.getApplication(), UserAppHelper.curApp());
		TestHost.awaitRuns(1);
	}

	@Test
	public void mapAndListCallbacksReachTheEngineUnderTheBridgesNamesAndKeys() throws Exception {
		TestHost.launch();
		CallbackListener platform = CallbackBridge.getInstance();

		platform.onLoginGetUserDataWithUserId(0, "u1", "coins", "42");
		platform.onReceiveFileFromWatch(null);
		platform.onGetRefundProduct(Collections.singletonList(Collections.singletonMap("productId", "gems_100")));

		List<String> log = engineLog();
		assertEquals(3, log.size());
		// The limit of 2 splits only at the first space, so the JSON body stays whole.
		String[] login = log.get(0).split(" ", 2);
		assertEquals("loginGetUserDataWithUserIdCallback", login[0]);
		Map<String, Object> expected = new HashMap<>();
		// When Gson parses JSON into a raw Map, numbers come back as Double, so code 0 is compared
		// as 0.0.
		expected.put("code", 0.0);
		expected.put("userId", "u1");
		expected.put("key", "coins");
		expected.put("info", "42");
		// Comparing parsed maps keeps the check independent of the order of keys in the JSON.
		assertEquals(expected, new Gson().fromJson(login[1], Map.class));
		// A null file path is still sent, as a JSON null.
		assertEquals("receiveDataFromWatchOnFileCallback {\"filePath\":null}", log.get(1));
		assertEquals("getRefundProductCallback [{\"productId\":\"gems_100\"}]", log.get(2));
	}

	@Test
	public void aCallbackWhileAnotherActivityIsCurrentFailsWithClassCastException() throws Exception {
		TestHost.launch();
		ActManager.getInstance().setAct(Robolectric.buildActivity(Activity.class).get());

		assertThrows(ClassCastException.class, () -> CallbackBridge.getInstance().onLogin(0, "{}"));
		// An empty list means no engine message was logged before the exception.
		assertEquals(Arrays.asList(), engineLog());
	}
}
