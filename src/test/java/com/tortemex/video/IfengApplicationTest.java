/*
 * Checks that the running application is one object reached through both
 * IfengApplication.getInstance() and IfengVideoApplication.getInstance(), so an attribute written
 * through either reads back through the other; it also pins the reported soft version.
 */
package com.tortemex.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.tortemex.video.base.IfengVideoApplication;
import com.tortemex.video.utils.PhoneConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's application starts as both the old and the new application, with one attribute map. */
@RunWith(RobolectricTestRunner.class)
public class IfengApplicationTest {

    @Test
    public void startsAsOneApplicationForOldAndNewCallers() {
        IfengApplication app = IfengApplication.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertSame(app, IfengVideoApplication.getInstance());
        // LaunchActivityTest's update test relies on this version being older than the 5.0.2 the
        // stub offers.
        assertEquals("5.0.1", PhoneConfig.getSoftVersion());

        IfengVideoApplication.getInstance().setAttribute("appplaytime", 42L);
        assertEquals(42L, app.getAttribute("appplaytime"));
        app.setAttribute("appstarttime", 7L);
        assertEquals(7L, IfengVideoApplication.getInstance().getAttribute("appstarttime"));
    }
}
