package com.tortemex.video.dao;

import android.content.Context;

import com.tortemex.video.entity.V6Program;

import java.util.List;

public class RankingDaoImpl implements RankingDao {

	private final ProgramListStore store;

	public RankingDaoImpl(Context context) {
		store = new ProgramListStore(context, "ranking", "rankinglist");
	}

	@Override
	public List<V6Program> query() {
		return store.query();
	}

	@Override
	public void insertOrUpdate(List<V6Program> list) {
		store.insertOrUpdate(list);
	}
}
