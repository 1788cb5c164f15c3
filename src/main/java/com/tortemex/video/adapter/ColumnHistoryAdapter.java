/*
 * Lists a column's past programs as text rows, using a focus colour for the selected position and
 * a default colour for the rest, each with a dark variant chosen by setInDarkEnvir. Before
 * display, titles lose the sub-column name set through setSubColumnName and the year of a leading
 * date.
 */
package com.tortemex.video.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.framework.AbstractAsyncAdapter;
import com.tortemex.video.R;
import com.tortemex.video.entity.V6Program;

/**
 * 栏目历史节目列表的适配器
 */
public class ColumnHistoryAdapter extends AbstractAsyncAdapter<V6Program> {
    
    /**
     * Colours are resolved once, when the adapter is built; these initializers read context, so
     * they depend on the superclass constructor having set it.
     */
    private int colorDefault = context.getResources().getColor(R.color.text_color_default);
    private int colorFocus = context.getResources().getColor(R.color.text_color_focus);
    private int colorDefaultInDark = context.getResources().getColor(R.color.text_color_default_indark);
    private int colorFocusInDark = context.getResources().getColor(R.color.text_color_focus_indark);
    
    //是否夜间模式，默认为false
    private boolean isInDarkEnvir;
    
    private String subColumnName;

    public ColumnHistoryAdapter(Context context) {
        super(context);
        // -1 never equals a list position, so no row starts highlighted.
        setSelected(-1);
    }

    public ColumnHistoryAdapter(Context context, int listItemResId) {
        super(context, listItemResId);
        setSelected(-1);
    }

    private class ViewHolder {
        private TextView tv;
    }

    public boolean isInDarkEnvir() {
        return isInDarkEnvir;
    }

    public void setInDarkEnvir(boolean isInDarkEnvir) {
        this.isInDarkEnvir = isInDarkEnvir;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView != null) {
            holder = (ViewHolder)convertView.getTag();
        }else {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.column_history_item_lay, null);
            holder.tv = (TextView) convertView.findViewById(R.id.column_textview);
            convertView.setTag(holder);
        }
        // The default colour is applied first and then overridden for the selected row, so a
        // recycled view never keeps an old focus colour.
        if (isInDarkEnvir()) {
            holder.tv.setTextColor(colorDefaultInDark);
            // 若当前为选中项需更改颜色
            if (getSelectedPos() == position) {
                holder.tv.setTextColor(colorFocusInDark);
            }
        }else {
            holder.tv.setTextColor(colorDefault);
            // 若当前为选中项需更改颜色
            if (getSelectedPos() == position) {
                holder.tv.setTextColor(colorFocus);
            }
        }
        
        // 去除标题中的栏目名称
        String title = list.get(position).getTitle();
        holder.tv.setText(getColumnTitle(title));
        return convertView;
    }

    private String getColumnTitle(String orignalTitle) {
        try {
            orignalTitle = orignalTitle.trim();
            // Each occurrence of the name becomes a single space, so the result may keep leading
            // or doubled spaces.
            if (subColumnName != null && orignalTitle.contains(subColumnName)) {
                orignalTitle = orignalTitle.replace(subColumnName, " ");
            }
            // 标题以日期开头时去掉其中的年份
            if (orignalTitle.length() > 10 && orignalTitle.substring(0, 10).matches("[0-9]{4}-[0-9]{2}-[0-9]{2}")) {
                orignalTitle = orignalTitle.substring(5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orignalTitle;
    }

    public void setSubColumnName(String subColumnName) {
        this.subColumnName = subColumnName;
    }
}
