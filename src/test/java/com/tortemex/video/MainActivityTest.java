/*
 * Starts MainActivity with an explicit intent against the stub and checks the channel tabs and
 * each channel page's grid and header. It also covers load-more paging, the cache that serves a
 * second start, the failure screen and its retry, a tap into playback, and the fallback when the
 * recommendation request returns unreadable text. start builds the activity through resume and
 * then settles; page finds a channel fragment's view by the pager tag. titles walks the visible
 * views and collects the text of every TextView with a given id.
 */
package com.tortemex.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.stub.StubServer;
import com.tortemex.video.activity.VideoPlayActivity;
import com.tortemex.video.bean.ChannelBean;
import com.tortemex.video.utils.IntentUtil;
import com.tortemex.video.widget.AutoScrollViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** MainActivity as the host starts it (an explicit intent), against the stub's two channels: News (mix) and Documentary. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class MainActivityTest {

    private StubServer stub;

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
    public void channelTabsOverTheGridAndHeader_loadMoreAppends_secondLoadFromCache() throws Exception {
        // A limit of 3 makes the first page three items; the fourth arrives only through
        // load-more.
        stub.setPageLimit(3);
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        TabLayout tabs = activity.findViewById(R.id.tab);
        assertEquals(2, tabs.getTabCount());
        assertEquals("News", tabs.getTabAt(0).getText());
        assertEquals("Documentary", tabs.getTabAt(1).getText());
        // Position 0 is the News channel.
        View page = page(activity, 0);
        assertEquals(Arrays.asList("Morning Headlines", "Market Watch", "City Evening Report"), titles(page, R.id.home_item_tv_title));
        // header: the carousel of the channel's hot videos and the recommended videos beside it
        AutoScrollViewPager carousel = page.findViewById(R.id.vp_head);
        assertEquals(2, carousel.getAdapter().getCount());
        assertEquals(Arrays.asList("Morning Headlines", "City Evening Report", "Coastal Wildlife"),
                titles(page, R.id.header_item_tv_detail));

        RecyclerView grid = page.findViewById(R.id.rv);
        // Called directly to stand in for the idle state after a scroll, which triggers load-more.
        grid.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE); // the user has scrolled to the end
        settle();
        assertEquals(Arrays.asList("Morning Headlines", "Market Watch", "City Evening Report", "Late Night Talk"),
                titles(page, R.id.home_item_tv_title));

        // within 30 s a new MainActivity is served from the cache: the stub failing changes nothing
        stub.setFailing(true);
        // This second start falls within the cache window, so it must not reach the now failing
        // stub.
        MainActivity again = start().get();
        assertEquals(2, ((TabLayout) again.findViewById(R.id.tab)).getTabCount());
        assertEquals(Arrays.asList("Morning Headlines", "Market Watch", "City Evening Report"),
                titles(page(again, 0), R.id.home_item_tv_title));
        // leaving the screen destroys its channel pages (BaseFragment.onDestroy watches each for leaks)
        controller.pause().stop().destroy();
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void failedLoadShowsNetworkFailure_retryFillsTheTabs_aTapOpensTheVideo() throws Exception {
        stub.setFailing(true);
        MainActivity activity = start().get();
        View status = activity.findViewById(R.id.rl_request_again_tv);
        assertEquals(View.VISIBLE, status.getVisibility());
        // The status view shows with the net_fail text when the first load fails.
        assertEquals(activity.getString(R.string.net_fail), ((TextView) activity.findViewById(R.id.tv_result)).getText().toString());

        stub.setFailing(false);
        // Clicking the status view retries the load.
        status.performClick();
        settle();
        assertEquals(View.GONE, status.getVisibility());
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.tab)).getTabCount());
        // No page limit is set in this test, so all four items come back.
        assertEquals(Arrays.asList("Morning Headlines", "Market Watch", "City Evening Report", "Late Night Talk"),
                titles(page(activity, 0), R.id.home_item_tv_title));

        // a tap on a tile opens the playback page with that video
        ((View) page(activity, 0).findViewById(R.id.home_item_tv_title).getParent()).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("Morning Headlines", ((ChannelBean.HomePageBean) play.getSerializableExtra("video")).getTitle());
        // FROM_WHERE tells the playback page the video came from a home bean.
        assertEquals("from_home_bean", play.getStringExtra(IntentUtil.FROM_WHERE));
    }

    @Test
    public void withoutRecommendationsTheHeaderAndTheGridComeFromTheChannel() throws Exception {
        // Replaces the recommendation reply with text that cannot be parsed.
        stub.route("vcis.tortemex.com", "/api/sdk/homePageList", r -> "not a reply");
        View page = page(start().get(), 0);
        assertEquals(Arrays.asList("Morning Headlines", "Market Watch", "City Evening Report", "Late Night Talk"),
                titles(page, R.id.home_item_tv_title));
        // Without recommendations, the header shows four entries taken from the channel.
        assertEquals(4, titles(page, R.id.header_item_tv_detail).size());
    }

    private ActivityController<MainActivity> start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // setup runs create, start, post-create and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        settle();
        return controller;
    }

    /** The view of the ChannelFragment at a ViewPager position. */
    private static View page(MainActivity activity, int position) {
        // Same FragmentPagerAdapter tag scheme, with the pager id R.id.vp.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":" + position).getView();
    }

    /** Texts of the TextViews with this id that the page shows. */
    private static List<String> titles(View view, int id) {
        List<String> out = new ArrayList<>();
        // Invisible subtrees are skipped, so views a page hides are not counted.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // A matching view is added before its children, which keeps screen order.
        if (view.getId() == id) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(titles(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return out;
    }

    /** Lets the Rx requests answer and the main looper run what they post (bounded). */
    private static void settle() throws InterruptedException {
        // Always runs all 40 rounds, about 0.8 s real time and 4 s of looper time, rather than
        // polling a condition.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
