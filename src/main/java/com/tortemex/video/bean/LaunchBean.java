/*
 * Holds the launch response: nine string values such as date, day, system time and several update
 * and review markers, plus a list of Hotword entries. It adds plain getters and setters to the
 * BaseResponse error flag and message. Every value is kept as a String, with no parsing or checks.
 */
package com.tortemex.video.bean;

import java.util.List;

/**
 * 视频 启动接口的日期数据
 */

public class LaunchBean extends BaseResponse {

    private String date;
    private String day;
    /**
     * Kept as a String; a caller that needs a number or a time must convert it, and a null or
     * non-numeric value is not rejected here.
     */
    private String systemTime;
    private String channelUpdate;
    private String channelStatus;
    private String myMediaUpdate;
    private String inreview;
    private String proInreview;
    private String liveUpdate;
    /**
     * Null when never set; each element wraps one hot word string.
     */
    private List<Hotword> hotwords;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(String systemTime) {
        this.systemTime = systemTime;
    }

    public String getChannelUpdate() {
        return channelUpdate;
    }

    public void setChannelUpdate(String channelUpdate) {
        this.channelUpdate = channelUpdate;
    }

    public String getChannelStatus() {
        return channelStatus;
    }

    public void setChannelStatus(String channelStatus) {
        this.channelStatus = channelStatus;
    }

    public String getMyMediaUpdate() {
        return myMediaUpdate;
    }

    public void setMyMediaUpdate(String myMediaUpdate) {
        this.myMediaUpdate = myMediaUpdate;
    }

    public String getInreview() {
        return inreview;
    }

    public void setInreview(String inreview) {
        this.inreview = inreview;
    }

    public String getProInreview() {
        return proInreview;
    }

    public void setProInreview(String proInreview) {
        this.proInreview = proInreview;
    }

    public String getLiveUpdate() {
        return liveUpdate;
    }

    public void setLiveUpdate(String liveUpdate) {
        this.liveUpdate = liveUpdate;
    }

    public List<Hotword> getHotwords() {
        return hotwords;
    }

    public void setHotwords(List<Hotword> hotwords) {
        this.hotwords = hotwords;
    }

    @Override
    public String toString() {
        // Prints only this class's fields, so hasError and msg from BaseResponse do not appear,
        // and hotwords are printed through Hotword.toString.
        return "LaunchBean{" +
                "date='" + date + '\'' +
                ", day='" + day + '\'' +
                ", systemTime='" + systemTime + '\'' +
                ", channelUpdate='" + channelUpdate + '\'' +
                ", channelStatus='" + channelStatus + '\'' +
                ", myMediaUpdate='" + myMediaUpdate + '\'' +
                ", inreview='" + inreview + '\'' +
                ", proInreview='" + proInreview + '\'' +
                ", liveUpdate='" + liveUpdate + '\'' +
                ", hotwords=" + hotwords +
                '}';
    }

    /**
     * One-field wrapper, so each hot word is held as its own object with a single hotword value.
     */
    public static class Hotword {

        private String hotword;

        public String getHotword() {
            return hotword;
        }

        public void setHotword(String hotword) {
            this.hotword = hotword;
        }

        @Override
        public String toString() {
            return "Hotword{" +
                    "hotword='" + hotword + '\'' +
                    '}';
        }
    }

}
