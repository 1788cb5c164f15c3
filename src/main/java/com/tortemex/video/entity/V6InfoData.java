/*
 * Holds a home-feed response as two lists: carousel headers from "header" and grouped video
 * programs from "channelList". Each item is parsed through its own inner-class constructor, and an
 * item that throws DataErrorException is skipped rather than failing the whole response. The
 * static autoStartToPlay methods read an item's type string and compare it with the TYPE_
 * constants. Depending on the match, they start the video activity, post a live-channel event on
 * EventBus, show a browser prompt for outside ads, or start an activity for other types.
 */
package com.tortemex.video.entity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tortemex.framework.exception.DataErrorException;
import com.tortemex.framework.util.LogUtil;
import com.tortemex.framework.util.Util;
import com.tortemex.video.R;
import com.tortemex.video.base.BaseFragmentActivity;
import com.tortemex.video.util.AlertUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class V6InfoData implements Serializable {
	private static final String TAG = "V6InfoData";
	private static final long serialVersionUID = 2396543786959700516L;
	private List<Header> headerList;
	private List<MixResource> mixResourcesList;
	public static final float HEADER_IMG_W_H_SCALE = 1.72f;
	/*视频类型*/
	public static final String TYPE_LIVE = "live";
	public static final String	TYPE_VOD = "video";
	public static final String TYPE_AD_IN = "adin";
	public static final String TYPE_AD_OUT = "adout";
	public static final String TYPE_TOPIC = "topic";



	/**
	 * The two sections are parsed separately, so a missing or malformed array leaves only that
	 * list null. Construction fails only when both lists end up null or empty. For example, two
	 * valid headers with no "channelList" still build an object whose mixResourcesList is null.
	 */
	public V6InfoData(JSONObject jobj) throws DataErrorException {
		try {
			headerList = getHeaderList(jobj.getJSONArray("header"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			mixResourcesList = getMixResourceList(jobj.getJSONArray("channelList"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if ((headerList == null || headerList.size() == 0)
				&& (mixResourcesList == null || mixResourcesList.size() == 0)) {
			throw new DataErrorException(jobj.toString());
		}
	}

	/**
	 * @return the headerList
	 */
	public List<Header> getHeaderList() {
		return headerList;
	}

	/**
	 * @return the mixResourcesList
	 */
	public List<MixResource> getMixResourcesList() {
		return mixResourcesList;
	}

	/**
	 * Preallocated to the number of JSON items; items that throw DataErrorException are printed
	 * and left out.
	 */
	private List<MixResource> getMixResourceList(JSONArray array) throws JSONException {
		List<JSONObject> jsonList = Util.changeJSONArray2List(array);
		List<MixResource> mixResourceList = new ArrayList<MixResource>(jsonList.size());
		for (JSONObject object : jsonList) {
			try {
				MixResource pro = new MixResource(object);
				mixResourceList.add(pro);
			} catch (DataErrorException e) {
				e.printStackTrace();
			}
		}
		return mixResourceList;
	}

	/**
	 * Same skip-on-error pattern as getMixResourceList, applied to the carousel entries.
	 */
	private List<Header> getHeaderList(JSONArray array) throws JSONException {
		List<JSONObject> jsonList = Util.changeJSONArray2List(array);
		List<Header> headerList = new ArrayList<Header>(jsonList.size());
		for (JSONObject object : jsonList) {
			try {
				Header pro = new Header(object);
				headerList.add(pro);
			} catch (DataErrorException e) {
				e.printStackTrace();
			}
		}
		return headerList;
	}

	/**
	 * As a non-static inner class, each Header keeps a reference to its enclosing V6InfoData,
	 * which is also Serializable, so serializing a Header brings the outer object along.
	 */
	public class Header implements Serializable{
		String type ;
		String imgURL;
		String title;
		String id;
		String statisticID;
		String GUID;
		String adURL;
		private static final long serialVersionUID = -4436254394779731501L;

		/**
		 * All seven keys are required, even "adURL" for non-ad types; a header missing any one of
		 * them is dropped by getHeaderList.
		 */
		public Header(JSONObject jobj) throws DataErrorException {
			try {
				type = jobj.getString("type");
				imgURL = jobj.getString("imgURL");
				title = jobj.getString("title");
				id = jobj.getString("id");
				statisticID = jobj.getString("statisticID");
				GUID = jobj.getString("GUID");
				adURL = jobj.getString("adURL");
			} catch (JSONException e) {
				throw new DataErrorException(e);
			}		
		}

		/**
		 * @return the type
		 */
		public String getType() {
			return type;
		}

		/**
		 * @return the imgURL
		 */
		public String getImgURL() {
			return imgURL;
		}

		/**
		 * @return the title
		 */
		public String getTitle() {
			return title;
		}

		/**
		 * @return the id
		 */
		public String getId() {
			return id;
		}

		/**
		 * @return the statisticID
		 */
		public String getStatisticID() {
			return statisticID;
		}

		/**
		 * @return the gUID
		 */
		public String getGUID() {
			return GUID;
		}

		/**
		 * @return the adURL
		 */
		public String getAdURL() {
			return adURL;
		}
	}

	public class MixResource implements Serializable{
		private static final long serialVersionUID = 8374755444501698656L;
		String videoids;
		List<InfoExtendProgram> extendProgramList;

		/**
		 * A group is kept only when "videoids" passes the data check and at least one program in
		 * "video" parsed. A group whose programs all fail is therefore rejected as a whole.
		 */
		public MixResource(JSONObject jobj) throws DataErrorException {
			try {
				videoids = jobj.getString("videoids");
				extendProgramList = getExtendProgramList(jobj.getJSONArray("video"));
			} catch (JSONException e) {
				throw new DataErrorException(e);
			}
			if (!Util.checkDataInJSONObject(videoids) 
					|| extendProgramList==null 
					|| extendProgramList.size()==0) {
				throw new DataErrorException(jobj.toString());
			}		
		}

		private List<InfoExtendProgram> getExtendProgramList(JSONArray array) throws JSONException{
			List<JSONObject> jsonList = Util.changeJSONArray2List(array);
			List<InfoExtendProgram> programList = new ArrayList<InfoExtendProgram>(jsonList.size());
			for (JSONObject object : jsonList) {
				try {
					InfoExtendProgram pro = new InfoExtendProgram(object);
					programList.add(pro);
				} catch (DataErrorException e) {
					e.printStackTrace();//忽略本条
				}
			}
			return programList;
		}

		/**
		 * @return the videoids
		 */
		public String getVideoids() {
			return videoids;
		}

		/**
		 * @return the extendProgramList
		 */
		public List<InfoExtendProgram> getExtendProgramList() {
			return extendProgramList;
		}

		@Override
		public boolean equals(Object o) {
			// Two groups are equal when their videoids strings match. A null argument, or a null
			// videoids on this side, gives false.
			return o!=null && videoids!=null ? videoids.equals(((MixResource)o).getVideoids()) : false;
		}

		@Override
		public int hashCode() {
			// Matches equals: groups with equal videoids share a hash. With null videoids, equals
			// is never true, so the identity hash is used.
			return videoids==null ? super.hashCode() :videoids.hashCode();
		}

	}

	public class InfoExtendProgram extends V6Program {
		private static final long serialVersionUID = 2862906696460955995L;
		String type;
		String GeneralTitle;
		String desc="";
		
		/**
		 * Every listed key is required, while "desc" is optional and stays "" when absent. The
		 * fields title, imgURL, id and the others come from V6Program.
		 */
		public InfoExtendProgram(JSONObject jobj) throws DataErrorException {
			try {
				type = jobj.getString("type");
				GeneralTitle = jobj.getString("GeneralTitle");
				title = jobj.getString("title");
				imgURL = jobj.getString("imgURL");
				id = jobj.getString("id");
				statisticID = jobj.getString("statisticID");
				longTitle = jobj.getString("longTitle");
				GUID = jobj.getString("GUID");
				videoURLHigh = jobj.getString("videoURLHigh");
				videoURLMid = jobj.getString("videoURLMid");
				videoURLLow = jobj.getString("videoURLLow");
				videoPublishTime = jobj.getString("videoPublishTime");
				playTimes = jobj.getString("playTimes");
				videoLength = jobj.getString("videoLength");
				if(jobj.has("desc")){
					desc = jobj.getString("desc");
				}
			} catch (JSONException e) {
				throw new DataErrorException(e);
			}
			// Sizes and length are post-processed only for video items. A missing or non-integer
			// size becomes 0, and videoLength goes through V6Program's transformVideoLength. Live
			// and topic items keep the raw string.
			if(type.equals(TYPE_VOD)){
				try {
					videoSizeHigh = jobj.getInt("videoSizeHigh");
				} catch (JSONException e) {
					videoSizeHigh = 0;
				}
				try {
					videoSizeMid = jobj.getInt("videoSizeMid");
				} catch (JSONException e) {
					videoSizeMid = 0;
				}
				try {
					videoSizeLow = jobj.getInt("videoSizeLow");
				} catch (JSONException e) {
					videoSizeLow = 0;
				}
				videoLength = transformVideoLength(videoLength);
			}
		}

		/**
		 * @return the type
		 */
		@Override
		public String getType() {
			return type;
		}

		/**
		 * @return the generalTitle
		 */
		public String getGeneralTitle() {
			return GeneralTitle;
		}

		public String getDesc() {
			return desc;
		}
	}
	/**
	 * For a video item, this opens the video screen in the vod layout. For a live item, it
	 * switches to a live channel through EventBus. For any other type, it starts an intent
	 * carrying the "id" and "topic_title" extras.
	 */
	public static void autoStartToPlayByType(InfoExtendProgram entity, Context context) {
		if (entity.getType().equals(TYPE_VOD)) {
			BaseFragmentActivity.startVideoActivity(context,false,entity, BaseFragmentActivity.LayoutType.vod);
		} else if (entity.getType().equals(TYPE_LIVE)) {
			startLiveChannel(context, entity.getId());
		} else {
			Intent intent = new Intent();
			intent.putExtra("id", entity.getId());
			intent.putExtra("topic_title", entity.getTitle());
			context.startActivity(intent);
		}
	}
	public static void autoStartToPlayByType(String type, String title,
			String id, Context context, String imgUrl) {
		// Only video and live types act here, so any other type does nothing.
		if (type.equals(TYPE_VOD)) {
			BaseFragmentActivity.startVideoActivityBySingleId(context, false, id);
		} else if (type.equals(TYPE_LIVE)) {
			startLiveChannel(context, id);
		}
	}

	/**
	 * 根据头条的配置信息去执行播放或跳转操作
	 *
	 * @param header
	 * @param context
	 */
	public static void autoStartToPlayInHeader(Header header, Context context){
		if(header != null){
			String type = header.getType();
			// A header with an empty or null type is ignored.
			if(TextUtils.isEmpty(type)){
				return;
			}
			// Read once here for both ad branches; the dialog listener captures it to open the
			// page later.
			String adUrl = header.getAdURL();
			if(type.equals(TYPE_AD_IN)){
				if(TextUtils.isEmpty(adUrl)){
					LogUtil.e(TAG, "V6InfoData.TYPE_AD_IN adUrl is null~~~~~");
					return;
				}

			}else if(type.equals(TYPE_AD_OUT)){
				// An outside ad needs a URL and an Activity context. With any other Context,
				// nothing is shown. On confirm, the URL opens through ACTION_VIEW in whatever app
				// handles it.
				if(TextUtils.isEmpty(adUrl)){
					LogUtil.e(TAG, "V6InfoData.TYPE_AD_OUT adUrl is null~~~~~");
					return;
				}
				if (context instanceof Activity) {
					final Activity activity = (Activity)context;
					AlertUtils.showDialog((Activity)context, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");

							Uri content_url = Uri.parse(adUrl);
							intent.setData(content_url);
							activity.startActivity(intent);
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, activity.getString(R.string.dialog_hint_browse),
							activity.getString(R.string.ok), activity.getString(R.string.cancel), true);
				}
			}else {
				// Every other type, including "topic", goes to the string overload, which acts
				// only on video and live.
				autoStartToPlayByType(header.getType(), header.getTitle(),
						header.getId(), context, header.getImgURL());
			}
		}
	}

	/**
	 * Opens the live tab on the channel that getLiveChannelIndex picks, as a live header of the
	 * home carousel does: Home's live list receives "livechannel:<name>".
	 */
	private static void startLiveChannel(Context context, String liveId) {
		String[] channelName = context.getResources().getStringArray(R.array.live_channel);
		EventBus.getDefault().post("livechannel:" + channelName[getLiveChannelIndex(context, liveId)]);
	}

	/**
	 * Compares liveId, ignoring case, with the first three entries of R.array.live_channel. For
	 * example, an id equal to the third entry gives 2. An unknown or null id gives 0, so
	 * startLiveChannel then opens the first channel. The array must have at least three entries
	 * when the first two don't match.
	 */
	public static int getLiveChannelIndex(Context context, String liveId) {
		String[] channelName = context.getResources().getStringArray(R.array.live_channel);
		int liveType = 0;
		if (channelName[0].equalsIgnoreCase(liveId)) {
			liveType = 0;
		} else if (channelName[1].equalsIgnoreCase(liveId)) {
			liveType = 1;
		} else if (channelName[2].equalsIgnoreCase(liveId)) {
			liveType = 2;
		}
		return liveType;
	}
}
