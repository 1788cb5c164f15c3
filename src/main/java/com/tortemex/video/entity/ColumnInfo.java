/*
 * Represents a top-level column parsed from a columnInfo JSON array and owns its list of
 * sub-columns. getColumnInfoList builds one ColumnInfo per array element and silently drops any
 * element that throws. Sub-columns are not read from JSON and must be attached afterwards with
 * setSubColumns or addSubColumn.
 */
package com.tortemex.video.entity;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ColumnInfo
 * @Description: 专栏（一级栏目）
 */
public class ColumnInfo {
    /** 本类名 */
    private final String TAG = "ColumnInfo";

    /** ID */
    private String columnID;

    /** Statistic ColumnID */
    private String statisticColumnID;

    /** 栏目名称 */
    private String columnName;

    /** 栏目图标 */
    private String columnIcon;

    /**
     * Created once and never replaced. setSubColumns refills it, so a reference obtained from
     * getSubColumns stays valid and sees the new contents.
     */
    private List<SubColumnInfo> subColumns = new ArrayList<SubColumnInfo>();

    /**
     * Each key is read only when present, so missing ones leave their field null. columnIcon is
     * never read from JSON, so it stays null until setColumnIcon is called.
     */
    public ColumnInfo(JSONObject source) throws JSONException {
        if (source.has("columnID"))
            this.columnID = source.getString("columnID");

        if (source.has("statisticColumnID"))
            this.statisticColumnID = source.getString("statisticColumnID");

        if (source.has("columnName"))
            this.columnName = source.getString("columnName");
    }

    public ColumnInfo() {
    }

    public List<SubColumnInfo> getSubColumns() {
        return subColumns;
    }

    /**
     * Copies the elements rather than keeping the caller's list; passing null just empties it.
     */
    public void setSubColumns(List<SubColumnInfo> columns) {
        subColumns.clear();
        if (columns != null) {
            subColumns.addAll(columns);
        }
    }

    public void addSubColumn(SubColumnInfo subInfo) {
        // Duplicates are judged by SubColumnInfo.equals through contains, which scans the list
        // linearly.
        if (!subColumns.contains(subInfo)) {
            subColumns.add(subInfo);
            Log.i(TAG, "    in addSubColumn() add subInfo over! and curr size is " + subColumns.size());
        }
    }

    public String getColumnID() {
        return columnID;
    }

    public void setColumnID(String columnID) {
        this.columnID = columnID;
    }

    public String getStatisticColumnID() {
        return statisticColumnID;
    }

    public void setStatisticColumnID(String statisticColumnID) {
        this.statisticColumnID = statisticColumnID;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnIcon() {
        return columnIcon;
    }

    public void setColumnIcon(String columnIcon) {
        this.columnIcon = columnIcon;
    }

    public static List<ColumnInfo> getColumnInfoList(String jsonStr) throws JSONException {
        JSONObject jo = new JSONObject(jsonStr);
        JSONArray ja = jo.getJSONArray("columnInfo");

        List<ColumnInfo> columns = new ArrayList<ColumnInfo>();

        // Catching Exception for each element means a non-object entry is skipped without logging.
        // Only a missing columnInfo key or an unparsable string makes the method throw.
        for (int i = 0; i < ja.length(); i++) {
            try {
                JSONObject item = ja.getJSONObject(i);
                ColumnInfo info = new ColumnInfo(item);
                columns.add(info);
            } catch (Exception e) {
            }
        }
        Log.d("ColumnInfo", "in getColumnInfoList will return " + columns.size() + " column!");
        return columns;
    }
}
