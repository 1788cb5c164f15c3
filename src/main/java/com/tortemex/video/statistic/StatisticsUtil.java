/*
 * Builds statistics request URLs from device and user details plus a session string made of one or
 * more records, and sends them by HTTP GET on a background thread. The public send methods wrap
 * records in a list. sendSessionInfo joins their contents with "@", URL-encodes them and passes
 * the full URL to sendGetRequest. A failed request is stored as a row in the local statistic table
 * and sets the static hasLocalStatis flag. After a later successful request, while the flag is
 * set, stored URLs are replayed and deleted on success. Login time and uid are created when
 * missing and kept in shared preferences.
 */
package com.tortemex.video.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tortemex.framework.util.LogUtil;
import com.tortemex.framework.db.SQLiteOpenHelperProxy;
import com.tortemex.video.IfengApplication;
import com.tortemex.video.MainActivity;
import com.tortemex.video.LaunchActivity;
import com.tortemex.video.activity.VideoPlayActivity;
import com.tortemex.video.db.IfengVideoDBOpenHelper;
import com.tortemex.video.utils.LogUtils;
import com.tortemex.video.utils.PhoneConfig;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

// 管理者对象，其他对象调用这个对象的方法实现统计功能
public class StatisticsUtil {

    protected static final String TAG = "StatisticsUtil";

    /**
     * Placed between record contents in the session string, so two records A and B become "A@B"
     * before encoding.
     */
    private static final String SEPERATOR = "@";

    /**
     * Starts true so the first successful send checks the local table. It is set true on every
     * failed send and false once the table is found empty or has been replayed.
     */
    private static boolean hasLocalStatis = true;

    /**
     * Returns the full request URL for one session string. It first reads, or creates, the stored
     * login time and uid, so the same values go into every request until preferences are cleared.
     * The session is appended as given, so callers pass it already encoded.
     */
    @NonNull
    public static String getStatistics(@NonNull Context context, String session) {
        SharedPreferences prefs = context.getSharedPreferences("ifengPadPrefference", Context.MODE_PRIVATE);
        long loginTime = prefs.getLong("loginTime", -1);
        String uid = prefs.getString("uid", "");
        // -1 means no login time is stored: the first call saves the current time and later calls
        // reuse it.
        if (loginTime == -1) {
            loginTime = System.currentTimeMillis();
            prefs.edit().putLong("loginTime", loginTime)
                    .commit();
        }

        // The uid is the login time in milliseconds followed by four random digits, e.g. 123456
        // and "0042" give "1234560042".
        if (TextUtils.isEmpty(uid)) {
            uid = loginTime + getRandom();
            prefs.edit().putString("uid", uid)
                    .commit();
        }
        // Screen size in pixels for the re parameter, written as width*height, e.g. "1080*1920".
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay()
                .getMetrics(dm);
        // userkey and ua are lowercased, and logintime is sent in seconds, e.g. 1234567 ms becomes
        // 1234.
        String content = "http://stats.example/appsta.js?" +
                "datatype=videoapp" +
                "&mos=" + PhoneConfig.getMos() +
                "&softversion=" + PhoneConfig.getSoftVersion() +
                "&publishid=" + PhoneConfig.publishidRead(context) +
                "&userkey=" + PhoneConfig.getUserkey()
                .toLowerCase() +
                "&ua=" + PhoneConfig.getUa()
                .toLowerCase() +
                "&net=" + getNetType(context) +
                "&logintime=" + loginTime / 1000 +
                "&session=" + session +
                "&uid=" + uid +
                "&openudid=" + PhoneConfig.getDeviceID(context) +
                "&re=" + dm.widthPixels + "*" + dm.heightPixels +
                "&isupdate=" + PhoneConfig.getIsUpdate();

        return content;
    }

    /**
     * 发送sessioninfo
     *
     * @param baseRecords 记录列表
     */
    public static void sendSessionInfo(@NonNull final Context context,
                                       @Nullable final List<BaseRecord> baseRecords) {
        // A null or empty list sends nothing and starts no thread.
        if (baseRecords == null || baseRecords.size() == 0) {
            return;
        }

        //开一条线程去请求数据
        new Thread() {
            @Override
            public void run() {
                StatisticsUtil.sendGetRequest(StatisticsUtil.getStatistics(context, getSession(baseRecords)), context);
            }

        }.start();
    }

    /**
     * 发送统计信息
     */
    public static void sendSingleSession(@NonNull Context context, BaseRecord baseRecord) {
        List<BaseRecord> baseRecords = new ArrayList<>();
        baseRecords.add(baseRecord);
        sendSessionInfo(context, baseRecords);
    }

    /**
     * 页面跳转统计
     */
    public static void sendActivityJumpSession(@NonNull Context context,
                                               String currentActivityName, String targetActivityName,
                                               long refTime, long toTime, String method) {
        // Records toTime as the application's reference time before the send starts.
        ActivityJumpRecord activityJumpRecord = new ActivityJumpRecord(currentActivityName, targetActivityName, refTime,
                toTime, method);
        IfengApplication.getInstance().setRefTime(toTime);
        sendSingleSession(context, activityJumpRecord);
    }

    /**
     * 操作统计
     */
    public static void sendOperationSession(@NonNull Context context, String type, String act, String page, int position1,
                                            int position2, String added) {
        OperationRecord operationRecord = new OperationRecord(type, act, page, position1, position2, added);
        sendSingleSession(context, operationRecord);
    }

    /**
     * Sends an operation record and a jump record in one request, in that order, so the session
     * reads "operation@jump". The current page serves both as the operation page and as the jump
     * source.
     */
    public static void sendActAndJumpSession(@NonNull Context context, String type, String act, String currentPage,
                                             int position1, int position2, String added, String targetActivityName,
                                             long refTime, long totime, String method) {
        OperationRecord operationRecord = new OperationRecord(type, act, currentPage, position1, position2, added);
        ActivityJumpRecord activityJumpRecord = new ActivityJumpRecord(currentPage, targetActivityName, refTime,
                totime, method);
        IfengApplication.getInstance().setRefTime(totime);
        List<BaseRecord> baseRecords = new ArrayList<>();
        baseRecords.add(operationRecord);
        baseRecords.add(activityJumpRecord);
        sendSessionInfo(context, baseRecords);
    }

    /**
     * 发送HttpGet请求
     */
    private static boolean sendGetRequest(@NonNull final String url, @NonNull final Context context) {
        boolean failed = false;
        HttpURLConnection connection = null;
        try {
            URL requestURL = new URL(url);
            connection = (HttpURLConnection) requestURL.openConnection();
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_NO_CONTENT || responseCode == HttpURLConnection.HTTP_OK) {
                failed = false;
                LogUtil.i(TAG, "统计成功了啊...");
                // Stored rows are replayed only after a send has just succeeded, since that shows
                // the server answered.
                if (hasLocalStatis) {
                    sendDBStatistics(context);
                }
            } else {
                LogUtil.e(TAG, "发送统计失败");
                failed = true;
            }
        } catch (Exception e) {
            failed = true;
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Saving here in finally covers both non-success codes and exceptions, after the
            // connection has been closed.
            if (failed) {
                LogUtil.e(TAG, "发送统计失败，存到本地数据库中");
                StatisticDao dao = new StatisticDao();
                dao.insert(url);
                // Marks pending rows so that the next successful send triggers a replay.
                hasLocalStatis = true;
            }

        }
        return !failed;

    }


    /**
     * 获取SessionString
     */
    private static String getSession(@NonNull List<BaseRecord> baseRecords) {
        StringBuilder session = new StringBuilder();
        for (int i = 0; i < baseRecords.size(); i++) {
            BaseRecord baseRecord = baseRecords.get(i);
            session.append(baseRecord.getRecordContent());
            if (i != baseRecords.size() - 1) {
                session.append(SEPERATOR);
            }
        }
        LogUtil.e(TAG, "Session地址：" + session.toString()
                .toLowerCase());

        String sessionStr = null;
        try {
            sessionStr = URLEncoder.encode(session.toString()
                    .toLowerCase(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sessionStr;
    }

    /**
     * Maps the active network to "offline", "2g", "3g", "wifi" or "unknown". Type names are
     * compared ignoring case. Mobile subtypes 1, 2 and 4 count as 2g, and every other mobile
     * subtype as 3g.
     */
    private static String getNetType(@NonNull Context context) {
        String netType;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            netType = "offline";
        } else {
            NetworkInfo net = cm.getActiveNetworkInfo();
            if (net == null) {
                netType = "offline";
            } else {
                String netName = net.getTypeName();
                if ("mobile".equalsIgnoreCase(netName)) {

                    if (net.getSubtype() == 1 || net.getSubtype() == 4 || net.getSubtype() == 2) {
                        netType = "2g";
                    } else {
                        netType = "3g";
                    }
                } else if ("wifi".equalsIgnoreCase(netName)) {
                    netType = "wifi";
                } else {
                    netType = "unknown";
                }
            }
        }
        return netType;
    }

    /**
     * 替换 activity 名称，返回 page id
     */
    public static String convertActivityName(String activityName) {
        String convertedName = null;
        if (MainActivity.class.getSimpleName()
                .equalsIgnoreCase(activityName)) {
            convertedName = "P001";
        } else if (LaunchActivity.class.getSimpleName()
                .equalsIgnoreCase(activityName)) {
            convertedName = "P003";
        } else if (VideoPlayActivity.class.getSimpleName()
                .equalsIgnoreCase(activityName)) {
            convertedName = "P301";
        } else {
            convertedName = activityName;
        }
        LogUtils.d(TAG, "convertActivityName = " + convertedName);
        return convertedName;
    }

    /**
     * Zero-padded to four digits in the range 0000 to 9999, e.g. 42 becomes "0042".
     */
    private static String getRandom() {
        Random r = new Random();
        int ran = r.nextInt(10000);
        return String.format("%04d", ran);
    }

    /**
     * Reads every stored URL and its _id into two parallel arrays and closes the cursor, then
     * sends each URL by GET and deletes its row only on 200 or 204. The flag is cleared at the end
     * even if some rows remain, so those rows are retried only after another failed send sets it
     * again.
     */
    private static void sendDBStatistics(@NonNull Context context) {
        SQLiteOpenHelperProxy proxy = new SQLiteOpenHelperProxy(
                IfengVideoDBOpenHelper.getInstance(context.getApplicationContext()));
        Cursor c = proxy.query(TableInfo.TABLE_NAME_STATISTIC);
        String[] columns;
        int[] c_ids;
        try {
            // An empty table clears the flag and returns without making any requests.
            if (c.getCount() <= 0) {
                hasLocalStatis = false;
                return;
            }
            columns = new String[c.getCount()];
            c_ids = new int[c.getCount()];
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String session = c.getString(c.getColumnIndex("sessionstr"));
                // Both arrays are indexed by cursor position, so columns[i] and c_ids[i] always
                // come from the same row.
                columns[c.getPosition()] = session;
                int c_id = c.getInt(c.getColumnIndex("_id"));
                c_ids[c.getPosition()] = c_id;
                c.moveToNext();
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        for (int i = 0; i < columns.length; i++) {
            String url = columns[i];
            HttpURLConnection urlConnection = null;
            try {
                URL requestURL = new URL(url);
                urlConnection = (HttpURLConnection) requestURL.openConnection();
                urlConnection.setConnectTimeout(5 * 1000);
                urlConnection.setRequestMethod("GET");
                int responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_NO_CONTENT
                        || responseCode == HttpURLConnection.HTTP_OK) {
                    LogUtil.i(TAG, "发送本地统计成功");
                    // Deleting by _id removes a row only after its own URL was accepted.
                    proxy.delete(TableInfo.TABLE_NAME_STATISTIC, "_id=" + c_ids[i], null);

                }
            } catch (Exception e) {
                // An exception on one URL keeps its row and moves on to the next.
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }

        hasLocalStatis = false;
    }

}
