/*
 * Shows a splash screen built in code and decides when to leave it for MainTabActivity. onCreate
 * runs one-time setup: it records the first login time, checks for a desktop shortcut, starts a
 * background playback test and resets preferences when their version changes. It then starts
 * network work: a boot message request which, whether it succeeds or fails, starts three requests
 * whose results go into the shared MainPageDataContainer, plus an update check that may show a
 * blocking dialog. Two handlers drive timing. One fires at the minimum or maximum launch time; the
 * other ends a cover ad shown in the second ViewSwitcher child. Every path goes through
 * goMainActivity, which reads the shared readiness, timeout, cover and dialog flags before
 * starting the main page and finishing.
 */
package com.tortemex.video;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.tortemex.framework.MyAsyncTask;
import com.tortemex.framework.ResultObject;
import com.tortemex.framework.image.ImageLoader4nostra13;
import com.tortemex.framework.net.MyHttpClient;
import com.tortemex.framework.util.LogUtil;
import com.tortemex.framework.util.Util;
import com.tortemex.video.base.HaveQuitToastFragmentActivity;
import com.tortemex.video.base.IfengVideoApplication;
import com.tortemex.video.datainterface.DataInterface;
import com.tortemex.video.entity.BootMessage;
import com.tortemex.video.entity.HomeFocusInfo;
import com.tortemex.video.entity.LiveChannel;
import com.tortemex.video.entity.UpdateConfig;
import com.tortemex.video.entity.V6Program;
import com.tortemex.video.operator.MainPageDataContainer;
import com.tortemex.video.service.UpdateService;
import com.tortemex.video.statistic.ActivityJumpRecord;
import com.tortemex.video.statistic.StatisticsUtil;
import com.tortemex.video.task.BootMessageTask;
import com.tortemex.video.task.CurrentLiveInfoTask;
import com.tortemex.video.task.HomeFocusInfoTask;
import com.tortemex.video.task.HomePlayListTask;
import com.tortemex.video.task.UpdateConfigTask;
import com.tortemex.video.util.PhoneConfig;
import com.tortemex.video.util.ShortCutUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

/**
 * lazy launch main page with data prepared defining a max time and minimal
 * time: in this activity, you can: 1. create pad DeskShortcut 2. testHighStream
 * video 3. save Preference Version 4. lazy launch the main page, data will fill
 * in content page below
 * 
 */
public class LaunchActivity extends HaveQuitToastFragmentActivity {

    /**
     * Also used as the log tag by the static nested runnables below.
     */
    private static final String TAG = "LaunchActivity";

    /**
     * minimal launch time
     */
    private static final long LEAST_LAUNCHTIME = 1000l;

    /**
     * max launch time
     */
    private static final long MAX_LAUNCHTIME = 3000l;

    /**
     * minimal launch time reached, show cover ad or go main page
     */
    private static final int LEAST_LAZYLAUNCH = 20;

    /**
     * launch timeout
     */
    private static final int MAX_LAZYLAUNCH = 22;

    /**
     * Key for the stored preference schema number; savaPreferenceVersion clears every preference
     * when it differs from the string resource.
     */
    private static final String PREFFRENCE_VERSION = "prefferenceVersion";

    /**
     * Child 0 is the logo layout and child 1 is the ad image; setDisplayedChild(1) switches to the
     * ad with the push-left animations.
     */
    private ViewSwitcher viewSwitcher;
    /**
     * Receives the downloaded cover bitmap through setImageBitmap; the launcher icon background is
     * only what shows behind it.
     */
    private ImageView adImage;

    // cover bitmap
    private Bitmap converBitmap = null;
    /**
     * True from the moment the cover is displayed until coverHandler fires; while true,
     * goMainActivity returns at once, so data callbacks and the timeout cannot cut the ad short.
     */
    private boolean isCoverShowing;// cover show over

    /**
     * launch first, check current data ready
     * 
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must exist before launchStartInterface runs, because the handler messages it
        // schedules write to adImage and viewSwitcher.
        setContentView(getView());

        initLoginTime();
        createSingleDeskShortCut();
        resetPlayAllTime();
        testHighStreamVideo();
        // The container is a singleton that the main page reads. It is cleared before any request
        // starts, so the tasks below fill it from this launch's results.
        container = MainPageDataContainer.getInstance();
        container.clear();
        LogUtil.e(TAG, "container:" + container.isGetDataFailed());
        // Schedules the launch timers and starts the boot message and update requests, or marks
        // the data as failed when there is no network.
        launchStartInterface();
        // When the stored version differs, the clear also drops keys written earlier in onCreate,
        // such as loginTime.
        savaPreferenceVersion();

        // goMainActivity and setCover measure elapsed launch time from this value, so the minimum
        // display time counts from here.
        startTime = System.currentTimeMillis();
        // Resets the not_tip_thistime flag to false on every launch.
        preferences.edit().putBoolean("not_tip_thistime", false).commit();
        // Turns analytics debug logging off and keeps one session going if the app returns within
        // 10 seconds.
        MobclickAgent.setDebugMode(false);
        MobclickAgent.setSessionContinueMillis(10000L);
    }

    private MainPageDataContainer container;
    private boolean isStartTimeout;
    private final String LASTTIPTIME = "lasttiptime";
    // if this version is ignore!
    private final String IGNORE_THIS_VERSION = "ignore_this_version";
    private DisplayImageOptions adImageOptions = new DisplayImageOptions.Builder().cacheOnDisc(true)
            .imageScaleType(ImageScaleType.EXACTLY).build();
    private long startTime;
    public static final String HOMEFOCUSINFOLIST = "homeFocusInfoList";
    public static final String HOMEPLAYLIST = "homePlayList";
    public static final String CURRENTLIVECHANNELLIST = "currentLiveChannelList";
    private boolean isHomeFocusInfoReady;
    private boolean isHomePlayListReady;
    private boolean isCurrentLiveChannelReady;
    private List<HomeFocusInfo> homeFocusInfoList;
    private boolean isUpdateDialogExist;
    private boolean isFirstTimePublish = false;
	private long resumeTime;

    /**
     * Builds the two-child switcher with every size derived from the screen height. For example,
     * an 800 px tall screen gives a 297x263 logo placed 149 px from the top and a 370 px tall
     * bottom image.
     */
    public View getView() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        viewSwitcher = new ViewSwitcher(this);
        viewSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
        viewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
        viewSwitcher.setBackgroundColor(LaunchActivity.this.getResources().getColor(R.color.white));
        RelativeLayout firstView = new RelativeLayout(this);
        // logo img param
        ImageView logoView = new ImageView(this);
        // The width is the height scaled by 297/263, so the logo keeps that aspect ratio. At 800
        // px: 800/3.041*297/263 ≈ 297 wide and 800/3.04 ≈ 263 high.
        RelativeLayout.LayoutParams logoLayoutParams = new RelativeLayout.LayoutParams(
                (int) ((displayMetrics.heightPixels / 3.041 * 297d / 263d)), (int) (displayMetrics.heightPixels / 3.04));
        // Top margin of 800/5.369 ≈ 149 px on an 800 px tall screen.
        logoLayoutParams.setMargins(0, (int) (displayMetrics.heightPixels / 5.369), 0, 0);
        logoLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        logoView.setBackgroundResource(R.drawable.launch_logo);
        logoView.setId(R.id.splash_iv_logo_id);
        logoView.setLayoutParams(logoLayoutParams);
        firstView.addView(logoView);
        // bottom img
        ImageView bottomView = new ImageView(this);
        bottomView.setBackgroundResource(R.drawable.launch_sunset_clauds);
        // Fills the width; the height is 800/2.162 ≈ 370 px on an 800 px tall screen.
        RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, (int) (displayMetrics.heightPixels / 2.162));
        bottomLayoutParams.addRule(RelativeLayout.BELOW, R.id.splash_iv_logo_id);
        bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomView.setLayoutParams(bottomLayoutParams);
        firstView.addView(bottomView);

        // The publish logo is added only when isFirstTimePublish is true, pinned to the bottom
        // centre over the other children.
        if (isFirstTimePublish) {
            // checked the publish logo
            ImageView publishLogoView = new ImageView(this);
            // sizes fall back to wrap content if the publish logo can't be read
            int dynLogoHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
            int dynLogoWidth = RelativeLayout.LayoutParams.WRAP_CONTENT;
            try {
                // The cast throws if the drawable is not a BitmapDrawable, and a zero bitmap
                // height makes the division throw; either way the catch keeps both sizes at wrap
                // content.
                BitmapDrawable bd = ((BitmapDrawable) getResources().getDrawable(R.drawable.publish_logo));
                int bmpWidht = bd.getBitmap().getWidth();
                int bmpHeight = bd.getBitmap().getHeight();
                // The height is 52/800 of the screen and the width keeps the bitmap's ratio. For
                // example, an 800 px screen and a 200x50 bitmap give 52 px high and 52*200/50 =
                // 208 px wide.
                dynLogoHeight = (int) (displayMetrics.heightPixels * 52f / 800f);
                dynLogoWidth = dynLogoHeight * bmpWidht / bmpHeight;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.i(TAG, "get publish logo bitmap fail!");
            }
            RelativeLayout.LayoutParams publishLogoLp = new RelativeLayout.LayoutParams(dynLogoWidth, dynLogoHeight);
            publishLogoLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            publishLogoLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // 60 px above the bottom on an 800 px tall screen, scaling with the height.
            publishLogoLp.bottomMargin = (int) (displayMetrics.heightPixels * 60f / 800f);

            publishLogoView.setBackgroundResource(R.drawable.publish_logo);
            publishLogoView.setLayoutParams(publishLogoLp);
            firstView.addView(publishLogoView);
        }
        // ad img param
        adImage = new ImageView(this);
        // set the ad img show width to the screen
        adImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // Placeholder background; the ad bitmap is drawn over it later by lazyLaunchHandler.
        adImage.setBackgroundResource(R.drawable.ic_launcher);
        // The order of addView fixes the child indices, and lazyLaunchHandler depends on the ad
        // being index 1.
        viewSwitcher.addView(firstView);
        viewSwitcher.addView(adImage);

        return viewSwitcher;
    }

    /**
     * With a network, it posts the 3 s timeout and starts the boot message and update requests;
     * the minimum-time message comes later from setCover. Without a network, it marks the data as
     * failed so goMainActivity will proceed, and posts the minimum-time message after 1 s. Because
     * no cover bitmap can have loaded, that message goes straight to goMainActivity.
     */
    private void launchStartInterface() {
        if (Util.isNetAvailable(this)) {
            // max waiting time to goto main page
            lazyLaunchHandler.sendEmptyMessageDelayed(MAX_LAZYLAUNCH, MAX_LAUNCHTIME);
            // get ad
            bootMessageInit();
            // checkupdate
            checkUpdate();
        } else {
            LogUtil.e(TAG, "bad net ");
            container.setGetDataFailed(true);
            lazyLaunchHandler.sendEmptyMessageDelayed(LEAST_LAZYLAUNCH, LEAST_LAUNCHTIME);
        }

    }

    /**
     * save preference version
     */
    private void savaPreferenceVersion() {
        // parseInt throws if the resource is not a number. The default of 1 means a fresh install
        // whose resource says 1 clears nothing; a stored 1 against a resource of 2 clears
        // everything and stores 2.
        int pVersion = Integer.parseInt(getString(R.string.shareprefference_version));
        if (preferences.getInt(PREFFRENCE_VERSION, 1) != pVersion) {
            // Clear must commit before the new version is written, or the clear would remove it
            // again.
            preferences.edit().clear().commit();
            preferences.edit().putInt(PREFFRENCE_VERSION, pVersion).commit();
        }
    }

    /**
     * The stored play_high_video_faild value is 0 when untested, 1 after a successful test and 2
     * after a failure. Only 0 starts the test thread, which writes 1 or 2 back, so the test
     * repeats until one result is stored; otherwise the stored result is copied into the
     * play_stream_mid attribute.
     */
    private void testHighStreamVideo() {
        LogUtil.d(TAG, "---------testHighStreamVideo()--------------");
        int play = preferences.getInt("play_high_video_faild", 0);
        if (play == 0) {
            Thread t = new Thread(new TestVideoStream(app), "测试播放视频码流的Thread");
            // Maximum priority so the test clip starts as early as possible during the splash.
            t.setPriority(Thread.MAX_PRIORITY);
            t.start();
        } else if (play == 1) {
            app.setAttribute("play_stream_mid", false);
        } else if (play == 2) {
            app.setAttribute("play_stream_mid", true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        // Tags the current page as P003 for homeReceiver.
        homeReceiver.setCurrentActivityName("P003");
    }

    /**
     * Navigation gate, reached from the timers, the cover timer, every data callback and the
     * update dialog buttons. It does nothing while the cover ad is showing or once finishing, so
     * late callbacks can't leave the ad early or start the main page twice.
     */
    private void goMainActivity() {
        LogUtil.e(TAG, "跳转。。");
        if (!isCoverShowing && !isQuit && !isFinishing()) {
            // While the update dialog is open, the timeout is cancelled and isAlreadyGoNextPage
            // records that navigation was wanted. The dialog buttons clear isUpdateDialogExist and
            // call back here.
            if (isUpdateDialogExist) {
                lazyLaunchHandler.removeMessages(MAX_LAZYLAUNCH);
                isAlreadyGoNextPage = true;
                return;
            }
            boolean isDataAlreadyPrepare = false;
            // All three main-page data sets have arrived.
            if (isHomeFocusInfoReady && isHomePlayListReady && isCurrentLiveChannelReady) {
                isDataAlreadyPrepare = true;
            }
            // Proceeds if any one condition holds: the timeout fired or the cover ended, any
            // request reported a failure, or all data is ready.
            if (isStartTimeout || container.isGetDataFailed() || isDataAlreadyPrepare) {
                // 首先检测是否达到最小启动间隔时间
                long endTime = System.currentTimeMillis();
                // Enforces the minimum display time by reposting the minimum-time message for the
                // remainder. For example, if all data arrives 400 ms after startTime, the message
                // is posted with a 600 ms delay; when it fires it shows the cover if one has
                // loaded, or calls back here.
                if ((endTime - startTime) < LEAST_LAUNCHTIME) {
                    LogUtil.e(TAG, "不到最小启动时间。。。。" + (LEAST_LAUNCHTIME - (endTime - startTime)));
                    lazyLaunchHandler.sendEmptyMessageDelayed(LEAST_LAZYLAUNCH, LEAST_LAUNCHTIME
                            - (endTime - startTime));
                } else {
                    LogUtil.e(TAG, "isStartTimeOut:" + isStartTimeout + "isGetDataFAiled:"
                            + container.isGetDataFailed() + "DataPrepare:" + isAlreadyGoNextPage);
                    // Removes the pending timeout so it cannot re-enter after the main page has
                    // started.
                    lazyLaunchHandler.removeMessages(MAX_LAZYLAUNCH);
                    LogUtil.e(TAG, "" + isHomeFocusInfoReady + isHomePlayListReady + isCurrentLiveChannelReady);
                    Intent intent = new Intent(this, MainTabActivity.class);
                    startActivity(intent);
                    // After finish, isFinishing makes every later call to this gate a no-op.
                    finish();
                    // The jump statistic is sent once per activity even if this branch runs again.
                    if (!sendStatistics) {
                        sendStatisticsGoMain();
                        sendStatistics = true;
                    }
                }
            }
        }
    }

    /**
     * Runs on the main thread. The timeout message sets isStartTimeout so the gate no longer waits
     * for data. The minimum-time message shows the cover when a bitmap has loaded; otherwise it
     * tries the gate.
     */
    @SuppressLint("HandlerLeak")
    private Handler lazyLaunchHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case MAX_LAZYLAUNCH:
                LogUtil.e(TAG, "启动超时了，直接跳转");
                isStartTimeout = true;
                goMainActivity();
                break;

            case LEAST_LAZYLAUNCH:
                // isQuit is set in onDestroy, so delayed messages arriving after destruction
                // change nothing here.
                if (!isQuit) {
                    // converBitmap is filled by the image loader callback; if it arrives after
                    // this message, the cover is never shown.
                    if (converBitmap != null) {
                        LogUtil.e(TAG, "设置广告图");
                        isCoverShowing = true;
                        BootMessage bootmsg = (BootMessage) app.getAttribute("BootMessage");
                        adImage.setImageBitmap(converBitmap);
                        adImage.setVisibility(View.VISIBLE);
                        // the cover is shown for 3 seconds unless the boot message sets a launch time
                        long time = 3000l;
                        if (bootmsg != null) {
                            time = bootmsg.getLaunchtime() * 1000;
                        }
                        coverHandler.sendEmptyMessageDelayed(0, time);
                        // The cover bitmap is set before switching, so the slide-in animation
                        // shows the ad rather than the placeholder.
                        viewSwitcher.setDisplayedChild(1);
                    } else {
                        LogUtil.e(TAG, "最小启动时间进首页。。。。");
                        goMainActivity();
                    }
                }
                break;
            default:
                break;
            }
        }
    };
    /**
     * Set when the gate was blocked by the update dialog. The non-forced dialog buttons navigate
     * only when it is true, because the gate has already cancelled the timeout in that case.
     */
    private boolean isAlreadyGoNextPage;

    /**
     * Fires once the cover duration ends. It clears isCoverShowing to open the gate and sets
     * isStartTimeout so navigation no longer waits for data.
     */
    @SuppressLint("HandlerLeak")
    private Handler coverHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            isStartTimeout = true;
            isCoverShowing = false;
            LogUtil.e(TAG, "广告图进主页。。。");
            goMainActivity();
        }
    };
    /**
     * Guards sendStatisticsGoMain so it runs at most once.
     */
    private boolean sendStatistics;

    @Override
    public void onSuccessed(ResultObject obj) {
        String taskTag = obj.getResultTag();
        if (taskTag.equals("BootMessageTask")) {
            // Each task puts its payload in element 0 of the result array.
            BootMessage bootMsg = (BootMessage) obj.getResultObj()[0];
            LogUtil.e(TAG, "启动接口获取成功");
            app.setAttribute("BootMessage", bootMsg);
            setCover();
            new Thread(new ObtainServerTime(app)).start();
            // init getDataforMainPage's request
            getDataForMainPage();

        } else if (taskTag.equals(UpdateConfig.TAG)) {
            LogUtil.e(TAG, "get update config....");
            UpdateConfig uc = (UpdateConfig) obj.getResultObj()[0];
            // Cached on the application so a later checkUpdate uses it without a new request.
            IfengVideoApplication.getInstance().setAttribute("updateConfig", uc);
            checkUpdateWithUpdateConfig(uc);
        } else if (taskTag.equals("HomeFocusInfoTask")) {
            homeFocusInfoList = ((List<HomeFocusInfo>) obj.getResultObj()[0]);
            container.homeFocusInfoList = homeFocusInfoList;
            isHomeFocusInfoReady = true;
            goMainActivity();
            LogUtil.e(TAG, "收到轮转大图信息了" + homeFocusInfoList.size());
        } else if (taskTag.equals("HomePlayListTask")) {
            homePlayList = ((List<V6Program>) obj.getResultObj()[0]);
            container.homePlayItemList = homePlayList;
            isHomePlayListReady = true;
            goMainActivity();
        } else if (taskTag.equals("CurrentLiveItemsTask")) {
            currentLiveChannelList = ((List<LiveChannel>) obj.getResultObj()[0]);
            container.currentLiveChannelList = currentLiveChannelList;
            isCurrentLiveChannelReady = true;
            goMainActivity();
            LogUtil.e(TAG, "收到直播EPG" + currentLiveChannelList.size());
        }
    }

    @Override
    public void onFailed(Object obj) {
        super.onFailed(obj);
        String taskTag = ((ResultObject) obj).getResultTag();
        if (taskTag.equals("BootMessageTask")) {
            LogUtil.e(TAG, "get boot message failed ");
            getDataForMainPage();
        } else if (taskTag.equals(UpdateConfig.TAG)) {
            LogUtil.e(TAG, "get update message failed");

        } else if (taskTag.equals("CurrentLiveItemsTask")) {
            LogUtil.e(TAG, "get live epg for main page failed....");
            container.setGetDataFailed(true);
            goMainActivity();

        } else if (taskTag.equals("HomeFocusInfoTask")) {
            LogUtil.e(TAG, "HomeFocusInfo data failed......go main activity");
            container.setGetDataFailed(true);
            goMainActivity();
        } else if (taskTag.equals("HomePlayListTask")) {
            LogUtil.e(TAG, "HomePlayList data failed......go main activity");
            container.setGetDataFailed(true);
            goMainActivity();
        } else if (taskTag.equals("CurrentLiveItemsTask")) {
            isCurrentLiveChannelReady = true;
        }
    }

    /**
     * Set in onDestroy and read by the gate and the minimum-time handler to ignore late events.
     */
    private boolean isQuit = false;

    /**
     * Stores the time of the first launch only, detected by the -1 default.
     */
    private void initLoginTime() {
        long time = preferences.getLong("loginTime", -1L);
        if (time < 0) {
            preferences.edit().putLong("loginTime", System.currentTimeMillis()).commit();
        }
    }

    /**
     * Sets the appplaytime attribute to 0 on each launch.
     */
    private void resetPlayAllTime() {
        app.setAttribute("appplaytime", 0);
    }

    /**
     * Once the flag is set, nothing is checked again. The launcher query runs off the main thread.
     * A shortcut is added, and the flag set, only when none is found; when one already exists the
     * flag stays false, so the check repeats on the next launch.
     */
    private void createSingleDeskShortCut() {
        if (preferences.getBoolean("createDeskShortCut", false)) {
            return;
        }
        new MyAsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                return hasShortcut(LaunchActivity.this);
            }

            @Override
            protected void onPostExecute(Boolean hasShortcut) {
                if (!hasShortcut) {
                    LogUtil.d(TAG, "不存在快捷方式，开始创建快捷方式.");
                    ShortCutUtils.addShortcut(LaunchActivity.this, R.drawable.ic_launcher);
                    preferences.edit().putBoolean("createDeskShortCut", true).commit();
                }
            }

        }.execute();

    }

    /**
     * Looks up the app label as the shortcut title, finds the launcher's settings provider by its
     * permission, and queries its favorites for rows with that title. It returns false when no
     * provider authority is found, true when rows match, and false when the query returns no rows.
     */
    private boolean hasShortcut(Context ctx) {
        boolean isInstallShortcut = false;
        String title = null;
        try {
            PackageManager pm = ctx.getPackageManager();
            title = pm.getApplicationLabel(pm.getApplicationInfo(ctx.getPackageName(), android.content.pm.PackageManager.GET_META_DATA))
                    .toString();
        } catch (Exception e) {
            LogUtil.e(TAG, "check the PackageName is not exist!!" + e.toString());
        }

        // 手机桌面配置ContentProvider的authority
        String authority = null;
        authority = getAuthorityFromPermission(ctx, "com.android.launcher.permission.READ_SETTINGS");
        if (authority == null) {
            LogUtil.e(TAG, "该手机的Launcher应用没有内容提供者!authority为空!");
        } else {
            String uriStr = "content://" + authority + "/favorites?notify=true";
            LogUtil.i(TAG, "桌面快捷方式的contentProvider 的uri为" + uriStr);
            final Uri CONTENT_URI = Uri.parse(uriStr);
            // Preset to true before the query, so a query that throws leaves the result true and
            // no shortcut is created.
            isInstallShortcut = true;
            try {
                Cursor c = ctx.getContentResolver().query(CONTENT_URI, null, "title=?", new String[] { title }, null);
                if (c != null && c.getCount() > 0) {
                    isInstallShortcut = true;
                } else {
                    isInstallShortcut = false;
                }
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                // 某些手机对contentResolver的query方法加入了安全控制而抛出异常，此时视为快捷方式已存在
            }
        }
        return isInstallShortcut;
    }

    /**
     * Scans every installed package's providers and returns the authority of the first one whose
     * read or write permission equals the given string. The installed-package order decides
     * between several matches; null means none matched.
     */
    private String getAuthorityFromPermission(Context context, String permission) {
        String authority = null;
        if (permission == null) {
            return null;
        }
        // PackageManager.GET_PROVIDERS返回一个所有application的如下包信息:
        // packageName, providerName, authority
        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
        if (packs != null) {
            for (PackageInfo pack : packs) {
                ProviderInfo[] providers = pack.providers;
                if (providers != null) {
                    for (ProviderInfo provider : providers) {
                        // 获取所有的provider信息，一级一级校验是否存在对应桌面的contentprovider
                        if (permission.equals(provider.readPermission)) {
                            return provider.authority;
                        }
                        if (permission.equals(provider.writePermission)) {
                            return provider.authority;
                        }
                    }
                }
            }
        }
        return authority;
    }

    /**
     * 获取启动信息和广告
     */
    private void bootMessageInit() {
        // The result comes back through onSuccessed or onFailed under the BootMessageTask tag.
        new BootMessageTask(this, this).execute();
    }

    /**
     * Static and holding only the application context, so the thread and the player listeners keep
     * no reference to the activity.
     */
    static class TestVideoStream implements Runnable {
        IfengVideoApplication app;
        Context context;
        SharedPreferences preferences;

        public TestVideoStream(Context applicationContext) {
            app = (IfengVideoApplication) applicationContext;
            context = applicationContext;
            preferences = applicationContext.getSharedPreferences("ifengPadPrefference", Context.MODE_PRIVATE);
        }

        /**
         * Set by the error listener so that a later completion cannot overwrite the stored failure
         * value 2 with 1.
         */
        boolean isFaild = false;

        @Override
        public void run() {
            LogUtil.d(TAG, Thread.currentThread().getName() + "将要开始测试高码流视频播放");
            // MediaPlayer.create returns null when the clip cannot be prepared; that is recorded
            // as a failure, value 2.
            MediaPlayer player = MediaPlayer.create(context, R.raw.test);
            if (player == null) {
                LogUtil.e(TAG, "！！！测试视频播放——失败！！");
                app.setAttribute("play_stream_mid", true);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("play_high_video_faild", 2);
                editor.commit();
            } else {
                // Releases the player and records success, value 1, only if no error was reported
                // first.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        LogUtil.d(TAG, "！！！测试视频播放——成功！！");
                        if (!isFaild) {
                            LogUtil.d(TAG, "开始赋值了");
                            mp.release();
                            app.setAttribute("play_stream_mid", false);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putInt("play_high_video_faild", 1);
                            editor.commit();
                        }
                    }

                });
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        LogUtil.e(TAG, "！！！测试视频播放——失败！！");
                        isFaild = true;
                        app.setAttribute("play_stream_mid", true);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("play_high_video_faild", 2);
                        editor.commit();
                        return true;
                    }
                });
                LogUtil.d(TAG, Thread.currentThread().getName() + "--开始播放start()--");
                // Playback continues inside MediaPlayer after this thread's run method returns.
                player.start();
            }
        }

    }

    /**
     * Returns early, posting nothing, when there is no boot message or picture URL; navigation
     * then depends on the data callbacks or the timeout. Otherwise it downloads the picture
     * asynchronously and posts the minimum-time message 100 ms after the minimum time, or after
     * 100 ms once that has passed. For example, a boot message arriving 300 ms after startTime
     * gives 100 + 700 = 800 ms.
     */
    public void setCover() {
        final BootMessage bootmsg = (BootMessage) ((IfengVideoApplication) getApplication()).getAttribute("BootMessage");
        if (bootmsg==null||bootmsg.getLaunchpic() == null)
            return;
        ImageLoader4nostra13.getImageLoader().loadImage(bootmsg.getLaunchpic(), adImageOptions,
                new SimpleImageLoadingListener() {
                    // give a default launch img first, and then will replace with ad who loaded succefully
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        LogUtil.d(TAG, "开启异步任务加载广告图完毕");
                        converBitmap = loadedImage;
                        LogUtil.d(TAG, "converBitmap==null" + (converBitmap == null));
                    }
                });
        long resultTime = System.currentTimeMillis() - startTime;
        long delayMillis = 100;
        if (resultTime < LEAST_LAUNCHTIME) {
            delayMillis += (LEAST_LAUNCHTIME - resultTime);
        }
        Message msg = Message.obtain();
        msg.what = LEAST_LAZYLAUNCH;
        lazyLaunchHandler.sendMessageDelayed(msg, delayMillis);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Makes pending handler messages and late callbacks no-ops in the handler and gate.
        isQuit = true;
    }

    /**
     * Checks at most once per 24 hours after the user picks "next time", whose time is stored
     * under LASTTIPTIME; 0 means it was never postponed. It reuses a cached config or requests
     * one, whose result arrives in onSuccessed. For example, a postponement 25 hours ago allows a
     * check.
     */
    private void checkUpdate() {
        LogUtil.e(TAG, "check update..");
        if (Util.isNetAvailable(this)) {
            long lastTime = preferences.getLong(LASTTIPTIME, 0);
            long nowTime = System.currentTimeMillis();
            if (nowTime - lastTime > 1000 * 3600 * 24 || lastTime == 0) {
                UpdateConfig config = (UpdateConfig) IfengVideoApplication.getInstance().getAttribute(
                        "updateConfig");
                if (config == null) {
                    updateConfigInit();
                } else {
                    checkUpdateWithUpdateConfig(config);
                }

            }
        }

    }

    /**
     * Shows the dialog only when the remote version is newer, not ignored, and the autoupdate
     * resource parses as true; any other text gives false.
     */
    private void checkUpdateWithUpdateConfig(UpdateConfig uc) {
        if (isCanUpdate(uc.getCurrentversion())
                && Boolean.parseBoolean(getString(R.string.isopen_autoupdate)))
            makeUpdateDialog(uc);
    }

    /**
     * A version is skipped only on an exact string match with the one the user chose to ignore.
     */
    private boolean isCanUpdate(String currentVersion) {
        String ignoreVersion = preferences.getString(IGNORE_THIS_VERSION, "");
        if (currentVersion.equals(ignoreVersion)) {
            LogUtil.e(TAG, "ignore this version");
            return false;
        } else {
            String localVersion = PhoneConfig.getSoftversion();
            return isCanUpdate(currentVersion, localVersion);
        }

    }

    /**
     * Compares numeric segments left to right up to the shorter length, and the first difference
     * decides. If all compared segments are equal, it returns true only when the remote version
     * has more segments and its last one is above 0. For example, against local 2.3, remote 2.3.1
     * is true, 2.3.0 false and 2.2.9 false; a non-numeric segment gives false.
     */
    private boolean isCanUpdate(String currentVersion, String localVersion) {
        try {
            String[] locals = localVersion.split("\\.");
            String[] current = currentVersion.split("\\.");
            int maxLength = Math.min(locals.length, current.length);
            for (int i = 0; i < maxLength; i++) {
                if (Integer.parseInt(current[i]) > Integer.parseInt(locals[i])) {
                    return true;
                } else if (Integer.parseInt(current[i]) < Integer.parseInt(locals[i])) {
                    return false;
                }
            }
            if (current.length > locals.length && Integer.parseInt(current[current.length - 1]) > 0) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;

    }

    /**
     * Sets isUpdateDialogExist before showing, so any gate call meanwhile parks instead of
     * navigating. The dialog cannot be cancelled, and a forced update hides both dismiss buttons,
     * leaving only the update button.
     */
    private void makeUpdateDialog(final UpdateConfig uc) {
        isUpdateDialogExist = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.update, null);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setView(view, 0, 0, 0, 0);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        LinearLayout newFunction = (LinearLayout) view.findViewById(R.id.ll_function);
        Button update = (Button) view.findViewById(R.id.update_now);
        Button nexttime = (Button) view.findViewById(R.id.tip_next);
        Button ignore = (Button) view.findViewById(R.id.ignore_this_version);
        title.setText("发现新版本" + uc.getCurrentversion());
        if (TextUtils.isEmpty(uc.getUpdatetips())) {
            content.setVisibility(View.GONE);
        } else {
            content.setText(uc.getUpdatetips());
        }
        // Adds one TextView per update content item, casting each to CharSequence.
        if (uc.getUpdateContent().size() == 0) {
            newFunction.setVisibility(View.GONE);
        } else {
            LogUtil.i(TAG, "size:" + uc.getUpdateContent().size());
            for (int i = 0; i < uc.getUpdateContent().size(); i++) {
                TextView tv = new TextView(this);
                tv.setText((CharSequence) uc.getUpdateContent().get(i));
                newFunction.addView(tv);
            }
        }
        // if force update hidden cancle button
        // else show cancle button
        if (uc.isForceupdate()) {
            nexttime.setVisibility(View.GONE);
            ignore.setVisibility(View.GONE);
        } else {
            nexttime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendStatisticsUpdate("P207A002", 2);
                    // Stores the time of this choice so checkUpdate stays quiet for the next 24
                    // hours.
                    long Lasttime = System.currentTimeMillis();
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putLong(LASTTIPTIME, Lasttime);
                    editor.commit();
                    isUpdateDialogExist = false;
                    dialog.dismiss();
                    // Without this call nothing would navigate, because the parked gate removed
                    // the timeout.
                    if (isAlreadyGoNextPage) {
                        goMainActivity();
                    }
                }
            });
            ignore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendStatisticsUpdate("P207A003", 1);
                    SharedPreferences.Editor editor = preferences.edit();
                    // isCanUpdate returns false for exactly this version string from then on.
                    editor.putString(IGNORE_THIS_VERSION, uc.getCurrentversion());
                    editor.commit();
                    isUpdateDialogExist = false;

                    dialog.dismiss();
                    if (isAlreadyGoNextPage) {
                        goMainActivity();
                    }
                }
            });
        }
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendStatisticsUpdate("P207A001", 0);
                isUpdateDialogExist = false;
                // Starts UpdateService with the download URL and version as extras.
                Intent intent = new Intent(LaunchActivity.this, UpdateService.class);
                intent.putExtra("INTENT_KEY_URL", uc.getUpdateurl());
                intent.putExtra("INTENT_KEY_VERSION", uc.getCurrentversion());
                startService(intent);
                dialog.dismiss();
                if (uc.isForceupdate()) {
                    // A forced update ends the splash without opening the main page.
                    finish();
                } else {
                    if (isAlreadyGoNextPage) {
                        goMainActivity();
                    }
                }
            }
        });

        dialog.show();

    }

    /**
     * request focus pictures, home play list and live items for the main page
     */
    private void getDataForMainPage() {
        // Starts three requests at once, each reporting by tag to onSuccessed or onFailed. It is
        // called from both outcomes of the boot request, so it runs once per launch that has a
        // network, and never on the no-network path.
        LogUtil.e(TAG, "get data for main page");
        // 轮转大图
        new HomeFocusInfoTask(this, this).execute(DataInterface.getHomeFocusInfo());
        // 首页
        new HomePlayListTask(this, this).execute(DataInterface.getHomePlayList());
        // 直播
        LogUtil.e(TAG, DataInterface.getCurrentLiveItems());
        Log.d(TAG, "the request  launch");
        new CurrentLiveInfoTask(this, this).execute(DataInterface.getCurrentLiveItems());

    }

    private List<V6Program> homePlayList;
    private List<LiveChannel> currentLiveChannelList;

    private void updateConfigInit() {
        // The result arrives under UpdateConfig.TAG; the network state is passed along with the
        // URL.
        new UpdateConfigTask(this).execute(DataInterface.UPDATE_CONFIG, Util.isNetAvailable(this));
    }

    /**
     * Sends a P207 operation event whose position identifies the button: 0 for update, 1 for
     * ignore, 2 for next time.
     */
    private void sendStatisticsUpdate(String act, int position) {

        StatisticsUtil.sendOperationSession(this, "0", act, "P207", 0, position, "");
    }

    /**
     * Records the automatic jump from P003 to P001, spanning from startTime to now.
     */
    private void sendStatisticsGoMain() {
        StatisticsUtil
                .sendActivityJumpSession(this, "P003", "P001",
                        startTime, System.currentTimeMillis(), ActivityJumpRecord.METHOD_AUTO);
    }

    /**
     * Fetches the dynamic boot message URL and reads launchappinfo.systemTime, subtracting the
     * local clock from it. Any network, JSON or number error is only logged.
     */
    static class ObtainServerTime implements Runnable {
        IfengVideoApplication app;
        Context context;

        public ObtainServerTime(IfengVideoApplication application) {
            this.app = application;
            this.context = application;
        }

        @Override
        public void run() {

            String jsonString = null;
            MyHttpClient http = new MyHttpClient();
            String url = DataInterface.getDynBootMsgUrl();
            try {
                // A blocking network call, which is why onSuccessed runs this on its own thread
                // rather than the main thread.
                jsonString = http.getResponse(url, Util.isNetAvailable(context)).getDataString();
                JSONObject json = new JSONObject(jsonString);
                json = json.getJSONObject("launchappinfo");
                String string = json.getString("systemTime");
                try {
                    long timeDiff = Long.parseLong(string) - System.currentTimeMillis();
                } catch (Exception e) {
                    LogUtil.e(TAG, "SplashActivity服务器返回的时间格式错误" + e.toString());
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "SplashActivity获取服务器时间出错" + e.toString());
            }
        }
    }
}
