package com.tortemex.video.dao;

import android.content.Context;

public class HotSpotDaoImpl extends ProgramListStore implements HotSpotDao {

	public HotSpotDaoImpl(Context context) {
		super(context, "hotspot", "hotspotlist");
	}
}
