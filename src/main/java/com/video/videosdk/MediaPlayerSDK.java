/*
 * Wraps one of three IMediaPlayer implementations behind one facade and handles process-wide setup
 * for them. The static init stores app and device identifiers, then starts a background thread
 * that fetches a remote configuration. That thread chooses the default player type, may load the
 * native library and start P2P and preloading, and downloads a newer native library whose MD5
 * matches the configured one. Instances built with no argument read the static mPlayerType, so
 * players created before the configuration thread finishes get the previous type. Every instance
 * method forwards to mMediaPlayerNative and returns a neutral default once the player has been
 * released.
 */
package com.video.videosdk;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import com.video.videosdk.MediaPlayerCommon.MediaPlayerLogFlag;
import com.video.videosdk.MediaPlayerCommon.MediaPlayerStatus;
import com.video.videosdk.MediaPlayerCommon.MediaPlayerType;
import com.video.videosdk.player.AndroidMediaPlayer;
import com.video.videosdk.player.IMediaPlayer;
import com.video.videosdk.player.IjkMediaPlayer;
import com.video.videosdk.player.MediaPlayerNative;
import com.video.videosdk.utils.HTTPRequestConfig;
import com.video.videosdk.utils.Utils;
import com.video.videosdk.videoauth.AuthParam;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

public class MediaPlayerSDK {

    /**
     * Shared by all instances; setCallBackInfo overwrites it, so the handler from the most recent
     * call wins.
     */
    protected static Handler mHandler = null;
    /**
     * Default type for instances built with no argument; volatile because the configuration thread
     * writes it while constructors on other threads read it.
     */
    protected static volatile MediaPlayerType mPlayerType =
            MediaPlayerType.MEDIA_PLAYER_TYPE_ANDROID;
    /**
     * Set only after a configuration response was parsed; while it is false, later default
     * constructors and init calls may start another load.
     */
    private static boolean mLoadConfigSuccess = false;
    private static String mConfigServerURL = null;
    private static String mChannelId = null;
    private static String mPhoneUUID = null;
    private static String mLogID = null;
    private static String mAppVersion = null;
    private static String mP2PGroup = null;
    private static String mCachePath = null;
    /**
     * Prevents a second configuration thread from starting. It is cleared when the thread ends,
     * whether or not the request succeeded, and cleared at once when no server URL is set.
     */
    private static boolean mLoadingConfig = false;
    private static Context mContext = null;

    /**
     * The wrapped player. It is null after ifengPlayerRelease; from then on the forwarding methods
     * do nothing and the getters return their defaults.
     */
    protected IMediaPlayer mMediaPlayerNative = null;

    /**
     * Starts a configuration load if none has succeeded or is running. The load is asynchronous,
     * so this instance is still built with the current mPlayerType. If init has not yet supplied a
     * server URL, loadConfig clears mLoadingConfig at once, so a later init can still retry.
     */
    public MediaPlayerSDK() {
        if (!mLoadConfigSuccess && !mLoadingConfig) {
            mLoadingConfig = true;
            loadConfig(mConfigServerURL, mChannelId);
        }
        createMediaPlayer(mPlayerType);
    }

    /**
     * Uses the given type directly and never starts a configuration load.
     */
    public MediaPlayerSDK(MediaPlayerType type) {
        createMediaPlayer(type);
    }

    /**
     * Derives the type from the runtime class of the wrapped player, not from a stored value; a
     * released (null) player reports MEDIA_PLAYER_TYPE_ANDROID.
     */
    public MediaPlayerType getMediaPlayerType() {

        MediaPlayerType currType = MediaPlayerType.MEDIA_PLAYER_TYPE_ANDROID;

        if (mMediaPlayerNative instanceof MediaPlayerNative) {
            currType = MediaPlayerType.MEDIA_PLAYER_TYPE_IFENG;

        } else if (mMediaPlayerNative instanceof  AndroidMediaPlayer) {
            currType = MediaPlayerType.MEDIA_PLAYER_TYPE_ANDROID;

        } else if (mMediaPlayerNative instanceof IjkMediaPlayer) {
            currType = MediaPlayerType.MEDIA_PLAYER_TYPE_IJK;

        }

        return currType;
    }

    /**
     * Releases any existing player before creating the new one, so the old player's resources are
     * freed first. Only constructors call this, so an instance keeps one player type for its whole
     * life.
     */
    private void createMediaPlayer(final MediaPlayerType type) {
        if (mMediaPlayerNative != null) {
            mMediaPlayerNative.release();
            mMediaPlayerNative = null;
        }

        switch (type) {
            case MEDIA_PLAYER_TYPE_ANDROID:
                mMediaPlayerNative = AndroidMediaPlayer.createMeidaPlayer();
                // The status report runs on its own thread so that the network send does not block
                // construction.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HTTPRequestConfig.sendUDPData2("MediaPlayerSDK-createMeidaPlayer-type:"
                                + type.toString() + " loading " + mLoadingConfig + "success "
                                + mLoadConfigSuccess);
                    }
                }).start();
                Log.i("MediaPlayerSDK", "createMediaPlayer ANDROID");
                break;

            case MEDIA_PLAYER_TYPE_IFENG:
                mMediaPlayerNative = MediaPlayerNative.createMediaPlayerNative();
                Log.i("MediaPlayerSDK", "createMediaPlayer IFENG");
                break;

            case MEDIA_PLAYER_TYPE_IJK:
                mMediaPlayerNative = IjkMediaPlayer.createIjkMediaPlayer();
                Log.i("MediaPlayerSDK", "createMediaPlayer IJK");
                break;

            default:
                mMediaPlayerNative = MediaPlayerNative.createMediaPlayerNative();
                break;
        }
        // Fall back to the Android player when the requested one could not be created
        if (mMediaPlayerNative == null) {
            mMediaPlayerNative = AndroidMediaPlayer.createMeidaPlayer();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HTTPRequestConfig.sendUDPData2("MediaPlayerSDK-createMeidaPlayer-type:"
                            + type.toString() + " loading " + mLoadingConfig + "success "
                            + mLoadConfigSuccess);
                }
            }).start();

            Log.i("MediaPlayerSDK", "MediaPlayerSDK mMediaPlayerNative is null");
        }
    }

    /**
     * Must run before the first default constructor for the configuration to load, because
     * loadConfig reads mPhoneUUID and mContext when it starts. Once a load has succeeded, later
     * calls only overwrite the stored values and do not fetch the configuration again.
     */
    public static void init(Context context, String strConfigServerURL, String channelId,
                            String phoneUUID, String appVersion, String logID, String p2pGroup,
                            String cachePath) {
        mConfigServerURL = strConfigServerURL;
        mChannelId = channelId;
        mPhoneUUID = phoneUUID;
        mLogID = logID;
        mAppVersion = appVersion;
        mP2PGroup = p2pGroup;
        mCachePath = cachePath;
        mContext = context;

        if (!mLoadConfigSuccess && !mLoadingConfig) {
            mLoadingConfig = true;
            loadConfig(mConfigServerURL, mChannelId);
        }
    }

    /**
     * Asks the wrapped player first and falls back to comparing obj with this SDK instance; with
     * no player it always returns false.
     */
    public boolean isMyMessage(Object obj) {
        boolean bRet = false;

        if (mMediaPlayerNative != null) {
            bRet = mMediaPlayerNative.isMyMessage(obj);
            if (!bRet) {
                bRet = obj.equals(this);
            }
        }

        return bRet;
    }

    /**
     * Delegates loading to MediaPlayerNative and then reports mIsLoadLibraryStateCode from a
     * separate thread, after loadLibrary has returned.
     */
    public static void loadLibrary(Context context, int soBestVer) {
        MediaPlayerNative.loadLibrary(context, soBestVer);

        new Thread(new Runnable() {
            @Override
            public void run() {

                HTTPRequestConfig.sendUDPData2("MediaPlayerSDK-loadLibrary-stateCode2:"
                        + MediaPlayerNative.mIsLoadLibraryStateCode + ";");

            }
        }).start();
    }

    /**
     * Copies its inputs into finals on the calling thread, so the worker uses the values present
     * when the load started. The worker publishes mPlayerType and mLoadConfigSuccess only after
     * any native setup is done, then checks and refreshes the library file. A null response leaves
     * mLoadConfigSuccess false, so a later call can retry.
     */
    private static void loadConfig(String strServerURL, String channelId) {
        final String strURL = strServerURL;
        final String strChannelId = channelId;
        final String strPhoneUUID = mPhoneUUID;
        final Context context = mContext;

        if ((strURL != null) && strURL.length() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String result = HTTPRequestConfig.sendRequest(strURL);

                    HTTPRequestConfig.sendUDPData("MediaPlayerSDK loadConfig " +
                            "HTTPRequestConfig.sendRequest:" + result);
                    if (result != null) {
                        LibraryVersionInfo libraryVersionInfo = new LibraryVersionInfo();

                        // Parses the response for this channel and device; every configured value
                        // used below comes from this object.
                        libraryVersionInfo.setLibVersionInfo(result, strChannelId, strPhoneUUID);
                        HTTPRequestConfig.sendUDPData("MediaPlayerSDK loadConfig " +
                                "setLibVersionInfo mSendToLogUrl:" + libraryVersionInfo.mSendToLogUrl);
                        setLogInfo(libraryVersionInfo.mSendToLogUrl,
                                mPhoneUUID, mAppVersion, mLogID, strChannelId);
                        HTTPRequestConfig.sendUDPData("MediaPlayerSDK loadConfig " +
                                "setLogInfo mP2PServerUrl:" + libraryVersionInfo.mP2PServerUrl);

                        MediaPlayerType type = libraryVersionInfo.getPlayerType();
                        // The library, P2P and preload steps run only when the configuration
                        // selects MEDIA_PLAYER_TYPE_IFENG, and in this order so that p2pInit
                        // follows loadLibrary.
                        if (type == MediaPlayerType.MEDIA_PLAYER_TYPE_IFENG) {
                            loadLibrary(context, libraryVersionInfo.getIfengPlayerVersion());
                            ifengPlayerP2PInit(libraryVersionInfo.mP2PServerUrl, libraryVersionInfo.mWebrtcStunServerURL, mP2PGroup,
                                    libraryVersionInfo.mP2PRate, libraryVersionInfo.mP2PFlag,
                                    libraryVersionInfo.mP2PLevel, mCachePath);

                            // nextInt(100) yields 0 to 99, so preloading starts in about
                            // mPreloadSampleRate percent of loads. With a rate of 30, draws 0 to
                            // 29 start it; a rate of 0 or an empty mPreloadUrl never does.
                            Random rand = new Random();
                            if (libraryVersionInfo.mPreloadSampleRate > 0 && rand.nextInt(100) < libraryVersionInfo.mPreloadSampleRate &&
                                    libraryVersionInfo.mPreloadUrl.length() > 0) {
                                MediaPlayerPreload mMediaPlayerPreload = new MediaPlayerPreload(context, libraryVersionInfo.mPreloadUrl);
                                mMediaPlayerPreload.start();
                            }
                        }
                        // Published only now, so default constructors keep the old type until the
                        // native setup above has finished.
                        mPlayerType = type;
                        mLoadConfigSuccess = true;

                        HTTPRequestConfig.sendUDPData("MediaPlayerSDK loadConfig " +
                                "ifengPlayerP2PInit");
                        int nIFengPlayer = MediaPlayerSDK.ifengPlayerGetPlayerVersion();
                        HTTPRequestConfig.sendUDPData("MediaPlayerSDK loadConfig " +
                                "type:" + mPlayerType.name() + ", current version:" + nIFengPlayer
                                + ", net version:" + libraryVersionInfo.getIfengPlayerVersion());
                        Log.i("MediaPlayerSDK", "type:" + mPlayerType.name()
                                + ", current version:" + nIFengPlayer +
                                ", net version:" + libraryVersionInfo.getIfengPlayerVersion());

                       final String so = ".so";

                       // For a configured version of 7, the expected file is libmediaplayer_7.so
                       // inside MediaPlayerNative.library_dir_path.
                       final String libmp = "libmediaplayer_"+libraryVersionInfo.getIfengPlayerVersion()+so;
                        boolean isExist = false;
                        File f = new File( MediaPlayerNative.library_dir_path + "/" +libmp );
                        if (f.exists()) {
                            isExist = true;
                        }
                        File dir = new File(MediaPlayerNative.library_dir_path);
                        if (dir == null) {
                            HTTPRequestConfig.sendUDPData("MediaPlayerSDK loadConfig " +
                                    "new File is null");
                        }
                        // Creates the directory so that downloadLibFile can write the library into
                        // it.
                        if (!dir.exists()) {
                               dir.mkdirs();
                           }
                        HTTPRequestConfig.sendUDPData("MediaPlayerSDK loadConfig " +
                                "File exists mkdirs");
                        // After a successful download, every file in the library directory whose
                        // name contains this key is removed, except the new one.
                        String libmp_current = "mediaplayer";
                        // Download the configured library version if it is not present yet
                        if (isExist == false) {
                            // A download is tried only when the configuration gives a positive
                            // version and a non-empty URL.
                            if (libraryVersionInfo.getIfengPlayerVersion() > 0 && !"".equals(libraryVersionInfo.getIfengPlayerURL())) {
                                try {
                                    // Waits 30 seconds on this worker thread before downloading;
                                    // mLoadingConfig stays true the whole time, so no second load
                                    // can start meanwhile.
                                    Thread.sleep(30000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                boolean ret = downloadLibFile(libraryVersionInfo.getIfengPlayerURL(), MediaPlayerNative.library_dir_path, libmp, libraryVersionInfo.getIfengPlayerMD5());
                                HTTPRequestConfig.sendUDPData("MediaPlayerSDK loadConfig " +
                                        "downloadLibFile");

                                // Old versions are removed only when the new file passed the MD5
                                // check and was written; on failure the existing files stay.
                                if (ret == true) {
                                    deleteLibFile(libmp_current, libmp, MediaPlayerNative.library_dir_path);
                                    HTTPRequestConfig.sendUDPData("MediaPlayerSDK loadConfig " +
                                            "deleteLibFile");

                                }

                            }
                        }
                    }

                    // Reached whether or not the request returned a result, so a failed load can
                    // be retried by the next default constructor or init.
                    mLoadingConfig = false;
                }
            }).start();
        } else {
            mLoadingConfig = false;
        }
    }

    /**
     * Forwards to the static IMediaPlayer.setLogInfo, so it needs no player instance.
     */
    private static void setLogInfo(String sendLogURL, String phoneUUID, String appVersion, String LogID, String channelID) {
        IMediaPlayer.setLogInfo(sendLogURL, phoneUUID, appVersion, LogID, channelID);
    }

    /**
     * Queried from MediaPlayerNative whatever the current player type; loadConfig reports it next
     * to the configured version.
     */
    public static int ifengPlayerGetPlayerVersion() {
        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerGetPlayerVersion");
        return MediaPlayerNative.getPlayerVersion();
    }

    public static int ifengPlayerGetFFMPegVersion() {
        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerGetFFMPegVersion");
        return MediaPlayerNative.getFFMPegVersion();
    }

    public static int ifengPlayerGetUtilsVersion() {
        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerGetUtilsVersion");
        return MediaPlayerNative.getUtilsVersion();
    }

    public static void ifengClearCache() {
        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengClearCache");
        MediaPlayerNative.clearCache();
    }

    /**
     * Called only from loadConfig, after loadLibrary, with settings taken from the configuration
     * and from init.
     */
    private static void ifengPlayerP2PInit(String strServerURL, String strStunServerURL, String strGroup, double rate, boolean flag, int level, String strCachePath) {
        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerP2PInit");
        MediaPlayerNative.p2pInit(strServerURL, strStunServerURL, strGroup, rate, flag, level, strCachePath);
    }

    /**
     * Forwards the log flag to this instance's player; separate from the static init that stores
     * process-wide settings.
     */
    public void init(MediaPlayerLogFlag sendLogFlag) {
        Log.i("MediaPlayerSDK", "MediaPlayerSDK init");
        if (mMediaPlayerNative != null) {
            mMediaPlayerNative.init(sendLogFlag);
        }
    }

    public void ifengPlayerStart() {
        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerStart");
        if (mMediaPlayerNative != null) {
            mMediaPlayerNative.start();
        }
    }

    public void ifengPlayerPause() {
        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerPause");
        if (mMediaPlayerNative != null) {
            mMediaPlayerNative.pause();
        }
    }

    public void ifengPlayerStop() {
        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerStop");
        if (mMediaPlayerNative != null) {
            mMediaPlayerNative.stop();
        }
    }

    public void ifengPlayerSeekTo(long pos) {
        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerSeekTo");
        if (mMediaPlayerNative != null) {
            mMediaPlayerNative.seekTo(pos);
        }
    }

    public void ifengPlayerSeekToTime(long msec) {
        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerSeekToTime");
        if (mMediaPlayerNative != null) {
            mMediaPlayerNative.seekToTime(msec);
        }
    }

    public void ifengPlayersetVolume(float volume) {
        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayersetVolume");
        if (mMediaPlayerNative != null) {
            mMediaPlayerNative.setVolume(volume);
        }
    }

    public float ifengPlayergetVolume() {
        float volume = 0.0f;

        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayergetVolume");
        if (mMediaPlayerNative != null) {
            volume = mMediaPlayerNative.getVolume();
        }

        return volume;
    }

    /**
     * Clearing the field makes every later call on this instance a no-op. Only constructors create
     * players, so a released instance cannot be reused.
     */
    public void ifengPlayerRelease() {
        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerRelease");
        if (mMediaPlayerNative != null) {
            mMediaPlayerNative.release();
            mMediaPlayerNative = null;
        }
    }

    /**
     * The flag is inverted before it is forwarded: passing true calls
     * ifengPlayerIsDownloadData(false). The call is ignored unless the player is a
     * MediaPlayerNative.
     */
    public void ifengPlayerStopDownloadData(boolean isDownload) {
        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerStopDownloadData");

        if (mMediaPlayerNative != null && mMediaPlayerNative instanceof MediaPlayerNative) {
            ((MediaPlayerNative)mMediaPlayerNative).ifengPlayerIsDownloadData(!isDownload);
        }
    }

    /**
     * Ignored unless the wrapped player is a MediaPlayerNative.
     */
    public void ifengPlayerIsP2P(boolean isP2P) {
        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerIsP2P");
        if (mMediaPlayerNative != null && mMediaPlayerNative instanceof MediaPlayerNative) {
            ((MediaPlayerNative)mMediaPlayerNative).ifengPlayerIsP2P(isP2P);
        }
    }

    public void ifengPlayerSetVideoSurface(Surface surface) {
        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerSetVideoSurface");

        if (mMediaPlayerNative != null) {
            mMediaPlayerNative.setVideoSurface(surface);
        }
    }

    /**
     * Reports MEDIA_PLAYER_STATUS_STOP when no player exists.
     */
    public MediaPlayerStatus getMeidaPlayStatus() {
        Log.i("MediaPlayerSDK", "MediaPlayerSDK getMeidaPlayStatus");
        MediaPlayerStatus status = MediaPlayerStatus.MEDIA_PLAYER_STATUS_STOP;

        if (mMediaPlayerNative != null) {
            status = mMediaPlayerNative.getMeidaPlayStatus();
        }

        return status;
    }

    public long ifengPlayerGetVideoLength() {
        long length = 0;

        if (mMediaPlayerNative != null) {
            length = mMediaPlayerNative.getVideoLength();
        }

        return length;
    }

    /**
     * Returns 0 when the player is released or is not a MediaPlayerNative.
     */
    public double ifengPlayerGetDownloadPercent() {
        double percent = 0;

        if (mMediaPlayerNative != null && mMediaPlayerNative instanceof MediaPlayerNative) {
            percent = ((MediaPlayerNative)mMediaPlayerNative).ifengPlayerGetDownloadPercent();
        }

        return percent;
    }

    public int ifengVideoWidth() {
        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengVideoWidth");
        int width = 0;

        if (mMediaPlayerNative != null) {
            width = mMediaPlayerNative.videoWidth();
        }

        return width;
    }

    public int ifengVideoHeight() {
        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengVideoHeight");
        int height = 0;

        if (mMediaPlayerNative != null) {
            height = mMediaPlayerNative.videoHeight();
        }

        return height;
    }

    public long ifengPlayerGetCurrentShowTime() {
        long currentTime = 0;

        if (mMediaPlayerNative != null) {
            currentTime = mMediaPlayerNative.getCurrentShowTime();
        }

        return currentTime;
    }

    public void ifengPlayerSetURLWithVideoAuth(AuthParam param) {
        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerSetURLWithVideoAuth");

        if (mMediaPlayerNative != null) {
            mMediaPlayerNative.setVideoAuthURL(param);
        }
    }

    public void ifengPlayerSetURL(String url) {
        Log.i("MediaPlayerSDK", "MediaPlayerSDK ifengPlayerSetURL");
        if (mMediaPlayerNative != null) {
            mMediaPlayerNative.setURL(url);
        }
    }

    /**
     * Returns null unless the wrapped player is a MediaPlayerNative.
     */
    public String ifengPlayerGetDownloadJsonString() {
        String info = null;

        if (mMediaPlayerNative != null && mMediaPlayerNative instanceof MediaPlayerNative) {
            info = ((MediaPlayerNative)mMediaPlayerNative).ifengPlayerGetDownloadJsonString();
        }

        return info;
    }

    /**
     * With no player, the handler is neither stored nor forwarded. Otherwise it replaces the
     * static mHandler shared by all instances.
     */
    public void setCallBackInfo(Handler callBackMsgHandler) {
        Log.i("MediaPlayerSDK", "MediaPlayerSDK callBackMsgHandler");
        if (mMediaPlayerNative != null) {
            mHandler = callBackMsgHandler;
            mMediaPlayerNative.setCallBackInfo(callBackMsgHandler);
        }

    }

    /**
     * Reads the whole body into memory in 1024-byte chunks through an 8192-byte buffer. It checks
     * the MD5 from Utils.getMD5Value against net_md5, and only then writes the bytes to
     * strPath/name, replacing any existing content. A mismatch returns false before the file is
     * touched; any exception also returns false.
     */
    private static boolean downloadLibFile(String net_url, String strPath, String name, String net_md5) {
        boolean ret ;
        File soFile = new File(strPath, name);
        HTTPRequestConfig.sendUDPData("MediaPlayerSDK before downloadLibFile");
        Log.d("MediaPlayerSDK", "before download load again path is " + soFile.getAbsolutePath());
        HTTPRequestConfig.sendUDPData("MediaPlayerSDK after downloadLibFile");
        try {
            URL url = new URL(net_url);
            URLConnection conection = url.openConnection();
            conection.connect();
            conection.getContentLength();

            InputStream input = new BufferedInputStream(url.openStream(), 8192);
            byte data[] = new byte[1024];

            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            long total = 0;
            int count;
            while ((count=input.read(data)) != -1) {
                total += count;
                bout.write(data, 0, count);
            }
            bout.flush();
            byte rBytes[] = bout.toByteArray();
            bout.close();
            input.close();

            // Only keep the library if its checksum matches the configured one
            String strMD5 = Utils.getMD5Value(rBytes);
            // Case-sensitive string equality, so net_md5 must use the same letter case that
            // Utils.getMD5Value returns.
            if (!strMD5.equals(net_md5)) {
                Log.d("MediaPlayerSDK", "md5 is not equal");
                return  false;
            }

            if (!soFile.exists()) {
                soFile.createNewFile();
            }

            DataOutputStream dos = new DataOutputStream(new FileOutputStream(soFile));
            dos.write(rBytes);
            dos.flush();
            dos.close();
            ret = true;
            Log.d("MediaPlayerSDK", "download success load again path is " + soFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();

            ret = false;
        }

        return ret;
    }

    /**
     * Deletes plain files whose names contain strKey, except saveFileName. For example, with key
     * mediaplayer and saveFileName libmediaplayer_7.so, libmediaplayer_6.so is removed and the new
     * file is kept. Returns false only when path is missing or not a directory; the results of
     * individual deletes are not checked.
     */
    private static boolean deleteLibFile(String strKey, String saveFileName, String path){
        boolean flag = true;
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            return false;
        }
        File[] flist = file.listFiles();
        if (flist == null || flist.length == 0) {
            return flag;
        }

        for (File f : flist) {
            if (f.isFile()) {
                String name = f.getName();
                if (name.contains(strKey) && (!name.equals(saveFileName))){
                    f.delete();
                }
            }
        }

        return flag;
    }
}
