/*
 * Reports network state from ConnectivityManager's active network and the SIM operator from
 * TelephonyManager. It answers whether a network is available, whether it is Wi-Fi, mobile or
 * mobile behind a proxy, and gives a type label: offline, wifi, 2g, 3g, 4g or unknow. getNetType
 * hands mobile networks to getMobileNetType, and getNetTypeForSmartStatistics rewrites its label.
 * The class keeps only constant labels, and a null context gives false, UNKNOW_TYPE or "other"
 * instead of an exception.
 */
package com.tortemex.video.utils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 网络的辅助类
 */
public class NetUtils {

    private static final Logger logger = LoggerFactory.getLogger(NetUtils.class);
    private static final String OFFLINE = "offline";
    //wifi
    private static final String WIFI = "wifi";
    //4g网络
    private static final String MOBILE_4G = "4g";
    //3g网络
    private static final String MOBILE_3G = "3g";
    //2g网络
    private static final String MOBILE_2G = "2g";
    /**
     * UNKNOW_TYPE is the label getNetType returns; UNKNOWN is used only by
     * getNetTypeForSmartStatistics.
     */
    private static final String UNKNOW_TYPE = "unknow";
    private static final String UNKNOWN = "unknown";

    /**
     * 通过网络相关信息判断网络状态
     *
     * @return true 有网络 false 没有网络
     */
    public static boolean isNetAvailable(Context context) {
        if (context == null) {
            logger.error("context is null!");
            return false;
        }
        // Non-Application contexts are swapped for the application context before the service
        // lookup.
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        boolean isNetAvailable = false;
        ConnectivityManager cm = null;
        try {
            cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // Needs both a non-null active network and isAvailable; any exception during the
            // lookup is logged and gives false.
            isNetAvailable = null != networkInfo && networkInfo.isAvailable();

        } catch (Exception e1) {
            logger.error("isNetAvailable error", e1);
        }
        return isNetAvailable;
    }


    // 判断 wifi
    public static boolean isWifi(Context context) {
        if (context == null) {
            logger.error("context is null!");
            return false;
        }
        boolean isWifi = false;
        ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectManager.getActiveNetworkInfo();
        // No active network gives false.
        if (info == null) {
            return isWifi;
        }
        isWifi = (info.getType() == ConnectivityManager.TYPE_WIFI);
        return isWifi;
    }

    /**
     * 判断网络类型是否为移动网络
     */
    public static boolean isMobile(Context context) {
        if (context == null) {
            logger.error("context is null!");
            return false;
        }
        boolean is_mobile = false;
        ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectManager.getActiveNetworkInfo();
        if (info == null) {
            return is_mobile;
        }
        is_mobile = (info.getType() == ConnectivityManager.TYPE_MOBILE);
        return is_mobile;
    }

    /**
     * 判断手机当前网络是否是手机网络的非WAP网络
     */
    public static boolean isMobileNet(Context context) {
        return isMobile(context) && !isMobileWap(context);
    }

    /**
     * 判断手机当前网络是否是手机WAP网络
     */
    public static boolean isMobileWap(Context context) {
        // A non-empty system default proxy host on a mobile network counts as WAP, so isMobileNet
        // is true only for a mobile network with no default proxy host.
        String host = Proxy.getDefaultHost();
        return !TextUtils.isEmpty(host) && isMobile(context);
    }

    /**
     * 获取网络类型
     *
     * @param mContext
     * @return
     */
    public static String getNetType(Context mContext) {
        if (mContext == null) {
            logger.error("context is null!");
            return UNKNOW_TYPE;
        }
        ConnectivityManager conn = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network gives OFFLINE. WiMAX is grouped with
        // Wi-Fi, and any other type, such as Ethernet, gives UNKNOW_TYPE.
        if (conn == null) {
            return OFFLINE;
        }
        NetworkInfo info = conn.getActiveNetworkInfo();
        if (info == null) {
            return OFFLINE;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI ||
                info.getType() == ConnectivityManager.TYPE_WIMAX) {
            return WIFI;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return getMobileNetType(info);
        }
        return UNKNOW_TYPE;
    }

    /**
     * 用于智能统计中，和其它网络类型不同，没获取到网络类型时用UNKNOWN字段，其它地方暂时还用UNKNOW
     *
     * @param context
     * @return 由于智能平台要求，此次不能用unknow这个词，得改为unknown
     */
    public static String getNetTypeForSmartStatistics(Context context) {
        // Only the UNKNOW_TYPE label contains "unknow", so it becomes "unknown" and every other
        // label passes through unchanged; e.g. an Ethernet network yields "unknown".
        return getNetType(context).replaceAll(UNKNOW_TYPE, UNKNOWN);
    }

    /**
     * 获取网络信息
     *
     * @param mContext
     * @return CMCC("46000", "46002", "46007")中国移动,
     * CUCC("46001")中国联通,
     * CTCC("46003")中国电信，OTHER"other"
     */
    public static String getNetName(Context mContext) {
        // A null context, a missing service or an empty operator code all give "other". Otherwise
        // getSimOperator's code is compared with the fixed codes listed in the Javadoc, and
        // anything that does not match gives "other".
        TelephonyManager telephonyManager = getTelephonyManager(mContext);
        if (telephonyManager == null) {
            return "other";
        }
        String netName = telephonyManager.getSimOperator();
        if (TextUtils.isEmpty(netName)) {
            return "other";
        }
        if (netName.equals("46000") || netName.equals("46002") || netName.equals("46007")) {
            return "cmcc";
        } else if (netName.equals("46001")) {
            return "cucc";
        } else if (netName.equals("46003")) {
            return "ctcc";
        }
        return "other";
    }

    /**
     * 网络类型是Mobile的情况下，判断是哪种类别（2g，3g，4g）
     *
     * @param info
     * @return
     */
    private static String getMobileNetType(NetworkInfo info) {
        // Seven listed subtypes map to 3G, only LTE maps to 4G, and GPRS, EDGE and CDMA map to 2G.
        // Any subtype not listed, such as NETWORK_TYPE_1xRTT or NETWORK_TYPE_NR, gives
        // UNKNOW_TYPE.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return MOBILE_4G;

            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return MOBILE_2G;
            default:
                return UNKNOW_TYPE;
        }
    }

    /**
     * 获取电话管理的实例对象
     *
     * @param context
     * @return
     */
    private static TelephonyManager getTelephonyManager(Context context) {
        TelephonyManager telephonyManager = null;
        try {
            // Any exception, including the NullPointerException from a null context, is swallowed
            // and null is returned, which getNetName turns into "other".
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {
            telephonyManager = null;
        }
        return telephonyManager;
    }


}
