/*
 * Runs the Home tab end to end against the StubServer: the splash's prefetch reaching Home through
 * the tab host, the cache tables Home writes, an offline Home reading those tables back, and a
 * pull that picks up programmes added to the stub catalogue. Every activity built is kept in
 * opened, so tearDown can close it before the stub stops. waitFor alternates real sleeps, giving
 * background threads time, with advances of the looper clock, until its condition holds. The
 * helpers read the carousel pager, the live list and the topic adapter straight off the views.
 */
package com.tortemex.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortemex.stub.StubServer;
import com.tortemex.video.adapter.HomeInfoListItemAdapter;
import com.tortemex.video.base.BaseFragmentActivity;
import com.tortemex.video.db.IfengVideoDBOpenHelper;
import com.tortemex.video.db.TableInfo;
import com.tortemex.video.entity.V6Program;
import com.tortemex.video.operator.MainPageDataContainer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The Home tab: carousel, live rows and topic grids from the splash's data, the network or the cache. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class HomePageActivityTest {

    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers of every activity the test built; the splash is built directly and is not added.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        server.installAsProxy();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            // Takes each activity through pause, stop and destroy before the stub stops.
            c.pause().stop().destroy();
        }
        server.stop();
    }

    /** Runs the main looper and background work until done holds (at most about 10 s). */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 50 ms and moves the clock on by 100 ms; 100 rounds give 10 s of looper
        // time, and a timeout just returns.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Opens Home as MainTabActivity's tab content does: a plain intent. */
    private HomePageActivity openHome() {
        // The Intent carries no extras, so this Home starts with nothing passed in.
        ActivityController<HomePageActivity> c = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(app, HomePageActivity.class)).setup();
        opened.add(c);
        return c.get();
    }

    private static ListView list(HomePageActivity home) {
        return ((PullToRefreshListView) home.findViewById(R.id.infovideo_list)).getRefreshableView();
    }

    private static HomeInfoListItemAdapter topics(HomePageActivity home) {
        // The list wraps its adapter in a HeaderViewListAdapter for its header; the wrapped topic
        // adapter counts topics from 0 with no header.
        return (HomeInfoListItemAdapter) ((HeaderViewListAdapter) list(home).getAdapter()).getWrappedAdapter();
    }

    private static List<String> topicNames(HomePageActivity home) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < topics(home).getCount(); i++) {
            names.add(topics(home).getItem(i).getTopicName());
        }
        return names;
    }

    /** The titles on the carousel pages built so far. */
    private static TreeSet<String> carouselTitles(HomePageActivity home) {
        ViewGroup pager = (ViewGroup) home.findViewById(R.id.loop_recommand_viewpager);
        // A sorted set, so the check ignores the order in which the pager builds its pages and
        // counts a repeated title once.
        TreeSet<String> titles = new TreeSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            titles.add(((TextView) pager.getChildAt(i).findViewById(R.id.titleName)).getText().toString());
        }
        return titles;
    }

    private static List<String> liveTitles(HomePageActivity home) {
        ListView live = (ListView) home.findViewById(R.id.live_channel_list);
        List<String> titles = new ArrayList<>();
        // Covers only the rows that have views, that is, those on screen.
        for (int i = 0; i < live.getChildCount(); i++) {
            titles.add(((TextView) live.getChildAt(i).findViewById(R.id.live_pro_title)).getText().toString());
        }
        return titles;
    }

    private long rows(String table) {
        // Counts through the app's own helper, so the test sees the database that Home writes.
        return DatabaseUtils.queryNumEntries(IfengVideoDBOpenHelper.getInstance(app).getReadableDatabase(), table);
    }

    @Test
    public void splashDataFillsHomeIsCachedAndServesOffline() throws Exception {
        // the splash prefetches, then opens the tab host, whose first tab is Home
        LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LaunchActivity.class)).setup().get();
        // The splash has finished prefetching once it starts its next activity; that Intent then
        // builds MainTabActivity.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        opened.add(tabs);
        // Home is the tab host's current activity, being its first tab.
        HomePageActivity home = (HomePageActivity) tabs.get().getCurrentActivity();
        assertEquals("[Coastal Wildlife, Live: Info channel, Morning Headlines]", carouselTitles(home).toString());
        assertEquals("[Noon Report, Culture Hour, City Talk]", liveTitles(home).toString());
        // one grid row per topic, the last topic first
        assertEquals("[Talk, Documentaries, Headlines]", topicNames(home).toString());
        // The programmes cache is written after the screen fills, so the test waits for eight
        // rows; the recommand table holds three, one per carousel title.
        waitFor(() -> rows(TableInfo.TABLE_HOMEPAGE_PROGRAMS) == 8);
        assertEquals(3, rows(TableInfo.TABLE_HOMEPAGE_RECOMMAND));

        // network off, nothing from the splash: a new Home reads both tables
        MainPageDataContainer.getInstance().clear();
        // With the splash's container cleared and no active network, the two cache tables are
        // Home's only source.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HomePageActivity offline = openHome();
        // Three topics means the grids have been read back from the cache.
        waitFor(() -> topics(offline).getCount() == 3);
        assertEquals("[Talk, Documentaries, Headlines]", topicNames(offline).toString());
        assertEquals("[Coastal Wildlife, Live: Info channel, Morning Headlines]", carouselTitles(offline).toString());
    }

    @Test
    public void aPullFetchesAgainAndAGridTapOpensThePlayer() throws Exception {
        // nothing from the splash and nothing cached: the error view offers a retry
        HomePageActivity home = openHome();
        View error = home.findViewById(R.id.homepage_errorview);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, error.getVisibility());

        // a pull asks the server again, and a topic new on the server shows up first
        JsonObject extra = server.catalogue().getAsJsonArray("programs").get(0).getAsJsonObject().deepCopy();
        // A deep copy of the first programme, given a new id and a topic of its own, so the
        // catalogue gains one programme without the original changing.
        extra.addProperty("id", "P1009");
        extra.addProperty("topicName", "Sport");
        server.catalogue().getAsJsonArray("programs").add(extra);
        ((PullToRefreshListView) home.findViewById(R.id.infovideo_list)).setRefreshing();
        // Waits for four topics and for rows below the header to be laid out, since a grid is read
        // from a child view next.
        waitFor(() -> topics(home).getCount() == 4 && list(home).getChildCount() > 1);
        // Sport was added last and therefore shows first.
        assertEquals("[Sport, Talk, Documentaries, Headlines]", topicNames(home).toString());
        assertEquals(View.GONE, error.getVisibility());
        assertEquals("[Coastal Wildlife, Live: Info channel, Morning Headlines]", carouselTitles(home).toString());

        // the second topic row (below the header and Sport) holds Late Night Talk and Science Weekly
        GridView grid = (GridView) list(home).getChildAt(2).findViewById(R.id.subInfo_list_grid);
        // Child indexes match positions only while the list is unscrolled.
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1 of the grid is P1008; the tap starts the player with the V6Program as a
        // Parcelable extra and LayoutType.vod.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailVideoPlayActivity.class.getName(), started.getComponent().getClassName());
        V6Program program = started.getParcelableExtra(BaseFragmentActivity.CURRENT_PROGRAM);
        assertEquals("P1008", program.getId());
        assertEquals(BaseFragmentActivity.LayoutType.vod, started.getSerializableExtra(BaseFragmentActivity.LAYOUT_TYPE));
    }

    @Test
    public void aQuickPullIsCachedAndReadBackOffline() throws Exception {
        HomePageActivity home = openHome();
        waitFor(() -> home.findViewById(R.id.homepage_errorview).getVisibility() == View.VISIBLE);
        JsonObject extra = server.catalogue().getAsJsonArray("programs").get(0).getAsJsonObject().deepCopy();
        extra.addProperty("id", "P1009");
        extra.addProperty("topicName", "Sport");
        // A publish time of its own, read back offline to prove that the cached row is this
        // programme and not the one it was copied from.
        extra.addProperty("videoPublishTime", "2024-05-11 18:30:00");
        server.catalogue().getAsJsonArray("programs").add(extra);
        ((PullToRefreshListView) home.findViewById(R.id.infovideo_list)).setRefreshing();
        // idle() does not wait out the looper's clock, so the stub answers within the refresh's first second
        for (int i = 0; i < 100 && topics(home).getCount() != 4; i++) {
            // Each round sleeps 50 ms for the stub's reply, then runs only what is already due.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(4, topics(home).getCount());
        // Nine rows are the catalogue's eight programmes plus P1009.
        waitFor(() -> rows(TableInfo.TABLE_HOMEPAGE_PROGRAMS) == 9);

        // network off, nothing from the splash: a new Home reads the refreshed grids back
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HomePageActivity offline = openHome();
        waitFor(() -> topics(offline).getCount() == 4);
        assertEquals("[Sport, Talk, Documentaries, Headlines]", topicNames(offline).toString());
        // The first programme of the first topic, which is Sport.
        V6Program sport = topics(offline).getItem(0).getPrograms().get(0);
        assertEquals("P1009 2024-05-11 18:30:00", sport.getId() + " " + sport.getVideoPublishTime());
    }
}
