package com.tortemex.video.base;

import com.tortemex.framework.AbstractAsyncAdapter;

/**
 * <code>IListFragmentListener</code> 列表Fragment的接口回调
 * 
 */
public interface IListFragmentListener<T> {

	/**
	 * 获取适配器
	 */
	public AbstractAsyncAdapter<T> getAdapter();

	/**
	 * 刷新列表
	 */
	public void onRefreshList();
}
