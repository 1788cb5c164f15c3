/*
 * Each test gets its own stub as proxy, and pollOnce starts PushService once and waits for the
 * single notification it posts. The first test follows the video notification's intent, the alarm
 * that restarts the service and the stored timestamp, then turns push off and checks that the
 * service stops itself. The second test leaves only the live message and follows its intent into
 * MainTabActivity's live tab.
 */
package com.tortemex.video.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.tortemex.stub.StubServer;
import com.tortemex.video.DetailVideoPlayActivity;
import com.tortemex.video.LiveActivity;
import com.tortemex.video.MainTabActivity;
import com.tortemex.video.entity.V6Program;
import com.tortemex.video.util.SettingConfig;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** PushService polls the stub's push news and posts one notification that opens the player or the live tab. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

	private StubServer stub;
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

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
	public void newestVideoMessageOpensThePlayerAndTheServiceReArms() throws Exception {
		// both messages are new: a live message is not shown beside another, the video one is
		Notification n = pollOnce();
		assertEquals("New video", n.tickerText.toString());
		// getSavedIntent gives the Intent wrapped in the notification's PendingIntent.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(DetailVideoPlayActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("P1001", ((V6Program) open.getParcelableExtra("current_program")).getId());
		assertTrue(open.getBooleanExtra("isPush", false));
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The alarm's PendingIntent starts PushService again, which is the re-arming.
		assertEquals(PushService.class.getName(), shadowOf(shadowOf(am).getNextScheduledAlarm().operation)
				.getSavedIntent().getComponent().getClassName());
		assertEquals(1715330000000L, PreferenceManager.getDefaultSharedPreferences(app).getLong("timestamp", 0));

		// push switched off: the service stops and arms nothing
		app.getSharedPreferences("ifengPadPrefference", Context.MODE_PRIVATE).edit()
				.putBoolean(SettingConfig.PUSH_ON, false).commit();
		// The preference was committed synchronously just above, so this new instance, started
		// with flags 0 and start id 1, already reads push as off.
		ServiceController<PushService> off = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
		assertTrue(shadowOf(off.get()).isStoppedBySelf());
		// Nothing is scheduled any more, so the alarm set by the first poll is gone as well.
		assertNull(shadowOf(am).getNextScheduledAlarm());
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void liveMessageOpensTheLiveTab() throws Exception {
		// Dropping the message at index 1 leaves only the live one.
		stub.catalogue().getAsJsonObject("push").getAsJsonArray("messages").remove(1);
		Notification n = pollOnce();
		assertEquals("Live now", n.tickerText.toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainTabActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("info", open.getStringExtra("live_channel"));
		// the live tab on its own would play the channel played last
		app.getSharedPreferences("ifengPadPrefference", Context.MODE_PRIVATE).edit()
				.putString("live_channel_last_play", "hongkong").commit();
		// The last played channel was set to another one first, so the check below shows that the
		// intent's channel wins.
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, open).setup().get();
		assertEquals(MainTabActivity.TAB_LIVE, tabs.getTabHost().getCurrentTabTag());
		LiveActivity live = (LiveActivity) tabs.getCurrentActivity();
		// Up to 50 rounds for the live screen to choose its channel.
		for (int i = 0; i < 50 && live.getCurrLiveChannel() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertEquals("info", live.getCurrLiveChannel().getChannelName());
	}

	private Notification pollOnce() throws Exception {
		// Each call builds and starts its own service instance; the notification list is then
		// polled for up to 100 rounds, and exactly one notification must have been posted.
		Robolectric.buildService(PushService.class).create().startCommand(0, 1);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		for (int i = 0; i < 100 && all.isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			all = shadowOf(nm).getAllNotifications();
		}
		assertEquals(1, all.size());
		return all.get(0);
	}
}
