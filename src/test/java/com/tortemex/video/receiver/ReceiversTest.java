/*
 * Each test gets its own stub as the app's proxy. The first test walks launcher, splash and tabs,
 * presses home and stops, then reads the session records the stub received at /appsta.js. It then
 * returns with a new programme in the catalogue and checks the refetched hot and ranking lists and
 * their broadcasts. The other tests check the screen-on refresh of the stored hot list and the
 * offline toast. awaitSessions decodes each request's session parameter, and settle advances the
 * main looper in 100 ms steps.
 */
package com.tortemex.video.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.tortemex.stub.StubServer;
import com.tortemex.video.LaunchActivity;
import com.tortemex.video.MainTabActivity;
import com.tortemex.video.R;
import com.tortemex.video.dao.HotSpotDaoImpl;
import com.tortemex.video.dao.RankingDaoImpl;
import com.tortemex.video.entity.V6Program;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The home-key, screen-on and offline receivers as the app registers them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class ReceiversTest {

	private StubServer stub;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		stub = StubServer.start(0);
		stub.installAsProxy();
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	@Test
	public void runFromTheLauncherThroughATabToHomeAndBackSendsItsRecords() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app, LaunchActivity.class.getName());
		ActivityController<LaunchActivity> splash = Robolectric.buildActivity(LaunchActivity.class, launch).setup();
		Intent next = null;
		// Polls up to 100 rounds of 100 ms looper time for the splash to start its next screen.
		for (int i = 0; i < 100 && next == null; i++) {
			settle(100);
			next = shadowOf(splash.get()).getNextStartedActivity();
		}
		// The splash is paused before the tabs are set up and stopped after, in the order a device
		// runs a screen change.
		splash.pause();
		ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class, next).setup();
		splash.stop().destroy();
		// Switching to the column tab yields the homepageactivity to columnactivity jump asserted
		// below.
		tabs.get().getTabHost().setCurrentTabByTag("tab_column");
		settle(300);

		// home: the system closes its dialogs for the home key, then the screens stop
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		shadowOf(Looper.getMainLooper()).idle();
		tabs.pause().stop();
		List<String> got = awaitSessions("#end#");
		assertTrue(got.toString(), got.get(0).contains("#in#@") && got.get(0).contains("#jump#ref=p000$to=p003"));
		assertTrue(got.toString(), contains(got, "#jump#ref=homepageactivity$to=columnactivity"));
		assertTrue(got.toString(), got.get(got.size() - 1).contains("#jump#ref=p002$to=p000"));

		// back to the app, with a new hot programme on the server: a start to the page left follows the
		// one quit, and 3 s later the hot and ranking lists are fetched again and announced
		JsonObject extra = stub.catalogue().getAsJsonArray("programs").get(0).getAsJsonObject().deepCopy();
		extra.addProperty("id", "P1009");
		extra.addProperty("playTimes", "999999");
		stub.catalogue().getAsJsonArray("programs").add(extra);
		// Cleared so that only the broadcasts sent after the return are checked.
		shadowOf(app).clearBroadcastIntents();
		tabs.restart().resume();
		got = awaitSessions("#in#");
		assertTrue(got.toString(), got.get(got.size() - 1).contains("#in#@"));
		assertTrue(got.toString(), got.get(got.size() - 1).contains("#jump#ref=p000$to=p002"));
		// The return adds no second end record.
		assertEquals(got.toString(), 1, count(got, "#end#"));
		// Covers the 3 s delay: 35 rounds of 100 ms looper time.
		settle(3500);
		assertTrue(new HotSpotDaoImpl(app).query().stream().anyMatch(p -> "P1009".equals(p.getId())));
		assertEquals("P1009", new RankingDaoImpl(app).query().get(0).getId());
		List<String> sent = new ArrayList<String>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			sent.add(i.getAction());
		}
		assertTrue(sent.toString(), sent.contains("com.tortemex.video.hotlist.refresh"));
		assertTrue(sent.toString(), sent.contains("com.tortemex.video.rankinglist.refresh"));
	}

	@Test
	public void screenOnRefreshesTheHotListCache() throws Exception {
		HotSpotDaoImpl hot = new HotSpotDaoImpl(app);
		// An empty list is stored first, so any hot programme found later came from the screen-on
		// refresh.
		hot.insertOrUpdate(new ArrayList<V6Program>());
		Robolectric.buildActivity(MainTabActivity.class, new Intent(app, MainTabActivity.class)).setup();
		settle(300);
		assertTrue(hot.query().isEmpty());
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		for (int i = 0; i < 50 && hot.query().isEmpty(); i++) {
			settle(100);
		}
		assertEquals("P1001", hot.query().get(0).getId());
	}

	@Test
	public void offlineShowsTheNetDisabledToast() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.net_disable), ShadowToast.getTextOfLatestToast());
	}

	/** The sessions the stub received, in order, once the last of them holds the given record. */
	private List<String> awaitSessions(String last) throws Exception {
		List<String> out = new ArrayList<String>();
		// Each round re-reads and decodes the whole log, so the list holds every session so far.
		// It stops when the last session holds the record or after 50 rounds, and it may still be
		// empty then.
		for (int i = 0; i < 50 && (out.isEmpty() || !out.get(out.size() - 1).contains(last)); i++) {
			settle(100);
			out.clear();
			for (String r : stub.received("/appsta.js")) {
				// The regex keeps the session parameter's value up to the next "&"; a request
				// without one is kept whole before decoding.
				out.add(URLDecoder.decode(r.replaceFirst(".*&session=([^&]*).*", "$1"), "UTF-8"));
			}
		}
		return out;
	}

	private static boolean contains(List<String> sessions, String part) {
		return count(sessions, part) > 0;
	}

	private static int count(List<String> sessions, String part) {
		int n = 0;
		for (String s : sessions) {
			if (s.contains(part)) {
				n++;
			}
		}
		return n;
	}

	private static void settle(long millis) throws InterruptedException {
		// One round per started 100 ms: settle(300) is 3 rounds, 300 ms of looper time and about
		// 60 ms of real sleep.
		for (long t = 0; t < millis; t += 100) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}
}
