/*
 * Models a channel-list response: Channel wraps a list of ChannelInfoBean entries on top of the
 * BaseResponse error flag and message. Each ChannelInfoBean is both an ORMLite row of the
 * "channel" table, keyed by channelId, and an Android Parcelable, so the same object can be stored
 * locally and passed between components. writeToParcel and CREATOR move eleven fields in one fixed
 * order, and that shared order is the contract between them. Equality and hashing look at
 * channelId alone, matching the table's primary key.
 */
package com.tortemex.video.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

public class Channel extends BaseResponse {
    /**
     * Null until set; toString prints the list through each entry's own toString.
     */
    private List<ChannelInfoBean> channelInfo;

    public Channel() {
    }


    public List<ChannelInfoBean> getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(List<ChannelInfoBean> channelInfo) {
        this.channelInfo = channelInfo;
    }

    @Override
    public String toString() {
        return "Channel{" +
                "channelInfo=" + channelInfo +
                '}';
    }

    /**
     * Maps each entry to the "channel" table; no field gives a columnName, so ORMLite uses the
     * field names as column names.
     */
    @DatabaseTable(tableName = "channel")

    public static class ChannelInfoBean implements Parcelable {

        /**
         * Rebuilds an entry by reading values in exactly the order writeToParcel wrote them.
         * Reordering, adding or removing a field on one side without the other shifts every later
         * value into the wrong field or type.
         */
        public static final Creator<ChannelInfoBean> CREATOR = new Creator<ChannelInfoBean>() {
            @Override
            public ChannelInfoBean createFromParcel(Parcel source) {
                ChannelInfoBean back = new ChannelInfoBean();
                back.pid = source.readString();
                back.sortId = source.readInt();
                back.channelId = source.readString();
                back.statisticChannelId = source.readString();
                back.channelName = source.readString();
                back.showType = source.readString();
                back.channelLevel = source.readInt();
                back.tag = source.readString();
                back.pic = source.readString();
                back.itemId = source.readString();
                back.srcChannelLevel = source.readInt();
                return back;
            }

            @Override
            public ChannelInfoBean[] newArray(int size) {
                // Required by Parcelable for array creation; every slot of the returned array
                // starts as null.
                return new ChannelInfoBean[size];
            }
        };
        /**
         * Each key equals its field name and so the default ORMLite column name, which makes these
         * strings usable as column names in queries; CHANNEL_LEVLE holds "channelLevel" despite
         * its spelling.
         */
        public static final String CHANNEL_ID = "channelId";
        public static final String CHANNEL_NAME = "channelName";
        public static final String SHOW_TYPE = "showType";
        public static final String CHANNEL_LEVLE = "channelLevel";
        public static final String TAG = "tag";
        public static final String PIC = "pic";
        public static final String PID = "pid";
        public static final String ITEM_ID = "itemId";
        public static final String STATISTIC_CHANNEL_ID = "statisticChannelId";
        public static final String SRC_CHANNEL_LEVEL = "srcChannelLevel";
        public static final String SORT_ID = "sortId";
        @DatabaseField
        private String pid;
        @DatabaseField
        private int sortId;
        /**
         * Primary key of the table: ORMLite identifies a row by this value, so two entries with
         * the same channelId refer to one row, the same rule equals and hashCode follow.
         */
        @DatabaseField(id = true)
        private String channelId;
        @DatabaseField
        private String statisticChannelId;
        @DatabaseField
        private String channelName;
        @DatabaseField
        private String showType;
        @DatabaseField
        private int channelLevel;
        @DatabaseField
        private String tag;
        @DatabaseField
        private String pic;
        @DatabaseField
        private String itemId;
        @DatabaseField
        private int srcChannelLevel;

        /**
         * No-argument constructor that ORMLite needs to instantiate rows and that CREATOR calls
         * before filling fields.
         */
        public ChannelInfoBean() {
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public int getSrcChannelLevel() {
            return srcChannelLevel;
        }

        public void setSrcChannelLevel(int srcChannelLevel) {
            this.srcChannelLevel = srcChannelLevel;
        }

        public String getChannelId() {
            return channelId;
        }

        public int getSortId() {
            return sortId;
        }

        public void setSortId(int sortId) {
            this.sortId = sortId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getStatisticChannelId() {
            return statisticChannelId;
        }

        public void setStatisticChannelId(String statisticChannelId) {
            this.statisticChannelId = statisticChannelId;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public String getShowType() {
            return showType;
        }

        public void setShowType(String showType) {
            this.showType = showType;
        }

        public int getChannelLevel() {
            return channelLevel;
        }

        public void setChannelLevel(int channelLevel) {
            this.channelLevel = channelLevel;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        @Override
        public int describeContents() {
            // Returns 0 because no field holds a file descriptor; every value written is a String
            // or an int.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This sequence defines the parcel layout; ints sit in the second, seventh and
            // eleventh positions, and CREATOR reads the same types at the same positions.
            dest.writeString(this.pid);
            dest.writeInt(this.sortId);
            dest.writeString(this.channelId);
            dest.writeString(this.statisticChannelId);
            dest.writeString(this.channelName);
            dest.writeString(this.showType);
            dest.writeInt(this.channelLevel);
            dest.writeString(this.tag);
            dest.writeString(this.pic);
            dest.writeString(this.itemId);
            dest.writeInt(this.srcChannelLevel);
        }

        @Override
        public boolean equals(Object o) {
            // Entries are equal when both channelIds are equal or both are null; every other field
            // is ignored. For example, two entries with channelId "7" but different names compare
            // equal, so a HashSet keeps only one. Any object that is not a ChannelInfoBean is
            // never equal.
            return this == o || o instanceof ChannelInfoBean && (this.getChannelId() != null ? this.getChannelId().equals(((ChannelInfoBean) o).getChannelId()) : ((ChannelInfoBean) o).getChannelId() == null);

        }

        @Override
        public int hashCode() {
            // Hashes channelId only, with 0 for a null id, so entries that equals treats as the
            // same always share a hash code.
            return this.getChannelId() != null ? this.getChannelId().hashCode() : 0;
        }

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        @Override
        public String toString() {
            // The leading newline puts each entry on its own line when a whole list is printed.
            return "\nChannelInfoBean{" +
                    "pid='" + pid + '\'' +
                    ", sortId='" + sortId + '\'' +
                    ", channelId='" + channelId + '\'' +
                    ", statisticChannelId='" + statisticChannelId + '\'' +
                    ", channelName='" + channelName + '\'' +
                    ", showType='" + showType + '\'' +
                    ", channelLevel=" + channelLevel +
                    ", tag='" + tag + '\'' +
                    ", pic='" + pic + '\'' +
                    ", itemId='" + itemId + '\'' +
                    '}';
        }
    }
}
