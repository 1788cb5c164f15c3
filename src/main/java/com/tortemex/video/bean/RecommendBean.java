package com.tortemex.video.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Recommended videos for the channel header; the first body entry's videoList is shown.
 */
public class RecommendBean {

    private List<BodyListBean> bodyList;

    public List<BodyListBean> getBodyList() {
        return bodyList;
    }

    public static class BodyListBean {
        private List<VideoListBean> videoList;

        public List<VideoListBean> getVideoList() {
            return videoList;
        }

        /**
         * Handed to the player page in an Intent, so all it holds is Serializable.
         */
        public static class VideoListBean extends HomePageBeanBase {
            private MemberItemBean memberItem;

            public MemberItemBean getMemberItem() {
                return memberItem;
            }

            public static class MemberItemBean implements Serializable {
                private String guid;
                private int duration;
                private String searchPath;
                private String videoUrl;

                public String getGuid() {
                    return guid;
                }

                public int getDuration() {
                    return duration;
                }

                public String getSearchPath() {
                    return searchPath;
                }

                public String getVideoUrl() {
                    return videoUrl;
                }
            }
        }
    }
}
