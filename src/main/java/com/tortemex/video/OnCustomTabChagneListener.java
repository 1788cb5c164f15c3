package com.tortemex.video;

/**
 * Children of MainTabActivity that want to hear of tab switches. (A top-level type: nested in
 * MainTabActivity it made BaseFragmentActivity and MainTabActivity inherit from each other.)
 */
public interface OnCustomTabChagneListener{
    /**
     * 
     * 当MainTabActivity中Tab改变的时候，通知所有的子Tab
     * @param tabId 哪一个Tab被切换
     */
    public void notifyChildTabChange(String tabId);
}
