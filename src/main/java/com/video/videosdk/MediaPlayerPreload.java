/*
 * Runs as a background thread that fetches a JSON list of videos from the request URI, groups
 * their renditions by vid, then drives one hidden native player to pre-download one rendition at a
 * time. While the device stays on Wi-Fi, it runs a cycle every ten seconds. A cycle either
 * advances the current wrapper or, when no wrapper exists and IMediaPlayer.getMediaplayerRef()
 * returns 0, picks an unused group at random and starts a wrapper for it. The counters
 * mCurrPreloadCount and mCurrPreloadSize are shared with the inner wrapper, which updates them
 * when a download finishes or stalls. The thread ends on leaving Wi-Fi, on reaching either limit,
 * on any Throwable from a cycle, or on interrupt.
 */
package com.video.videosdk;

import android.content.Context;

import com.video.videosdk.player.IMediaPlayer;
import com.video.videosdk.player.MediaPlayerNative;
import com.video.videosdk.utils.HTTPRequestConfig;
import com.video.videosdk.videoauth.AuthParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaPlayerPreload extends Thread{

	private Context mContext = null;
	private String mRequestUri;
	private MediaPlayerPreloadWrapper mPlayerWrapper;
	
	/**
	 * Limits checked before each cycle; the size limit is compared with the sum of the fileSize
	 * values from the response, in whatever unit they use.
	 */
	private static int MAX_PRELOAD_COUNT = 5;
	private static int MAX_PRELOAD_SIZE = 50 * 1024;
	
	private int mCurrPreloadCount = 0;
	private int mCurrPreloadSize = 0;

	private MediaPlayerPreload(){
	}
	
	public MediaPlayerPreload(Context context, String request){
		mContext = context;
		mRequestUri = request;
	}
	
	@Override
	public void run(){
		// The blocking request runs on this thread; a null or empty response gives a null map, so
		// run() returns at once.
		String response = HTTPRequestConfig.sendRequest(mRequestUri);
		Map<String, VideoGroup> videoGroupList = parseResponse(response);
		
		if (mContext == null || videoGroupList == null || videoGroupList.size() <= 0){
			return;
		}
		
		try{
			while(true){
				boolean isWifi = MediaPlayerNative.getNetworkIsWIFI(mContext);
				
				try{
					if (!isWifi || 
							mCurrPreloadCount >= MAX_PRELOAD_COUNT || 
							mCurrPreloadSize >= MAX_PRELOAD_SIZE){
						
						releaseCurrPlayer();
						return;
					}
					
					startPreloadTask(videoGroupList);
				}catch(Throwable e){
					break;
				}
				
				// An interrupt during this ten-second wait ends the thread through the catch
				// below, which releases any open player.
				Thread.sleep(1000 * 10);
				
			}
		}catch(InterruptedException e){
			releaseCurrPlayer();
		}
		
	}

	/**
	 * Draws random indices up to count*5 times; j counts draws that land on used groups, and the
	 * loop stops once j reaches count. The result is the last unused group drawn, not the first.
	 * Example: with two groups, one used, at most ten draws happen and the loop stops after the
	 * second hit on the used one. Returns null if no draw finds an unused group.
	 */
	private VideoGroup chooseUnusedVideoGroup(Map<String, VideoGroup> videoGroupList){

		Random random = new Random(System.currentTimeMillis());

		Object[] videoGroups = videoGroupList.values().toArray();

		VideoGroup videoGroup = null;

		int count = videoGroupList.size();

		for (int i = 0, j = 0; j < videoGroupList.size() && i < count * 5; i++){

			int index = random.nextInt(count);

			if (!((VideoGroup) videoGroups[index]).used){
				videoGroup = (VideoGroup) videoGroups[index];
			}else{
				j++;
			}
		}

		return videoGroup;

	}
	
	/**
	 * When the reference count is 1, this resumes the wrapper's download and advances it one step,
	 * then drops the wrapper once it has released itself so the next cycle can start another
	 * group. Any other count pauses the download.
	 */
	private void doPlayerPreload(){
		
		if (IMediaPlayer.getMediaplayerRef() == 1){
			mPlayerWrapper.setPlayerPreloadDownload(false);
			mPlayerWrapper.doPlayerPreload();
			
			if (mPlayerWrapper.isReleased()){
				mPlayerWrapper = null;
			}
			
		}else{
			mPlayerWrapper.setPlayerPreloadDownload(true);
		}
	}
	
	private void startPreloadTask(Map<String, VideoGroup> videoGroupList){

		if (mPlayerWrapper != null){
			doPlayerPreload();
		}else{
			newPlayerPreload(videoGroupList);
		}

	}
	
	private void newPlayerPreload(Map<String, VideoGroup> videoGroupList){

		if (IMediaPlayer.getMediaplayerRef() == 0){
			VideoGroup videoGroup = chooseUnusedVideoGroup(videoGroupList);

			if (videoGroup == null){
				// Setting the count to the maximum makes the next cycle stop the thread, since no
				// unused group was found.
				mCurrPreloadCount = 5;
			}else{
				startVideoGroup(videoGroup);
			}
		}
	}
	
	private void startVideoGroup(VideoGroup videoGroup){
		
		VideoEntry videoEntry = chooseVideoEntry(videoGroup);
		
		if (videoEntry != null){
			mPlayerWrapper = new MediaPlayerPreloadWrapper(videoEntry, videoGroup.getVid());
		}
		
		// The group is marked used even when it has no entries, so it is never retried.
		videoGroup.used = true;
		
	}
	
	/**
	 * Picks the "500k" entry if present. Otherwise it picks the highest bitrate, parsed by
	 * dropping the last character: "800k" versus "300k" compares 800 > 300 and keeps "800k". A
	 * value that does not parse leaves the current choice unchanged. An empty list gives null.
	 */
	private VideoEntry chooseVideoEntry(VideoGroup videoGroup){
		
		VideoEntry videoEntry = null;
		
		String bitrate = "500k";
		
		for (int i = 0; i < videoGroup.videoEntries.size(); i++){
			
			VideoEntry tmpEntry = videoGroup.videoEntries.get(i);
			
			if (tmpEntry.bitrate.equals(bitrate)){
				videoEntry = tmpEntry;
				break;
			}else{
				if (videoEntry == null){
					videoEntry = tmpEntry;
				}else{
					
					try{
						
						int min = Integer.parseInt(videoEntry.getBitrate().substring(0, videoEntry.getBitrate().length() - 1));
						
						int tmp = Integer.parseInt(tmpEntry.getBitrate().substring(0, tmpEntry.getBitrate().length() - 1));
					
						if (tmp > min){
							videoEntry = tmpEntry;
						}
						
					}catch(Exception e){
						
					}
					
				}
				
			}
			
		}
		
		return videoEntry;
	}

	
	private void releaseCurrPlayer(){
		
		if (mPlayerWrapper != null){
			mPlayerWrapper.release();
			mPlayerWrapper = null;
		}
		
	}
	

	/**
	 * Expects a JSON array of objects, each with an optional "vid" and a required "videos" array.
	 * Objects sharing a vid merge into one group. An object without a vid gets a random UUID, so
	 * it always forms its own group. Any JSONException, such as a missing videos, videoPlayUrl,
	 * bitrate or fileSize key, discards the whole map and returns null.
	 */
	private Map<String, VideoGroup> parseResponse(String response) {
		Map<String, VideoGroup> videoGroupList = null;
		
		if (response == null || response.length() <= 0){
			return videoGroupList;
		}
		
		try {
			videoGroupList = new HashMap<String, VideoGroup> ();
			
			JSONArray jsonParse = new JSONArray(response);
			
			for (int i = 0; i < jsonParse.length(); i++){
				
				JSONObject videoJsonObj = jsonParse.getJSONObject(i);
				
				String vid = "";
				
				if (videoJsonObj.has("vid")){
					vid = videoJsonObj.getString("vid");
				}else{
					vid = UUID.randomUUID().toString();
				}
				
				VideoGroup videoGroup = videoGroupList.get(vid);
				if (videoGroup == null){
					videoGroup = new VideoGroup(vid);
					videoGroupList.put(vid, videoGroup);
				}
				
				if (!videoJsonObj.has("videos")){
					throw new JSONException("has no key videos");
				}
				
				JSONArray videoJsonArray = videoJsonObj.getJSONArray("videos");
				for (int j = 0; j < videoJsonArray.length(); j++){
					
					JSONObject videoJson = videoJsonArray.getJSONObject(j);
					
					videoGroup.videoEntries.add(new VideoEntry(
							videoJson.getString("videoPlayUrl"), 
							videoJson.getString("bitrate"),
							videoJson.getInt("fileSize")));
					
				}
			}
		
		} catch (JSONException e) {
			videoGroupList = null;
		}

		return videoGroupList;
	}

	private class VideoGroup{
		private String vid = "";
		
		public boolean used = false;
		
		public List<VideoEntry> videoEntries = new ArrayList<VideoEntry> ();
		
		@SuppressWarnings("unused")
		private VideoGroup(){
			
		}
		
		public VideoGroup(String vid){
			this.vid = vid;
		}
		
		public String getVid(){
			return vid;
		}
		
	}
	
	private class VideoEntry{
		private String url = "";
		private String bitrate = "";
		private int fileSize = 0;

		public VideoEntry(String url, String bitrate, int fileSize){
			this.url = url;
			this.bitrate = bitrate;
			this.fileSize = fileSize;
		}

		public String getUrl() {
			return url;
		}

		public String getBitrate() {
			return bitrate;
		}
		
		public int getFileSize(){
			return fileSize;
		}

	}
	
	/***
	 * MediaPlayerPreloadWrapper 进行预下载操作
	 */
	private class MediaPlayerPreloadWrapper {
		private MediaPlayerSDKIfeng mPlayer;
		
		/**
		 * preDownloadPrecent holds the download fraction seen last cycle, and repeatTimes counts
		 * consecutive cycles without progress.
		 */
		private int processCount = 0;
		private double preDownloadPrecent = 0;
		private int repeatTimes = 0;
		
		private VideoEntry mVideoEntry = null;
		private String mVid = "";
		
		/**
		 * Matches a download status string containing "download_type": followed by 3,; when it
		 * matches, the wrapper is released without counting toward the limits.
		 */
		private Pattern pattern = Pattern.compile("[\\s\\S]*(\"download_type\":)\\s*(3,)[\\s\\S]*");
		
		public MediaPlayerPreloadWrapper(VideoEntry videoEntry, String vid) {
			mVid = vid;
			mVideoEntry = videoEntry;
			mPlayer = createMediaPlayerNative(mVideoEntry.getUrl(), mVid);
			
		}

		public void setPlayerPreloadDownload(boolean isPause) {
			if (mPlayer != null) {
				mPlayer.ifengPlayerStopDownloadData(isPause);
			}
		}
		
		private double getPlayPercent(){
			long totalTime = mPlayer.ifengPlayerGetVideoLength();
			long currTime = mPlayer.ifengPlayerGetCurrentShowTime();
			
			// A zero length returns 0 instead of dividing by zero.
			if (totalTime != 0){
				return (double)currTime/totalTime;
			}else{
				return 0;
			}
		}

		/**
		 * Called once per cycle. A complete download (fraction 1.0), or a stall that has lasted
		 * past three cycles, counts the entry if any progress was made and releases the player.
		 */
		public void doPlayerPreload() {
			if (mPlayer != null) {
				processCount++;
				
				double nowDownloadPercent = mPlayer.ifengPlayerGetDownloadPercent();
				
				if (checkCache()){
					release();
				}else{
					if (nowDownloadPercent == 1.0 || repeatTimes > 3){
						if (nowDownloadPercent != 0){
							mCurrPreloadCount++;
							mCurrPreloadSize = mCurrPreloadSize + mVideoEntry.getFileSize();
						}
						
						release();
					}else{
						if (nowDownloadPercent == preDownloadPrecent){
							repeatTimes++;

							if (repeatTimes == 1){
								// On the first stalled cycle, this seeks a little before the
								// stalled point: p=0.5 gives 0.5*(1-0.1*sqrt(0.5)) ≈ 0.4646,
								// passed as 46. Later stalled cycles pass floor(p*100).
								double preContrlPercent = (nowDownloadPercent) * (1 - 0.1 * Math.sqrt(1 - nowDownloadPercent));

								mPlayer.ifengPlayerSeekTo((long) Math.floor(preContrlPercent * 100));
							}
							else{
								mPlayer.ifengPlayerSeekTo((long) Math.floor(nowDownloadPercent * 100));
							}

							preDownloadPrecent = nowDownloadPercent;
						}else{
							// Any progress clears the stall count, so only consecutive stalls lead
							// to release.
							repeatTimes = 0;
							preDownloadPrecent = nowDownloadPercent;
						}
					}
					
				}
				
			}
		}
		
		public boolean checkCache(){
			String downloadString = mPlayer.ifengPlayerGetDownloadJsonString();
			
			Matcher matcher = pattern.matcher(downloadString);
			
			return matcher.matches();
			
		}

		/**
		 * Clears the player and all per-entry state so that isReleased() reports true and the
		 * outer thread drops this wrapper.
		 */
		public void release() {
			if (mPlayer != null) {
				mPlayer.ifengPlayerRelease();
				mPlayer = null;
			}

			mVideoEntry = null;
			processCount = 0;
			preDownloadPrecent = 0;
			repeatTimes = 0;
		}
		
		public boolean isReleased(){
			return mPlayer == null;
		}

		/**
		 * Sets the plain URL with the unknown log flag and no video-auth parameters.
		 */
		private MediaPlayerSDKIfeng createMediaPlayerNative(String strURL) {
			MediaPlayerSDKIfeng mediaPlayerNative = new MediaPlayerSDKIfeng();
			mediaPlayerNative.init(MediaPlayerCommon.MediaPlayerLogFlag.MEDIA_PLAYER_LOG_FLAG_UNKNOW);
			mediaPlayerNative.ifengPlayerSetURL(strURL);

			return mediaPlayerNative;
		}
		
		/**
		 * Used by the constructor; it passes the URL and vid through AuthParam and disables
		 * logging.
		 */
		private MediaPlayerSDKIfeng createMediaPlayerNative(String strURL, String vid) {
			MediaPlayerSDKIfeng mediaPlayerNative = new MediaPlayerSDKIfeng();
			mediaPlayerNative.init(MediaPlayerCommon.MediaPlayerLogFlag.MEDIA_PLAYER_LOG_FLAG_NO_LOG);
			AuthParam authParam = new AuthParam();
			authParam.url = strURL;
			authParam.vid = vid;
			mediaPlayerNative.ifengPlayerSetURLWithVideoAuth(authParam);

			return mediaPlayerNative;
		}

	}
	
}
