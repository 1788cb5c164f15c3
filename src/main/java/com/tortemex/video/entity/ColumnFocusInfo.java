/*
 * Holds one column focus-picture entry, read from a JSON object with six string keys. The
 * constructor requires every key: a missing one throws JSONException and no object is built. The
 * setters allow later edits to each field.
 */
package com.tortemex.video.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ColumnFocusInfo
 * @Description: 栏目内部定位焦点图信息类
 */
public class ColumnFocusInfo {
    /** 本类名 */
    private static final String TAG = "ColumnFocusInfo";

    /** 类型 */
    private String type;

    /** 图片URL */
    private String imgURL;

    /** 标题 */
    private String title;

    /** 二级分类ID */
    private String subColumnID;

    /** 视频ID */
    private String videoID;

    /** AD URL */
    private String adURL;

    /**
     * Reads the keys in field order; the first missing key stops construction, so a partly filled
     * object is never returned.
     */
    public ColumnFocusInfo(JSONObject jsonObject) throws JSONException {
        this.type = jsonObject.getString("type");
        this.imgURL = jsonObject.getString("imgURL");
        this.title = jsonObject.getString("title");
        this.subColumnID = jsonObject.getString("subColumnID");
        this.videoID = jsonObject.getString("videoID");
        this.adURL = jsonObject.getString("adURL");
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubColumnID() {
        return subColumnID;
    }

    public void setSubColumnID(String subColumnID) {
        this.subColumnID = subColumnID;
    }

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public String getAdURL() {
        return adURL;
    }

    public void setAdURL(String adURL) {
        this.adURL = adURL;
    }

    /**
     * @return Returns the tag.
     */
    public static String getTag() {
        // Static, so the class-name string can be read without an instance.
        return TAG;
    }

}
