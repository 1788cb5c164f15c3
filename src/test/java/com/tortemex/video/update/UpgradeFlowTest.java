package com.tortemex.video.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.stub.StubServer;
import com.tortemex.video.MainActivity;
import com.tortemex.video.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The upgrade flow as MainActivity starts it: the check service asks the stub for updateClient, the
 * receiver MainActivity registered opens UpgradeActivity, "update now" downloads the stub's APK.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer stub;
    private boolean answered;

    @Before
    public void setUp() throws Exception {
        stub = StubServer.start(0);
        stub.installAsProxy();
    }

    @After
    public void tearDown() {
        if (stub != null) stub.stop();
    }

    @Test
    public void newerVersionOpensUpgradeScreen() {
        stub.setUpdateVersion("9.9.9");
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, checkFromMainActivity()).setup().get();

        assertEquals("New version 9.9.9 found", ((TextView) upgrade.findViewById(R.id.tv_title)).getText().toString());
        LinearLayout details = (LinearLayout) upgrade.findViewById(R.id.ll_function);
        assertEquals(2, details.getChildCount());
        assertEquals("Starts faster", ((TextView) details.getChildAt(0)).getText().toString());
        assertEquals("Fixes in the player", ((TextView) details.getChildAt(1)).getText().toString());
    }

    @Test
    public void sameVersionOpensNothing() {
        assertNull(checkFromMainActivity());
    }

    @Test
    public void laterKeepsThePromptAwayFor24Hours() {
        stub.setUpdateVersion("9.9.9");
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, checkFromMainActivity()).setup().get();
        upgrade.findViewById(R.id.upgrade_later).performClick();
        assertNull(checkFromMainActivity());

        // a day and a minute later
        long then = System.currentTimeMillis() - 24 * 60 * 60 * 1000L - 60 * 1000L;
        app.getSharedPreferences("ifengPadPrefference", Context.MODE_PRIVATE).edit()
                .putLong(VersionUtils.IGNORE_VERSION_TIME_PREKEY, then).commit();
        assertNotNull(checkFromMainActivity());
    }

    @Test
    public void updateNowDownloadsTheApkAndOffersTheInstaller() throws Exception {
        stub.setUpdateVersion("9.9.9");
        Notification done = updateNow(1049140);

        Intent install = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("IfengVideoV9.9.9.apk", apk.getName());
        assertArrayEquals(Files.readAllBytes(new File("stubs/stub-data/app.apk").toPath()), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void failedDownloadOffersARetry() {
        stub.setUpdateVersion("9.9.9");
        Intent prompt = checkFromMainActivity();
        stub.stop();
        stub = null;
        Notification failed = updateNow(prompt, 1049141);

        Intent retry = shadowOf(failed.contentIntent).getSavedIntent();
        assertEquals(IntentConfig.UPGRADE_DOWNLOAD_ACTION, retry.getAction());
        assertEquals("9.9.9", retry.getStringExtra(IntentConfig.INTENT_EXTRA_UPGRADEVERSION));
        assertNotNull(retry.getStringExtra(IntentConfig.INTENT_EXTRA_UPDOWNLOADURL));
    }

    /**
     * Starts MainActivity, runs the check service it starts, and returns the intent its receiver
     * starts UpgradeActivity with (null when it opens nothing).
     */
    private Intent checkFromMainActivity() {
        answered = false;
        BroadcastReceiver listener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answered = true;
            }
        };
        IntentFilter filter = new IntentFilter(IntentConfig.UPGRADE_YES_ACTION);
        filter.addAction(IntentConfig.UPGRADE_IS_LAST_ACTION);
        LocalBroadcastManager.getInstance(app).registerReceiver(listener, filter);

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        runService(nextService(IntentConfig.CHECK_UPGRADE_ACTION));
        settle(() -> answered);
        LocalBroadcastManager.getInstance(app).unregisterReceiver(listener);
        assertEquals(true, answered);
        Intent next = shadowOf(main).getNextStartedActivity();
        while (next != null && !UpgradeActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        return next;
    }

    private Notification updateNow(int notificationId) {
        return updateNow(checkFromMainActivity(), notificationId);
    }

    /** Taps "update now" on the prompt and runs the download the service queues. */
    private Notification updateNow(Intent prompt, int notificationId) {
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, prompt).setup().get();
        upgrade.findViewById(R.id.update_now).performClick();
        Intent download = shadowOf(upgrade).getNextStartedService();
        assertEquals(IntentConfig.UPGRADE_DOWNLOAD_ACTION, download.getAction());
        runService(download);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        settle(() -> shadowOf(nm).getNotification(notificationId) != null);
        return shadowOf(nm).getNotification(notificationId);
    }

    private Intent nextService(String action) {
        Intent i = shadowOf(app).getNextStartedService();
        while (i != null && !action.equals(i.getAction())) {
            i = shadowOf(app).getNextStartedService();
        }
        assertNotNull(action, i);
        return i;
    }

    private static void runService(Intent intent) {
        Robolectric.buildService(HandleUpgradeService.class, intent).create().startCommand(0, 1);
    }

    private static void settle(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
