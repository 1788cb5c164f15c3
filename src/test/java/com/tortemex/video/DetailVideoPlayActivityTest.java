/*
 * Opens DetailVideoPlayActivity from the exact Intent that BaseFragmentActivity's start helpers
 * build, then checks the intro text, the tab pages and playback as Robolectric's ShadowMediaPlayer
 * reports it. One StubServer serves the whole class, so a test that changes a route restores it.
 * Every MediaPlayer the activity creates is recorded in players in creation order: the last entry
 * is the current player, and the list's size counts how many videos were tried. A stream plays
 * only if the test registered media info for its URL. open() supplies the surface by calling the
 * holder's callbacks, which the shadow surface view does not fire on its own.
 */
package com.tortemex.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.tortemex.framework.AbstractAsyncAdapter;
import com.tortemex.stub.StubServer;
import com.tortemex.video.base.BaseFragmentActivity;
import com.tortemex.video.entity.SubColumnInfo;
import com.tortemex.video.entity.V6Program;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The VOD player as the Home grid and the Column tab start it (BaseFragmentActivity's helpers), with
 * the stub server answering. The host's media player is Robolectric's shadow: a test tells it the
 * stub's video (as a device learns it by playing) and creates the player's surface.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class DetailVideoPlayActivityTest {

    /**
     * Every registered stream reports this duration; the column test advances the looper by
     * exactly this amount to finish an episode.
     */
    private static final int VIDEO_MS = 5000;

    private static StubServer server;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the create listener installed in setUp; a new list is made with each test
     * instance.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
    private DetailVideoPlayActivity player;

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

    @Before
    public void setUp() throws Exception {
        // Every test begins on Wi-Fi, so the mobile-network dialog appears only after
        // aMobileNetworkPausesAndAsks switches.
        network(ConnectivityManager.TYPE_WIFI);
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports an active, connected network of the given type through the ConnectivityManager
        // shadow.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The stub's programme as the Home grid holds it. */
    private V6Program program(String id) throws Exception {
        // Scans the catalogue's programs array by id; an unknown id throws
        // IllegalArgumentException carrying that id.
        for (JsonElement p : server.catalogue().getAsJsonArray("programs")) {
            if (p.getAsJsonObject().get("id").getAsString().equals(id)) {
                // Goes through the JSON text, so the V6Program is parsed the same way as a server
                // reply.
                return new V6Program(new JSONObject(p.toString()));
            }
        }
        throw new IllegalArgumentException(id);
    }

    /** The stub's first sub-column (100325) as the Column tab holds it. */
    private SubColumnInfo column() throws Exception {
        // Reads columns[0].subColumns[0] from the catalogue and parses it from text like a reply.
        return new SubColumnInfo(new JSONObject(server.catalogue().getAsJsonArray("columns").get(0)
                .getAsJsonObject().getAsJsonArray("subColumns").get(0).toString()));
    }

    private void videoPlays(String url) {
        // The 100 is the preparation delay in ms; a URL with no entry cannot be prepared, which
        // the failure tests rely on.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(VIDEO_MS, 100));
    }

    /** Opens the Intent a helper of BaseFragmentActivity started, and gives the player its surface. */
    private void open(Consumer<Activity> helper) {
        // A plain host activity for the helper; the Intent that the helper starts is then taken
        // from the host's shadow.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        helper.accept(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // setup() runs create through resume; the surface is created only afterwards.
        player = Robolectric.buildActivity(DetailVideoPlayActivity.class, intent).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder =
                ((ShadowSurfaceView) Shadow.extract(player.findViewById(R.id.vod_player))).getFakeSurfaceHolder();
        // Calls surfaceCreated on every registered callback, as a device would once the view is on
        // screen.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    private static void settle(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 20 ms real sleep and 100 ms of looper time; on timeout it returns
        // quietly and leaves the failure to the assertions.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private boolean playing() {
        // Looks only at the newest player, so a stopped or failed earlier one does not count.
        return !players.isEmpty() && players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED;
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /** The list of a tab's page. */
    private ListView list(int page) {
        // Finds a pager page by FragmentPagerAdapter's tag, android:switcher:<pager
        // id>:<position>; a page that has not been made yet throws NullPointerException.
        return (ListView) player.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vod_viewpager + ":" + page).getView()
                .findViewById(R.id.frag_listview);
    }

    private AbstractAsyncAdapter<?> adapter(int page) {
        return (AbstractAsyncAdapter<?>) list(page).getAdapter();
    }

    private List<String> titles(ListView list) {
        List<String> out = new ArrayList<String>();
        // An empty list is returned while the page has no adapter.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(((V6Program) list.getAdapter().getItem(i)).getTitle());
        }
        return out;
    }

    private List<String> tabs() {
        // Each child of the tab strip is one TextView tab, in order.
        ViewGroup strip = (ViewGroup) player.findViewById(R.id.vodpage_tabs);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            out.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        return out;
    }

    @Test
    public void programFromTheHomeGridPlaysWithItsIntroAndTheRelatedHotAndTopTenTabs() throws Exception {
        V6Program program = program("P1001");
        // The URL that getVideoURLAvaliable gives must be the one the player is handed, or no
        // media info matches.
        videoPlays(program.getVideoURLAvaliable());
        open(from -> BaseFragmentActivity.startVideoActivity(from, false, program, BaseFragmentActivity.LayoutType.vod));
        // Playback and the related page load independently, so the test waits for both.
        settle(() -> playing() && list(0).getAdapter() != null);

        assertTrue(playing());
        assertEquals("Morning Headlines", text(R.id.program_title_top));
        assertEquals("Published: 2024-05-10", text(R.id.video_publish_time));
        assertEquals("Duration: 02:05", text(R.id.video_duration));
        assertEquals(Arrays.asList(player.getString(R.string.playertab_text_relative),
                player.getString(R.string.playertab_text_hot), player.getString(R.string.playertab_text_ranking)), tabs());
        // the stub's programmes of the same topic, the playing one marked
        assertEquals(Arrays.asList("Morning Headlines", "Market Watch", "City Evening Report"), titles(list(0)));
        // Position 0 is marked because the playing programme heads its own related list.
        assertEquals(0, adapter(0).getSelectedPos());
    }

    @Test
    public void aTapInTheHotListPlaysThatVideoAndTheRelatedListMarksNoRow() throws Exception {
        V6Program program = program("P1001");
        videoPlays(program.getVideoURLAvaliable());
        open(from -> BaseFragmentActivity.startVideoActivity(from, false, program, BaseFragmentActivity.LayoutType.vod));
        settle(() -> playing() && list(0).getAdapter() != null && list(1).getAdapter() != null);

        ListView hot = list(1);
        assertEquals("Coastal Wildlife", titles(hot).get(2));
        // Taps the third hot row; a second player is created to play it.
        hot.performItemClick(hot.getChildAt(2), 2, 0);
        settle(() -> players.size() == 2 && playing());

        assertTrue(playing());
        assertEquals("Coastal Wildlife", text(R.id.program_title_top));
        assertEquals(2, adapter(1).getSelectedPos());
        // The hot page marks row 2 and the related page clears its mark to -1, so only one list
        // shows the playing video.
        assertEquals(-1, adapter(0).getSelectedPos());
    }

    @Test
    public void columnFromTheColumnTabListsItsEpisodesPlaysTheFirstAndThenTheNext() throws Exception {
        SubColumnInfo column = column();
        videoPlays(program("P1001").getVideoURLAvaliable());
        // The column helper takes the SubColumnInfo, a null and 0L; its first tab is history
        // rather than related.
        open(from -> BaseFragmentActivity.startColumnVideoActivity(from, false, column, null, 0L));
        settle(() -> playing() && list(0).getAdapter() != null);

        assertEquals(player.getString(R.string.playertab_text_history), tabs().get(0));
        assertEquals("Host: Host A", text(R.id.column_anchorman));
        // the column's episodes, newest first; the first plays
        assertEquals(Arrays.asList("Morning Headlines", "Late Night Talk"), titles(list(0)));
        assertTrue(playing());
        assertEquals("Morning Headlines", text(R.id.program_title_top));

        // the episode ends: the next one plays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VIDEO_MS));
        // Moving the looper on by VIDEO_MS completes the first stream; a second player appearing
        // and starting marks the switch to the next episode.
        settle(() -> players.size() == 2 && playing());
        assertTrue(playing());
        assertEquals("Late Night Talk", text(R.id.program_title_top));
        // The episode list now marks row 1.
        assertEquals(1, adapter(0).getSelectedPos());
    }

    @Test
    public void emptyHotAndTopTenListsAreAskedForOnceMoreThenShowTheFailure() throws Exception {
        // Both endpoints answer with empty arrays while counting how often they are asked.
        String[] paths = { "/appData/androidPad/hotList.js", "/appData/androidPad/topTen.js" };
        String[] replies = { "{\"hotVideoList\":[]}", "{\"topTenInfos\":[]}" };
        AtomicInteger[] asked = { new AtomicInteger(), new AtomicInteger() };
        // Holds what server.route returns on registration, and finally passes it back so the later
        // tests get their original answers.
        StubServer.Route[] given = new StubServer.Route[2];
        for (int i = 0; i < 2; i++) {
            // A copy of i, because the lambda needs an effectively final variable.
            int n = i;
            given[n] = server.route("v.tortemex.com", paths[n], r -> {
                asked[n].incrementAndGet();
                return replies[n];
            });
        }
        try {
            V6Program program = program("P1001");
            videoPlays(program.getVideoURLAvaliable());
            open(from -> BaseFragmentActivity.startVideoActivity(from, false, program, BaseFragmentActivity.LayoutType.vod));
            // A condition that never holds runs all 100 rounds, about 10 s of looper time, leaving
            // room for every retry.
            settle(() -> false);
            for (int page = 1; page <= 2; page++) {
                // Page 1 is hot and page 2 is top ten; each shows the load_data_fail text in its
                // loading view.
                assertEquals(player.getString(R.string.load_data_fail),
                        ((TextView) player.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vod_viewpager
                        + ":" + page).getView().findViewById(R.id.loadingview_text_info)).getText().toString());
            }
            // each page's request and one more, besides the application's own start-up request
            assertTrue(asked[0].get() + " and " + asked[1].get(), asked[0].get() <= 3 && asked[1].get() <= 3);
        } finally {
            // Runs even when an assertion fails, because the shared server outlives this test.
            for (int i = 0; i < 2; i++) {
                server.route("v.tortemex.com", paths[i], given[i]);
            }
        }
    }

    @Test
    public void aLongVideoThatFailsShowsTheRetryLayer() throws Exception {
        // no media info for the stream: the player cannot open it
        V6Program program = program("P1004");
        open(from -> BaseFragmentActivity.startVideoActivity(from, false, program, BaseFragmentActivity.LayoutType.vod));
        View retry = player.findViewById(R.id.video_loadfail_container);
        settle(() -> retry.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, retry.getVisibility());
        // When the failure layer shows, the loading layer is hidden and no toast is raised.
        assertEquals(View.GONE, player.findViewById(R.id.vod_loadingview_container).getVisibility());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aShortEpisodeThatFailsIsSkippedForTheNext() throws Exception {
        SubColumnInfo column = column();
        // No media info is registered for any episode, so the first one fails.
        open(from -> BaseFragmentActivity.startColumnVideoActivity(from, false, column, null, 0L));
        settle(() -> ShadowToast.getLatestToast() != null);

        // The toast is the ooxx_play_fail_autoplay_next string formatted with the failing
        // episode's title.
        assertEquals(player.getString(R.string.ooxx_play_fail_autoplay_next, "Morning Headlines"),
                ShadowToast.getTextOfLatestToast());
        // 2 s later the next episode is tried (long, so its failure shows the retry layer)
        View retry = player.findViewById(R.id.video_loadfail_container);
        // The next episode also has no media info, so the test waits for its failure layer.
        settle(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("Late Night Talk", text(R.id.program_title_top));
        assertEquals(View.VISIBLE, retry.getVisibility());
    }

    @Test
    public void aMobileNetworkPausesAndAsks() throws Exception {
        V6Program program = program("P1001");
        videoPlays(program.getVideoURLAvaliable());
        open(from -> BaseFragmentActivity.startVideoActivity(from, false, program, BaseFragmentActivity.LayoutType.vod));
        settle(this::playing);
        // No dialog appears while on Wi-Fi.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        network(ConnectivityManager.TYPE_MOBILE);
        // Switching the shadow network to mobile alone is not seen until CONNECTIVITY_ACTION is
        // broadcast; idle() then delivers it on the main looper.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertEquals(player.getString(R.string.player_3G_alert), shadowOf(ask).getMessage().toString());
        // Playback is paused while the dialog is showing.
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(players.size() - 1).getState());

        // In this dialog the negative button is the one that resumes playback and closes it.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle(this::playing);
        assertTrue(playing());
        assertFalse(ask.isShowing());
    }
}
