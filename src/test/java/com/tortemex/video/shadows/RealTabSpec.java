package com.tortemex.video.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Android's TabHost.TabSpec in place of Robolectric's record-only shadow (see RealTabHost). */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
