/*
 * Returns a list's size, with null counted as 0.
 */
package com.tortemex.video.utils;

import java.util.List;

/**
 * 防集合数据出现null对象
 */
public class ListUtils {

    public static int getSize(List imageIdList) {

        return imageIdList == null ? 0 : imageIdList.size();

    }
}
