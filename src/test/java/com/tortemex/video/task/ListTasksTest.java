/*
 * Runs the app's async tasks under Robolectric against the stub server's catalogue, with the
 * server started once for the class and installed as the proxy before the application is created.
 * Each test builds a task through run, passing a Result as its IMessageSender, executes it and
 * polls the main looper until onSuccessed or onFailed fills that Result. ids turns slot 0 of a
 * result into a string of program ids for comparison. State that outlives one test is put back:
 * mendServer clears the broken flag after each test, and a finally block restores the edited
 * catalogue.
 */
package com.tortemex.video.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tortemex.framework.AbstractAsyncTask;
import com.tortemex.framework.IMessageSender;
import com.tortemex.framework.IfengApplication;
import com.tortemex.framework.ResultObject;
import com.tortemex.stub.StubServer;
import com.tortemex.video.LaunchActivity;
import com.tortemex.video.entity.BootMessage;
import com.tortemex.video.entity.LiveChannel;
import com.tortemex.video.entity.V6Program;
import com.tortemex.video.operator.MainPageDataContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.json.JSONException;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tasks as their screens run them, against the stub server and its catalogue. */
@RunWith(RobolectricTestRunner.class)
public class ListTasksTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Static because one server serves the whole class, from the class set-up to the class
	 * tear-down.
	 */
	private static StubServer server;

	/** Up before the application is created, so that its start-up requests reach the stub too. */
	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
		server.installAsProxy();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@After
	public void mendServer() {
		// Clears the broken flag after each test, so the malformed-JSON test cannot spoil the ones
		// after it.
		server.setBroken(false);
	}

	@Test
	public void listTasksGiveWhatTheCatalogueHoldsForEachRequest() throws Exception {
		// Different program ids give different related sets from the catalogue.
		assertEquals("[P1001, P1002, P1003]", ids(run(r -> new RelativedProgramTask(r), true, "P1001").ok));
		assertEquals("[P1004, P1005, P1006]", ids(run(r -> new RelativedProgramTask(r), true, "P1004").ok));
		ResultObject history = run(r -> new ColumnHistoryProgramTask(r), true, "100303", 1).ok;
		assertEquals("[P1004, P1005]", ids(history));
		// The column id given as the parameter comes back as the result tag.
		assertEquals("100303", history.getResultTag());
		ResultObject home = run(r -> new HomePlayListTask(r, app)).ok;
		assertEquals("[P1001, P1002, P1003, P1004, P1005, P1006, P1007, P1008]", ids(home));
		assertEquals(false, home.getResultObj()[1]);
	}

	@Test
	public void hotAndRankingAreStoredAndReadBackWhenTheNetworkIsOff() throws Exception {
		// These first runs, with the network up, store what they fetch.
		assertEquals("[P1001, P1003, P1004]", ids(run(r -> new HotSpotTask(r, app), true).ok));
		String topTen = "[P1001, P1003, P1004, P1002, P1007, P1005, P1006, P1008]";
		assertEquals(topTen, ids(run(r -> new RankingTask(r, app), true).ok));

		// A null active network makes the device look offline; the runs below pass false and must
		// return the stored lists unchanged.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("[P1001, P1003, P1004]", ids(run(r -> new HotSpotTask(r, app), false).ok));
		assertEquals(topTen, ids(run(r -> new RankingTask(r, app), false).ok));
	}

	@Test
	public void bootMessageFillsTheAppAttributes() throws Exception {
		Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LaunchActivity.class)).setup();
		IfengApplication ifengApp = (IfengApplication) app;
		// the splash also prefetches Home's data into the static container: let it land
		MainPageDataContainer data = MainPageDataContainer.getInstance();
		// Up to 250 rounds of 20 ms, about 5 s, until the boot message and all three home
		// container fields are set.
		for (int i = 0; i < 250 && (ifengApp.getAttribute("BootMessage") == null || data.homeFocusInfoList == null
				|| data.homePlayItemList == null || data.currentLiveChannelList == null); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		BootMessage boot = (BootMessage) ifengApp.getAttribute("BootMessage");
		assertEquals("100303", boot.getDocumentaryID());
		assertEquals("http://127.0.0.1:" + server.port() + "/media/orange.png", boot.getLaunchpic());
		LiveChannel channels = (LiveChannel) ifengApp.getAttribute("channels");
		assertEquals("资讯台", channels.getdynchannels()[0].getChannelName());
		assertEquals("http://127.0.0.1:" + server.port() + "/media/video.mp4", channels.getdynchannels()[2].getChannelHUrl());
		// The m3u8 flag is set once the boot message has filled the channels.
		assertTrue(channels.isM3u8init());
	}

	@Test
	public void aChannelThatOnlyTheIosBlockListsIsLeftOut() throws Exception {
		// The catalogue object is shared by the server for the whole class, so the removed channel
		// is put back in finally.
		JsonObject android = server.catalogue().getAsJsonObject("boot").getAsJsonObject("android");
		JsonElement info = android.remove(LiveChannel.CHANNEL_INFO);
		try {
			// A bare activity is enough as the task's context.
			Activity activity = Robolectric.buildActivity(Activity.class).get();
			assertEquals(BootMessageTask.TAG, run(r -> new BootMessageTask(r, activity)).ok.getResultTag());
			LiveChannel channels = (LiveChannel) ((IfengApplication) app).getAttribute("channels");
			// The left-out channel's slot stays null while the next slot still carries the stub
			// stream.
			assertNull(channels.getdynchannels()[0]);
			assertEquals("http://127.0.0.1:" + server.port() + "/media/video.mp4", channels.getdynchannels()[1].getvTs());
		} finally {
			android.add(LiveChannel.CHANNEL_INFO, info);
		}
	}

	@Test
	public void malformedJsonReachesOnFailed() throws Exception {
		// While broken, the server answers with malformed JSON.
		server.setBroken(true);
		ResultObject failed = run(r -> new RelativedProgramTask(r), true, "P1001").failed;
		assertEquals("P1001", failed.getResultTag());
		// the tasks hand on the parser's JSONException as it is; none wraps it in a DataErrorException
		assertTrue(failed.getResultObj()[0] instanceof JSONException);
	}

	/** Starts the task as its callers do and waits (bounded) for its answer on the main looper. */
	@SafeVarargs
	private final <P> Result run(Function<Result, AbstractAsyncTask<P>> task, P... params) throws InterruptedException {
		Result r = new Result();
		// The factory receives the Result so the task reports into it; params go straight to
		// execute as the callers pass them.
		task.apply(r).execute(params);
		// Bounded at 250 rounds of 20 ms; on timeout both fields stay null and the caller fails on
		// reading them.
		for (int i = 0; i < 250 && r.ok == null && r.failed == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return r;
	}

	@SuppressWarnings("unchecked")
	private static String ids(ResultObject result) {
		List<String> ids = new ArrayList<String>();
		// Slot 0 of a success result is taken as a list of V6Program, and the ids keep its order.
		for (V6Program p : (List<V6Program>) result.getResultObj()[0]) {
			ids.add(p.getId());
		}
		return ids.toString();
	}

	/** Records what the task reports, as a screen's IMessageSender receives it. */
	static class Result implements IMessageSender {
		/**
		 * Only the last success and last failure are kept; the other callbacks are ignored.
		 */
		ResultObject ok, failed;
		public void onStart(Object obj) {}
		public void onSuccessed(Object obj) { ok = (ResultObject) obj; }
		public void onFailed(Object obj) { failed = (ResultObject) obj; }
		public void onCancel() {}
		public void sendMessage(int what, Object obj) {}
	}
}
