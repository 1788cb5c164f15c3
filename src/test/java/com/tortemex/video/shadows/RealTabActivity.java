package com.tortemex.video.shadows;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Android's TabActivity: its TabHost comes from the layout (see RealTabHost). */
@Implements(TabActivity.class)
public class RealTabActivity extends RealActivityGroup {
}
