/*
 * Shows one row per topic: a title above a GridView of that topic's programs. For every bound row,
 * getView builds a fresh HomeInfoGridItemAdapter from the stored DisplayMetrics and lets it choose
 * between resource-based and screen-ratio sizes. It then sets the GridView's height to fit all its
 * rows of five, so the grid shows every program without scrolling inside the outer list. Clicking
 * a grid cell checks the network, records a statistic with the row and cell positions, and opens
 * that program's video screen. Each statistic carries refTime, which setRefTime can replace.
 */
package com.tortemex.video.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.framework.AbstractAsyncAdapter;
import com.tortemex.framework.util.Util;
import com.tortemex.video.R;
import com.tortemex.video.base.BaseFragmentActivity;
import com.tortemex.video.base.IfengVideoApplication;
import com.tortemex.video.entity.TopicProgram;
import com.tortemex.video.entity.V6Program;
import com.tortemex.video.statistic.ActivityJumpRecord;
import com.tortemex.video.statistic.StatisticsContainer;
import com.tortemex.video.statistic.StatisticsUtil;

public class HomeInfoListItemAdapter extends AbstractAsyncAdapter<TopicProgram> {
    private final String TAG = getClass().getSimpleName();
    /**
     * Only stored and returned for callers; getView never reads it.
     */
    private boolean hasFillViews;
    /**
     * Handed to every grid adapter; only the DisplayMetrics constructor sets it.
     */
    private DisplayMetrics dm;
    private long refTime;

    public HomeInfoListItemAdapter(Context context) {
        super(context);
        refTime = System.currentTimeMillis();

    }

    public HomeInfoListItemAdapter(Context context, int listItemResId) {
        super(context, listItemResId);
        refTime = System.currentTimeMillis();
    }

    public HomeInfoListItemAdapter(Context context, DisplayMetrics dm) {
        super(context);
        this.dm = dm;
        refTime = System.currentTimeMillis();
    }

    public boolean isHasFillViews() {
        return hasFillViews;
    }

    public void setHasFillViews(boolean hasFillViews) {
        this.hasFillViews = hasFillViews;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.e(TAG, "this is getView and position ==  " + position);
        ViewHolder holder = null;


        if (convertView == null) {

            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.home_info_list_item, null);
            TextView homeInfoItemTitle = (TextView) convertView.findViewById(R.id.subinfo_list_item_title);
            GridView homeInfoItemGrid = (GridView) convertView.findViewById(R.id.subInfo_list_grid);
            holder.infoItemTitle = homeInfoItemTitle;
            holder.infoItemGrid = homeInfoItemGrid;

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TopicProgram topicPro = list.get(position);
        holder.infoItemTitle.setText(topicPro.getTopicName());
        // A new grid adapter on each bind replaces whatever the recycled GridView held, so every
        // row shows its own topic's programs.
        final HomeInfoGridItemAdapter gridAdapter = new HomeInfoGridItemAdapter(context, dm);
        gridAdapter.setList(topicPro.getPrograms());
        if (gridAdapter.isGridItemNeedResetLp()) {
            holder.infoItemGrid.setHorizontalSpacing(gridAdapter.getAdjustHorizontalSpacing());
        }
        holder.infoItemGrid.setAdapter(gridAdapter);
        int gridChild = gridAdapter.getCount();
        // Number of grid rows, rounded up: 7 programs give 7 / 5 + 1 = 2 rows, and 10 give exactly
        // 2.
        int i = gridChild % 5 > 0 ? gridChild / 5 + 1 : gridChild / 5;
        float griditemHeight = context.getResources().getDimensionPixelSize(R.dimen.homepage_griditem_height);
        float griditemPortSpacing = context.getResources().getDimensionPixelSize(R.dimen.homepage_griditem_port_space);
        if (gridAdapter.isGridItemNeedResetLp()) {
            griditemHeight = gridAdapter.getAdjustItemHeight();
            griditemPortSpacing = gridAdapter.getAdjustPortraitSpacing();
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.infoItemGrid.getLayoutParams();
        Log.e(TAG, "in getView for home info list item grid lp topMargin == " + lp.topMargin + " and lp bottomPadding == " + holder.infoItemGrid.getPaddingBottom());
        // The GridView gets its full content height so all rows show at once. For example, 2 rows
        // of 100 px with 10 px spacing, a 20 px top margin and 5 px bottom padding give 200 + 10 +
        // 20 + 5 = 235. The cast above requires the grid's parent in the layout to be a
        // LinearLayout.
        lp.height = (int) ((int) (i * griditemHeight) + (i - 1) * griditemPortSpacing + lp.topMargin + holder.infoItemGrid.getPaddingBottom());

        Log.v(TAG, "GridView height will be " + lp.height);
        holder.infoItemGrid.setLayoutParams(lp);
        // The listener captures this bind's grid adapter and row position, and it is replaced on
        // each bind of a recycled view.
        holder.infoItemGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int gvPosition, long id) {
                Log.e(TAG, "you click item locate at " + gvPosition + " and title == " + gridAdapter.getList().get(gvPosition).getTitle() + " and topicName == " + gridAdapter.getList().get(gvPosition).getTopicName());
                if (!Util.isNetAvailable(context)) {
                    Toast.makeText(context, context.getString(R.string.no_net_tip),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                StatisticsContainer.getInstance().setFromPage("P001");
                // group is the row index in this list; the position is the cell index inside that
                // row's grid.
                sendStatisticsRecommand(position, gvPosition, gridAdapter.getList().get(gvPosition).getId());//推荐频道点击量

                BaseFragmentActivity.startVideoActivity(context, false, gridAdapter.getList().get(gvPosition), BaseFragmentActivity.LayoutType.vod);

            }
        });
        return convertView;
    }

    private void sendStatisticsRecommand(int group, int position, String program) {
        // Besides sending the click, this stores P304 as the application's backActivityName.
        StatisticsUtil.sendActAndJumpSession(getContext(), "1", "P001A003", "P001", group, position, program, "P304", refTime, System.currentTimeMillis(), ActivityJumpRecord.METHOD_MANUAL);
        IfengVideoApplication.getInstance().backActivityName = "P304";
    }

    /**
     * Lets the owner restart the timing range used by later statistics.
     */
    public void setRefTime(long refTime) {
        this.refTime = refTime;
    }

    private class ViewHolder {
        private TextView infoItemTitle;
        private GridView infoItemGrid;

    }
}
