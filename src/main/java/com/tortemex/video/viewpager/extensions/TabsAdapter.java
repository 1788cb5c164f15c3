/*
 * Contract: a View per index, and a page-and-parent state update.
 */
package com.tortemex.video.viewpager.extensions;

import android.view.View;
import android.view.ViewGroup;

public interface TabsAdapter {
	View getView(int index);
	void changeViewState(int currentPager, ViewGroup superView);
	
}
