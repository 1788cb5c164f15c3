/*
 * Drives the Live tab of the tab host under Robolectric against a stub server installed as the
 * proxy, with every shadow media player recorded in creation order as it is made. Each test builds
 * the tab host, waits with settle until the boot message has set the channels attribute, switches
 * to Live, then fires the fake surface callbacks so playback can begin. The tests then check the
 * recorded players, the row texts and markers, started intents and the shared preferences. The
 * helpers playing, text and mark read the players list and the live field, so openLiveTab (or an
 * equivalent set-up) must run before them.
 */
package com.tortemex.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tortemex.stub.StubServer;
import com.tortemex.video.base.BaseFragmentActivity;
import com.tortemex.video.base.IfengVideoApplication;
import com.tortemex.video.entity.V6InfoData;
import com.tortemex.video.entity.V6Program;
import com.tortemex.video.player.IfengVideoView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The Live tab of the tab host, with the stub server answering. The host's media player is
 * Robolectric's shadow: the test tells it the stream the app plays (the stub's clip, which the boot
 * message hands out as every channel's stream; a live stream has no end) and creates the player's
 * surface, as a device does once the view shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class LiveActivityTest {

    private final IfengVideoApplication app = (IfengVideoApplication) RuntimeEnvironment.getApplication();
    /**
     * The preferences the Live screen reads and writes: tests put "live_channel_last_play" here
     * before opening the tab to choose the starting channel, and read it and the full-screen flag
     * back afterwards.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(BaseFragmentActivity.PREFERENCE_FILE_NAME, 0);
    /**
     * Filled by the create listener in creation order, so index 0 is the first player made;
     * playing(count) depends on that order.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
    private StubServer server;
    private DataSource stubStream;
    private MainTabActivity tabs;
    private LiveActivity live;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is why the stream URL below is built from
        // server.port() rather than a fixed number.
        server = StubServer.start(0);
        server.installAsProxy();
        // Must match what the app gives the player exactly, because playing compares data sources
        // with equals.
        stubStream = DataSource.toDataSource("http://127.0.0.1:" + server.port() + "/media/video.mp4");
        // Registers the clip with the shadow player: a duration of Integer.MAX_VALUE ms makes it
        // behave like a live stream that never completes during a test, and 200 is the preparation
        // delay in ms.
        ShadowMediaPlayer.addMediaInfo(stubStream, new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 200));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        // Undoes installAsProxy before stopping, so the proxy setting does not point at a closed
        // server.
        server.clearProxy();
        server.stop();
    }

    /** Opens the tab host and, once the home tab has the boot message, taps Live. */
    private void openLiveTab() throws Exception {
        tabs = Robolectric.buildActivity(MainTabActivity.class, new Intent(app, MainTabActivity.class)).setup().get();
        // The channels attribute comes from the boot message, which hands out the stub clip as
        // every channel's stream.
        settle(() -> app.getAttribute("channels") != null);
        // Tab index 1 is the Live tab; index 0, used later, is the home tab.
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        live = (LiveActivity) tabs.getCurrentActivity();
        // Robolectric never creates the surface on its own; calling surfaceCreated on every
        // registered callback stands for the view being shown, which the player needs before it
        // starts.
        ShadowSurfaceView.FakeSurfaceHolder holder =
                ((ShadowSurfaceView) Shadow.extract(live.findViewById(R.id.live_player))).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Returns once exactly one player has started on the stub stream, or after settle gives
        // up.
        settle(() -> playing(1));
    }

    /** The count-th player made plays the stub's stream. */
    private boolean playing(int count) {
        // The size must equal count exactly, so an extra player fails the check; for example
        // playing(2) after a channel switch needs two players with the second (index 1) started on
        // the stub stream.
        return players.size() == count && players.get(count - 1).getState() == ShadowMediaPlayer.State.STARTED
                && players.get(count - 1).getDataSource().equals(stubStream);
    }

    /**
     * Polls at most 100 rounds, each sleeping 20 ms of real time for background work such as stub
     * requests, then advancing the paused main looper by 100 ms and running what falls due; that
     * is about 2 s real time and 10 s looper time at most. It returns quietly on timeout and
     * leaves failure to the caller's assertions.
     */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private String text(int rowId, int id) {
        // A rowId of 0 means search the whole window; otherwise the search stays inside that
        // channel row, because every row reuses the same child ids such as live_pro_title.
        View parent = rowId == 0 ? live.getWindow().getDecorView() : live.findViewById(rowId);
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private int mark(int rowId) {
        // Gives the visibility constant of the row's playing marker, so VISIBLE marks the channel
        // now playing and GONE the others.
        return live.findViewById(rowId).findViewById(R.id.channel_isplaying_img).getVisibility();
    }

    @Test
    public void liveTabPlaysTheLastChannelAndShowsTheCurrentProgrammes() throws Exception {
        // commit writes synchronously, so the saved channel is in place before the Live screen
        // reads it.
        prefs.edit().putString("live_channel_last_play", "chinese").commit();
        openLiveTab();

        assertTrue(playing(1));
        assertEquals(live.getString(R.string.channel_descrip_chinese), text(0, R.id.live_channel_intro));
        // the stub's current programme of each channel, in its row; the chinese row is marked
        assertEquals("Culture Hour", text(R.id.live_channel_chinese_id, R.id.live_pro_title));
        assertEquals("Noon Report", text(R.id.live_channel_info_id, R.id.live_pro_title));
        assertEquals("City Talk", text(R.id.live_channel_hk_id, R.id.live_pro_title));
        assertEquals(View.VISIBLE, mark(R.id.live_channel_chinese_id));
        assertEquals(View.GONE, mark(R.id.live_channel_info_id));
    }

    @Test
    public void firstChannelPlaysAndATapSwitchesTheStream() throws Exception {
        openLiveTab();
        // With no saved channel the info channel is the one shown first.
        assertEquals(live.getString(R.string.channel_descrip_info), text(0, R.id.live_channel_intro));

        live.findViewById(R.id.live_channel_hk_id).performClick();
        // Tapping a row makes a second player, so this waits for two.
        settle(() -> playing(2));

        // the first player let go, a new one plays the hongkong channel's stream
        assertTrue(playing(2));
        // END is the shadow's state after release, so the first player was let go rather than
        // reused.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(live.getString(R.string.channel_descrip_hk), text(0, R.id.live_channel_intro));
        assertEquals(View.VISIBLE, mark(R.id.live_channel_hk_id));
        // The switch is saved as the last played channel.
        assertEquals("hongkong", prefs.getString("live_channel_last_play", null));
    }

    @Test
    public void hotAndTopTenPagesListTheStubsVideosAndATapOpensThePlayer() throws Exception {
        openLiveTab();
        ViewPager pager = (ViewPager) live.findViewById(R.id.live_viewpager);
        ViewGroup pageTabs = (ViewGroup) live.findViewById(R.id.livepage_tabs);
        // page 1: the stub's three hot videos; page 2: its eight programmes, most played first
        int[] counts = {3, 8};
        for (int page = 1; page <= 2; page++) {
            pageTabs.getChildAt(page).performClick();
            // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
            // pages, so this finds the fragment shown at this page.
            final ListView list = (ListView) live.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.live_viewpager + ":" + page).getView()
                    .findViewById(R.id.frag_listview);
            // The list is filled asynchronously from the stub, so this waits until its adapter has
            // rows.
            settle(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            assertEquals(page, pager.getCurrentItem());
            assertEquals(counts[page - 1], list.getAdapter().getCount());
            V6Program first = (V6Program) list.getAdapter().getItem(0);
            // Both pages list the same video first.
            assertEquals("Morning Headlines", first.getTitle());

            list.performItemClick(list.getChildAt(0), 0, 0);
            Intent started = shadowOf(live).getNextStartedActivity();
            assertEquals(DetailVideoPlayActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("com.tortemex.video.play.video.fromlive", started.getAction());
            // The default is the opposite of the expected value, so a missing extra fails: on page
            // 1 the default is true against an expected false, on page 2 false against an expected
            // true.
            assertEquals(page == 2, started.getBooleanExtra("isRankingList", page != 2));
            assertEquals(first.getId(), ((V6Program) started.getParcelableExtra("current_program")).getId());
        }
    }

    @Test
    public void aLiveHeaderOrFeedItemOpensTheLiveTabOnItsChannel() throws Exception {
        prefs.edit().putString("live_channel_last_play", "chinese").commit();
        // Opens the tab host without tapping Live; the current activity is the home tab.
        tabs = Robolectric.buildActivity(MainTabActivity.class, new Intent(app, MainTabActivity.class)).setup().get();
        HomePageActivity home = (HomePageActivity) tabs.getCurrentActivity();
        // Three rows in home's live channel list means home's data from the stub has arrived.
        settle(() -> ((ListView) home.findViewById(R.id.live_channel_list)).getCount() == 3);
        // Only type and id carry meaning here; the loop below gives the other fields empty
        // strings. The id is upper-case HONGKONG, yet the channel checked later is "hongkong".
        JSONObject item = new JSONObject().put("type", "live").put("id", "HONGKONG");
        for (String key : new String[] {"GeneralTitle", "title", "imgURL", "statisticID", "GUID", "adURL", "longTitle",
                "videoURLHigh", "videoURLMid", "videoURLLow", "videoPublishTime", "playTimes", "videoLength"}) {
            item.put(key, "");
        }
        // a header item for the info channel, and a feed group holding a program of the hongkong channel
        V6InfoData feed = new V6InfoData(new JSONObject()
                .put("header", new JSONArray().put(new JSONObject(item.toString()).put("id", "info")))
                .put("channelList", new JSONArray().put(new JSONObject().put("videoids", "v").put("video", new JSONArray().put(item)))));

        // Starting a header item of type live switches the tab host to Live, which is then the
        // current activity.
        V6InfoData.autoStartToPlayInHeader(feed.getHeaderList().get(0), home);
        live = (LiveActivity) tabs.getCurrentActivity();
        settle(() -> live.getCurrLiveChannel() != null);
        assertEquals("info", live.getCurrLiveChannel().getChannelName());

        // Goes back to the home tab, so the second start also comes from home.
        tabs.getTabWidget().getChildTabViewAt(0).performClick();
        V6InfoData.autoStartToPlayByType(feed.getMixResourcesList().get(0).getExtendProgramList().get(0), home);
        settle(() -> "hongkong".equals(live.getCurrLiveChannel().getChannelName()));
        assertEquals("hongkong", live.getCurrLiveChannel().getChannelName());
    }

    @Test
    public void fullScreenButtonHidesTheTabBarAndBackReturns() throws Exception {
        openLiveTab();
        IfengVideoView player = (IfengVideoView) live.findViewById(R.id.live_player);
        View tabBar = tabs.findViewById(R.id.tab_widget_container);
        // A down and an up at the same point 50 ms apart make a tap on the player.
        long t = SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        // The tap shows the media controller as a popup window.
        settle(() -> shadowOf(app).getLatestPopupWindow() != null);
        // the tap showed the control bar: its full-screen button
        PopupWindow bar = shadowOf(app).getLatestPopupWindow();
        bar.getContentView().findViewById(R.id.mediacontroller_zoom).performClick();

        assertEquals(View.GONE, tabBar.getVisibility());
        assertEquals(IfengVideoView.VIDEO_LAYOUT_ORIGIN, player.getVideoLayout());
        assertTrue(prefs.getBoolean("live_video_play_in_fullscreen", false));

        // Back in full screen leaves full screen, restores the tab bar and the scaled layout, and
        // clears the saved flag instead of closing the tab host.
        tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, tabBar.getVisibility());
        assertEquals(IfengVideoView.VIDEO_LAYOUT_SCALE, player.getVideoLayout());
        assertFalse(prefs.getBoolean("live_video_play_in_fullscreen", true));
        assertFalse(tabs.isFinishing());
    }
}
