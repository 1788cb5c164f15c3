package com.tortemex.video.shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.squareup.leakcanary.internal.LeakCanaryInternals;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * On a device the application, and LeakCanary.install in it, starts once per process; Robolectric
 * starts a new application for every test in the same JVM, and LeakCanary refuses a second
 * install. A new application here starts LeakCanary afresh; a second install for the same
 * application still fails as on a device.
 */
@Implements(value = LeakCanary.class, isInAndroidSdk = false)
public class LeakCanaryOncePerApp {

    private static Application installedFor;

    @Implementation
    protected static RefWatcher install(Application application) {
        if (application != installedFor) {
            LeakCanaryInternals.installedRefWatcher = null;
            installedFor = application;
        }
        return reflector(Original.class).install(application);
    }

    @ForType(LeakCanary.class)
    interface Original {
        @Static
        @Direct
        RefWatcher install(Application application);
    }
}
