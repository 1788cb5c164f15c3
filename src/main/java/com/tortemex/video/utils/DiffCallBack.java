/*
 * Tells DiffUtil how two lists of home page items differ: an item keeps its identity through its
 * infoId and counts as unchanged when its title is equal. A null list is treated as empty.
 */
package com.tortemex.video.utils;

import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

import com.tortemex.video.bean.ChannelBean;

import java.util.List;

/**
 *Diff工具类
 */
public class DiffCallBack extends DiffUtil.Callback{
    private List<ChannelBean.HomePageBean> mOldDatas;
    private List<ChannelBean.HomePageBean> mNewDatas;

    public DiffCallBack(List<ChannelBean.HomePageBean> mOldDatas, List<ChannelBean.HomePageBean> mNewDatas) {
        this.mOldDatas = mOldDatas;
        this.mNewDatas = mNewDatas;
    }

    @Override
    public int getOldListSize() {
        return mOldDatas != null ? mOldDatas.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return mNewDatas != null ? mNewDatas.size() : 0;
    }

    //是否是同一个item
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        LogUtils.d(mOldDatas.get(oldItemPosition).getInfoId(), mNewDatas.get(newItemPosition).getInfoId());
        // TextUtils.equals treats two null ids as the same item.
        return TextUtils.equals(mOldDatas.get(oldItemPosition).getInfoId(), mNewDatas.get(newItemPosition).getInfoId());
    }
    //同一个item的数据是否有变动
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        String oldTitle = mOldDatas.get(oldItemPosition).getTitle();
        String newTitle = mNewDatas.get(newItemPosition).getTitle();
        // Only the title is compared, so changes in any other field produce no update for that
        // row.
        return TextUtils.equals(oldTitle, newTitle);
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // Defers to DiffUtil's default, which supplies no payload, so changed rows are rebound in
        // full.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
