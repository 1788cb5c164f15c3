package com.tortemex.video.player;

/**
 * 用于视频播放时的播放状态的改变
 * 
 */

public interface StateChangeListener {

	/**
	 * Add new states at the end so the existing ordinals stay the same.
	 */
	enum State {

		/* 播放UrL准备中 */
		preparing,
		/* 已经准备好了 */
		prepared,
		/* 正在播放 */
		playing,
		/* 暂停 */
		paused,
		/* 停止 */
		stopped,
		/* 播放出错 */
		error,
		/* 播放完毕 */
		playbackCompleted,
		/* 恢复播放 */
		pauseResume,
		videoframeComing
	}

	/**
	 * @param playerState 新的播放状态
	 */
	public void onStateChange(State playerState);
	/**
	 * 获得当前的播放状态
	 * @return 当前的播放状态
	 */
	State getCurState();
}
