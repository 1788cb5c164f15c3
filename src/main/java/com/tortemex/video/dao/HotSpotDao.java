package com.tortemex.video.dao;

import com.tortemex.video.entity.V6Program;

import java.util.List;

/**
 * Local store of the hot video list.
 */
public interface HotSpotDao {

	List<V6Program> query();

	void insertOrUpdate(List<V6Program> list);
}
