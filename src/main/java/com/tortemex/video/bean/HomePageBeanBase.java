package com.tortemex.video.bean;

import java.io.Serializable;
import java.util.List;

/**
 * What a channel item (ChannelBean.HomePageBean) and a recommended video
 * (RecommendBean.BodyListBean.VideoListBean) have in common. Gson fills the fields by name.
 */
public class HomePageBeanBase implements Serializable {

    private String title;
    private String createDate;
    private List<ImageBean> imageList;
    private WeMediaBean weMedia;

    public String getTitle() {
        return title;
    }

    public String getCreateDate() {
        return createDate;
    }

    public List<ImageBean> getImageList() {
        return imageList;
    }

    public WeMediaBean getWeMedia() {
        return weMedia;
    }

    public static class ImageBean implements Serializable {
        private String image;

        public String getImage() {
            return image;
        }
    }

    /**
     * The source of a video: its name and a description.
     */
    public static class WeMediaBean implements Serializable {
        private String name;
        private String desc;

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }
    }
}
