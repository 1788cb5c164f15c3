/*
 * Pulls a playable video address out of either channel data or recommendation data.
 */
package com.tortemex.video.utils;

import com.tortemex.video.bean.ChannelBean;
import com.tortemex.video.bean.RecommendBean;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public final class DataUtil {
    ///////解析首页数据//////
    //获取视频地址
    public static String getVideoUrl(List<ChannelBean.VideoFilesBean> videoFiles) {
        //优先级 mp4500k 、mp4350k、mp41M
        String mp4500URL = "";
        String mp4351M = "";
        String mp41M = "";
        // A null or empty list returns an empty string right away.
        if (EmptyUtils.isEmpty(videoFiles)) {
            return "";
        }
        final List<String> strings = new ArrayList<>();
        Observable.fromIterable(videoFiles).subscribe(new Consumer<ChannelBean.VideoFilesBean>() {
            @Override
            public void accept(ChannelBean.VideoFilesBean videoFilesBean) throws Exception {
                strings.add(videoFilesBean.getUseType());
            }
        });
        // Records the last URL of each preferred type, matching case-insensitively. The checks
        // below then return the first non-empty one, in the priority mp4500k, mp4350k, mp41M. For
        // example, entries mp41M→a and mp4350k→b return b, and a list with none of these types
        // returns an empty string.
        for (ChannelBean.VideoFilesBean bean:videoFiles){
            if ("mp4500k".equalsIgnoreCase(bean.getUseType())){
                mp4500URL = bean.getMediaUrl();
            }
             if ("mp4350k".equalsIgnoreCase(bean.getUseType())){
                mp4351M = bean.getMediaUrl();
            }
             if ("mp41M".equalsIgnoreCase(bean.getUseType())){
                mp41M = bean.getMediaUrl();
            }
        }
        if (EmptyUtils.isNotEmpty(mp4500URL)){
           return mp4500URL;
        }else if(EmptyUtils.isNotEmpty(mp4351M)){
           return mp4351M;
        }else if(EmptyUtils.isNotEmpty(mp41M)){
           return mp41M;
        }
        return "";
    }
    ///////解析推广数据 /////////
    //获取视频地址
    public static String getVideoUrl(RecommendBean.BodyListBean.VideoListBean videoListBean) {
        // A null bean is rejected up front; the URL itself comes from its member item.
        if (videoListBean == null) {
            throw new NullPointerException();
        }
        return videoListBean.getMemberItem().getVideoUrl();
    }

}
