/*
 * Holds the fields of one video playback record and formats them into the "#v#" content string
 * that StatisticsUtil joins into a session. Fields come from the constructor or the setters.
 * getRecordContent puts the value of getRecordTime in front of the content. getTotalPlayTime turns
 * a start timestamp into elapsed seconds.
 */
package com.tortemex.video.statistic;

/**
 * 视频播放记录
 */
public class VideoRecord extends BaseRecord {

    /**
     * All values are strings and go into the content unescaped; the whole session is URL-encoded
     * later when it is sent.
     */
    private String id, child, title, type, pdur, ptype, op, yn;
    private String sp;// 性能统计
    /**
     * startTime is kept for timing only and is not part of the content string.
     */
    private long startTime;
    public static final String TYPE_VIDEO_SHORT = "s";// 短视频
    public static final String TYPE_VIDEO_LONG = "l";// 长视频
    public static final String TYPE_LIVE_VIDEO = "lv";// 电视直播
    public static final String TYPE_LIVE_AUDIO = "la";// 电台直播
    public static final String TYPE_PLAY_VIDEO = "rv";// 视频回看
    public static final String TYPE_PLAY_AUDIO = "ra";// 音频回看
    public static final String id_chinese = "chinese";//港澳台账号监测ID 客户端固定写死，chinese代表中国大陆地区账号，hongkong代表香港和台湾
    public static final String id_hongkong = "hongkong";
    public static final String id_info = "info";

    public VideoRecord(String id, String child, String title, String type, String pdur, String ptype, String op,
            String yn,String sp) {
        this.id = id;
        this.child = child;
        this.title = title;
        this.type = type;
        this.pdur = pdur;
        this.ptype = ptype;
        this.op = op;
        this.yn = yn;
        // A null sp leaves the field null, which drops the $sp part from the content.
        if(sp != null) {
            this.sp = sp;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChild() {
        return child;
    }

    public void setChild(String child) {
        this.child = child;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPdur() {
        return pdur;
    }

    public void setPdur(String pdur) {
        this.pdur = pdur;
    }

    public String getPtype() {
        return ptype;
    }

    public void setPtype(String ptype) {
        this.ptype = ptype;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public String getYn() {
        return yn;
    }

    public void setYn(String yn) {
        this.yn = yn;
    }

    public String getSp() {
        return sp;
    }

    public void setSp(String sp) {
        this.sp = sp;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * 根据开始时间获得播放总时长（秒）
     */
    public static long getTotalPlayTime(long startTime) {
        long nowTime = System.currentTimeMillis();
        if (startTime == 0) {
            return 0;
        }
        long actualTime = (nowTime - startTime) / 1000;
        return actualTime;
    }

    @Override
    public String getRecordContent() {
        String ryn;
        if ("true".equalsIgnoreCase(yn)) {
            ryn = "yes";
        } else{
            ryn = "no";
        }
        String recordContent = "#v#vid=" + id + (child == null ? "" : "$chid=" + child) + "$title=" + title
                + "$vtype=" + type + "$pdur=" + pdur + "$ptype=" + ptype + "$op=" + op + "$yn=" + ryn+(sp==null?"":"$sp="+sp);
        return getRecordTime() + recordContent;
    }
}
