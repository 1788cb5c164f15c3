/*
 * Holds the home page's loaded data in one eagerly created process-wide instance: focus items,
 * play items, current live channels and a load-failure flag, read and written directly by callers.
 */
package com.tortemex.video.operator;

import com.tortemex.video.entity.HomeFocusInfo;
import com.tortemex.video.entity.LiveChannel;
import com.tortemex.video.entity.V6Program;

import java.util.List;

public class MainPageDataContainer {
    public List<HomeFocusInfo> homeFocusInfoList;
    public List<V6Program> homePlayItemList;
    public List<LiveChannel> currentLiveChannelList;
    private boolean isGetDataFailed;

    public boolean isGetDataFailed() {
        return isGetDataFailed;
    }

    public void setGetDataFailed(final boolean isGetDataFailed) {
        this.isGetDataFailed = isGetDataFailed;
    }

    private static final MainPageDataContainer container = new MainPageDataContainer();

    private MainPageDataContainer() {
        //do nothing
    }

    public static MainPageDataContainer getInstance() {
        return container;
    }

    /**
     * Returns the holder to its starting state: all three lists become null and the failure flag
     * false, so readers must null-check the lists.
     */
    public void clear() {
        this.homeFocusInfoList = null;
        this.homePlayItemList = null;
        this.currentLiveChannelList = null;
    	isGetDataFailed = false ;
    }
}
