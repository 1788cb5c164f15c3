package com.tortemex.video.shadows;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Android's ActivityGroup (its LocalActivityManager runs the tab activities) (see RealTabHost). */
@Implements(ActivityGroup.class)
public class RealActivityGroup extends ShadowActivity {
}
