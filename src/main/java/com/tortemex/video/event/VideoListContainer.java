/*
 * Carries a list fragment's playlist to its activity: the programs, the index of the current one,
 * which list they came from, and flags for whether a user click caused it and whether a refresh is
 * needed. The fragments below build one and post it as an event whenever their list loads, fails
 * or is clicked.
 */
package com.tortemex.video.event;

import com.tortemex.video.DetailVideoPlayActivity;
import com.tortemex.video.entity.V6Program;

import java.util.List;

/**
 * 
 * Fragment列表将自己的播放列表数据传递到Activity
 * 		
 */
public class VideoListContainer {
	
	/**播放列表*/
	private List<V6Program> programs ;
	/**当前节目在播放列表中的位置*/
	private int programIndex ;
	/**数据来源列表ID*/
	private DetailVideoPlayActivity.ListTag tag ;
	/**是否是从列表点击的*/
	private boolean isFromClick ;
	/**数据动态改变后是否需要刷新*/
	private boolean needRefresh ;

	public VideoListContainer(){}
	
	/**
	 * Sets every field except needRefresh, which stays false until setNeedRefresh is called.
	 */
	public VideoListContainer(List<V6Program> programs , int index , DetailVideoPlayActivity.ListTag tag , boolean isFromClick){
		this.programs = programs ;
		this.programIndex = index ;
		this.isFromClick = isFromClick ;
		this.tag = tag ;
	}

	/**
	 * Same as the four-argument constructor, with isFromClick left at false.
	 */
	public VideoListContainer(List<V6Program> programs , int index , DetailVideoPlayActivity.ListTag tag ){
		this.programs = programs ;
		this.programIndex = index ; 
		this.tag = tag ;
	}
	
	public DetailVideoPlayActivity.ListTag getTag() {
		return tag;
	}

	public boolean isNeedRefresh() {
		return needRefresh;
	}

	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

	public void setFromClick(boolean isFromClick) {
		this.isFromClick = isFromClick;
	}

	public void setTag(DetailVideoPlayActivity.ListTag tag) {
		this.tag = tag;
	}

	public void setPrograms(List<V6Program> programs) {
		this.programs = programs;
	}

	public void setProgramIndex(int programIndex) {
		this.programIndex = programIndex;
	}

	public List<V6Program> getPrograms() {
		return programs;
	}

	public boolean isFromClick() {
		return isFromClick;
	}
	
	public int getProgramIndex() {
		return programIndex;
	}
	
	@Override
	public String toString() {
		// Prints the list size instead of its programs, or null when no list was set.
		return "PlayerPositionEvent [ isFromClick=" + isFromClick + ", tag=" + tag + ", programs=" + (programs == null ? "null" : programs.size()) + ", program=" + programIndex
				+ "]";
	}
	
	
}
