/*
 * Reads a JSON configuration string into settings for logging, P2P, player choice, WebRTC and a
 * native player library download. setLibVersionInfo takes the object under "android" and hands it
 * in turn to the log, P2P, player-type and WebRTC readers, then scans the "soNewConfig" list. The
 * last character of the phone UUID selects a bucket, which both the WebRTC reader and the list
 * scan match through findVersionCode. Three log values are static and shared by every instance.
 * The player library getters prefer the WebRTC library when it is enabled and newer.
 */
package com.video.videosdk;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LibraryVersionInfo {

    public enum CPU_TYPE {
        CPU_TYPE_ARMV5,
        CPU_TYPE_ARMV7
    }

    /**
     * Static, so every instance shares these values; 0, 3 and 5 stay in force until a parsed
     * logConfig supplies the key.
     */
    public static int mLogSamplerate = 0;
    public static int mLogDelayTime = 3;
    public static int mLoadOvertime = 5;

    private String mIfengPlayerURL = "";
    private int mIfengPlayerVersion = 0;
    private String mIfengPlayerMD5 = "";

    private String mffmpegURL = "";
    private int mFFMPegVersion = 0;
    private String mFFMPegMD5 = "";

    private String mUtilURL = "";
    private int mUtilVersion = 0;
    private String mUtilMD5 = "";

    /**
     * Public and filled by the log, P2P and WebRTC readers; each keeps its default when its key is
     * absent.
     */
    public String mSendToLogUrl = "";
    public String mP2PServerUrl = "";
    public int mP2PRate = 0;
    public boolean mP2PFlag = false;
    public int mP2PLevel = 0;

    public int mPreloadSampleRate  = 0;
    public String mPreloadUrl = "";
    public int mWebrtcOriginVer = 0;
    private String mWebrtcIfengPlayerURL = "";
    public String mWebrtcStunServerURL = "";
    private int mWebrtcIfengPlayerVersion = 0;
    private String mWebrtcIfengPlayerMD5 = "";
    /**
     * Set only by getWebrtcConfig and read by the three player library getters to choose between
     * the two sources.
     */
    private boolean mWebrtcEnable = false;


    private final String FFMPeg_Version = "FFMPegVersion";
    private final String FFMPeg_URL = "FFMPegURL";
    private final String FFMPeg_MD5 = "FFMPegMD5";

    private final String IfengPlayer_Version = "IfengPlayerVersion";
    private final String IfengPlayer_URL = "IfengPlayerURL";
    private final String IfengPlayer_MD5 = "IfengPlayerMD5";

    private final String Util_Version = "UtilVersion";
    private final String Util_RUL = "UtilURL";
    private final String Util_MD5 = "UtilMD5";

    /**
     * Stays the Android player until getMediaplayerType picks another.
     */
    private MediaPlayerCommon.MediaPlayerType mPlayerType = MediaPlayerCommon.MediaPlayerType.MEDIA_PLAYER_TYPE_ANDROID;

    public LibraryVersionInfo() {
    }

    /**
     * Defaults to ARMV5 and reports ARMV7 only when "armeabi-v7a" is among the device ABIs: any
     * entry of SUPPORTED_ABIS from Lollipop on, or CPU_ABI or CPU_ABI2 on older releases.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static CPU_TYPE getCPUArch() {
        CPU_TYPE retType = CPU_TYPE.CPU_TYPE_ARMV5;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (int i = 0; i < Build.SUPPORTED_ABIS.length; ++i) {
                Log.d("LibraryVersionInfo", "SUPPORTED_ABIS :" + Build.SUPPORTED_ABIS[i]);
                if (Build.SUPPORTED_ABIS[i].equals("armeabi-v7a")) {
                    retType = CPU_TYPE.CPU_TYPE_ARMV7;
                    break;
                }
            }
            return retType;
        } else if (Build.CPU_ABI.equals("armeabi-v7a")) {
            retType = CPU_TYPE.CPU_TYPE_ARMV7;
        } else if (Build.CPU_ABI2.equals("armeabi-v7a")) {
            retType = CPU_TYPE.CPU_TYPE_ARMV7;
        }

        Log.d("LibraryVersionInfo", "SUPPORTED_ABIS :" + Build.CPU_ABI + ", 2:" + Build.CPU_ABI2);
        return retType;
    }

    /**
     * Splits the "channelId" string on '#' and looks for an exact match, so "12#34" matches "34"
     * but not "3"; a missing key throws JSONException to the caller.
     */
    private boolean findChannelId(JSONObject obj, String strChannelId) throws JSONException {
        String channelIds = obj.getString("channelId");
        boolean bFind = false;
        if (channelIds != null) {
            String[] idArr = channelIds.split("#");
            for (int i = 0; i < idArr.length; ++i) {
                if (idArr[i].equals(strChannelId)) {
                    bFind = true;
                    break;
                }
            }
        }

        return bFind;
    }

    /**
     * Matches on the first byte of code, not its text: "7" has byte 55, and 55 % 10 = 5, so it
     * matches the entry "5" in "1#5#9". Callers check for exactly one character first, because
     * getBytes() of an empty string has no element 0.
     */
    private boolean findVersionCode(String versionCodes, String code) {
        boolean bFind = false;
        int nCode = code.getBytes()[0];
        String strCode = String.valueOf(nCode % 10);
        if (versionCodes != null) {
            String[] idArr = versionCodes.split("#");
            for (int i = 0; i < idArr.length; ++i) {
                if (idArr[i].equals(strCode)) {
                    bFind = true;
                    break;
                }
            }
        }

        return bFind;
    }

    /**
     * Returns false unless code is exactly one character, but "soCode" is read first, so an entry
     * without that key throws even for an empty code.
     */
    private boolean findVersionCode(JSONObject obj , String code) throws JSONException {
        String soCodes = obj.getString("soCode");
        boolean bFind = false;
        if(code.length() == 1) {
            bFind = findVersionCode(soCodes, code);
        }

        return bFind;
    }

    /**
     * Only keys that are present overwrite the values; a value of the wrong type throws, which
     * skips the keys after it and is caught below.
     */
    private void getLogConfig(JSONObject obj) {
        try {
            if (obj.has("logConfig")) {
                JSONObject logConfig = obj.getJSONObject("logConfig");
                if(logConfig.has("logSampleRate")){
                    mLogSamplerate = logConfig.getInt("logSampleRate");
                }
                if(logConfig.has("sendToLogUrl")){
                    mSendToLogUrl = logConfig.getString("sendToLogUrl");
                }
                if(logConfig.has("delayTime")){
                    mLogDelayTime = logConfig.getInt("delayTime");
                }
                if(logConfig.has("loadOvertime")){
                    mLoadOvertime = logConfig.getInt("loadOvertime");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * uuid is the one-character bucket from setLibVersionInfo, or empty when the phone UUID is
     * missing.
     */
    private void getWebrtcConfig(JSONObject obj, String uuid) {
        try {
            if (obj.has("webrtcConfig")) {
                JSONObject webrtcConfig = obj.getJSONObject("webrtcConfig");

                if(webrtcConfig.has("preloadSampleRate")){
                    mPreloadSampleRate = webrtcConfig.getInt("preloadSampleRate");
                }
                if(webrtcConfig.has("requestUrl")){
                    mPreloadUrl = webrtcConfig.getString("requestUrl");
                }

                if(webrtcConfig.has("webrtcOriginVer")){
                    mWebrtcOriginVer = webrtcConfig.getInt("webrtcOriginVer");
                }
                if(webrtcConfig.has("stunServerList")){
                    JSONArray stunServerList = webrtcConfig.getJSONArray("stunServerList");
                    if(stunServerList.length() > 0) {
                        // Picks a server at random: nextInt(100) gives 0..99, so with three
                        // servers index 0 gets 34 of the 100 draws and indexes 1 and 2 get 33
                        // each.
                        mWebrtcStunServerURL = stunServerList.getString((new Random()).nextInt(100) % stunServerList.length());
                    }
                }

                // The library version is read before the soCode test below, which requires it to
                // be above zero.
                if(webrtcConfig.has("soVersion")){
                    mWebrtcIfengPlayerVersion = webrtcConfig.getInt("soVersion");
                }
                if(webrtcConfig.has("soURL")){
                    mWebrtcIfengPlayerURL = webrtcConfig.getString("soURL");
                }
                if(webrtcConfig.has("soMD5")){
                    mWebrtcIfengPlayerMD5 = webrtcConfig.getString("soMD5");
                }
                if(webrtcConfig.has("soCode")){
                    String soCode = webrtcConfig.getString("soCode");
                    // an empty uuid has no byte to match against
                    boolean finded = uuid.length() == 1 && findVersionCode(soCode, uuid);
                    // WebRTC is enabled only when the bucket matches, webrtcOriginVer lies in
                    // 1..66 and soVersion is positive; otherwise the flag keeps its previous
                    // value.
                    if(finded && (mWebrtcOriginVer > 0) && (mWebrtcOriginVer <= 66) && (mWebrtcIfengPlayerVersion > 0)){
                        mWebrtcEnable = true;
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same pattern as the log reader, but these values go into this instance's public fields.
     */
    private void getP2PConfig(JSONObject obj) {
        try {
            if (obj.has("p2pConfig")) {
                JSONObject p2pConfig = obj.getJSONObject("p2pConfig");
                if(p2pConfig.has("serverUrl")){
                    mP2PServerUrl = p2pConfig.getString("serverUrl");
                }
                if(p2pConfig.has("rate")){
                    mP2PRate = p2pConfig.getInt("rate");
                }
                if(p2pConfig.has("flag")){
                    mP2PFlag = p2pConfig.getBoolean("flag");
                }
                if(p2pConfig.has("level")){
                    mP2PLevel = p2pConfig.getInt("level");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions from the lookups are caught inside, so the declared JSONException does not reach
     * setLibVersionInfo from here.
     */
    private void getMediaplayerType(JSONObject obj, String strChannelId) throws JSONException {
        try {
            CPU_TYPE type = getCPUArch();
            // Any device other than ARMV7 uses the Android player, and playerConfig is ignored
            // entirely.
            if(type != CPU_TYPE.CPU_TYPE_ARMV7) {
                mPlayerType = MediaPlayerCommon.MediaPlayerType.MEDIA_PLAYER_TYPE_ANDROID;
            }else if (obj.has("playerConfig")) {
                JSONObject objplayerConfig = obj.getJSONObject("playerConfig");
                if (objplayerConfig.has("defaultPlayer")) {
                    String mediaplayerType = objplayerConfig.getString("defaultPlayer");
                    if (mediaplayerType != null) {
                        if (mediaplayerType.equals("androidPlayer")) {
                            mPlayerType = MediaPlayerCommon.MediaPlayerType.MEDIA_PLAYER_TYPE_ANDROID;
                        } else if (mediaplayerType.equals("ijkPlayer")) {
                            mPlayerType = MediaPlayerCommon.MediaPlayerType.MEDIA_PLAYER_TYPE_IJK;
                        } else {
                            mPlayerType = MediaPlayerCommon.MediaPlayerType.MEDIA_PLAYER_TYPE_IFENG;
                        }
                    }
                }

                // When present, selectMode overrides the default choice; a mode other than
                // "channelId" or "percent" leaves the type as set above.
                if (objplayerConfig.has("selectMode")) {
                    String selectMode = objplayerConfig.getString("selectMode");
                    JSONObject objIfengPlayer = null;
                    if (objplayerConfig.has("ifengPlayer")) {
                        objIfengPlayer = objplayerConfig.getJSONObject("ifengPlayer");
                    }
                    JSONObject objijkPlayer = null;
                    if (objplayerConfig.has("ijkPlayer")) {
                        objijkPlayer = objplayerConfig.getJSONObject("ijkPlayer");
                    }
                    JSONObject objAndroidPlayer = null;
                    if (objplayerConfig.has("androidPlayer")) {
                        objAndroidPlayer = objplayerConfig.getJSONObject("androidPlayer");
                    }

                    // Lists are checked in the order ifeng, ijk, android, and the first that names
                    // the channel wins; with no match, the default from defaultPlayer stands. A
                    // player object lacking "channelId" throws, which is caught below and ends the
                    // search.
                    if (selectMode.equals("channelId")) {
                        boolean bFind = false;
                        if(objIfengPlayer != null) {
                            bFind = findChannelId(objIfengPlayer, strChannelId);
                        }
                        if (bFind) {
                            mPlayerType = MediaPlayerCommon.MediaPlayerType.MEDIA_PLAYER_TYPE_IFENG;
                        } else {
                            if(objijkPlayer != null) {
                                bFind = findChannelId(objijkPlayer, strChannelId);
                            }
                            if (bFind) {
                                mPlayerType = MediaPlayerCommon.MediaPlayerType.MEDIA_PLAYER_TYPE_IJK;
                            } else {
                                if(objAndroidPlayer != null) {
                                    bFind = findChannelId(objAndroidPlayer, strChannelId);
                                    if (bFind) {
                                        mPlayerType = MediaPlayerCommon.MediaPlayerType.MEDIA_PLAYER_TYPE_ANDROID;
                                    }
                                }
                            }
                        }
                    } else if (selectMode.equals("percent")) {
                        // The percent split runs only when all three player objects are present;
                        // otherwise the default stands.
                        if (objIfengPlayer != null && objijkPlayer != null && objAndroidPlayer != null) {
                            int nIfeng = objIfengPlayer.getInt("percent");
                            int nIJK = objijkPlayer.getInt("percent");
                            objAndroidPlayer.getInt("percent");
                            Random random = new Random();
                            int num = random.nextInt(100);
                            // Two draws. The first picks ifeng for num 0..nIfeng - 1, i.e. nIfeng
                            // of 100 values. With nIfeng 30 and nIJK 50, ifeng gets 30%, and a
                            // second draw over 0..69 gives ijk 50 of 70 values. An nIfeng of 100 or
                            // more always picks ifeng, so the second bound never drops to zero.
                            if (num < nIfeng) {
                                mPlayerType = MediaPlayerCommon.MediaPlayerType.MEDIA_PLAYER_TYPE_IFENG;
                            } else {
                                Random random1 = new Random();
                                num = random1.nextInt(100 - nIfeng);
                                if (num < nIJK) {
                                    mPlayerType = MediaPlayerCommon.MediaPlayerType.MEDIA_PLAYER_TYPE_IJK;
                                } else {
                                    mPlayerType = MediaPlayerCommon.MediaPlayerType.MEDIA_PLAYER_TYPE_ANDROID;
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Invalid JSON or a missing "android" object throws at once and is caught at the end, leaving
     * every field at its earlier value.
     */
    void setLibVersionInfo(String strJSON, String strChannelId, String strPhoneUUID) {
        try {
            JSONObject objrVersionInfo = new JSONObject(strJSON).getJSONObject("android");
            getLogConfig(objrVersionInfo);
            getP2PConfig(objrVersionInfo);
            getMediaplayerType(objrVersionInfo, strChannelId);
            // The bucket key is the last character of the phone UUID: a UUID ending in "c" gives
            // "c", byte 99, bucket 9. A null or empty UUID gives "", which matches no entry.
            String strValue = "";
            if(strPhoneUUID != null && strPhoneUUID.length() > 0) {
                strValue = String.valueOf(strPhoneUUID.charAt(strPhoneUUID.length() - 1));
            }

            getWebrtcConfig(objrVersionInfo, strValue);

            // 获取ifengplayer版本
            if (objrVersionInfo.has("soNewConfig")) {
                JSONObject objSoConfig = objrVersionInfo.getJSONObject("soNewConfig");
                if (objSoConfig != null && objSoConfig.has("soList")) {
                    JSONArray soList = objSoConfig.getJSONArray("soList");
                    // The first list entry whose soCode matches the bucket supplies the version,
                    // URL and MD5, and the loop stops there; each entry has its own try, so one
                    // bad entry only skips itself.
                    for (int i = 0; i < soList.length(); ++i) {
                        try {
                            boolean bsoCode = findVersionCode(soList.getJSONObject(i), strValue);
                            if (bsoCode) {
                                if (soList.getJSONObject(i).has("soVersion")) {
                                    mIfengPlayerVersion = soList.getJSONObject(i).getInt("soVersion");
                                }
                                if (soList.getJSONObject(i).has("soURL")) {
                                    mIfengPlayerURL = soList.getJSONObject(i).getString("soURL");
                                }
                                if (soList.getJSONObject(i).has("soMD5")) {
                                    mIfengPlayerMD5 = soList.getJSONObject(i).getString("soMD5");
                                }
                                break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public MediaPlayerCommon.MediaPlayerType getPlayerType() {
        return mPlayerType;
    }

    /**
     * All three player library getters test the same condition, so version, URL and MD5 always
     * come from one source; list version 10 with enabled WebRTC version 12 yields the WebRTC
     * values.
     */
    public int getIfengPlayerVersion() {
        return (mWebrtcEnable && mIfengPlayerVersion < mWebrtcIfengPlayerVersion) ? mWebrtcIfengPlayerVersion : mIfengPlayerVersion;
    }

    public String getIfengPlayerURL() {
        return (mWebrtcEnable && mIfengPlayerVersion < mWebrtcIfengPlayerVersion) ? mWebrtcIfengPlayerURL: mIfengPlayerURL;
    }

    public String  getIfengPlayerMD5() {
        return (mWebrtcEnable && mIfengPlayerVersion < mWebrtcIfengPlayerVersion) ? mWebrtcIfengPlayerMD5: mIfengPlayerMD5;
    }

    public int getFFMPegVersion() {
        return mFFMPegVersion;
    }

    public String getFFMPegURL() {
        return mffmpegURL;
    }

    public String  getFFMPegMD5() {
        return mFFMPegMD5;
    }

    public int getUtilVersion() {
        return mUtilVersion;
    }

    public String getUtilURL() {
        return mUtilURL;
    }

    public String  getUtilMD5() {
        return mUtilMD5;
    }
}
