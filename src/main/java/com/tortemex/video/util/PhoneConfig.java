/*
 * Collects device and app identity values into static fields and serves them to the rest of the
 * app, chiefly as one query string built by getPhoneConfigCombineString. phoneConfigInit must run
 * first, or the getters return null. The publish id is cached in the "ifengPadPrefference"
 * preferences and backed by a two-line pi.cfg file, which sits on external storage when FileUtil
 * reports it usable and in the app's private files directory otherwise. publishidRead,
 * publishidSave and clearPublishID all follow that same location rule. Separate helpers convert dp
 * to pixels, read /proc/cpuinfo, and check orientation, auto-rotate and whether the app is in the
 * foreground.
 */
package com.tortemex.video.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.tortemex.framework.util.FileUtil;
import com.tortemex.framework.util.LogUtil;
import com.tortemex.framework.util.Util;
import com.tortemex.video.R;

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

/**
 * 参数管理类,负责参数设置,如IMEI号.softwareVersion,publishid,和获取机型头上的信息,如UID,顶部信息条头.
 */
public class PhoneConfig {
    /** 文件根目录 */
    private final static String EXTERNALDIR = Environment.getExternalStorageDirectory()
			+ "/ifengpadvideo/";
    /**
     * The same file name is used in both storage locations; its first line is the publish id and
     * its second is the software version.
     */
    private static final String PI_FILENAME = "pi.cfg";
    /**
     * Fallback for ua, used only when URL-encoding the device model throws.
     */
    private static final String USER_AGENT = "IFENGPADVIDEO_Platform_Android";
    /** TAG */
    private static final String TAG = "PhoneConfig";
    /** 软件ID */
    private static String softid;
    /** 系统ID */
    private static String mos;
    /** 设备ID(IMEI或MAC地址) */
    private static String userkey;
    /** 发布编号 */
    private static String publishid;
    /** 软件版本号 */
    private static String softversion;
    /** 设备信息 */
    private static String ua;
    /** 运营商 */
    private static String Operator;
    /**
     * Per-install id; getUID creates it once and reuses the stored copy after that.
     */
    private static String UID;
    /** 首选项,发布PublishID的键值 */
    public static final String PUBLISHID_PREFERENCES_KEY = "pi";
    /** 首选项,安装时软件版本号的键值 */
    public static final String PREFERENCES_INSTALL_SOFTVERSION = "install_softversion";
    /** 屏幕尺寸新兼容参数 **/
    /** 屏幕密度 */
    private static float DENSITY;
    
    /**
     * 初始化所有手机变量
     * 
     * @param act
     */
    public static void phoneConfigInit(Context act) {
        // Must be set before publishidRead runs, because publishidRead writes softversion into
        // pi.cfg when it seeds or rebuilds the file.
        softversion = softwareVersionInit(act);
        publishid = publishidRead(act);
        // For example, a release of "4.0.4" gives "apad_4.0.4".
        mos = "apad" + "_" + android.os.Build.VERSION.RELEASE;
        softid = "IfengPadVideo";
        // This is the raw IMEI or MAC; getUserkey hashes it each time it is read.
        userkey = getDeviceID(act);
        ua = uAinit();
        UID = getUID(act);
        Operator = getSimOperatorName(act);
    }

    public static String getMos() {
        return mos;
    }

    public static String getUa() {
		return ua;
	}

    /**
     * 获取软件版本号
     * 
     * @return
     */
    public static String getSoftversion() {
        return softversion;
    }

    /**
     * 获取发布编号
     * 
     * @return
     */
    public static String getPublishid() {
        return publishid;
    }

    /**
     * 获取IMEI的md5值.
     * 
     * @return
     */
    public static String getUserkey() {
        String output = null;
        try {
            // If the hash call throws NullPointerException, the method returns null instead of
            // failing.
            output = Util.md5s(userkey);
        } catch (NullPointerException e) {
        }
        return output;
    }

    /**
     * 获取SoftID
     * 
     * @return
     */
    public static String getSoftid() {
        return softid;
    }

    private static String softwareVersionInit(Context act) {
        PackageManager manager = act.getPackageManager();
        // Stays empty when the package lookup fails, so callers get "" rather than null.
        String version = "";
        try {
            PackageInfo info = manager.getPackageInfo(act.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
    public static String getDeviceID(Context c) {
    	// TextUtils.isEmpty treats null and "" alike, so the code falls back to the current Wi-Fi
    	// connection's MAC address when there is no usable device id.
    	String deviceID = imeiInit(c);
		if (TextUtils.isEmpty(deviceID)) {
			WifiManager mWifi = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
			if (null != mWifi) {
				WifiInfo info = mWifi.getConnectionInfo();
				deviceID = info.getMacAddress();
			}
		}
		return deviceID;
	}
    private static String imeiInit(Context act) {
        // Remains "" only when there is no telephony service; otherwise it holds whatever
        // getDeviceId returns, which may be null.
        String imeiCode = "";
        TelephonyManager mTelephonyMgr = (TelephonyManager) act
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (null != mTelephonyMgr) {
            imeiCode = mTelephonyMgr.getDeviceId();
        }
        return imeiCode;
    }

    /**
     * 获取设备信息
     * 
     * @return
     */
    private static String uAinit() {
        String ua;
        try {
            // The model is encoded so it can go straight into the query string; for example,
            // "Nexus 7" becomes "Nexus+7".
            ua = URLEncoder.encode(android.os.Build.MODEL, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            ua = USER_AGENT;
        }
        return ua;
    }

    public static String getPhoneConfigCombineString(String net) {
        // Only ua is URL-encoded here; the other values are joined as they are. userkey is hashed
        // on every call, and net comes from the caller.
        return "mos=" + mos + "&softid=" + softid + "&softversion=" + softversion + "&publishid="
                + publishid + "&userkey=" + getUserkey() + "&ua=" + ua + "&net=" + net
                + "&datatype=vclient&city=Mars" + "&UID=" + UID + "&Operator=" + Operator;
    }

    /**
     * 适配分辨率需要，设置屏幕密度
     * 
     * @param density 密度
     */
    public static void initScreenParams(float density) {
        // Must be called before the one-argument changeDpiToPx; until then DENSITY is 0 and every
        // conversion returns 0.
        PhoneConfig.DENSITY = density;
    }

    /**
     * 转换dp到px
     * 
     * @param dp
     * @return 像素值
     */
    public static int changeDpiToPx(int dp) {
        float px = dp * DENSITY;
        LogUtil.v("PhoneConfig", "px=dip*DENSITY-->" + px + "=" + dp + "*" + DENSITY
                + "(int) Math.rint(px)=" + (int) Math.rint(px));
        // Math.rint rounds half to even. With density 1.5, 5 dp gives 7.5, which rounds to 8,
        // while 3 dp gives 4.5, which rounds to 4.
        return (int) Math.rint(px);
    }
    
    /**
     * dip 转换成px
     * 
     * @param c
     * @param dpValue
     * @return
     */
    public static int changeDpiToPx(Context c, int dpValue) {
        float scale = c.getResources()
                .getDisplayMetrics().density;
        // Adds 0.5 and then truncates, so halves round up. With density 1.5, 3 dp gives 4.5 + 0.5
        // = 5.0, which becomes 5, unlike 4 from the DENSITY-based overload.
        return (int) (dpValue * scale + 0.5);
    }
    
    /**
     * dip 转换成px
     * 
     * @param c
     * @param dpValue
     * @return
     */
    public static int changeDpiToPx(Context c, float dpValue) {
        float scale = c.getResources()
                .getDisplayMetrics().density;
        // Same rounding for fractional dp. At density 2.0, 1.3 dp gives 2.6 + 0.5 = 3.1, which
        // becomes 3.
        return (int) (dpValue * scale + 0.5);
    }
    
    /**
     * 返回屏幕密度
     * @return
     */
    public static float getDensity() {
        return DENSITY;
    }

    /**
     * 判断是否支持Vitamio功能
     * @return true 支持,false不支持
     */
    public static boolean isSupportVitamio() {
        boolean supported = false;
        try {
            // Reports support unless the CPU model text contains "v5". Any exception thrown in
            // this block leaves the result false.
            if (!getCpuInfo()[0].contains("v5")) {
                supported = true;
            }
        } catch (Exception e) {
        }
        return supported;
    }

    /**
     * 得到CPU信息
     * @return CPU信息
     */
    public static String[] getCpuInfo() {
        String str1 = "/proc/cpuinfo";
        String str2 = "";
        // Both entries start empty, so a read failure returns empty strings rather than nulls.
        String[] cpuInfo = {
                "", ""
        }; // 1-cpu型号 //2-cpu频率
        String[] arrayOfString;
        try {
            FileReader fr = new FileReader(str1);
            BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
            str2 = localBufferedReader.readLine();
            // Splits the first line on whitespace and joins every token from index 2 on, skipping
            // the key and the colon. For example, "Processor : ARMv7 rev 0" yields "ARMv7 rev 0 ",
            // with a trailing space.
            arrayOfString = str2.split("\\s+");
            for (int i = 2; i < arrayOfString.length; i++) {
                cpuInfo[0] += arrayOfString[i] + " ";
            }
            str2 = localBufferedReader.readLine();
            arrayOfString = str2.split("\\s+");
            // Takes the third token of the second line, the value after "key :".
            cpuInfo[1] += arrayOfString[2];
            localBufferedReader.close();
        } catch (IOException e) {
            LogUtil.e(TAG, "获取CPU信息失败");
        }
        LogUtil.i(TAG, "cpuinfo:" + cpuInfo[0] + " " + cpuInfo[1]);
        return cpuInfo;
    }
    
    /**
     * 获取UID
     * 
     * @param c
     * @return
     */
    public static String getUID(Context c) {
        // Uses the same preferences file as publishidRead.
        SharedPreferences sp = c.getSharedPreferences("ifengPadPrefference",
                Context.MODE_PRIVATE);
        String uid = "";
        if (sp.contains("UID")) {
            uid = sp.getString("UID", "");
        } else {
            // Concatenates the current milliseconds with four random digits. For example,
            // 1234567890123 and "0042" give "12345678901230042".
            uid = System.currentTimeMillis() + getRandom();
            // commit writes synchronously, so later calls, including after a restart, find the key
            // and return the same UID.
            sp.edit().putString("UID", uid).commit();
        }
        return uid;
    }
    /**
     * 获取运营商
     * @param c
     * @return
     */
    public static String getSimOperatorName(Context c) {
        TelephonyManager _telephonyManager = (TelephonyManager) c
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Reads the network operator name and strips its spaces. If the name is null, replaceAll
        // throws, and the catch turns the result into "".
        String strSimOperatorName = _telephonyManager.getNetworkOperatorName(); 
        try {
            strSimOperatorName = strSimOperatorName.replaceAll(" ", "");
        } catch (Exception e) {
            strSimOperatorName = "";
        }
        return strSimOperatorName;
    }

    /**
     * 判断系统是否开启 自动旋转屏幕功能
     * 
     * @param c
     * @return
     */
    public static boolean getSystemGravity(Context c) {
        boolean isGravity = false;
        try {
            int iDirection = Settings.System.getInt(c.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
            // A value of 0 means auto-rotate is off and any other value means on. If the setting
            // is missing, the result stays false.
            if (iDirection == 0) {
                isGravity = false;
            } else {
                isGravity = true;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return isGravity;
    }

    /**
     * 保存publish_id到cfg文件里. publish_id格式,第一行是publish_id，第二行是softversion.
     * 
     * @param act
     * @param publish_id
     */
    public static File publishidSave(Context act, String publish_id, String softversion) {
        File cfgFile = null;
        // Picks external storage when FileUtil reports it usable, matching where publishidRead and
        // clearPublishID look.
        if (FileUtil.checkExternalStorageStatus()) {
            File inFileDir = new File(EXTERNALDIR);
            cfgFile = new File(EXTERNALDIR + PI_FILENAME);
            if (!inFileDir.exists()) {
                inFileDir.mkdirs();
            }
            if (cfgFile.exists() == false) {
                try {
                    cfgFile.createNewFile();
                } catch (IOException e) {
                    LogUtil.showLog(e.getMessage(), e);
                }
            }
        } else {
            try {
                // openFileOutput creates the file in the private files directory, or empties an
                // existing one, so the File built on the next line points at it.
                act.openFileOutput(PI_FILENAME, Context.MODE_PRIVATE);
                cfgFile = new File(act.getFilesDir().getAbsolutePath(), PI_FILENAME);
            } catch (FileNotFoundException e1) {
            	LogUtil.showExceptionLog(e1.getMessage(), e1);
            }
        }
        FileWriter fw = null;
        try {
            fw = new FileWriter(cfgFile);
            fw.write(publish_id);
            // CRLF separates the two lines; BufferedReader.readLine in publishidRead accepts it as
            // a line end.
            fw.write("\r\n");
            fw.write(softversion);
        } catch (IOException e) {
        	LogUtil.showExceptionLog(e.getMessage(), e);
        } finally {
            try {
                if (fw != null) {
                    fw.flush();
                    fw.close();
                }
            } catch (IOException e) {
            	LogUtil.showExceptionLog(e.getMessage(), e);
            }
        }
        return cfgFile;
    }

    /**
     * 从pi.cfg获取publish_id，没有则生成.
     * 
     * @param act
     * @return publish_id
     */
    public static String publishidRead(Context act) {
        String publishid = null;
        SharedPreferences sp = act.getSharedPreferences("ifengPadPrefference",
                Context.MODE_PRIVATE);
        // The file is read only when the preference is missing or empty; after the first
        // successful read the cached value is returned directly.
        publishid = sp.getString(PUBLISHID_PREFERENCES_KEY, null);
        if (null == publishid || publishid.length() == 0) {
            File cfgFile = null;
            if (FileUtil.checkExternalStorageStatus()) {
                cfgFile = new File(EXTERNALDIR + PI_FILENAME);
            } else {
                cfgFile = new File(act.getFilesDir(), PI_FILENAME);
            }
            // A missing file is seeded with the default publish id from resources and the current
            // softversion.
            if (null == cfgFile || false == cfgFile.exists()) {
            	String ps = act.getString(R.string.publish_id);
                cfgFile = publishidSave(act, ps, softversion);
            }
            BufferedReader in = null;
            FileInputStream fis = null;
            String versionName = "";
            try {
                fis = new FileInputStream(cfgFile);
                in = new BufferedReader(new InputStreamReader(fis));
                publishid = in.readLine();
                versionName = in.readLine();
                // Both lines are cached in preferences as read, before being checked below.
                sp.edit().putString(PUBLISHID_PREFERENCES_KEY, publishid).commit();
                sp.edit().putString(PREFERENCES_INSTALL_SOFTVERSION, versionName).commit();
                // For example, a file holding only the publish id line leaves versionName empty,
                // so the current softversion is stored instead.
                if (TextUtils.isEmpty(versionName)) {// 配置文件中没有版本号时使用当前版本号
                    sp.edit().putString(PREFERENCES_INSTALL_SOFTVERSION, softversion).commit();
                }
                // If either line is empty, both copies of pi.cfg are deleted and rewritten with
                // the defaults. The value returned is still the one read during this call.
                if (TextUtils.isEmpty(publishid) || TextUtils.isEmpty(versionName)) {
                    clearPublishID(act);// 清除可能不正确的publish id
                    // 再重新生成
                    String ps = act.getString(R.string.publish_id);
                    cfgFile = publishidSave(act, ps, softversion);
                }
            } catch (FileNotFoundException e) {
            	LogUtil.showLog(e.getMessage(), e);
            } catch (IOException e) {
            	LogUtil.showLog(e.getMessage(), e);
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                	LogUtil.showLog(e.getMessage(), e);
                }
            }
        }
        return publishid;
    }

    /**
     * 判断现在是否处在横屏模式
     * 
     * @param act 当前activity
     * @return true则处在横屏模式.
     */
    public static boolean isLandScape(Context act) {
        int nowOrientation = act.getResources().getConfiguration().orientation;
        // Compares against the current resource configuration, so it reflects the orientation at
        // the time of the call.
        return (nowOrientation == Configuration.ORIENTATION_LANDSCAPE);
    }
    
    /**
     * 判断应用是否在最上方显示
     * @param context
     * @return
     */
    public static boolean isAppOnForeground(Context context) {
    	Log.e(TAG, "in isAppOnForeground() ");
    	//获取Activity管理器
    	ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	//当前应用的包名
    	String packageName = context.getPackageName();
    	//运行的Activity
    	List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
    	// getRunningTasks(1) returns at most the single most recent task. The app counts as in the
    	// foreground only when that task's top activity belongs to this package.
    	if(tasksInfo.size() > 0) {
    		String topApplication = tasksInfo.get(0).topActivity.getPackageName();
    		Log.e(TAG, "top applicationi is " + topApplication);
    		//前台Activity是否是当前应用
    		if(packageName.equals(topApplication)) {
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * 生成四位的随机数
     * 
     * @return
     */
    public static String getRandom() {
        Random random = new Random(); // 定义随机类
        int result = random.nextInt(10000);// 返回[0,10000)集合中的整数，注意不包括10000
        // Pads to four digits, so 42 becomes "0042" and the result always has length 4.
        return String.format("%04d", result);
    }
    
    /**
     * 清除本地保存的pi.cfg配置
     * 
     * @param act
     */
    private static void clearPublishID(Context act) {
        // 清除存在SD卡的pi.cfg配置
        File cfgFile = null;
        // The external copy is removed only while external storage is usable, but the private
        // files copy is checked and deleted every time.
        if (FileUtil.checkExternalStorageStatus()) {
            cfgFile = new File(EXTERNALDIR + PI_FILENAME);
        }
        if (null != cfgFile && cfgFile.exists() == true) {
            cfgFile.delete();
        }
        // 手机flash内存中的pi.cfg配置
        cfgFile = new File(act.getFilesDir(), PI_FILENAME);
        if (cfgFile.exists() == true) {
            cfgFile.delete();
        }
    }
}
