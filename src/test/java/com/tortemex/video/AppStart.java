/*
 * Drives the whole app in a single Robolectric test, with a stub server answering its network
 * calls, and prints each screen's text while saving a picture of it. The steps run in a fixed
 * order: splash to the tab host, a grid tap to a detail screen and back, the home broadcast with
 * the statistics records the stub receives, MainActivity with an upgrade check, then a tile tap
 * into the player. open, go and back move every ActivityController through its lifecycle by hand,
 * and settle advances the main looper's clock so posted work and background answers arrive. The
 * player field and the shown counter are shared by all steps.
 */
package com.tortemex.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.tortemex.stub.StubServer;
import com.tortemex.video.activity.VideoPlayActivity;
import com.tortemex.video.update.HandleUpgradeService;
import com.tortemex.video.update.IntentConfig;
import com.tortemex.video.utils.PhoneConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The README's start command: runs the program under Robolectric (its host here) with the stub server up.
 * It starts the launcher named in the manifest as the system would, follows each screen the app opens,
 * prints what each shows and writes a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class AppStart {

    private static StubServer server;
    /**
     * Counts pictures, so the PNG names sort in the order they were taken.
     */
    private static int shown;
    /** The media player the app created last. */
    private ShadowMediaPlayer player;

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

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application started: " + app.getClass().getName());
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // Grants every permission the manifest requests, so no permission prompt stops a screen.
        shadowOf(app).grantPermissions(info.requestedPermissions);
        // a tablet on Wi-Fi (Robolectric's default network is mobile data, on which the players stop to ask)
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the device's player learns each stub clip's length by playing it
        String media = "http://127.0.0.1:" + server.port() + "/media/";
        // Sources are matched by their private dataSource field, read through reflection; stub
        // media becomes a 60 s clip with no preparation delay, and any other address gets null.
        ShadowMediaPlayer.setMediaInfoProvider(source -> ReflectionHelpers.<String>getField(source, "dataSource").startsWith(media)
                ? new ShadowMediaPlayer.MediaInfo(60000, 0) : null);
        // Each new player replaces the field, so playing() always looks at the newest one.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        // The first activity that answers the launcher intent is used, with its class set
        // explicitly so open can load it.
        launch.setClassName(app, launchers.get(0).activityInfo.name);
        // The splash screen is ready once it has asked for its next activity.
        ActivityController<?> splash = open(launch, a -> shadowOf(a).peekNextStartedActivity() != null);
        // The tab host is ready once its Home tab shows the topic grid.
        ActivityController<?> tabs = go(splash, a -> grid(a) != null);

        System.out.println("-- a tap on the first item of Home's first topic grid");
        GridView grid = grid(tabs.get());
        // The grid must already have laid out a first child for this tap.
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        // The detail screen counts as ready once a player has started and its vodpage_tabs holder
        // has children.
        ActivityController<?> detail = go(tabs, a -> playing() && ((ViewGroup) a.findViewById(R.id.vodpage_tabs)).getChildCount() > 0);
        back(detail, tabs);

        System.out.println("-- the home key, the screens stop");
        // The close-system-dialogs broadcast with reason homekey is what a device sends when home
        // is pressed.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        settle(100);
        // Then the screen pauses and stops as it would on a device.
        tabs.pause().stop();
        // Waits until a recorded statistics request holds %23end%23, the URL encoding of #end#.
        settle(() -> String.valueOf(server.received("/appsta.js")).contains("%23end%23"));
        for (String record : server.received("/appsta.js")) {
            // Keeps only the session parameter and decodes it; a record without one has no match
            // and is printed whole, decoded.
            System.out.println("   the stub's statistics host received: " + URLDecoder.decode(record.replaceFirst(".*[?&]session=([^&]*).*", "$1"), "UTF-8"));
        }

        // An optional system property; without it setUpdateVersion is not called.
        String version = System.getProperty("update.version");
        System.out.println("-- the host starts MainActivity" + (version == null ? "" : ", the stub announces version " + version));
        if (version != null) {
            server.setUpdateVersion(version);
        }
        // A one-element array lets the anonymous receiver hand back the action it heard.
        String[] answer = {null};
        IntentFilter answers = new IntentFilter(IntentConfig.UPGRADE_YES_ACTION);
        answers.addAction(IntentConfig.UPGRADE_IS_LAST_ACTION);
        // Registered before MainActivity opens, so an answer sent during its start is not missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answer[0] = intent.getAction();
            }
        }, answers);
        ActivityController<?> main = open(new Intent(app, MainActivity.class), a -> a.findViewById(R.id.home_item_tv_title) != null);
        // The check request the app recorded among its started services is run here, before the
        // wait below.
        runService(IntentConfig.CHECK_UPGRADE_ACTION);
        // Stays null if neither answer comes within about 10 s, which prints as no answer.
        settle(() -> answer[0] != null);
        if (IntentConfig.UPGRADE_YES_ACTION.equals(answer[0])) {
            // The upgrade screen is whatever MainActivity started after the yes answer; it needs
            // no further wait.
            ActivityController<?> upgrade = go(main, a -> true);
            upgrade.get().findViewById(R.id.update_now).performClick();
            // The update_now tap records a download request, which is run here.
            runService(IntentConfig.UPGRADE_DOWNLOAD_ACTION);
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // The download is done once a notification offers the file for viewing.
            settle(() -> apk(nm) != null);
            System.out.println("   the APK landed in " + apk(nm) + " (" + apk(nm).length() + " bytes)");
            back(upgrade, main);
        } else {
            System.out.println("   the stub announces " + server.updateVersion() + ", the app is " + PhoneConfig.getSoftVersion() + ": "
                    + (IntentConfig.UPGRADE_IS_LAST_ACTION.equals(answer[0]) ? "the versions are the same" : "no answer") + ", no upgrade");
        }

        System.out.println("-- a tap on the first tile of MainActivity's grid");
        ((View) main.get().findViewById(R.id.home_item_tv_title).getParent()).performClick();
        // The cast requires the started screen to be a VideoPlayActivity; it is ready once its
        // player plays and the related detail view exists.
        go(main, a -> ((VideoPlayActivity) a).getNiceVideoPlayer().isPlaying() && a.findViewById(R.id.player_related_tv_detail) != null);
    }

    /** The system's move to the activity last started: the current one pauses, the new one opens, the old stops. */
    private ActivityController<?> go(ActivityController<?> from, Predicate<Activity> ready) throws Exception {
        // Waits up to about 10 s for the started intent, which getNextStartedActivity below takes
        // off the record; an activity that called finish is destroyed too instead of staying
        // below.
        settle(() -> shadowOf(from.get()).peekNextStartedActivity() != null);
        from.pause();
        ActivityController<?> next = open(shadowOf(from.get()).getNextStartedActivity(), ready);
        from.stop();
        if (from.get().isFinishing()) {
            from.destroy();
        }
        return next;
    }

    /** Back (or a finish) on top returns to below. */
    private void back(ActivityController<?> top, ActivityController<?> below) throws Exception {
        // The one below restarts and resumes before the top stops; then the top is destroyed and
        // the returned screen is shown again.
        top.pause();
        below.restart().resume();
        top.stop().destroy();
        show(below.get(), below.get().getClass().getSimpleName());
    }

    private ActivityController<? extends Activity> open(Intent intent, Predicate<Activity> ready) throws Exception {
        // The intent must name its component, as the launcher and started intents here do.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume until visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Activity activity = controller.get();
        // Surfaces are handed out before the wait, so players can get them while the screen
        // settles.
        surfaces(activity.getWindow().getDecorView());
        settle(() -> ready.test(activity));
        show(activity, activity.getClass().getSimpleName());
        if (playing()) {
            System.out.println("   playing: " + ReflectionHelpers.getField(player.getDataSource(), "dataSource"));
        }
        // A tab host's tabs are each shown in turn, with 4 s of looper clock for each to load, and
        // the first tab is selected again so later steps find Home.
        if (activity instanceof TabActivity) {
            TabHost tabs = ((TabActivity) activity).getTabHost();
            for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
                tabs.setCurrentTab(i);
                surfaces(activity.getWindow().getDecorView());
                settle(4000);
                show(activity, activity.getClass().getSimpleName() + "-" + tabs.getCurrentTabTag());
            }
            tabs.setCurrentTab(0);
            settle(500);
        }
        return controller;
    }

    private boolean playing() {
        return player != null && player.getState() == ShadowMediaPlayer.State.STARTED;
    }

    /** The first topic grid on the tab host's Home tab (a tab's activity has a window of its own). */
    private static GridView grid(Activity tabs) {
        // The cast requires an ActivityGroup; the tab's own activity is searched, and null comes
        // back until the grid exists, which the ready checks rely on.
        return ((ActivityGroup) tabs).getCurrentActivity().findViewById(R.id.subInfo_list_grid);
    }

    /** Runs the HandleUpgradeService intent with this action that the app started (Robolectric only records it). */
    private static void runService(String action) {
        Intent intent;
        do {
            // Recorded service starts are taken in order, and those with other actions are
            // dropped.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!action.equals(intent.getAction()));
        // create and one startCommand with start id 1 run the service as the system would.
        Robolectric.buildService(HandleUpgradeService.class, intent).create().startCommand(0, 1);
    }

    /** The file the download notification offers to install, once it is there. */
    private static File apk(NotificationManager nm) {
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // getSavedIntent gives the intent inside the notification's PendingIntent.
            Intent install = n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
            if (install != null && Intent.ACTION_VIEW.equals(install.getAction())) {
                // The file path comes from the intent's data URI.
                return new File(install.getData().getPath());
            }
        }
        return null;
    }

    /** Robolectric draws no TextureView or SurfaceView: hand each player's view the surface a device would. */
    private static void surfaces(View view) {
        // A TextureView is handed a new 640 by 360 surface only when the app has set its listener.
        if (view instanceof TextureView && ((TextureView) view).getSurfaceTextureListener() != null) {
            ((TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 640, 360);
        } else if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
            }
        } else if (view instanceof ViewGroup) {
            // Player views are not ViewGroups, so only containers are searched further.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                surfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Lets background tasks answer and the main looper run what they post, moving the clock on. */
    static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            // Each 100 ms of looper clock follows 20 ms of real sleep, so the stub and other
            // threads can answer; settle(1000) runs 10 rounds with 200 ms of real time.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The same, until done holds (at most about 10 s). */
    static void settle(BooleanSupplier done) throws InterruptedException {
        // It returns quietly when done never holds, so a step that times out goes on and shows
        // whatever is there.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            settle(100);
        }
    }

    static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // One second of clock first, so text and pictures that are still loading can arrive.
        settle(1000);
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("== " + name + " shows:" + text);
        // At least 1 by 1, since a bitmap needs a positive size even before the view is laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // a screen draws frames: the first starts the cross-fades of pictures that have arrived, a later one shows them
        root.draw(new Canvas(bitmap));
        settle(500);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // %02d pads the count, so the fourth picture's name starts with 04-.
        File png = new File(dir, String.format("%02d-%s.png", ++shown, name));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + png.getPath());
    }

    private static void collect(View view, StringBuilder text) {
        // A view that is not visible is skipped with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses count too; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }
}
