/*
 * Opens the tab host with the connectivity shadow reporting a connected mobile network and checks
 * three things. The mobile-network tip keeps appearing until the user picks never again. Home is
 * the first of three tabs. EventBus messages hide and show the tab bar. As in the other tests, a
 * stub server is started as proxy for each test and stopped after it.
 */
package com.tortemex.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.tortemex.stub.StubServer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The tab host as the splash opens it: Home, Live and Column tabs, the mobile-network tip, the tab bar. */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    private StubServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        server.installAsProxy();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network is the condition under which the tip dialog appears on open.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MainTabActivity open() {
        return Robolectric.buildActivity(MainTabActivity.class, new Intent(app, MainTabActivity.class)).setup().get();
    }

    @Test
    public void mobileNetworkTipStopsAfterNeverAgain() {
        open();
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tip.isShowing());
        // The second open below shows no dialog, so this choice outlives the activity.
        tip.findViewById(R.id.bt_tip_not_alert_forever).performClick();
        assertFalse(tip.isShowing());

        // reset clears the recorded latest dialog, so the null check sees only what the second
        // open shows.
        ShadowAlertDialog.reset();
        open();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void homeTabShowsAndTabBarHidesWhileAPlayerIsFullScreen() {
        MainTabActivity tabs = open();
        assertTrue(tabs.getCurrentActivity() instanceof HomePageActivity);
        assertEquals(3, tabs.getTabWidget().getTabCount());

        // The asserts follow each post without idling the looper, so the visibility change happens
        // within post itself.
        EventBus.getDefault().post(MainTabActivity.ACTION_HIDE_TAGWIDGET);
        assertEquals(View.GONE, tabs.findViewById(R.id.tab_widget_container).getVisibility());
        EventBus.getDefault().post(MainTabActivity.ACTION_SHOW_TAGWIDGET);
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.tab_widget_container).getVisibility());
    }
}
