package com.tortemex.video.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tortemex.video.bean.Channel;
import com.tortemex.video.fragment.ChannelFragment;

import java.util.List;

/**
 * One ChannelFragment per channel; the tab titles are the channel names.
 */
public class ChannelAdapter extends FragmentPagerAdapter {

    private List<Channel.ChannelInfoBean> channels;

    private long baseId = 0;

    public ChannelAdapter(FragmentManager fm, List<Channel.ChannelInfoBean> channels) {
        super(fm);
        this.channels = channels;
    }

    public void setData(List<Channel.ChannelInfoBean> channels) {
        baseId += getCount();
        this.channels = channels;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return ChannelFragment.newInstance(channels.get(position), position);
    }

    @Override
    public long getItemId(int position) {
        return baseId + position;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return channels.get(position).getChannelName();
    }
}
