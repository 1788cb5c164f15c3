package com.tortemex.video.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a channel: the carousel items (header) and the grid items (bodyList).
 */
public class ChannelBean extends BaseResponse {

    private List<HomePageBean> header;
    private List<HomePageBean> bodyList;

    public List<HomePageBean> getHeader() {
        return header;
    }

    public List<HomePageBean> getBodyList() {
        return bodyList;
    }

    /**
     * Handed to the player page in an Intent, so all it holds is Serializable.
     */
    public static class HomePageBean extends HomePageBeanBase {
        private String infoId;
        private String itemId;
        private String memberType;
        private MemberItemBean memberItem;

        public String getInfoId() {
            return infoId;
        }

        public String getItemId() {
            return itemId;
        }

        public String getMemberType() {
            return memberType;
        }

        public MemberItemBean getMemberItem() {
            return memberItem;
        }

        public static class MemberItemBean implements Serializable {
            private String guid;
            private int duration;
            private String searchPath;
            private List<VideoFilesBean> videoFiles;

            public String getGuid() {
                return guid;
            }

            public int getDuration() {
                return duration;
            }

            public String getSearchPath() {
                return searchPath;
            }

            public List<VideoFilesBean> getVideoFiles() {
                return videoFiles;
            }
        }
    }

    /**
     * One encoding of a video: useType names it (e.g. "mp4500k"), mediaUrl is its address.
     */
    public static class VideoFilesBean implements Serializable {
        private String useType;
        private String mediaUrl;

        public String getUseType() {
            return useType;
        }

        public String getMediaUrl() {
            return mediaUrl;
        }
    }
}
