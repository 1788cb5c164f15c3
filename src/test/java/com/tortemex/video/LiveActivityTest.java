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
import com.tortemex.video.dao.HotSpotDaoImpl;
import com.tortemex.video.dao.RankingDaoImpl;
import com.tortemex.video.entity.V6Program;
import com.tortemex.video.player.IfengVideoView;

import de.greenrobot.event.EventBus;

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
 * The Live tab: LiveActivity started as MainTabActivity starts it, with the stub server answering.
 * The host's media player is Robolectric's shadow: the test tells it the live streams the app plays
 * (they have no end) and creates the player's surface, as a device does once the view shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class LiveActivityTest {

    private static final String STREAM = "rtsp://stream.example/live/";

    private StubServer server;
    private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
    private LiveActivity live;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        server.installAsProxy();
        // the medium streams of the built-in info, chinese and hongkong channels
        for (String id : new String[] {"1128", "2128", "3128"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM + id),
                    new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 200));
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(BaseFragmentActivity.PREFERENCE_FILE_NAME, 0);
        // a first start: no hot or top-ten list stored yet (the database helper outlives a test)
        new HotSpotDaoImpl(RuntimeEnvironment.getApplication()).insertOrUpdate(new ArrayList<V6Program>());
        new RankingDaoImpl(RuntimeEnvironment.getApplication()).insertOrUpdate(new ArrayList<V6Program>());
    }

    @After
    public void tearDown() {
        server.clearProxy();
        server.stop();
    }

    /** Opens the Live tab: the tab host starts LiveActivity and hands it a plain MAIN intent. */
    private void openLiveTab() throws Exception {
        live = Robolectric.buildActivity(LiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class)).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder =
                ((ShadowSurfaceView) Shadow.extract(live.findViewById(R.id.live_player))).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        live.onCustomIntent(new Intent(Intent.ACTION_MAIN));
        settle(() -> playing(null));
    }

    private boolean playing(String streamId) {
        ShadowMediaPlayer player = players.isEmpty() ? null : players.get(players.size() - 1);
        return player != null && player.getState() == ShadowMediaPlayer.State.STARTED
                && (streamId == null || player.getDataSource().equals(DataSource.toDataSource(STREAM + streamId)));
    }

    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private String text(int rowId, int id) {
        View parent = rowId == 0 ? live.getWindow().getDecorView() : live.findViewById(rowId);
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void liveTabPlaysTheLastChannelAndShowsTheCurrentProgrammes() throws Exception {
        prefs.edit().putString("live_channel_last_play", "chinese").commit();
        openLiveTab();

        assertTrue(playing("2128"));
        assertEquals(live.getString(R.string.channel_descrip_chinese), text(0, R.id.live_channel_intro));
        // the stub's current programme of each channel, in its row; the chinese row is marked
        assertEquals("Culture Hour", text(R.id.live_channel_chinese_id, R.id.live_pro_title));
        assertEquals("Noon Report", text(R.id.live_channel_info_id, R.id.live_pro_title));
        assertEquals("City Talk", text(R.id.live_channel_hk_id, R.id.live_pro_title));
        assertEquals(View.VISIBLE, live.findViewById(R.id.live_channel_chinese_id)
                .findViewById(R.id.channel_isplaying_img).getVisibility());
    }

    @Test
    public void firstChannelPlaysAndATapSwitchesTheStream() throws Exception {
        openLiveTab();
        assertTrue(playing("1128"));

        live.findViewById(R.id.live_channel_hk_id).performClick();
        settle(() -> playing("3128"));

        assertTrue(playing("3128"));
        assertEquals(live.getString(R.string.channel_descrip_hk), text(0, R.id.live_channel_intro));
        assertEquals("hongkong", prefs.getString("live_channel_last_play", null));
    }

    @Test
    public void hotAndTopTenPagesListTheStubsVideosAndATapOpensThePlayer() throws Exception {
        openLiveTab();
        ViewPager pager = (ViewPager) live.findViewById(R.id.live_viewpager);
        ViewGroup tabs = (ViewGroup) live.findViewById(R.id.livepage_tabs);
        // page 1: the stub's three hot videos; page 2: its eight programmes, most played first
        int[] counts = {3, 8};
        for (int page = 1; page <= 2; page++) {
            tabs.getChildAt(page).performClick();
            final ListView list = (ListView) live.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.live_viewpager + ":" + page).getView()
                    .findViewById(R.id.frag_listview);
            settle(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            assertEquals(page, pager.getCurrentItem());
            assertEquals(counts[page - 1], list.getAdapter().getCount());
            V6Program first = (V6Program) list.getAdapter().getItem(0);
            assertEquals("Morning Headlines", first.getTitle());

            list.performItemClick(list.getChildAt(0), 0, 0);
            Intent started = shadowOf(live).getNextStartedActivity();
            assertEquals(DetailVideoPlayActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("com.tortemex.video.play.video.fromlive", started.getAction());
            assertEquals(page == 2, started.getBooleanExtra("isRankingList", page != 2));
            assertEquals(first.getId(), ((V6Program) started.getParcelableExtra("current_program")).getId());
        }
    }

    /** Listens where MainTabActivity does: the player posts 0 to hide the tab bar, 1 to show it. */
    public static class TabBar {
        public Integer action;

        public void onEvent(Integer action) {
            this.action = action;
        }
    }

    @Test
    public void fullScreenButtonHidesTheTabBarAndBackReturns() throws Exception {
        openLiveTab();
        TabBar tabBar = new TabBar();
        EventBus.getDefault().register(tabBar);
        try {
            IfengVideoView player = (IfengVideoView) live.findViewById(R.id.live_player);
            long t = SystemClock.uptimeMillis();
            player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
            player.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
            settle(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
            // the tap showed the control bar: its full-screen button
            PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            bar.getContentView().findViewById(R.id.mediacontroller_zoom).performClick();

            assertEquals(Integer.valueOf(MainTabActivity.ACTION_HIDE_TAGWIDGET), tabBar.action);
            assertEquals(IfengVideoView.VIDEO_LAYOUT_ORIGIN, player.getVideoLayout());
            assertTrue(prefs.getBoolean("live_video_play_in_fullscreen", false));

            live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals(Integer.valueOf(MainTabActivity.ACTION_SHOW_TAGWIDGET), tabBar.action);
            assertEquals(IfengVideoView.VIDEO_LAYOUT_SCALE, player.getVideoLayout());
            assertFalse(prefs.getBoolean("live_video_play_in_fullscreen", true));
            assertFalse(live.isFinishing());
        } finally {
            EventBus.getDefault().unregister(tabBar);
        }
    }
}
