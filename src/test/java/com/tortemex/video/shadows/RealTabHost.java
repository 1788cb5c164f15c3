package com.tortemex.video.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps tabs in a list and never starts a tab's activity; this one
 * lets Android's TabHost run, so MainTabActivity's tabs start their activities as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
