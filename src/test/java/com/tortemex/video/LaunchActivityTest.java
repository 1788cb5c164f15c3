/*
 * Drives the splash against a local stub server installed as proxy along three paths. In a normal
 * boot the cover image shows and then the tab host opens exactly once with prefetched data. With a
 * failing server the tab host still opens, no cover shows and the data container records the
 * failure. An update offer starts a download service that writes the served APK and posts an
 * install notification. Each test starts a fresh stub in setUp and stops it in tearDown, and
 * waitFor alternates real sleeps with main-looper time so background threads and posted tasks both
 * progress.
 */
package com.tortemex.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.tortemex.framework.util.FileUtil;
import com.tortemex.stub.StubServer;
import com.tortemex.video.operator.MainPageDataContainer;
import com.tortemex.video.service.UpdateService;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The splash: boot message and cover, update check, prefetch, then the tab host. */
@RunWith(RobolectricTestRunner.class)

public class LaunchActivityTest {

    private StubServer server;
    /**
     * Context for building intents and reaching system services; also where started services are
     * recorded.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port; installAsProxy then sends the app's HTTP traffic to the
        // stub.
        server = StubServer.start(0);
        server.installAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper and background work until done holds (at most about 10 s). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms real sleep bound the wait; on timeout the loop just returns, and the
        // assertions that follow report the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // idleFor also advances the looper clock, so delayed posts such as the splash's timed
            // hand-off can fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private LaunchActivity launch() {
        // Mirrors a launcher start: action MAIN with category LAUNCHER.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LaunchActivity.class);
        return Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
    }

    private static ViewSwitcher switcher(LaunchActivity splash) {
        // The splash's content root is a ViewSwitcher; child 1 is the cover image and child 0
        // shows while there is no cover.
        return (ViewSwitcher) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void coverShowsThenTabHostOpensWithPrefetchedData() throws Exception {
        LaunchActivity splash = launch();
        ViewSwitcher switcher = switcher(splash);
        // The clock stands still until the boot message's picture has arrived, as on a fast network.
        Field cover = LaunchActivity.class.getDeclaredField("converBitmap");
        cover.setAccessible(true);
        // The private field is read by reflection, and idle() runs only tasks that are already
        // due, so at most 200 × 50 ms passes without any timed step firing early.
        for (int i = 0; i < 200 && cover.get(splash) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Also stops if the tab host has already started, so a skipped cover fails at the asserts
        // below instead of spending the full wait.
        waitFor(() -> switcher.getDisplayedChild() == 1 || shadowOf(splash).peekNextStartedActivity() != null);

        assertEquals(1, switcher.getDisplayedChild());
        assertTrue(((ImageView) switcher.getCurrentView()).getDrawable() instanceof BitmapDrawable);
        // The cover is on screen while the tab host has not yet been started.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Five more seconds of looper time would fire any second, delayed launch; the null peek
        // shows that only one start was queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull("the tab host opens once", shadowOf(splash).peekNextStartedActivity());
        // The splash fills these lists before handing off to the tab host.
        MainPageDataContainer data = MainPageDataContainer.getInstance();
        assertFalse(data.homeFocusInfoList.isEmpty());
        assertFalse(data.homePlayItemList.isEmpty());
        assertFalse(data.currentLiveChannelList.isEmpty());
    }

    @Test
    public void failingServerStillOpensTabHostWithoutCover() throws Exception {
        server.setFailing(true);
        LaunchActivity splash = launch();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);

        assertEquals(MainTabActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The switcher never left child 0, so no cover was shown.
        assertEquals(0, switcher(splash).getDisplayedChild());
        assertTrue(MainPageDataContainer.getInstance().isGetDataFailed());
    }

    @Test
    public void newerVersionOffersUpdateThatDownloadsTheApk() throws Exception {
        // The stub reports 5.0.2, newer than the app's 5.0.1, so the update dialog appears.
        server.setUpdateVersion("5.0.2");
        LaunchActivity splash = launch();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本5.0.2", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.update_now).performClick();
        // The shadow only records the started service, so the service is built and started by hand
        // below.
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());

        // The download lands in the download cache under the version name plus ".apk".
        File apk = FileUtil.newDownloadCacheFile("5.0.2.apk");
        byte[] served = Files.readAllBytes(new File("stubs/stub-data/app.apk").toPath());
        Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The file is closed just after the notification is posted.
        waitFor(() -> shadowOf(nm).getNotification(100234) != null && apk.length() == served.length);

        // Compares byte for byte against the stub's file, not just the length.
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        Notification done = shadowOf(nm).getNotification(100234);
        assertNotNull(done);
        // The notification's content intent opens the downloaded file with the APK MIME type,
        // which is what installs it.
        Intent install = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
    }
}
