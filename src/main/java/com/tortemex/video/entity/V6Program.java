/*
 * Holds one video program's metadata and its high, mid and low stream URLs and sizes, built from a
 * JSON object, from field values, from another instance or from a Parcel. The JSON constructor
 * reads required and optional keys, defaults missing sizes to 0, rejects entries with no usable
 * tier unless the type is topic or live, then normalizes the duration text. playingDataStream is
 * state shared by the URL methods, with 2 for high, 1 for mid and 0 for low.
 * getAvailableHighVideoURL picks the best tier; getAvailableHighLength and getPlayingVideoURL then
 * report on that tier, and changeVideoURL switches it.
 */
package com.tortemex.video.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tortemex.framework.exception.DataErrorException;
import com.tortemex.framework.util.LogUtil;
import com.tortemex.framework.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both Parcelable and Serializable; equality and hashing depend only on id.
 */
public class V6Program implements Parcelable, Serializable {

    private static final long serialVersionUID = 3740929982953123887L;
    /**
     * 标题
     */
    String title;

    /**
     * 图片位置
     */
    String imgURL;

    /**
     * 视频长度
     */
    String videoLength;
    /**
     * ID
     */
    String id;

    /**
     * 统计ID
     */
    String statisticID;

    /**
     * 长标题
     */
    String longTitle;

    /**
     * GUID
     */
    String GUID;

    /**
     * 视频高清地址
     */
    String videoURLHigh;
    /**
     * 视频中清地址
     */
    String videoURLMid;
    /**
     * 视频低清地址
     */
    String videoURLLow;

    /**
     * 发布时间
     */
    String videoPublishTime;

    /**
     * 播放次数
     */
    String playTimes;

    /**
     * 高清视频大小
     */
    int videoSizeHigh;
    /**
     * 中清视频大小
     */
    int videoSizeMid;

    /**
     * 低清视频大小
     */
    int videoSizeLow;

    /**
     * 视频分享地址
     */
    String videoShareUrl;

    /**
     * 栏目标签
     */
    String type;

    /**
     * V6Program所对应的主题名
     */
    String topicName;

    /**
     * Filled only from the optional JSON key "CP" or setCP, and written last to the Parcel.
     */
    String CP;

    /**
     * 正在播放的视频流code
     */
    int playingDataStream = 2;

    /**
     * Set by isShortDurationVideo or the setter; it is not written to the Parcel, so an instance
     * rebuilt from a Parcel starts with false.
     */
    private boolean isShortVideo;
    
    public enum VideoDLType{
        normalType,
        ifengType
    }
    /**
     * Starts as normalType and travels through the Parcel with writeValue and readValue.
     */
    private VideoDLType mVideoDLType = VideoDLType.normalType;
    
    
    
    public boolean isShortVideo() {
        return isShortVideo;
    }

    public void setShortVideo(boolean isShortVideo) {
        this.isShortVideo = isShortVideo;
    }

    public void setVideoDLTyp(VideoDLType _videoType){
        this.mVideoDLType = _videoType;
    }
    
    public VideoDLType getVideoDLType(){
        return this.mVideoDLType;
    }

    /**
     * 空构造函数
     */
    public V6Program() {
        super();
    }

    /**
     * Used only by CREATOR; all fields are filled by writeToObject in the order writeToParcel
     * wrote them.
     */
    private V6Program(Parcel source) {
        writeToObject(source);
    }

    /**
     * 构造函数
     * 
     * @param title 标题
     * @param imgURL 图片位置
     * @param id id
     * @param statisticID 统计ID
     * @param longTitle 长标题
     * @param videoURLHigh 视频位置
     * @param videoLength 视频时长
     * @param videoSize 视频大小
     * @param _videoShareUrl 分享地址
     */
    public V6Program(String title, String imgURL, String id,
            String statisticID, String longTitle, String videoURLHigh,
            String videoLength, int videoSize, String _videoShareUrl) {
        // The title goes through toFullWidthString, so an empty title is stored as null.
        this.title = toFullWidthString(title);
        this.imgURL = imgURL;
        this.id = id;
        this.statisticID = statisticID;
        this.longTitle = longTitle;
        // GUID is set to an empty string rather than left null.
        this.GUID = "";
        this.videoURLHigh = videoURLHigh;
        // All three tiers share the one URL, but only videoSizeHigh is set, so the mid and low
        // sizes stay 0 and isAnyVideoURLAvailable depends on the high size alone.
        this.videoURLMid = videoURLHigh;
        this.videoURLLow = videoURLHigh;
        this.videoLength = videoLength;
        this.videoSizeHigh = videoSize;
        this.videoShareUrl = _videoShareUrl;
    }

    /**
     * 构造函数
     * 
     * @param title 标题
     * @param imgURL 图片位置
     * @param id id
     * @param statisticID 统计ID
     * @param longTitle 长标题
     * @param GUID GUID
     * @param videoURLHigh 视频位置
     * @param videoLength 视频时长
     * @param videoSizeHigh 视频大小
     * @param _videoShareUrl 分享地址
     */
    public V6Program(String title, String imgURL, String id,
            String statisticID, String longTitle, String videoURLHigh,
            String videoURLMid, String videoURLLow, String videoLength,
            int videoSizeHigh, int videoSizeMid, int videoSizeLow,
            String GUID, String _videoShareUrl, String topicName) {
        // videoPublishTime, playTimes, type and CP are not set here and stay null;
        // playingDataStream keeps its default of 2.
        this.title = toFullWidthString(title);
        this.imgURL = imgURL;
        this.id = id;
        this.statisticID = statisticID;
        this.longTitle = longTitle;
        this.GUID = GUID;

        this.videoURLHigh = videoURLHigh;
        this.videoURLMid = videoURLMid;
        this.videoURLLow = videoURLLow;

        this.videoLength = videoLength;

        this.videoSizeHigh = videoSizeHigh;
        this.videoSizeMid = videoSizeMid;
        this.videoSizeLow = videoSizeLow;
        this.videoShareUrl = _videoShareUrl;
        this.topicName = topicName;
    }

    /**
     * json构造函数
     * 
     * @param json json数据
     * @throws DataErrorException 数据错误异常
     */
    public V6Program(JSONObject json) throws DataErrorException {
        try {
            // Each getString for a key that must be present throws JSONException when the key is
            // missing, and that aborts the whole construction.
            title = toFullWidthString(json.getString("title"));
            imgURL = json.getString("imgURL");
            id = json.getString("id");
            statisticID = json.getString("statisticID");
            longTitle = json.getString("longTitle");
            GUID = json.getString("GUID");
            videoURLHigh = json.getString("videoURLHigh");
            videoURLMid = json.getString("videoURLMid");
            videoURLLow = json.getString("videoURLLow");
            videoPublishTime = json.getString("videoPublishTime");
            // playTimes, topicName, type and CP are optional, so each is read only when has()
            // finds the key and otherwise stays null.
            if (json.has("playTimes")) {
                playTimes = json.getString("playTimes");
            }
            videoLength = json.getString("videoLength");
            if (json.has("topicName")) {
                topicName = json.getString("topicName");
            }
            if (json.has("type")) {
                type = json.getString("type");
            }
            if (json.has("CP")) {
                CP = json.getString("CP");
            }
        } catch (JSONException e) {
            // Any missing required key surfaces to callers as a DataErrorException wrapping the
            // JSONException.
            throw new DataErrorException(e);
        }

        try {
            // Each size has its own try block, so a missing or non-integer size zeroes only that
            // tier instead of rejecting the program; these reads must come before the validation
            // below, which checks the sizes.
            videoSizeHigh = json.getInt("videoSizeHigh");
        } catch (JSONException e) {
            videoSizeHigh = 0;
        }

        try {
            videoSizeMid = json.getInt("videoSizeMid");
        } catch (JSONException e) {
            videoSizeMid = 0;
        }

        try {
            videoSizeLow = json.getInt("videoSizeLow");
        } catch (JSONException e) {
            videoSizeLow = 0;
        }

        // topic 和 live 类型的数据不做校验
        if(!"topic".equals(type) && !"live".equals(type)){
            // Example: a high URL with videoSizeHigh 0 and empty mid and low URLs fails
            // isAnyVideoURLAvailable, so the JSON text is thrown back in a DataErrorException.
            if (!(isAnyVideoURLAvailable() && Util.checkDataInJSONObject(title) && Util.checkDataInJSONObject(id) && Util.checkDataInJSONObject(videoLength))) {
                throw new DataErrorException(json.toString());
            }
        }
        // Runs after validation, so the checks see the raw text; "00:03:20" is stored as "03:20"
        // and "45" as "00:45".
        videoLength = transformVideoLength(videoLength);
    }
    
    public String getVideoShareUrl(){
        return videoShareUrl;
    }
    
    public void setVideoShareUrl(String _shareUrl){
        this.videoShareUrl = _shareUrl;
    }
    
    public V6Program(V6Program _v6Program) {
        // Copies through the fifteen-argument constructor, so videoPublishTime, playTimes, type,
        // CP, isShortVideo and mVideoDLType take their defaults and playingDataStream returns to
        // 2; the title is converted again, which leaves already converted text unchanged.
        this(_v6Program.getTitle(), _v6Program.getImgURL(),
                _v6Program.getId(), _v6Program.getStatisticID(),
                _v6Program.getLongTitle(), _v6Program.getVideoURLHigh(),
                _v6Program.getVideoURLMid(), _v6Program.getVideoURLLow(),
                _v6Program.getVideoLength(), _v6Program.getVideoSizeHigh(),
                _v6Program.getVideoSizeMid(), _v6Program.getVideoSizeLow(),
                _v6Program.getGUID(), _v6Program.getVideoShareUrl(),
                _v6Program.getTopicName());
    }

    /**
     * 判断是否是短视频 
     * @param _videoLength 视频播放时长
     * @return true 短视频
     */
    public boolean isShortDurationVideo(String _videoLength){
        // A null length counts as short.
        if (_videoLength != null) {
            String[] times = _videoLength.split(":");
            // Text with no colon, such as "90", splits into one part and counts as short.
            if (times.length <= 1) {
                //如果长度小于等于1,即默认为短视频
                isShortVideo = true;
            } else if (times.length == 2) {
                //如果是正常情况则 2位或1位：01表示01分钟，1表示1分钟
                if (Integer.valueOf(times[0]) <= 2) {
                    isShortVideo = true;
                } else {
                    isShortVideo = false;
                }
            } else {
                //如果是3位或多位：00:01:02 表示1分钟2秒
                if (Integer.valueOf(times[0]) == 0) {
                    if (Integer.valueOf(times[1]) <= 2) {
                        isShortVideo = true;
                    } else {
                        isShortVideo = false;
                    }
                } else {
                    isShortVideo = false;
                }
            }
        } else {
            isShortVideo = true;
        }
        return isShortVideo;
    }
    
    /**
     * 判断视频URL是否存在 如果有加载的链接 则返回true，视频链接加载失败返回false
     * 
     * @return true 视频可加载 false视频不可加载
     */
    protected boolean isAnyVideoURLAvailable() {
        // A tier counts only when it has both URL text and a positive size, so a URL with size 0
        // is not enough on its own.
        return (Util.checkDataInJSONObject(videoURLHigh) && videoSizeHigh > 0)
                || (Util.checkDataInJSONObject(videoURLMid) && videoSizeMid > 0)
                || (Util.checkDataInJSONObject(videoURLLow) && videoSizeLow > 0);

    }
    
    /**
     * 根据情刷新视频URL地址及高、中、底清流码 (第一次加载时调用，加载最高清)
     * @return 视频URL地址
     */
    public String getAvailableHighVideoURL() {
        String videoURL = "";
        // Checks high, then mid, then low, and records the chosen tier in playingDataStream; only
        // the high URL is passed through newUrlCdn. When no URL is present it returns "" and
        // leaves playingDataStream unchanged.
        if (Util.checkDataInJSONObject(videoURLHigh)) {
            // 如果存在最高清
            playingDataStream = 2;
            videoURL = newUrlCdn(videoURLHigh);
        } else if (Util.checkDataInJSONObject(videoURLMid)) {
            // 如果存在中等则使用中等
            playingDataStream = 1;
            videoURL = videoURLMid;
        } else if (Util.checkDataInJSONObject(videoURLLow)) {
            // 如果存在低清则使用低清
            playingDataStream = 0;
            videoURL = videoURLLow;
        }
        return videoURL;
    }
    
    /**
     * 得到当前流码对应的视频大小
     * @return
     */
    public long getAvailableHighLength(){
        long length = 0;
        // The size returned is an int widened to long; a stream code other than 0, 1 or 2 yields
        // 0.
        switch (playingDataStream) {
        case 2:
            length = videoSizeHigh;
            break;
        case 1:
            length = videoSizeMid;
            break;
        case 0:
            length = videoSizeLow;
            break;
        default:
            break;
        }
        return length;
    }

    /**
     * 获取指定流码的视频URL地址
     * @param _playingStream 流码
     * @return
     */
    public String changeVideoURL(int _playingStream){
        // The high URL is returned as stored, without the newUrlCdn rewrite. For a code outside 0
        // to 2, or a tier with no URL, it returns null and leaves playingDataStream as it was.
        switch (_playingStream) {
        case 0:
            if (Util.checkDataInJSONObject(videoURLLow)) {
                playingDataStream = 0;
                return videoURLLow;
            }
            break;
        case 1:
            if (Util.checkDataInJSONObject(videoURLMid)) {
                playingDataStream = 1;
                return videoURLMid;
            }
            break;
        case 2:
            if (Util.checkDataInJSONObject(videoURLHigh)) {
                playingDataStream = 2;
                return videoURLHigh;
            }
            break;
        default:
            break;
        }
        return null;
    }
    
    /**
     * 获取当前流码对应的视频播放地址
     * 
     * @return 当前流码对应的视频播放地址URL，不可用时返回null
     */
    public String getPlayingVideoURL() {
        String videoURL = null;
        // The stream code is written back with the value it already had, so this never changes the
        // tier; it returns null when the current tier has no URL or the code is outside 0 to 2.
        switch (playingDataStream) {
        case 0:
            if (Util.checkDataInJSONObject(videoURLLow)) {
                videoURL = videoURLLow;
                playingDataStream = 0;
            }
            break;
        case 1:
            if (Util.checkDataInJSONObject(videoURLMid)) {
                videoURL = videoURLMid;
                playingDataStream = 1;
            }
            break;
        case 2:
            if (Util.checkDataInJSONObject(videoURLHigh)) {
                videoURL = videoURLHigh;
                playingDataStream = 2;
            }
            break;
        default:
            break;
        }
        return videoURL;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = toFullWidthString(title);
    }

    /**
     * 全角转换为半角方法
     * 
     * @param oral 被转换字符串
     * @return 转换后的字符
     */
    public static String toFullWidthString(String oral) {
        // Null or empty input returns null, not the empty string.
        if (!TextUtils.isEmpty(oral)) {
            char[] c = oral.toCharArray();
            for (int i = 0; i < c.length; i++) {
                // Character 12288 becomes a plain space (32).
                if (c[i] == 12288) {
                    c[i] = (char) 32;
                    continue;
                }
                // Characters from 65281 to 65374 are shifted down by 65248, so 65281 becomes 33
                // and 65313 becomes 65; half-width text falls outside both ranges and is left
                // alone.
                if (c[i] > 65280 && c[i] < 65375)
                    c[i] = (char) (c[i] - 65248);
            }
            return new String(c);
        }
        return null;

    }

    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public String getVideoLength() {
        return videoLength;
    }

    /**
     * 转换视频长度形如："00:01:08" 转换为 "01:08", "50" 转换为 "00:50"
     * 
     * @param videoLength
     * @return
     */
    protected String transformVideoLength(String videoLength) {
        // A null length passes through as null.
        if (videoLength == null) {
            return null;
        }
        String split = ":";
        String[] splits = videoLength.split(split);
        switch (splits.length) {
        // An empty string also splits into one part and becomes "00:".
        case 1:
            // 如果服务器返回的videoLength是 50, 那么 "50" --> "00:50"
            videoLength = "00:" + videoLength;
            break;
        case 2:
            // 服务器返回的videoLength是 01:40 , 那么原样输出
            videoLength = "" + videoLength;
            break;
        case 3:
            // 如果服务器返回的videoLength是 00:01:08, 那么 "00:01:08" --> 01:08
            // 否则原样返回
            if (splits[0].equals("00")) {
                videoLength = String.valueOf(splits[1]) + ":" + splits[2];
            }
            break;
        default:
            break;
        }
        return videoLength;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatisticID() {
        return statisticID;
    }

    public String getLongTitle() {
        return longTitle;
    }

    public void setLongTitle(String longTitle) {
        this.longTitle = longTitle;
    }

    public String getGUID() {
        return GUID;
    }

    public String getVideoURLHigh() {
        return videoURLHigh;
    }

    public String getVideoURLMid() {
        return videoURLMid;
    }

    public String getVideoURLLow() {
        return videoURLLow;
    }

    /**
     * 获得视频URL
     * 它的权重等级是 videoURLHigh > videoURLMid > videoURLLow
     * @return
     */
    public String getVideoURLAvaliable() {
        // Unlike getAvailableHighVideoURL, this leaves playingDataStream alone and does no CDN
        // rewrite. A URL counts as present if it is non-null and not blank after trimming, and
        // when high and mid both fail it returns the low URL even if that is null.
        return videoURLHigh != null && !videoURLHigh.trim().equals("") ? videoURLHigh
                : videoURLMid != null && !videoURLMid.trim().equals("") ? videoURLMid
                        : videoURLLow;
    }


    public String getVideoPublishTime() {
        return videoPublishTime;
    }

    public String getPlayTimes() {
        return playTimes;
    }

    public int getVideoSizeHigh() {
        return videoSizeHigh;
    }

    public int getVideoSizeMid() {
        return videoSizeMid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getVideoSizeLow() {
        return videoSizeLow;
    }

    public int getPlayingDataStream() {
        return playingDataStream;
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them; adding or moving a
     * field in one method without the other shifts every later value.
     */
    void writeToObject(Parcel source) {
        title = source.readString();
        imgURL = source.readString();
        videoLength = source.readString();
        id = source.readString();
        statisticID = source.readString();
        longTitle = source.readString();
        GUID = source.readString();
        videoURLHigh = source.readString();
        videoURLMid = source.readString();
        videoURLLow = source.readString();
        videoPublishTime = source.readString();
        playTimes = source.readString();
        videoSizeHigh = source.readInt();
        videoSizeMid = source.readInt();
        videoSizeLow = source.readInt();
        type = source.readString();
        playingDataStream = source.readInt();
        videoShareUrl = source.readString();
        // The enum is read with readValue because writeToParcel stored it with writeValue.
        mVideoDLType = (VideoDLType)source.readValue(VideoDLType.class.getClassLoader());
        topicName = source.readString();
        CP = source.readString();
    }

    /**
     * @return the serialversionuid
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * @return the creator
     */
    public static Creator<V6Program> getCreator() {
        return CREATOR;
    }

    /**
     * @param videoLength the videoLength to set
     */
    public void setVideoLength(String videoLength) {
        this.videoLength = videoLength;
    }

    /**
     * @param statisticID the statisticID to set
     */
    public void setStatisticID(String statisticID) {
        this.statisticID = statisticID;
    }

    /**
     * @param gUID the gUID to set
     */
    public void setGUID(String gUID) {
        GUID = gUID;
    }

    /**
     * @param videoURLHigh the videoURLHigh to set
     */
    public void setVideoURLHigh(String videoURLHigh) {
        this.videoURLHigh = videoURLHigh;
    }

    /**
     * @param videoURLMid the videoURLMid to set
     */
    public void setVideoURLMid(String videoURLMid) {
        this.videoURLMid = videoURLMid;
    }

    /**
     * @param videoURLLow the videoURLLow to set
     */
    public void setVideoURLLow(String videoURLLow) {
        this.videoURLLow = videoURLLow;
    }

    /**
     * @param videoPublishTime the videoPublishTime to set
     */
    public void setVideoPublishTime(String videoPublishTime) {
        this.videoPublishTime = videoPublishTime;
    }

    /**
     * @param playTimes the playTimes to set
     */
    public void setPlayTimes(String playTimes) {
        this.playTimes = playTimes;
    }

    /**
     * @param videoSizeHigh the videoSizeHigh to set
     */
    public void setVideoSizeHigh(int videoSizeHigh) {
        this.videoSizeHigh = videoSizeHigh;
    }

    /**
     * @param videoSizeMid the videoSizeMid to set
     */
    public void setVideoSizeMid(int videoSizeMid) {
        this.videoSizeMid = videoSizeMid;
    }

    /**
     * @param videoSizeLow the videoSizeLow to set
     */
    public void setVideoSizeLow(int videoSizeLow) {
        this.videoSizeLow = videoSizeLow;
    }

    /**
     * @param playingDataStream the playingDataStream to set
     */
    public void setPlayingDataStream(int playingDataStream) {
        this.playingDataStream = playingDataStream;
    }
    
    /**
     * 
     * @return CP
     */
    public String getCP() {
        return CP;
    }

    /**
     * 
     * @param cP
     */
    public void setCP(String cP) {
        CP = cP;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here is the order writeToObject reads back.
        dest.writeString(title);
        dest.writeString(imgURL);
        dest.writeString(videoLength);
        dest.writeString(id);
        dest.writeString(statisticID);
        dest.writeString(longTitle);
        dest.writeString(GUID);
        dest.writeString(videoURLHigh);
        dest.writeString(videoURLMid);
        dest.writeString(videoURLLow);
        dest.writeString(videoPublishTime);
        dest.writeString(playTimes);
        dest.writeInt(videoSizeHigh);
        dest.writeInt(videoSizeMid);
        dest.writeInt(videoSizeLow);
        dest.writeString(type);
        dest.writeInt(playingDataStream);
        dest.writeString(videoShareUrl);    
        dest.writeValue(mVideoDLType);
        dest.writeString(topicName);
        dest.writeString(CP);
    }

    public static final Parcelable.Creator<V6Program> CREATOR = new Parcelable.Creator<V6Program>() {
        @Override
        public V6Program createFromParcel(Parcel source) {
            return new V6Program(source);
        }

        @Override
        public V6Program[] newArray(int size) {
            return new V6Program[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // Two programs are equal when their ids are equal, whatever their other fields hold.
        return id.equals(((V6Program)o).id);
    }

    public static List<V6Program> getProgramList(JSONArray array) throws JSONException {
        List<V6Program> channelProgramList = new ArrayList<V6Program>();
        List<JSONObject> jsonList = Util.changeJSONArray2List(array);
        // Entries that fail JSON parsing or validation are printed and skipped, so the list keeps
        // the array order minus rejected items.
        for (JSONObject object : jsonList) {
            try {
                V6Program pro = new V6Program(object);
                channelProgramList.add(pro);
            } catch (DataErrorException e) {
                e.printStackTrace();
            }
        }
        return channelProgramList;

    }

    /**
     * 根据URL末段首位十六进制字符与路径中的 video 编号，将 video.ifeng 域名替换为对应的CDN域名
     * 
     * @param oldUrl 原始地址
     * @return 转换后的地址，解析数字失败时返回原始地址
     */
    private String newUrlCdn(String oldUrl) {
        LogUtil.v("V6Program", "原始的url="+oldUrl);
        String newstr = null;
        try {
            // Backslashes are turned into forward slashes so the slash-based indexing below works
            // on either separator.
            newstr = oldUrl.replace('\\', '/');
            // Takes the first character after the last slash; for ".../a3f9.mp4" that is "a".
            String lastLetter = newstr.substring(newstr.lastIndexOf("/") + 1, newstr.lastIndexOf("/")+2);
            // The character is parsed as hexadecimal and halved with integer division: "a" gives
            // 10 / 2 = 5, so xNum always falls between 0 and 7.
            int xNum = (int)Math.floor(Integer.parseInt(lastLetter, 16) / 2);
            String video = newstr.split("/")[3];
            String prefix = video.substring(0, 5);
            // The segment must start with five letters followed by digits; for "video07", prefix
            // is "video" and bit is 7.
            int bit = Integer.valueOf(video.substring(5));
            // With bit 7 and xNum 5, the host text is rewritten with "video15"; with bit 3 it
            // would be rewritten with "video05". If prefix is not "video", the URL passes through
            // unchanged.
            if ("video".equals(prefix) && bit <= 5) {
                newstr = newstr.replace("video.ifeng", "video0" + xNum + ".ifeng");
            } else if ("video".equals(prefix) && bit > 5) {
                newstr = newstr.replace("video.ifeng", "video1" + xNum + ".ifeng");
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return oldUrl;
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return oldUrl;
        }
        LogUtil.v("V6Program", "转化后的url="+newstr);
        return newstr;
    }

    @Override
    public String toString() {
        return "V6Program [title=" + title + ", imgURL=" + imgURL
                + ", videoLength=" + videoLength + ", id=" + id
                + ", statisticID=" + statisticID + ", longTitle=" + longTitle
                + ", GUID=" + GUID + ", videoURLHigh=" + videoURLHigh
                + ", videoURLMid=" + videoURLMid + ", videoURLLow="
                + videoURLLow + ", videoPublishTime=" + videoPublishTime
                + ", playTimes=" + playTimes + ", videoSizeHigh="
                + videoSizeHigh + ", videoSizeMid=" + videoSizeMid
                + ", videoSizeLow=" + videoSizeLow + ", type = " + type 
                + ", playingDataStream=" + playingDataStream 
                + ", topicName =" + topicName + "]";
    }
    
    @Override
    public int hashCode() {
        // Uses the same id as equals, so equal programs share a hash code in hash-based
        // collections.
        return id.hashCode();
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }
    
}
