/*
 * Makes a signed playback URL. It drops any query, takes the last path segment and a timestamp in
 * seconds, and hashes segment + ts + adj with a native md5. It then appends ts, adj and au as the
 * new query. The native library is loaded once in a static block, and a load failure is only
 * logged.
 */
package com.tortemex.video.core.utils;

import android.util.Log;

public class MD5Utils {

    private   String TAG = getClass().getSimpleName();
    
    static {
        try {
            System.loadLibrary("md5");
        } catch (Throwable e) {
            Log.e("MD5Utils loadLibrary() error! {}", e.getMessage());
        }
    }

    /**
     * @param rawPlayUrl 源文播放地址
     * @return 加了au和ts参数的URL
     */
    public static String getMd5StringUrl(String rawPlayUrl) {
        Log.d("rawPlayUrl==>{}", rawPlayUrl);
        String resultUrl;
        try {
            // step 1 去掉URL的参数
            if (rawPlayUrl.contains("?")) {
                rawPlayUrl = rawPlayUrl.substring(0, rawPlayUrl.indexOf("?"));
            }

            // step 2 取最后一段路径和ts时间戳
            String[] sp = rawPlayUrl.split("/");
            final String rawau = rawPlayUrl.substring(rawPlayUrl.indexOf(sp[sp.length - 1]));
            Log.d("rawau==>{}" , rawau);
            String ts = System.currentTimeMillis() / 1000 + "";
            String adj = "0";
            
            // step 3 生成au
            String au = md5ForLive(rawau + ts + adj);

            // step 4 组装并返回实际可用的URL
            resultUrl = rawPlayUrl + "?ts=" + ts + "&adj=" + adj + "&au=" + au;

            Log.d("resultUrl==>{}", resultUrl);
        } catch (Throwable e) {
            Log.d("==getMd5StringUrl error! {}", e.getMessage());
            // On any failure the URL is returned without signing, already stripped of its query if
            // that step ran; a null input returns null.
            resultUrl = rawPlayUrl;
        }

        return resultUrl;
    }
    
    private static String md5ForLive(String str) {
        try {
            // An unloaded library throws an Error, not an Exception, so it escapes this catch and
            // is handled by the Throwable catch in getMd5StringUrl.
            str = nativeMd5(str);
        } catch (Exception e) {
            Log.e("MD5Utils md5ForLive() error! {}", e.getMessage());
        }
        return str;
    }
    

    private static native String nativeMd5(String str);
}
