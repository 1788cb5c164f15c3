/*
 * Stores session strings in the statistic table through the proxy, and refuses to insert a session
 * that already has a row.
 */
package com.tortemex.video.statistic;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.tortemex.framework.db.SQLiteOpenHelperProxy;
import com.tortemex.video.IfengApplication;
import com.tortemex.video.db.IfengVideoDBOpenHelper;

public class StatisticDao {

    private SQLiteOpenHelperProxy proxy;

    public StatisticDao() {
        proxy = new SQLiteOpenHelperProxy(IfengVideoDBOpenHelper.getInstance(IfengApplication.getInstance()));
    }

    /**
     * @description:判断传递过来的session是否已经存在
     * @param sessionName
     * @return
     */
    public boolean isExistSession(String sessionName) {
        // Null or empty names count as absent without touching the database.
        if (TextUtils.isEmpty(sessionName))
            return false;
        String sessionStr = null;
        Cursor c = null;
        c = proxy.query("statistic", new String[]{"sessionstr"},
                "sessionstr = ?", new String[]{sessionName}, null, null, null);
        try {
            if (c.moveToNext()) {
                sessionStr = c.getString(c.getColumnIndex("sessionstr"));
            }
        } finally {
            c.close();
        }
        // When no row matches, sessionStr stays null and the comparison yields false.
        return sessionName.equals(sessionStr);
    }

    /**
     * @param session 需要插入的session
     * @return 返回插入行的ID，session已存在时返回-1
     */
    public long insert(String session) {

        if (isExistSession(session)) {
            return -1;
        }

        ContentValues v = new ContentValues();

        v.put("sessionstr", session);

        // A result of -1 here also means the database rejected the row, so callers cannot tell it
        // from a duplicate by value alone.
        long result = proxy.insert("statistic", v);

        return result;
    }
}
