/*
 * Supplies the pages of an endlessly swiping focus-image banner: getCount reports
 * Integer.MAX_VALUE, and instantiateItem maps each page position onto the list given to
 * setListData by taking the position modulo the list size. The isHomePage flag passed to the
 * constructor picks which of two layouts each page is inflated from. Each page gets its image
 * loaded and a click listener that checks the network, opens a video screen or posts an event, and
 * then records a click statistic through sendStatisticsHeader. The list is read again inside each
 * click, so a later setListData call changes what an already built page opens. refTime is fixed at
 * construction and sent with every statistic.
 */
package com.tortemex.video.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.framework.image.ImageLoader4nostra13;
import com.tortemex.framework.util.Util;
import com.tortemex.video.R;
import com.tortemex.video.base.BaseFragmentActivity;
import com.tortemex.video.entity.HomeFocusInfo;
import com.tortemex.video.statistic.ActivityJumpRecord;
import com.tortemex.video.statistic.StatisticsContainer;
import com.tortemex.video.statistic.StatisticsUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 类名称：HeaderPagerAdapter<br>
 * 类描述：首页，订阅 头部位置的焦点图的适配器<br>
 */

public class HeaderPagerAdapter extends PagerAdapter {
    /**
     * Banner items. When this is null or empty, pages show no image or title and clicks do nothing
     * more, though on the home page the network check still runs first.
     */
    private List<HomeFocusInfo> mHomeFocusInfos;


    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 是否为首页
     */
    private boolean isHomePage;
    /**
     * Construction time in milliseconds. Every click statistic sends it as the start of its timing
     * range, with the click time as the end.
     */
    private long refTime;

    public HeaderPagerAdapter(Context mContext, boolean mIsHomePage) {

        this.mContext = mContext;
        this.refTime = System.currentTimeMillis();
        this.isHomePage = mIsHomePage;

    }

    /**
     * 设置列表的数据
     *
     * @param listData 列表的数据
     */
    public void setListData(List<HomeFocusInfo> listData) {
        mHomeFocusInfos = listData;
    }

    @Override
    public int getCount() {
        // With this count the pager can be scrolled practically without end. instantiateItem folds
        // the position back with modulo, so with 4 items page 10 shows item 10 % 4 = 2.
        return Integer.MAX_VALUE;//给一个很大的数无限滚动
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page keys are the page views themselves, because instantiateItem returns the
        // inflated view as its key.
        return view.equals(object);
    }


    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager drop and recreate every page on
        // notifyDataSetChanged, so the pages show a list passed later to setListData.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View headerItemView;

        // The home page uses the layout with image, shortened title and type icon, and its clicks
        // go by item type. Otherwise an image-only layout is used, and its clicks open a column.
        if (isHomePage) {
            headerItemView = LayoutInflater.from(mContext).inflate(R.layout.viewflow_image_item, null);
            final ImageView imageView = (ImageView) headerItemView.findViewById(R.id.imgView);
            TextView titleName = (TextView) headerItemView.findViewById(R.id.titleName);
            ImageView typeIcon = (ImageView) headerItemView.findViewById(R.id.typeImage);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击头条，跳转到视频详情页
                    if (!Util.isNetAvailable(mContext)) {
                        Toast.makeText(mContext, mContext.getString(R.string.no_net_tip),
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (mHomeFocusInfos == null || mHomeFocusInfos.size() == 0)
                        return;
                    // position is the unbounded pager index, so it is reduced modulo the list size
                    // current at click time.
                    HomeFocusInfo tempHomeFocusInfos = mHomeFocusInfos.get(position % mHomeFocusInfos.size());

                    String resultPageNameId = "P304";
                    // Only the types video and live start anything. For any other type nothing
                    // opens, but the statistic is still sent with the default target P304.
                    if (tempHomeFocusInfos.getType().equals("video")) {
                        StatisticsContainer.getInstance().setFromPage("P001");
                        BaseFragmentActivity.startVideoActivityBySingleId(mContext, false, tempHomeFocusInfos.getId());
                        resultPageNameId = "P304";
                    } else if (tempHomeFocusInfos.getType().equals("live")) {
                        // Live items are not opened here. Instead a string event carrying the item
                        // id is posted on the default EventBus for a subscriber to handle.
                        EventBus.getDefault().post("livechannel:" + tempHomeFocusInfos.getId());
                        resultPageNameId = "P314";
                    }
                    sendStatisticsHeader("P001A001", "P001", position % mHomeFocusInfos.size(), tempHomeFocusInfos.getId(),
                            resultPageNameId);

                }
            });
            if (mHomeFocusInfos != null && mHomeFocusInfos.size() != 0) {
                // The title is passed through Util.subCharacter with a limit of 20 before display.
                titleName.setText(Util.subCharacter(mHomeFocusInfos.get(
                        position % mHomeFocusInfos.size())
                        .getTitle(), 20));
                ImageLoader4nostra13.getInstance().displayImage(mHomeFocusInfos.get(position % mHomeFocusInfos.size()).getImgURL(), imageView);
            }
        } else {
            headerItemView = View.inflate(mContext, R.layout.item_pager_auto_circle, null);

            ImageView ivCircle = (ImageView) headerItemView.findViewById(R.id.iv_auto_circle_pager);
            if (mHomeFocusInfos != null && mHomeFocusInfos.size() > 0) {
                ImageLoader4nostra13.getInstance().displayImage(mHomeFocusInfos.get(position % mHomeFocusInfos.size()).getImgURL(), ivCircle);
            }

            ivCircle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Unlike the home page branch, the data check comes before the network check,
                    // so an empty list never shows the no-network toast.
                    if (mHomeFocusInfos == null || mHomeFocusInfos.size() == 0) {
                        return;
                    }
                    //判断网络
                    if (!Util.isNetAvailable(mContext)) {
                        Toast.makeText(mContext, R.string.no_net_tip, Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    HomeFocusInfo tempHomeFocusInfos = mHomeFocusInfos.get(position % mHomeFocusInfos.size());

                    String columnId = tempHomeFocusInfos.getColumnId();
                    // Without a column id, the last dash-separated part of the statistic ID is
                    // used; for example "a-b-42" gives "42". An exception during this is printed
                    // and leaves columnId null.
                    if (columnId == null) {
                        try {
                            String statisticId = tempHomeFocusInfos.getStatisticID();
                            if (statisticId != null && statisticId.length() > 0) {
                                String[] arrays = statisticId.split("-");
                                columnId = arrays[arrays.length - 1];
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    Log.e("HeaderPagerAdapter", "column id == " + columnId);

                    // If no column id was found, the click does nothing more. The statistic's
                    // program value joins the item id and getColumnId() with an underscore.
                    if (columnId != null) {
                        StatisticsContainer.getInstance().setFromPage("P002");
                        BaseFragmentActivity.startVideoActivityBySingleId(mContext, false, columnId, BaseFragmentActivity.LayoutType.column);
                        sendStatisticsHeader("P002A001", "P002", position % mHomeFocusInfos.size(), tempHomeFocusInfos.getId() + "_" + tempHomeFocusInfos.getColumnId(), "P310");
                    }


                }
            });
        }

        container.addView(headerItemView);
        return headerItemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    /**
     * 焦点图点击统计
     */
    private void sendStatisticsHeader(String act, String currentPage, int page, String program, String targetActivityName) {
        StatisticsUtil.sendActAndJumpSession(mContext, "1", act, currentPage, 0, page, program, targetActivityName, refTime, System.currentTimeMillis(), ActivityJumpRecord.METHOD_MANUAL);
    }
}
