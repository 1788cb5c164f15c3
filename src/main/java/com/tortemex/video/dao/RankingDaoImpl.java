package com.tortemex.video.dao;

import android.content.Context;

public class RankingDaoImpl extends ProgramListStore implements RankingDao {

	public RankingDaoImpl(Context context) {
		super(context, "ranking", "rankinglist");
	}
}
