package com.tortemex.video.bean;

import java.util.List;

/**
 * Videos related to the one playing.
 */
public class RelativeInfoBean {

    private List<GuidRelativeVideoInfoBean> guidRelativeVideoInfo;

    public List<GuidRelativeVideoInfoBean> getGuidRelativeVideoInfo() {
        return guidRelativeVideoInfo;
    }

    public static class GuidRelativeVideoInfoBean {
        private VideoInfoBean videoInfo;

        public VideoInfoBean getVideoInfo() {
            return videoInfo;
        }

        public static class VideoInfoBean {
            private String guid;
            private String title;
            private String image;
            private String searchPath;
            private String createDate;
            private String abstractDesc;
            /**
             * Seconds, as a string of digits; the player page parses it with Integer.parseInt.
             */
            private String duration;
            private HomePageBeanBase.WeMediaBean weMedia;
            private List<ChannelBean.VideoFilesBean> videoFiles;

            public String getGuid() {
                return guid;
            }

            public String getTitle() {
                return title;
            }

            public String getImage() {
                return image;
            }

            public String getSearchPath() {
                return searchPath;
            }

            public String getCreateDate() {
                return createDate;
            }

            public String getAbstractDesc() {
                return abstractDesc;
            }

            public String getDuration() {
                return duration;
            }

            public HomePageBeanBase.WeMediaBean getWeMedia() {
                return weMedia;
            }

            public List<ChannelBean.VideoFilesBean> getVideoFiles() {
                return videoFiles;
            }
        }
    }
}
