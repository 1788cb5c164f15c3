/*
 * Runs the playback page end to end: open builds MainActivity, taps its first tile and starts
 * VideoPlayActivity with the intent that tap launched. The media-info provider logs every address
 * handed to the shadow player in `played`, so the tests check the vid of the last one. surface
 * stands in for the texture callback each new clip waits for, and settle polls a condition while
 * the main looper advances. setUp and tearDown give each test its own stub, provider and page.
 */
package com.tortemex.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tortemex.stub.StubServer;
import com.tortemex.video.MainActivity;
import com.tortemex.video.R;
import com.tortemex.video.bean.ChannelBean;
import com.tortemex.video.player.NiceVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The playback page as a tap on the channel grid opens it: the stub serves the channel, the related list and
 * the clip; Robolectric's MediaPlayer plays every clip of the stub for LENGTH ms and, as a device does, answers a
 * call its state doesn't allow with an error (EMULATE).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class VideoPlayActivityTest {

    /**
     * The length in ms that the shadow player gives every stub clip; a seek to half the bar is
     * then expected at 2000 ms, within 100 ms.
     */
    private static final int LENGTH = 4000;

    private StubServer server;
    private ActivityController<VideoPlayActivity> controller;
    private VideoPlayActivity page;
    private NiceVideoPlayer player;
    private RecyclerView related;
    /** The addresses the device's MediaPlayer was given, in order. */
    private final List<String> played = new ArrayList<>();
    /** true: the device's MediaPlayer never gets the file ready (the test then reports the error). */
    private boolean unopenable;
    /**
     * Set only by the create listener in the replay test, so that test can fire an error on the
     * shadow of the player the page created.
     */
    private ShadowMediaPlayer device;

    @Before
    public void setUp() throws Exception {
        // Set before any MediaPlayer exists in the test and cleared in tearDown, so this behaviour
        // stays with this class.
        System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "EMULATE");
        server = StubServer.start(0);
        server.installAsProxy();
        final String media = "http://127.0.0.1:" + server.port() + "/media/";
        // Each prepared source is read through its private dataSource field and logged; only the
        // stub's media addresses get info, with a preparation delay of 0, or -1 while unopenable
        // is set.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String url = ReflectionHelpers.getField(source, "dataSource");
            played.add(url);
            return url.startsWith(media) ? new ShadowMediaPlayer.MediaInfo(LENGTH, unopenable ? -1 : 0) : null;
        });
    }

    @After
    public void tearDown() {
        // Null when a test has already destroyed the page itself, as the related-video test does.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty("robolectric.shadowMediaPlayer.invalidStateBehavior");
    }

    @Test
    public void playsTheTappedVideoWithItsRelatedListSeeksAndMovesOnAtTheEnd() throws Exception {
        ChannelBean.HomePageBean bean = open(true);
        // The player's address is the bean's first file URL with a query appended, and that query
        // carries the video's vid.
        assertTrue(played.get(0), played.get(0).startsWith(bean.getMemberItem().getVideoFiles().get(0).getMediaUrl() + "?"));
        assertTrue(played.get(0), played.get(0).contains("vid=guid-1001&"));
        assertEquals("Morning Headlines", text(R.id.tv_title));
        assertEquals("Tortemex News", text(R.id.tv_category));
        // the stub's list: this video (marked as playing), then the channel's others; beside the player and in its controller
        assertEquals(4, related.getAdapter().getItemCount());
        assertEquals(4, ((RecyclerView) page.findViewById(R.id.ctrl_related)).getAdapter().getItemCount());
        assertTrue(row(related, 0).isSelected());
        assertEquals("Market Watch", ((TextView) row(related, 1).findViewById(R.id.player_related_tv_detail)).getText().toString());

        SeekBar seek = page.findViewById(R.id.ctrl_seek);
        // Setting the progress alone does not seek: the listener's stop-tracking callback does,
        // and idling the main looper runs what it posted.
        seek.setProgress(seek.getMax() / 2);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LENGTH / 2, player.getCurrentPosition(), 100);

        // the clip ends: the next related video plays
        settle(player::isIdle);
        surface();
        settle(player::isPlaying);
        assertTrue(last(), last().contains("vid=guid-1002&"));
        assertEquals("Market Watch", text(R.id.tv_title));
        assertTrue(row(related, 1).isSelected());
    }

    @Test
    public void playsARelatedVideoTappedBesideOrInsideThePlayer() throws Exception {
        open(true);
        // Row 3 is the last of the four, which sets up the wrap-around checked next.
        row(related, 3).performClick();
        surface();
        settle(player::isPlaying);
        assertTrue(last(), last().contains("vid=guid-1007&"));
        assertEquals("Late Night Talk", text(R.id.tv_title));
        assertTrue(row(related, 3).isSelected());

        // after the last one the list starts again from the first
        settle(player::isIdle);
        surface();
        settle(player::isPlaying);
        assertTrue(last(), last().contains("vid=guid-1001&"));
        assertTrue(row(related, 0).isSelected());
        assertFalse(row(related, 3).isSelected());

        // full screen shows the list inside the player
        page.findViewById(R.id.ctrl_full_screen).performClick();
        RecyclerView inPlayer = page.findViewById(R.id.ctrl_related);
        // findViewHolderForAdapterPosition gives null for a row not yet laid out, so the list must
        // show more than two children before row 2 is clicked.
        settle(() -> inPlayer.getChildCount() > 2);
        row(inPlayer, 2).performClick();
        surface();
        settle(player::isPlaying);
        assertTrue(last(), last().contains("vid=guid-1003&"));
        assertEquals("City Evening Report", text(R.id.tv_title));

        // leaving the page after a second of play reports that video's play time (a VideoRecord)
        Thread.sleep(1100);
        // Pausing and idling first lets the work the pause posts run before stop and destroy;
        // clearing controller keeps tearDown from destroying the page a second time.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        controller.stop().destroy();
        controller = null;
        String record = "%23v%23vid%3Dguid-1003%24"; // "#v#vid=guid-1003$" in the session parameter
        settle(() -> server.received("/appsta.js").toString().contains(record));
        assertTrue(server.received("/appsta.js").toString(), server.received("/appsta.js").toString().contains(record));
    }

    @Test
    public void playAfterTheEndOrAFailureWithNothingToFollowPlaysTheVideoAgainFromTheStart() throws Exception {
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> device = shadow);
        // False makes the stub fail, so the related list stays empty and no video follows the end.
        open(false);
        settle(player::isCompleted);
        Thread.sleep(600); // the SDK reports the position every 500 ms while it plays
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isCompleted());
        assertEquals(page.getString(R.string.ctrl_play), text(R.id.ctrl_play_pause));

        // Play: the same file is asked for again; no length is asked of it until it is ready
        page.findViewById(R.id.ctrl_play_pause).performClick();
        assertEquals(played.toString(), 2, played.size());
        assertEquals(played.get(0), last());
        assertEquals("00:00", text(R.id.ctrl_duration));
        settle(() -> !player.isPreparing());
        assertTrue(player.getCurrentPosition() < LENGTH / 2);
        settle(player::isPlaying);
        assertEquals(page.getString(R.string.ctrl_pause), text(R.id.ctrl_play_pause));

        // it ends again, then the file can't be opened (the device reports an error): Play asks for it again
        settle(player::isCompleted);
        // unopenable holds only for this click's prepare, which then never completes, so the error
        // is fired by hand. The next Play must prepare again, making four addresses in all: open,
        // replay, failed replay and last replay.
        unopenable = true;
        page.findViewById(R.id.ctrl_play_pause).performClick();
        unopenable = false;
        device.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        settle(player::isCompleted);
        page.findViewById(R.id.ctrl_play_pause).performClick();
        assertEquals(played.toString(), 4, played.size());
        settle(player::isPlaying);
        assertTrue(player.isPlaying());
    }

    /** As the host runs it: MainActivity's News grid, a tap on its first tile, the page it opens. */
    private ChannelBean.HomePageBean open(boolean withRelated) throws Exception {
        // setup runs the activity up to resumed; settle then waits for the grid's first tile to be
        // bound.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(() -> main.findViewById(R.id.home_item_tv_title) != null);
        ((View) main.findViewById(R.id.home_item_tv_title).getParent()).performClick();
        // The page is built from the very intent MainActivity started, so the bean it reads is the
        // tapped tile's.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Set before the page is built, so its requests already meet the chosen stub behaviour.
        server.setFailing(!withRelated);
        controller = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        page = controller.get();
        player = page.getNiceVideoPlayer();
        related = page.findViewById(R.id.rv_related);
        surface();
        // Without related videos only playing is awaited, since the list then stays empty.
        settle(() -> player.isPlaying() && (related.getChildCount() > 0 || !withRelated));
        assertTrue(player.isPlaying());
        return (ChannelBean.HomePageBean) intent.getSerializableExtra(VideoPlayActivity.INTENT_KEY_VIDEO);
    }

    private static View row(RecyclerView list, int position) {
        // Throws a NullPointerException when the position has no bound view holder.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String last() {
        // Throws when nothing has been played yet.
        return played.get(played.size() - 1);
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Robolectric draws no TextureView: hand the player the surface a device's renderer would. */
    private void surface() {
        player.onSurfaceTextureAvailable(new SurfaceTexture(false), 640, 360);
    }

    /**
     * Runs at most 100 rounds, each with 20 ms of real sleep for background threads plus 100 ms of
     * looper time: about 2 s of wall clock and 10 s of looper time. It returns quietly on timeout,
     * so callers assert afterwards.
     */
    private static void settle(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
