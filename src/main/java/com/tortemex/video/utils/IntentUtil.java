/*
 * Opens VideoPlayActivity for one video item, either a ChannelBean.HomePageBean or a
 * RecommendBean.BodyListBean.VideoListBean. The item is passed as the "video" extra and the
 * caller's origin tag as FROM_WHERE. Both overloads first call NetUtils.isNetAvailable, and when
 * it returns false they show the net_fail string as a short toast instead of launching.
 */
package com.tortemex.video.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tortemex.video.R;
import com.tortemex.video.activity.VideoPlayActivity;
import com.tortemex.video.bean.ChannelBean;
import com.tortemex.video.bean.RecommendBean;

public final class IntentUtil {
    public static final String FROM_WHERE = "from_where";
    public static final String FROM_HOME_BEAN = "from_home_bean";
    /**
     * The value is a single space, as the trailing note records.
     */
    public static final String FROM_RECOMMEND_BEAN = " ";//（有空格）

    //增加私有构造函数,防止被子类继承
    private IntentUtil() {
    }

    public static void gotoVideoPlayActivity(Context context, ChannelBean.HomePageBean homePageBean, String from) {
        if (!NetUtils.isNetAvailable(context)) {
            Toast.makeText(context, context.getString(R.string.net_fail), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(context, VideoPlayActivity.class);
            intent.putExtra("video", homePageBean);
            intent.putExtra(FROM_WHERE, from);
            context.startActivity(intent);
        }
    }


    public static void gotoVideoPlayActivity(Context context, RecommendBean.BodyListBean.VideoListBean homePageBean, String from) {
        if (!NetUtils.isNetAvailable(context)) {
            Toast.makeText(context, context.getString(R.string.net_fail), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(context, VideoPlayActivity.class);
            intent.putExtra("video", homePageBean);
            intent.putExtra(FROM_WHERE, from);
            context.startActivity(intent);
        }
    }
}
