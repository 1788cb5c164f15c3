/*
 * Callback told whether an object has become selected or deselected.
 */
package com.tortemex.video.viewpager.extensions.callback;

/**
 * 监听对象的选中状态
 */

public interface OnSelectedListener {
	public void onSelected(boolean select);
}
