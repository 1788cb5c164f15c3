/*
 * Models a live channel's stream addresses (high, medium and low rate video, audio, and separate
 * video and audio ts addresses) together with a logo and a previous, current and next program.
 * Three static defaults (chinese, information, hongkong) start with fixed addresses; channelsInit
 * replaces them from a config object's android block and adds ts addresses from its ios block.
 * Separately, an instance holds dynchannels, which rtspchannelsInit fills in the order info,
 * chinese, hongkong and m3u8channelsInit completes. getVideoUrl picks one address and passes it
 * through MD5Utils, and getCurrentLivePrograms builds schedules from a feed.
 */
package com.tortemex.video.entity;

import android.text.TextUtils;

import com.tortemex.framework.exception.DataErrorException;
import com.tortemex.framework.util.LogUtil;
import com.tortemex.video.R;
import com.tortemex.video.core.utils.MD5Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveChannel {

	/**
	 * These keys name the channels in the JSON blocks and are the channelName of the built-in
	 * defaults.
	 */
	public static final String CHANNEL_CHINESE = "chinese";
	public static final String CHANNEL_INFO = "info";
	public static final String CHANNEL_HK = "hongkong";
	public static final String channels_tag = "channels";

	/**
	 * Static field initializers run in textual order, so chinese already exists when the static
	 * block below sets its logo.
	 */
	public static LiveChannel chinese = new LiveChannel(
			CHANNEL_CHINESE,
			"270de943-3cdf-45e1-8445-9403f93e80c4",
			"rtsp://stream.example/live/2256",
			"rtsp://stream.example/live/2128",
			"rtsp://stream.example/live/2064",
			"rtsp://stream.example/live/2032");

	public static LiveChannel information;

	public static LiveChannel hongkong;

	/**
	 * Static order is chinese, information, hongkong. It is a snapshot, so reassigning one of the
	 * statics does not change it until it is rebuilt, as channelsInit does.
	 */
	private static LiveChannel[] channels;

	/**
	 * 中文台 chinese 资讯台 info 香港台 hongkong
	 */
	private String channelName;

	/**
	 * Drawable resource id, which stays 0 until a setter or initChannelLogo assigns it.
	 */
	private int channelLogo;

	private String channelProTitle;

	public int getChannelLogo() {
		return channelLogo;
	}

	public void setChannelLogo(int channelLogo) {
		this.channelLogo = channelLogo;
	}

	/**
	 * Only the (name, array) constructor fills these.
	 */
	private LiveProgram preItem;
	private LiveProgram currentItem;
	private LiveProgram nextitem;

	public String getChannelProTitle() {
		return channelProTitle;
	}

	public void setChannelProTitle(String channelProTitle) {
		this.channelProTitle = channelProTitle;
	}

	private String channelID;

	static {
		chinese.setChannelLogo(R.drawable.channel_chinese_logo_selector);
		information = new LiveChannel(
				CHANNEL_INFO,
				"4ac51c17-9fbe-47f2-8ee0-8285a66eaff5",
				"rtsp://stream.example/live/1256",
				"rtsp://stream.example/live/1128",
				"rtsp://stream.example/live/1064",
				"rtsp://stream.example/live/1032");
		information.setChannelLogo(R.drawable.channel_info_logo_selector);

		hongkong = new LiveChannel(
				CHANNEL_HK,
				"2c942450-2165-4750-80de-7dff9c224153",
				"rtsp://stream.example/live/3128",
				"rtsp://stream.example/live/3128",
				"rtsp://stream.example/live/3128",
				"rtsp://stream.example/live/3128");
		hongkong.setChannelLogo(R.drawable.channel_hk_logo_selector);

		channels = new LiveChannel [] {chinese,information,hongkong};
	}

	public String getChannelID() {
		return channelID;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public String getChannelHUrl() {
		return channelHUrl;
	}

	public void setChannelHUrl(String channelUrl) {
		this.channelHUrl = channelUrl;
	}

	private String channelHUrl;

	private String channelMUrl;

	private String channelLUrl;

	public String getChannelMUrl() {
		return channelMUrl;
	}

	public void setChannelMUrl(String channelMUrl) {
		this.channelMUrl = channelMUrl;
	}

	public String getChannelLUrl() {
		return channelLUrl;
	}

	/**
	 * 优先使用m3u8地址（如要求且存在），否则依次取中、高、低码率地址，返回经MD5处理后的地址
	 *
	 * @param useM3u8Prefer
	 * @return
	 */
	public String getVideoUrl(boolean useM3u8Prefer) {
		// The fields are tested for null only, so an empty medium address is still chosen. vTs is
		// read directly rather than through getvTs, so its high-rate fallback does not apply. For
		// example, with prefer true, vTs null, medium null and high set, the high-rate address is
		// returned. If all are null, null goes to MD5Utils.
		String videoUrl = null;
		if(useM3u8Prefer && vTs!=null){
			videoUrl = vTs;
		}else if (channelMUrl != null) {
			videoUrl = channelMUrl;
		} else if (channelHUrl != null) {
			videoUrl = channelHUrl;
		} else if (channelLUrl != null) {
			videoUrl = channelLUrl;
		}
		LogUtil.i("LiveChannel", "in getStreamAddress will return " + videoUrl);
		System.out.println("in getStreamAddress will return " + videoUrl);
		videoUrl = MD5Utils.getMd5StringUrl(videoUrl);
		LogUtil.i("LiveChannel", "in getStreamAddress will return md5"
				+ videoUrl);
		System.out.println("in getStreamAddress will return md5" + videoUrl);
		return videoUrl;
	}

	public void setChannelLUrl(String channelLUrl) {
		this.channelLUrl = channelLUrl;
	}

	/**
	 * @return 依次返回第一个非空的高、中、低码率地址
	 */
	public String getAvailableRatherUrl() {
		// TextUtils.isEmpty rejects both null and "". The order starts with high rate, unlike
		// getVideoUrl, which tries medium first.
		return !TextUtils.isEmpty(getChannelHUrl()) ? getChannelHUrl()
				: !TextUtils.isEmpty(getChannelMUrl()) ? getChannelMUrl()
				: !TextUtils.isEmpty(getChannelLUrl()) ? getChannelLUrl() : null;

	}

	/**视频ts地址*/
	private String vTs;

	public String getvTs() {
		// Falls back to the high-rate address when no ts video address has been set.
		return vTs==null?channelHUrl:vTs;
	}

	public void setvTs(String vTs) {
		this.vTs = vTs;
	}

	/**音频ts地址**/
	private String aTs;

	public String getaTs() {
		// Falls back to the plain audio address when no ts audio address has been set.
		return aTs==null?aUrl:aTs;
	}

	public void setaTs(String aTs) {
		this.aTs = aTs;
	}

	private String aUrl;

	public String getaUrl() {
		return aUrl;
	}

	public void setaUrl(String aUrl) {
		this.aUrl = aUrl;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public LiveProgram getPreItem() {
		return preItem;
	}

	public void setPreItem(LiveProgram preItem) {
		this.preItem = preItem;
	}

	public LiveProgram getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(LiveProgram currentItem) {
		this.currentItem = currentItem;
	}

	public LiveProgram getNextitem() {
		return nextitem;
	}

	public void setNextitem(LiveProgram nextitem) {
		this.nextitem = nextitem;
	}

	public LiveChannel() {

	}

	/**
	 * The third argument is the high-rate address and the sixth is audio. The logo is not set
	 * here; the static block sets it for each default.
	 */
	public LiveChannel(String channelName, String channelID, String channelcUrl, String mUrl,
			String lUrl, String aUrl) {
		setChannelName(channelName);
		setChannelID(channelID);
		setChannelHUrl(channelcUrl);
		setaUrl(aUrl);
		this.channelMUrl = mUrl;
		this.channelLUrl = lUrl;
	}

	/**
	 * Each key is optional and an absent one leaves its field null. Name, ID and logo are not set
	 * here, so callers set the ID and name, and the logo stays 0.
	 */
	private LiveChannel(JSONObject jsonObj)
			throws JSONException {

		if (jsonObj.has("audio")) {
			setaUrl(jsonObj.getString("audio"));
		}
		if (jsonObj.has("videoL")) {
			setChannelLUrl(jsonObj.getString("videoL"));
		}
		if (jsonObj.has("videoM")) {
			setChannelMUrl(jsonObj.getString("videoM"));
		}
		if (jsonObj.has("videoH")) {
			setChannelHUrl(jsonObj.getString("videoH"));
		}

	}

	/**
	 * Does nothing unless "android" is present. The "ios" block is fetched before any static is
	 * reassigned, so if it is missing the call throws and leaves the statics untouched.
	 */
	public static void channelsInit(JSONObject jsonObj)
			throws JSONException {
		if (jsonObj.has("android")) {
			JSONObject androidJson = jsonObj.getJSONObject("android");
			JSONObject iosJson = jsonObj.getJSONObject("ios");
			// A channel key missing from android keeps the previous static object, which still
			// receives ios ts addresses below.
			if (androidJson.has(CHANNEL_CHINESE)) {
				chinese = new LiveChannel(
						androidJson.getJSONObject(CHANNEL_CHINESE));
				chinese.setChannelID("270de943-3cdf-45e1-8445-9403f93e80c4");
				// From here the name is display text, not a key; getChannelByPushSign still
				// matches by key because it compares against the constants.
				chinese.setChannelName("中文台");
			}
			if (androidJson.has(CHANNEL_INFO)) {
				information = new LiveChannel(
						androidJson.getJSONObject(CHANNEL_INFO));
				information.setChannelID("4ac51c17-9fbe-47f2-8ee0-8285a66eaff5");
				information.setChannelName("资讯台");
			}
			if (androidJson.has(CHANNEL_HK)) {
				hongkong = new LiveChannel(androidJson.getJSONObject(CHANNEL_HK));
				hongkong.setChannelID("2c942450-2165-4750-80de-7dff9c224153");
				hongkong.setChannelName("香港台");
			}
			JSONObject chObj = null;
			if(iosJson.has(CHANNEL_CHINESE)){
				chObj = iosJson.getJSONObject(CHANNEL_CHINESE);
				if(chObj.has("audio")){
					chinese.setaTs(chObj.getString("audio"));
				}
				if(chObj.has("video")){
					chinese.setvTs(chObj.getString("video"));
				}
			}
			if(iosJson.has(CHANNEL_INFO)){
				chObj = iosJson.getJSONObject(CHANNEL_INFO);
				if(chObj.has("audio")){
					information.setaTs(chObj.getString("audio"));
				}
				if(chObj.has("video")){
					information.setvTs(chObj.getString("video"));
				}
			}
			if(iosJson.has(CHANNEL_HK)){
				chObj = iosJson.getJSONObject(CHANNEL_HK);
				if(chObj.has("audio")){
					hongkong.setaTs(chObj.getString("audio"));
				}
				if(chObj.has("video")){
					hongkong.setvTs(chObj.getString("video"));
				}
			}
			channels = new LiveChannel [] {chinese,information,hongkong};
		}

	}

	private LiveChannel dynchinese;

	private LiveChannel dynhongkong;

	private LiveChannel dyninformation;

	/**
	 * Requires an "android" block, or it throws JSONException. A key absent from android leaves
	 * that dyn field at whatever an earlier call set, or null.
	 */
	public void rtspchannelsInit(JSONObject jsonObj) throws JSONException {
		JSONObject androidJson = jsonObj.getJSONObject("android");
		if (androidJson.has(CHANNEL_INFO)) {
			dyninformation = new LiveChannel(
					androidJson.getJSONObject(CHANNEL_INFO));
			dyninformation.setChannelID("4ac51c17-9fbe-47f2-8ee0-8285a66eaff5");
			dyninformation.setChannelName("资讯台");
		}
		if(androidJson.has(CHANNEL_CHINESE)){
			dynchinese = new LiveChannel(androidJson.getJSONObject(CHANNEL_CHINESE));
			dynchinese.setChannelID("270de943-3cdf-45e1-8445-9403f93e80c4");
			dynchinese.setChannelName("中文台");
		}
		if(androidJson.has(CHANNEL_HK)){
			dynhongkong = new LiveChannel(androidJson.getJSONObject(CHANNEL_HK));
			dynhongkong.setChannelID("2c942450-2165-4750-80de-7dff9c224153");
			dynhongkong.setChannelName("香港台");
		}
		// The order info, chinese, hongkong differs from the static channels array;
		// m3u8channelsInit depends on these positions.
		dynchannels = new LiveChannel [] {dyninformation,dynchinese,dynhongkong};
	}
	/**
	 * 跟rtsp接口一样的顺序 information chinese hongkong
	 * @throws JSONException
	 */
	public void m3u8channelsInit(JSONObject jsonObj) throws JSONException {
		// Does nothing until rtspchannelsInit has run. Indexes 0, 1 and 2 are info, chinese and
		// hongkong; a channel that the android block lacked has a null slot and is skipped.
		if(dynchannels!=null){
			// Once dynchannels exists, a missing "ios" block throws here and m3u8init stays false.
			JSONObject iosJson = jsonObj.getJSONObject("ios");
			JSONObject chObj = null;
			if(iosJson.has(CHANNEL_INFO) && dynchannels[0]!=null){
				chObj = iosJson.getJSONObject(CHANNEL_INFO);
				if(chObj.has("audio")){
					dynchannels[0].setaTs(chObj.getString("audio"));
				}
				if(chObj.has("video")){
					dynchannels[0].setvTs(chObj.getString("video"));
				}
			}
			if(iosJson.has(CHANNEL_CHINESE) && dynchannels[1]!=null){
				chObj = iosJson.getJSONObject(CHANNEL_CHINESE);
				if(chObj.has("audio")){
					dynchannels[1].setaTs(chObj.getString("audio"));
				}
				if(chObj.has("video")){
					dynchannels[1].setvTs(chObj.getString("video"));
				}
			}
			if(iosJson.has(CHANNEL_HK) && dynchannels[2]!=null){
				chObj = iosJson.getJSONObject(CHANNEL_HK);
				if(chObj.has("audio")){
					dynchannels[2].setaTs(chObj.getString("audio"));
				}
				if(chObj.has("video")){
					dynchannels[2].setvTs(chObj.getString("video"));
				}
			}
			// Set to true even if no ios entry matched any channel.
			m3u8init = true;
		}
	}

	/**
	 * Returns null until rtspchannelsInit has run on this instance.
	 */
	public LiveChannel[] getdynchannels() {
		return dynchannels;
	}

	private boolean m3u8init;
	public boolean isM3u8init() {
		return m3u8init;
	}

	private  LiveChannel[] dynchannels;

	/**
	 * Returns whatever object the static field currently holds, so after channelsInit it is the
	 * replaced channel. An unknown sign throws a RuntimeException, and a null sign fails on
	 * equals.
	 */
	public static LiveChannel getChannelByPushSign(String channelSign) {
		LiveChannel channelResult = null;
		if (channelSign.equals(LiveChannel.CHANNEL_CHINESE)) {
			channelResult = chinese;
		}else if(channelSign.equals(LiveChannel.CHANNEL_INFO)){
			channelResult = information;
		}else if(channelSign.equals(LiveChannel.CHANNEL_HK)){
			channelResult =hongkong;
		}else{
			throw new RuntimeException("do not have this live channel,it is sign is " + channelSign);
		}

		return channelResult;
	}

	public static boolean isLiveSign(String path){
		// The non-short-circuit | evaluates all three comparisons; the result is true when the
		// path equals any channel key.
		return path.equals(LiveChannel.CHANNEL_CHINESE) |path.equals(LiveChannel.CHANNEL_INFO)
				 |path.equals(LiveChannel.CHANNEL_HK);
	}

	/**
	 * Programs map by position as in CurrentLiveChannel: 0 is previous, 1 is current, and later
	 * entries overwrite next. The branch below also sets the selector logo on the matching static
	 * channel, with any unmatched name hitting hongkong, before initChannelLogo sets this
	 * instance's own logo. A null name fails at the equals call.
	 */
	public LiveChannel(String name, JSONArray array) throws JSONException, DataErrorException {
		this.channelName = name;
		JSONObject object = null;
		for (int i = 0; i < array.length(); i++) {
			object = array.getJSONObject(i);
			if(i == 0){
				preItem = new LiveProgram(object);
			}else if(i == 1){
				currentItem = new LiveProgram(object);
			}else{
				nextitem= new LiveProgram(object);
			}
		}
		/**根据台标名给logo赋值*/
		if(name.equals(LiveChannel.CHANNEL_CHINESE)){
			chinese.setChannelLogo(R.drawable.channel_chinese_logo_selector);

		}else if(name.equals(LiveChannel.CHANNEL_INFO)){
			information.setChannelLogo(R.drawable.channel_info_logo_selector);

		}else{
			hongkong.setChannelLogo(R.drawable.channel_hk_logo_selector);
		}
		initChannelLogo(channelName);
	}

	/**
	 * Uses the selector drawables, and any unmatched non-null name gets the hongkong one.
	 */
	private void initChannelLogo(String channelName) {
		if(channelName!=null){
			if(channelName.equals(LiveChannel.CHANNEL_CHINESE)){
				setChannelLogo(R.drawable.channel_chinese_logo_selector);

			}else if(channelName.equals(LiveChannel.CHANNEL_INFO)){
				setChannelLogo(R.drawable.channel_info_logo_selector);

			}else{
				setChannelLogo(R.drawable.channel_hk_logo_selector);
			}
		}
	}

	/**
	 * Same feed layout as CurrentLiveChannel.getCurrentLiveChannels; the list order is chinese,
	 * info, hongkong.
	 */
	public static List<LiveChannel> getCurrentLivePrograms(String jsonString)throws Exception{
		JSONObject obj = new JSONObject(jsonString);
		JSONObject content = new JSONObject(obj.getString("currentLiveInfo"));
		JSONArray chineaseProsArray = content.getJSONArray(CHANNEL_CHINESE);
		JSONArray infoProsArray = content.getJSONArray(CHANNEL_INFO);
		JSONArray hongkongProsArray = content.getJSONArray(CHANNEL_HK);
		List<LiveChannel> list = new ArrayList<LiveChannel>();
		list.add(new LiveChannel(CHANNEL_CHINESE,chineaseProsArray));
		list.add(new LiveChannel(CHANNEL_INFO,infoProsArray));
		list.add(new LiveChannel(CHANNEL_HK,hongkongProsArray));

		return list;

	}

}
