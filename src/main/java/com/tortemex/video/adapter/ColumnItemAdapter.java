/*
 * Fills one group's grid of sub-columns inside a row of AllColumnAdapter. Favorite grids show the
 * last publish date instead of the name and, in edit mode, a delete button that unfavorites the
 * column in the database, removes it from the list and redraws. Edit mode is a static flag shared
 * by every instance; setEditState changes it and makes the parent adapter redraw and relabel its
 * button. isRefresh stops the scale animation during the redraw that follows a delete.
 */
package com.tortemex.video.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.framework.db.SQLiteOpenHelperProxy;
import com.tortemex.framework.image.ImageLoader4nostra13;
import com.tortemex.framework.util.LogUtil;
import com.tortemex.video.R;
import com.tortemex.video.db.IfengVideoDBOpenHelper;
import com.tortemex.video.db.TableInfo;
import com.tortemex.video.entity.SubColumnInfo;
import com.tortemex.video.statistic.StatisticsUtil;

import java.util.List;

/**
 * 单个栏目里面的栏目集合数据填充adapter(嵌套在全部栏目adapter中)
 */
public class ColumnItemAdapter extends BaseAdapter {
    /**
     * Static, so every instance and AllColumnAdapter read the same edit state.
     */
    private static boolean isEditState = false;// 是否处在编辑状态
    private static final String TAG = "ColumnItemAdapter";
    private Context ctx;
    private boolean isRefresh;// 删除条目后刷新时不播放动画
    /**
     * setData stores the list object it is given, which in AllColumnAdapter is the row's own
     * sub-column list, so removals here also change the parent's data.
     */
    public List<SubColumnInfo> data;
    private boolean isFavoriteColumn;
    private AllColumnAdapter allColumnAdapter;

    public ColumnItemAdapter(Context context) {
        this.ctx = context;
    }

    public ColumnItemAdapter(Context context, boolean isFavoriteColumn,
            AllColumnAdapter allColumnAdapter) {
        this.ctx = context;
        this.isFavoriteColumn = isFavoriteColumn;
        this.allColumnAdapter = allColumnAdapter;
    }

    public void setData(List<SubColumnInfo> data) {
        this.data = data;
    }

    public static boolean isEditState() {
        return isEditState;
    }

    /**
     * Sets the shared flag, but only this adapter and its parent are redrawn; other grids pick up
     * the change when the parent's redraw rebinds them.
     */
    public void setEditState(boolean isEditState) {
        ColumnItemAdapter.isEditState = isEditState;
        notifyDataSetChanged();
        if (allColumnAdapter != null) {
            allColumnAdapter.notifyDataSetChanged();
            allColumnAdapter.changeEditState();
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so a grid without data shows no cells.
        return data == null ? 0 : data.size();
    }

    public List<SubColumnInfo> getData() {
        return data;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        public View animationView;
        private ImageView videoPic, deletePic;
        private TextView videoTitle, videolastest;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(ctx).inflate(
                    R.layout.column_grid_item_lay, null);
            holder.videoPic = (ImageView) convertView
                    .findViewById(R.id.column_video_pic);
            holder.videoTitle = (TextView) convertView
                    .findViewById(R.id.column_video_title);
            holder.videolastest = (TextView) convertView
                    .findViewById(R.id.column_lastest);
            holder.deletePic = (ImageView) convertView
                    .findViewById(R.id.iv_delete_column);
            holder.animationView = convertView
                    .findViewById(R.id.fl_column_animation);
            convertView.setTag(holder);
        }
        final SubColumnInfo currColumn = data.get(position);
        ImageLoader4nostra13.getInstance().displayImage(
                currColumn.getSubColumnPicURL()
                , holder.videoPic);
        // Favorites show the first ten characters of the last publish time with hyphens turned
        // into slashes, or the whole string when it is shorter; nothing is set when it is null.
        if (isFavoriteColumn) {
            holder.videoTitle.setVisibility(View.GONE);
            holder.videolastest.setVisibility(View.VISIBLE);
            if (currColumn != null && currColumn.getLastPublishTime() != null) {
                if (currColumn.getLastPublishTime().length() >= 10) {
                    String latest = currColumn.getLastPublishTime().substring(0,
                            10);
                    holder.videolastest.setText(latest.replace('-', '/'));
                } else {
                    holder.videolastest.setText(currColumn.getLastPublishTime());
                }
            }
        } else {
            holder.videoTitle.setVisibility(View.VISIBLE);
            holder.videolastest.setVisibility(View.GONE);
            holder.videoTitle.setText(currColumn.getSubColumnName());
        }
        if (isEditState && isFavoriteColumn) { // 编辑模式下显示删除按钮
            holder.deletePic.setVisibility(View.VISIBLE);
            // Cells animate unless a delete just happened; the flag is cleared when the last cell
            // is drawn, but only at a position above 0, so with one item left it stays set.
            if (!isRefresh) {
                LogUtil.e(TAG, position + "不是刷新，播放动画");
                playAnimation(holder.animationView);
            } else {
                if (position == data.size() - 1 && position != 0) {
                     isRefresh = false;
                }
                LogUtil.e(TAG, position + "刷新,不放动画..." + (data.size() - 1));
            }
        } else {
            holder.deletePic.setVisibility(View.GONE);
        }
        // Set on every bind even while the button is hidden; it captures this cell's column and
        // position.
        holder.deletePic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.e(TAG, "删除该栏目");
                // 在编辑模式下点击删除功能
                cancleBookColumn(currColumn);
                // Removed by object from the list shared with the parent, so the parent's
                // favorites row shrinks as well.
                data.remove(currColumn);
                
                sendStatisticsDelete(position, currColumn.getSubColumnID());
                // Deleting the last item leaves edit mode, which also redraws the parent and
                // resets its button label.
                if (ColumnItemAdapter.this.data.size() == 0) {
                    LogUtil.e(TAG, "条目删没了啊");
                    setEditState(false);
                }
                isRefresh = true;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * 编辑状态下播放缩放动画，否则清除动画
     * 
     * @param view
     */
    private void playAnimation(View view) {
        if (isEditState()) {
            LogUtil.e(TAG, "play scale 0.9 animation");
            // Shrinks the cell to 93% around its centre in 150 ms and holds that size, since
            // fill-after keeps the end state.
            Animation sAnimation = new ScaleAnimation(1.0f, 0.93f, 1.0f, 0.93f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            );
            sAnimation.setDuration(150);
            sAnimation.setFillAfter(true);
            view.startAnimation(sAnimation);
        } else {
            LogUtil.e(TAG, "calear animation");
            // Outside edit mode any held scale is cleared, so the cell returns to full size.
            view.clearAnimation();
        }
    }

    
    /**
     * 取消收藏栏目
     * 
     * @param subColumn
     *            栏目
     */
    public void cancleBookColumn(SubColumnInfo subColumn) {
        IfengVideoDBOpenHelper dbHelper_query = IfengVideoDBOpenHelper
                .getInstance(ctx.getApplicationContext());
        SQLiteOpenHelperProxy proxy_query = new SQLiteOpenHelperProxy(
                dbHelper_query);
        ContentValues values = new ContentValues();
        values.put("column_isbook", "false");
        // The same values that bookColumn writes when unfavoriting, except that column_hasupdate
        // is left unchanged.
        values.put("booked_order", AllColumnAdapter.NOTBOOK_ORDER);
        proxy_query.update(TableInfo.TABLE_COLUMN, values,
                "subcolumn_name", subColumn.getSubColumnName());
    }
    
    public void sendStatisticsDelete(int position, String id) {
        // Reports the delete with the cell position and sub-column ID.
        StatisticsUtil.sendOperationSession(ctx, "0", "P002A006", "P002",0, position, id);
    }
}
