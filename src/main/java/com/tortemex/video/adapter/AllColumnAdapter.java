/*
 * Renders the outer list of column groups, where each row holds a five-column GridView backed by
 * its own ColumnItemAdapter, and row 0 is the favorites group and the only row with an edit button
 * and an empty-state tip. getView sizes each grid to fit all its items, and a tap on a grid item
 * opens the column's video screen, marks the column as favorited in the column table through
 * bookColumn, and moves it to the front of row 0's list before redrawing. The holder and
 * allColumnAdapter fields are shared across rows and point at whichever row was bound last, so the
 * edit button's listener first restores them to its own row. editViewClick then flips the edit
 * flag that ColumnItemAdapter keeps statically, and changeEditState mirrors that flag in the
 * button label.
 */
package com.tortemex.video.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.framework.AbstractAsyncAdapter;
import com.tortemex.framework.db.SQLiteOpenHelperProxy;
import com.tortemex.framework.util.LogUtil;
import com.tortemex.framework.util.Util;
import com.tortemex.video.R;
import com.tortemex.video.base.BaseFragmentActivity;
import com.tortemex.video.base.IfengVideoApplication;
import com.tortemex.video.db.IfengVideoDBOpenHelper;
import com.tortemex.video.db.TableInfo;
import com.tortemex.video.entity.ColumnInfo;
import com.tortemex.video.entity.SubColumnInfo;
import com.tortemex.video.statistic.ActivityJumpRecord;
import com.tortemex.video.statistic.StatisticsContainer;
import com.tortemex.video.statistic.StatisticsUtil;

import java.util.List;

/**
 * 全部栏目(最外层) 的适配器
 */
public class AllColumnAdapter extends AbstractAsyncAdapter<ColumnInfo> {
    /**
     * Shared by every row's `getView`. `changeEditState` and `editViewClick` act on the holder of
     * the row bound most recently, or of the favorites row once its Edit button is clicked.
     */
    private ListView bindListView;
    // 第一组栏目条目
    public ColumnItemAdapter favoriteColumnAdapter;
    // 当前绑定的栏目条目适配器
    private ColumnItemAdapter allColumnAdapter;
    public boolean isRefresh;
    /**
     * Points at the favorites row's grid, reassigned on each bind of row 0 only while not editing,
     * so during edit mode it keeps the grid from before editing began.
     */
    public GridView animationGridView;
    private final String TAG = "AllColumnAdapter";
    /**未收藏时的排序值*/
    public static final int NOTBOOK_ORDER = -1;
    
    public AllColumnAdapter(Context context) {
        super(context);
    }

    public AllColumnAdapter(Context context, int listItemResId) {
        super(context, listItemResId);
    }

    public ListView getbindListView() {
        return bindListView;
    }

    public void setBindGridView(ListView bindGridView) {
        this.bindListView = bindGridView;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public ColumnInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public void setList(List<ColumnInfo> list) {
        super.setList(list);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        private TextView titleView;// 栏目大标题
        private GridView gv;// 栏目集合容器
        private TextView editView;// 编辑按钮
        private TextView tipView;// 提示没有收藏过栏目
        private RelativeLayout relativeLayout;
        
    }

    
    /**
     * Start time reported with each column-tap statistic; it defaults to when the adapter was
     * created and can be replaced through setRefTime.
     */
    private long refTime = System.currentTimeMillis();
    /**
     * A field rather than a local, so after getView returns it still refers to the last row bound,
     * which changeEditState reads.
     */
    private ViewHolder holder = null;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.column_list_item_lay,
                    null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.column_title);
            holder.gv = (GridView) convertView.findViewById(R.id.column_grid);
            holder.editView = (TextView) convertView.findViewById(R.id.column_edit);
            holder.tipView = (TextView) convertView
                    .findViewById(R.id.tv_no_favoritecolumn);
            holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_column_item_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ColumnInfo currInfo = list.get(position);
        holder.titleView.setText(currInfo.getColumnName());
        // Only row 1 gets the distinct title background; every other row, including favorites,
        // uses the regular column colour.
        if(position == 1){
            holder.relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.column_name_bg));
        }else{
            holder.relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.column_bg));
        }
        if (currInfo.getSubColumns() != null) {
            // A favorites adapter is created only when row 0 has items; an empty row 0 gets a
            // non-favorite adapter, so favoriteColumnAdapter keeps any earlier instance.
            if (position == 0 && currInfo.getSubColumns().size() > 0) {
                favoriteColumnAdapter = new ColumnItemAdapter(context, true, this);
                allColumnAdapter = favoriteColumnAdapter;
            } else{
                allColumnAdapter = new ColumnItemAdapter(context, false, this);  
            }
            
            allColumnAdapter.setData(currInfo.getSubColumns());
            ViewGroup.LayoutParams lp = holder.gv.getLayoutParams();
            // For an empty list, one item height plus spacing above and below is reserved so the
            // tip text has room.
            if (currInfo.getSubColumns() == null || currInfo.getSubColumns().size() == 0) {// 收藏的栏目为空
                lp.height = context.getResources()
                        .getDimensionPixelSize(R.dimen.column_grid_item_h)
                        + context.getResources()
                                .getDimensionPixelSize(
                                        R.dimen.column_grid_verticalspacing)
                        * 2;
            } else {// 有数据
                // The number of grid lines is the ceiling of count / 5, for example 7 items give 7
                // % 5 = 2 > 0, so 7 / 5 + 1 = 2 lines, while 10 items give exactly 2.
                int line;
                // 每行5列
                if (allColumnAdapter.getCount() % 5 > 0) {
                    line = (allColumnAdapter.getCount() / 5) + 1;
                } else {
                    line = allColumnAdapter.getCount() / 5;
                }
                int gridItemHeight = context.getResources().getDimensionPixelSize(R.dimen.column_grid_item_h);
                // Height is item height per line plus one spacing per line and one extra; other
                // rows also add a title height per line. With 2 lines, item 100px, spacing 10px
                // and title 20px, row 0 gets 200 + 30 = 230px and other rows 270px.
                if(position == 0) {// 第一行不加文字的高度
                    lp.height = gridItemHeight * line + context.getResources().getDimensionPixelSize(R.dimen.column_grid_verticalspacing) * (line + 1);
                } else {
                    lp.height = gridItemHeight * line + context.getResources().getDimensionPixelSize(R.dimen.column_grid_verticalspacing) * (line + 1) + context.getResources().getDimensionPixelSize(R.dimen.column_item_title_height) * line;
                }
            }
            holder.gv.setLayoutParams(lp);
            if (position == 0) {// 只有第一组栏目具备编辑功能
                holder.gv.setAdapter(allColumnAdapter);
                LogUtil.e(TAG, "animationGridView 赋值 。。。");
                if(!allColumnAdapter.isEditState()) {
                    animationGridView = holder.gv;
                }
                if(currInfo.getSubColumns() == null || currInfo.getSubColumns().size() == 0) {
                    holder.tipView.setVisibility(View.VISIBLE);
                    holder.editView.setVisibility(View.GONE);
                }else {
                    holder.tipView.setVisibility(View.GONE);
                    holder.editView.setVisibility(View.VISIBLE);
                }
                // Sets the label from the shared edit flag using the holder just bound, which at
                // this point is row 0's.
                changeEditState();
                // Captured so a later click restores this row's holder and adapter, since the
                // shared fields may by then belong to another row bound afterwards.
                final ViewHolder rowHolder = holder;
                final ColumnItemAdapter rowAdapter = allColumnAdapter;
                holder.editView.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        holder = rowHolder;
                        allColumnAdapter = rowAdapter;
                        editViewClick(position);
                    }
                });
            } else {
                holder.gv.setAdapter(allColumnAdapter);
                holder.editView.setVisibility(View.GONE);
                // Non-favorite rows also clear the label, so a view recycled from row 0 shows no
                // edit text.
                holder.editView.setText("");
                holder.tipView.setVisibility(View.GONE);
            }
            holder.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int gvPostion, long id) {
                    // 在编辑模式下屏蔽栏目点击事件
                    if (!allColumnAdapter.isEditState()) {
                        // The item is read from the grid's own adapter, so it comes from this
                        // row's list even though allColumnAdapter may refer to another row.
                        ColumnItemAdapter cAdapter = (ColumnItemAdapter) parent
                                .getAdapter();
                        final SubColumnInfo subColumn = (SubColumnInfo) cAdapter
                                .getData().get(gvPostion);
                        // Without network only a toast is shown: no statistic, navigation or
                        // favorite change happens.
                        if ( !Util.isNetAvailable(context)) {
                            Toast.makeText(context, R.string.no_net_tip,
                                            Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Taps in row 0 and taps in other rows are reported with different action
                        // codes.
                        String act = position == 0 ? "P002A002" : "P002A003";
                        sendStatisticsColumn(act, position, gvPostion, refTime,
                                subColumn.getSubColumnID());
                        StatisticsContainer.getInstance().setFromPage("P002");
                        BaseFragmentActivity.startColumnVideoActivity(context, false, subColumn,null,0L);
                        // A tapped column from any row becomes a favorite; only a positive
                        // updated-row count changes the in-memory favorites list.
                        if (bookColumn(subColumn, true) > 0) {
                            List<SubColumnInfo> favoriteList = list.get(0)
                                    .getSubColumns();
                            subColumn.setBook(true);
                            // Entries with the same name are dropped and the column is inserted at
                            // index 0, which puts it at the front of row 0 on the redraw.
                            for (int i = 0; i < favoriteList.size(); i++) {
                                if (favoriteList.get(i).getSubColumnName()
                                        .equals(subColumn.getSubColumnName())) {
                                    favoriteList.remove(i);
                                }
                            }
                            favoriteList.add(0, subColumn);
                            notifyDataSetChanged();
                        } else {
                            LogUtil.d(TAG, "UPDATE DB FAIL!!!");
                        }
                    }
                }
            });
        } else {
            // A row whose sub-column list is null is returned without binding its grid, title
            // background aside.
            LogUtil.i(TAG,
                    "    in getView() current columnInfo doesn't contain sub columns!!!");
        }
        return convertView;
    }

    /**
     * 收藏栏目
     * @param subColumn 栏目
     * @param book 是否收藏
     * @return 更新的行数
     */
    public int bookColumn(SubColumnInfo subColumn, boolean book) {
        int order = NOTBOOK_ORDER;// 表示没有被收藏过
        ContentValues values = new ContentValues();
        // The flag is stored as the text true or false, matching the "true" argument used in the
        // query below.
        values.put("column_isbook", String.valueOf(book));
        IfengVideoDBOpenHelper dbHelper_query = IfengVideoDBOpenHelper
                .getInstance(context.getApplicationContext());
        SQLiteOpenHelperProxy proxy_query = new SQLiteOpenHelperProxy(
                dbHelper_query);
        Cursor resultC = null;
        if (book) {// 收藏
            resultC = proxy_query.query(TableInfo.TABLE_COLUMN,
                    null,
                    "column_isbook = ?",
                    new String[] { "true" },
                    null,
                    null,
                    "booked_order ASC");
            LogUtil.e(TAG, "in bookColumn() resultC getcount == "
                    + resultC.getCount());
            // Rows are sorted ascending by booked_order, so the last one holds the largest order;
            // with favorites at 0 to 3 the new one gets 4.
            if (resultC.getCount() > 0) {
                resultC.moveToLast();
                order = resultC.getInt(resultC.getColumnIndex(
                        "booked_order"));
            }
            resultC.close();
            proxy_query.close();
            // With no favorites, order stays -1 and the first favorite gets 0.
            values.put("booked_order", order + 1);
        } else {// 取消收藏
            // Unfavoriting resets the order to -1 and also sets column_hasupdate to false.
            values.put("column_hasupdate", "false");
            values.put("booked_order", NOTBOOK_ORDER);
        }
        int affectRow = proxy_query.update(TableInfo.TABLE_COLUMN,
                values,
                "subcolumn_name",
                subColumn.getSubColumnName());
        LogUtil.e(TAG, "bookColumn(" + book + ") update result is " + affectRow);
        // Callers treat a value above zero as success.
        return affectRow;
    }
    

    /**
     * Returns early when no row has been bound yet; it is also called from
     * ColumnItemAdapter.setEditState, so the label follows every change of the static flag.
     */
    public void changeEditState() {//更新编辑状态
        if(holder == null || holder.editView == null){
            LogUtil.e(TAG, "holder == null || holder.editView == null");
            return;
        }
        if(allColumnAdapter.isEditState()){
            holder.editView.setText(R.string.column_complete);
        }else{
            holder.editView.setText(R.string.column_edit);
        }
    }
    
    /**
     * 编辑按钮处理
     * @param position
     */
    public void editViewClick(int position) {
        // The action is chosen by comparing the button's trimmed text with the two labels, so the
        // label decides which way the toggle goes; an empty label is first refilled from the edit
        // flag.
        String edit = context.getString(R.string.column_edit).trim();
        String complete = context.getString(R.string.column_complete).trim();
        String current = holder.editView.getText().toString().trim();
        LogUtil.e(TAG, "onClick...");
        if (TextUtils.isEmpty(current)) {
            changeEditState();
        }
        current = holder.editView.getText().toString().trim();
        if (current.equals(edit)) {// 进入编辑状态
            LogUtil.e(TAG, "进入编辑状态");
            // Edit mode is refused when this row has no sub-columns, so an empty favorites row
            // cannot enter it.
            if (list.get(position).getSubColumns() == null || list.get(position).getSubColumns().size() == 0) {
                return;
            }
            // setEditState redraws both adapters and calls changeEditState, which switches the
            // label to complete.
            allColumnAdapter.setEditState(true);
            sendSatisticsEdit("P002A004");
        } else if (complete.equals(current)) {
            LogUtil.e(TAG, "编辑完成");
            allColumnAdapter.setEditState(false);
            sendSatisticsEdit("P002A005");
        }
    }
    /**
     * 展示在全部栏目中的统计数据
     * @param act
     * @param position
     * @param gvPostion
     * @param refTime
     * @param added
     */
    private void sendStatisticsColumn(String act, int position, int gvPostion, long refTime, String added) {
        // Reports the tap with row index, grid index and sub-column ID, timed from refTime to now,
        // then stores the page code P310 in the application's backActivityName.
        StatisticsUtil.sendActAndJumpSession(context, "1", act, "P002", position, gvPostion, added, "P310", refTime, System.currentTimeMillis(), ActivityJumpRecord.METHOD_MANUAL);
        IfengVideoApplication.getInstance().backActivityName = "P310";
    }
    /**
     * 编辑统计
     * @param act
     */
    private void sendSatisticsEdit(String act) {
        StatisticsUtil.sendOperationSession(getContext(), "0", act, "P002", 0, 0, "");
    }
    /**
     * Replaces the start time used by later tap statistics.
     */
    public void setRefTime(long refTime) {
        this.refTime = refTime;
    }
}
