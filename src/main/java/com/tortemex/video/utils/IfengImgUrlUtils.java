package com.tortemex.video.utils;

import android.text.TextUtils;

public class IfengImgUrlUtils {

    public static final String W300_H300 = "w300_h300";
    public static final String W170_H170 = "w170_h170";
    public static final String W200_H150 = "w200_h150";
    public static final String W960_H640 = "w960_h540";

    public static final String W300_H400 = "w300_h400";
    public static final String W300_H169 = "w300_h169";
    public static final String CUFF = ".cuff";

    static final String HTTP_PREFIX = "http://";
    static final String HTTP_D_IFENGIMG_COM = "http://d.picture-cdn.example";
    static final String HTTP_D_CUFF_IFENGIMG_COM = "http://d.cuff.picture-cdn.example";

    static final String HTTP_D_IFENGIMG_COM_W300_H169 = HTTP_D_IFENGIMG_COM + "/" + W300_H169 + "/";
    static final String HTTP_D_CUFF_IFENGIMG_COM_W300_H169 = HTTP_D_CUFF_IFENGIMG_COM + "/" + W300_H169 + "/";

    public static String getImgUrl(String url) {
        return getUrl(url, W960_H640);
    }

    public static String getAudioImgUrl(String url){
        return getUrl(url, W170_H170);
    }

    /**
     * 拼装非免流链接，同时替换宽高
     *
     * @param url 图片链接
     * @param wh  w300_h300，w200_h150.
     * @return 返回处理过后的URL
     */
    public static String getUrl(String url, String wh) {
        try {
            if (!TextUtils.isEmpty(url)) {
                url = url.trim();
                url = replaceWH(url, wh);
                url = getNoFreeUrl(url, wh);
            }
        } catch (Exception e) {
        }
        return url;
    }

    /**
     * 替换宽高
     *
     * @param url
     * @param wh
     * @return
     */
    private static String replaceWH(String url, String wh) {
        // Skipped when wh already appears anywhere in the URL. Otherwise the first "/"-separated
        // segment that starts with "w" and contains "_h", ignoring case, is picked, and every
        // occurrence of it is replaced; e.g. ".../w300_h300/a.jpg" with wh "w170_h170" becomes
        // ".../w170_h170/a.jpg".
        if (!url.contains(wh)) {
            String[] split = url.split("/");
            for (String str : split) {
                if (str.toLowerCase().startsWith("w") && str.toLowerCase().contains("_h")) {
                    url = url.replace(str, wh);
                    break;
                }
            }
        }
        return url;
    }

    /**
     * 免流，替换其中的IP或者域名
     *
     * @param url 图片链接
     * @param wh  w300_h300，w200_h150.
     * @return 处理过后的URL
     */
    private static String getFreeUrl(String url, String wh) {
        if (!url.startsWith(HTTP_D_CUFF_IFENGIMG_COM) || url.lastIndexOf(CUFF) > url.indexOf(CUFF)) {
            if (url.contains(CUFF)) {
                url = url.replaceAll(CUFF, "");
            }

            if (url.startsWith(HTTP_D_IFENGIMG_COM)) {
                url = url.replace(HTTP_D_IFENGIMG_COM, HTTP_D_CUFF_IFENGIMG_COM);
            } else {
                String replacement = HTTP_D_IFENGIMG_COM + "/" + wh + "/";
                url = url.replace(HTTP_PREFIX, replacement);
            }
        }
        return url;
    }


    /**
     * 非免流，替换其中的IP或者域名
     *
     * @param url 图片链接
     * @return 非免流的URL
     */
    private static String getNoFreeUrl(String url, String wh) {
        // replaceAll treats CUFF as a regular expression, in which the leading dot matches any
        // character.
        if (url.contains(CUFF)) {
            url = url.replaceAll(CUFF, "");
        }
        if (!url.startsWith(HTTP_D_IFENGIMG_COM)) {
            String replacement = HTTP_D_IFENGIMG_COM + "/" + wh + "/";
            url = url.replace(HTTP_PREFIX, replacement);
        }
        return url;
    }
}
