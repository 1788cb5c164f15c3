/*
 * Gathers device and install identity values into static fields and builds the query string that
 * reports them, plus a few independent screen, CPU, orientation and foreground helpers. init must
 * run first. It reads the version name and resolves the publish id: the 'pi' preference first,
 * then pi.cfg on external or internal storage, which is seeded from manifest metadata when
 * missing. It also URL-encodes the model as ua, derives the device key from IMEI, MAC or Android
 * ID, and loads or creates a persisted UID. getPhoneConfigCombineString and getIsUpdate only read
 * these fields, so calling them before init sends nulls or throws.
 */
package com.tortemex.video.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.tortemex.video.IfengApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.List;
import java.util.Random;

public class PhoneConfig {
    public static final String TAG = "PhoneConfig";
    private static final String PI_FILENAME = "pi.cfg";
    private static final String USER_AGENT = "IFENGPADVIDEO_Platform_Android";
    /**
     * Built once when the class loads, from the external storage root at that moment.
     */
    private static final String EXTERNALDIR = Environment.getExternalStorageDirectory() + "/ifengpadvideo/";
    public static final String META_KEY_PUBLISH_ID = "PUBLISH_ID";

    private static String mos;
    private static String softversion;
    @Nullable
    private static String publishid;
    private static String softid;
    private static String userkey;
    @Nullable
    private static String ua;
    @Nullable
    private static String UID;
    private static String Operator;

    /**
     * Stays 0 until initScreenParams runs, so changeDpiToPx(int) returns 0 before then.
     */
    private static float DENSITY;


    public static void init(@NonNull final Context ctx) {
        softversion = softwareVersionInit();
        // softversion must already be set at this point, because publishidRead writes it as the
        // second line of a newly created pi.cfg.
        publishid = publishidRead(ctx);
        mos = "apad_" + Build.VERSION.RELEASE;
        softid = "IfengPadVideo";
        userkey = getDeviceID(ctx);
        ua = uAinit();
        UID = getUID();
        Operator = getSimOperatorName(ctx);
    }

    public static String getMos() {
        return mos;
    }

    @Nullable
    public static String getUa() {
        return ua;
    }

    public static String getSoftVersion() {
        return softversion;
    }

    @Nullable
    public static String getPublishId() {
        return publishid;
    }

    /**
     * Returns the hash of the raw device id, not the id itself; a NullPointerException from the
     * hash call, as with a null userkey before init, leaves the empty string.
     */
    public static String getUserkey() {
        String s = "";
        try {
            s = StringUtils.md5s(userkey);
        } catch (NullPointerException ignore) {
        }
        return s;
    }

    public static String getSoftid() {
        return softid;
    }

    //软件版本号
    private static String softwareVersionInit() {
        String versionName = "";
        try {
            PackageManager packageManager = IfengApplication.getInstance().getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(IfengApplication.getInstance().getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    //设备ID（IMEI或者是mac或者是AndroidId）
    public static String getDeviceID(@NonNull final Context ctx) {
        // Each fallback is tried only when the previous source gave null or empty; the Android ID
        // result is returned as is, even if it is empty too.
        String tid = imeiInit(ctx);// 获取IMEIID
        if (TextUtils.isEmpty(tid)) {
            tid = DeviceUtils.getMacAddress();
            if (TextUtils.isEmpty(tid)) {
                tid = DeviceUtils.getAndroidID();
            }
        }
        return tid;
    }

    //手机IMEI
    private static String imeiInit(@NonNull final Context ctx) {
        String imeiid = "";
        TelephonyManager phoneManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (phoneManager != null) {
            imeiid = phoneManager.getDeviceId();
        }
        return imeiid;
    }

    //是否更新
    public static String getIsUpdate() {
        //做更新判断
        String lastVersionName = SharePreUtils.getInstance().getFirstInstallVersionName();
        String isUpdate;
        // Example: stored 1.0 and current 1.1 give "1" and leave the stored name unchanged, so
        // later calls keep returning "1" while it differs. No stored name or an equal one gives
        // "0" and records the current version.
        if (TextUtils.isEmpty(lastVersionName) || softversion.equals(lastVersionName)) {
            isUpdate = "0";
            SharePreUtils.getInstance().setFirstInstallVersionName(softversion);
        } else {
            isUpdate = "1";
        }
        return isUpdate;
    }

    @Nullable
    private static String uAinit() {
        String _ua;
        try {
            // Encoding lets model names with spaces or symbols go into the query string; if
            // encoding throws, the fixed USER_AGENT text is used.
            _ua = URLEncoder.encode(Build.MODEL, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            _ua = USER_AGENT;
        }
        return _ua;
    }

    //组装手机配置发送的数据
    @NonNull
    public static String getPhoneConfigCombineString(String net) {
        // Values are appended as held, with no encoding here except what ua already has; a null
        // field shows up as the text null.
        StringBuilder sb = new StringBuilder();
        sb.append("mos=").append(mos);
        sb.append("&softid=").append(softid);
        sb.append("&softversion=").append(softversion);
        sb.append("&publishid=").append(publishid);
        sb.append("&userkey=").append(getUserkey());
        sb.append("&ua=").append(ua);
        sb.append("&net=").append(net);
        sb.append("&datatype=vclient&city=Mars");
        sb.append("&UID=").append(UID);
        sb.append("&Operator=").append(Operator);
        return sb.toString();
    }

    public static void initScreenParams(float density) {
        DENSITY = density;
    }

    public static int changeDpiToPx(int dip) {
        float px = dip * DENSITY;
        // Math.rint rounds half to even: with density 1.5, 3 dp is 4.5 px and gives 4.
        return (int) Math.rint(px);
    }

    public static int changeDpiToPx(@NonNull Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds halves up: 3 dp at density 1.5 gives 5, where
        // changeDpiToPx(int) gives 4.
        return (int) (dp * scale + 0.5);
    }

    public static int changeDpiToPx(@NonNull Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5);
    }

    public static float getDensity() {
        return DENSITY;
    }

    public static boolean isSupportVitamio() {
        boolean ret = false;
        try {
            // An empty model string, as when reading /proc/cpuinfo failed with an IOException,
            // gives true; any other exception thrown while parsing gives false.
            if (!getCpuInfo()[0].contains("v5")) {
                ret = true;
            }
        } catch (Exception ignore) {
        }
        return ret;
    }

    @NonNull
    public static String[] getCpuInfo() {
        String cpuInfoPath = "/proc/cpuinfo";
        String[] cpuInfo = new String[]{"", ""};
        try {
            FileReader fr = new FileReader(cpuInfoPath);
            BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
            // Drops the first two whitespace-separated tokens of the first line and joins the rest
            // with a trailing space, e.g. "Processor : ARMv7 rev 1" becomes "ARMv7 rev 1 ". Index
            // 1 gets the third token of the second line. Only IOException is caught, so a missing
            // line or a short one throws to the caller.
            String[] arrayOfString = localBufferedReader.readLine().split("\\s+");
            for (int i = 2; i < arrayOfString.length; i++) {
                cpuInfo[0] = cpuInfo[0] + arrayOfString[i] + " ";
            }
            arrayOfString = localBufferedReader.readLine().split("\\s+");
            cpuInfo[1] = cpuInfo[1] + arrayOfString[2];
            localBufferedReader.close();
        } catch (IOException e) {
            LogUtils.e(TAG, "获取CPU信息失败");
        }
        LogUtils.i(TAG, "cpuinfo:" + cpuInfo[0] + " " + cpuInfo[1]);
        return cpuInfo;
    }

    @Nullable
    public static String getUID() {
        SharedPreferences p = IfengApplication.getInstance().getSharedPreferences("ifengPadPrefference", Context.MODE_PRIVATE);
        String uid;
        // A missing UID is created once: the current time in milliseconds followed by four random
        // digits, e.g. 123 and 0042 give "1230042". It is then saved with apply, so later calls
        // return the same value.
        if (p.contains("UID")) {
            uid = p.getString("UID", "");
        } else {
            uid = System.currentTimeMillis() + getRandom();
            p.edit().putString("UID", uid).apply();
        }
        return uid;
    }

    public static String getSimOperatorName(@NonNull Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telManager.getNetworkOperatorName();
        String temp = "";
        try {
            // Spaces are stripped from the network operator name; if this throws, for example on a
            // null name, the empty string is returned.
            temp = operator.replaceAll(" ", "");
        } catch (Exception e) {
        }
        return temp;
    }

    /**
     * 获取系统是否是重力模式
     */
    public static boolean getSystemGravity(@NonNull Context context) {

        boolean isGravity = false;
        try {
            if (Settings.System.getInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION) != 0) {
                isGravity = true;
            } else {
                isGravity = false;
            }
        } catch (Settings.SettingNotFoundException e1) {
            // A missing rotation setting is logged and reported as false.
            e1.printStackTrace();
        }
        return isGravity;

    }

    @Nullable
    public static File publishidSave(@NonNull Context context, @Nullable String publishid, @Nullable String softwareVersion) {
        File pifile = null;
        FileWriter writer = null;
        // External pi.cfg is used when storage is available, creating the directory and file
        // first; otherwise the file goes in the app's private files directory.
        if (StorageUtils.checkExternalStorageStatus()) {
            File pidir = new File(EXTERNALDIR);
            pifile = new File(EXTERNALDIR, PI_FILENAME);
            if (!pidir.exists()) {
                pidir.mkdirs();
            }
            if (!pifile.exists()) {
                try {
                    pifile.createNewFile();
                } catch (IOException e) {
                }
            }
        } else {
            try {
                // Opening the private output creates the file in getFilesDir, which is where the
                // File built next points.
                context.openFileOutput(PI_FILENAME, Context.MODE_PRIVATE);
                pifile = new File(context.getFilesDir().getAbsolutePath(), PI_FILENAME);
            } catch (FileNotFoundException e) {
            }
        }

        // Layout is publish id, CRLF, then version, so readers take the id from the first line. A
        // null id or version writes nothing for that part, and write errors are ignored.
        String ln = "\r\n";
        try {
            writer = new FileWriter(pifile);
            if (publishid != null) {
                writer.write(publishid);
            }
            writer.write(ln);
            if (softwareVersion != null) {
                writer.write(softwareVersion);
            }
        } catch (IOException e) {
        } finally {
            try {
                if (writer != null) {
                    writer.flush();
                    writer.close();
                }
            } catch (IOException e) {
            }
        }
        return pifile;
    }

    @Nullable
    public static String publishidRead(@NonNull final Context context) {
        SharedPreferences rf = context.getSharedPreferences("ifengPadPrefference", Context.MODE_PRIVATE);
        String ret = rf.getString("pi", null);
        LogUtils.d(TAG, "1 ret = " + ret);
        // The cached preference wins; storage is only read when it is null or empty.
        if (ret == null || ret.length() == 0) {
            File pif = null;
            if (StorageUtils.checkExternalStorageStatus()) {
                pif = new File(EXTERNALDIR, PI_FILENAME);
            } else {
                pif = new File(context.getFilesDir(), PI_FILENAME);
            }
            // The path checked here must match the one publishidSave picks, since both depend on
            // the same external storage check.
            if (!pif.exists()) {
                //第一次获取时,将publishid以及当前的版本号都存入文件中
                pif = publishidSave(context, getMetaPublishId(), softversion);
                LogUtils.d(TAG, " 2 pifile = " + pif.getAbsolutePath());
            }
            FileInputStream fis = null;
            InputStreamReader isr = null;
            BufferedReader bis = null;
            try {
                fis = new FileInputStream(pif);
                isr = new InputStreamReader(fis);
                bis = new BufferedReader(isr);
                // Only the first line, the publish id, is read. It is cached with commit, so later
                // calls return it without touching the file.
                ret = bis.readLine();
                rf.edit().putString("pi", ret).commit();
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException ignore) {
                    }
                }
            }
        }


        // A failed read or empty file comes back as the empty string.
        return ret == null ? "" : ret;
    }

    /**
     * Falls back to "v.tortemex.com" when the metadata lookup throws or EmptyUtils reports the value
     * empty.
     */
    private static String getMetaPublishId() {
        String publishId = "";
        try {
            // If the metadata lookup returns null, toString throws and is handled like any other
            // lookup failure.
            publishId = AppUtil.getMetaDataFromApplication(META_KEY_PUBLISH_ID).toString();
        } catch (Exception e) {
            LogUtils.e(TAG, "getMetaPublishId  " + e);
            e.printStackTrace();
        }
        if (!EmptyUtils.isNotEmpty(publishId))
            publishId = "v.tortemex.com";
        LogUtils.d(TAG, "getMetaPublishId  " + publishId);
        return publishId;

    }

    public static boolean isLandScape(@NonNull Context activity) {
        Configuration mConfiguration = activity.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        return ori == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isAppOnForeground(@NonNull Context context) {
        Log.e(TAG, "in isAppOnForeground() ");
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        // Only the single most recent task is inspected; true when its top activity's package
        // equals this app's package.
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if (tasksInfo.size() > 0) {
            String topApplication = tasksInfo.get(0).topActivity.getPackageName();
            Log.e(TAG, "top applicationi is " + topApplication);
            //found top package.
            if (packageName.equals(topApplication)) {
                return true;
            }
            return false;
        }
        return false;
    }

    public static String getRandom() {
        String code;
        //获得随机数
        Random randm = new Random();
        int c = randm.nextInt(10000);
        // Zero-pads to four digits, e.g. 7 becomes "0007", so values range from "0000" to "9999"
        // and a UID always ends in exactly four random digits.
        code = String.format("%04d", c);
        return code;
    }

    /**
     * Deletes pi.cfg from both locations, checking external storage only when it is available. The
     * 'pi' preference is left in place, and publishidRead prefers it, so the returned id stays the
     * same until that preference is empty.
     */
    private static void clearPublishID(@NonNull Context context) {
        File pif = null;
        if (StorageUtils.checkExternalStorageStatus()) {
            pif = new File(EXTERNALDIR, PI_FILENAME);
        }
        if (pif != null && pif.exists()) {
            pif.delete();
        }
        pif = new File(context.getFilesDir(), PI_FILENAME);
        if (pif.exists()) {
            pif.delete();
        }
    }
}
