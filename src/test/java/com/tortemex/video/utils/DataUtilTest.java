package com.tortemex.video.utils;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortemex.video.bean.ChannelBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The player takes the best file a bean lists: mp4500k, else mp4350k, else mp41M, else none. */
@RunWith(RobolectricTestRunner.class)
public class DataUtilTest {

    @Test
    public void picksTheBestFileTheBeanLists() {
        assertEquals("http://v/500.mp4", DataUtil.getVideoUrl(files("mp41M", "mp4350k", "mp4500k")));
        assertEquals("http://v/350.mp4", DataUtil.getVideoUrl(files("mp41M", "mp4350k")));
        assertEquals("http://v/1M.mp4", DataUtil.getVideoUrl(files("mp41M", "mp4")));
        assertEquals("", DataUtil.getVideoUrl(files("mp4")));
    }

    private static List<ChannelBean.VideoFilesBean> files(String... useTypes) {
        StringBuilder json = new StringBuilder("[");
        for (String type : useTypes) {
            json.append(json.length() > 1 ? "," : "").append("{\"useType\":\"").append(type)
                    .append("\",\"mediaUrl\":\"http://v/").append(type.substring(3).replace("k", "")).append(".mp4\"}");
        }
        return new Gson().fromJson(json + "]", new TypeToken<List<ChannelBean.VideoFilesBean>>() { }.getType());
    }
}
