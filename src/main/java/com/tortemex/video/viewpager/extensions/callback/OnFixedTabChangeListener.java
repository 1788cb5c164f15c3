/*
 * Callback that receives the position of a newly selected fixed tab.
 */
package com.tortemex.video.viewpager.extensions.callback;

public interface OnFixedTabChangeListener {
	public void onFixedTabSelected(int position);
}
