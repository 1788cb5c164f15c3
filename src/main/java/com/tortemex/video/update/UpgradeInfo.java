/*
 * Carries the description of an available upgrade, with every flag stored as a string, and moves
 * it between components as a Parcelable. UpgradeActivity receives it this way through the
 * "upgrade_info" extra. writeToParcel and the private Parcel constructor form a pair: the
 * constructor, reached through CREATOR, reads values back in the same sequence they were written.
 * The remaining methods are plain accessors, plus a toString that prints the contents of the
 * detail array.
 */
package com.tortemex.video.update;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class UpgradeInfo implements Parcelable {
    /**
     * 是否灰度
     */
    private String isGrayscale;
    /**
     * current version, new coming
     */
    private String currentVersion;
    /**
     * 是否提示
     */
    private String showTips;
    /**
     * 是否强制升级
     */
    private String forceUpdate;
    /**
     * 升级提示
     */
    private String updateTips;
    /**
     * the url to update
     */
    private String updateUrl;
    /**
     * 更新内容
     */
    private String[] updateDetail;

    /**
     * Android needs this public static field to rebuild instances from a Parcel, for example when
     * an Intent extra is read back.
     */
    public static final Creator<UpgradeInfo> CREATOR = new Creator<UpgradeInfo>() {
        @Override
        public UpgradeInfo createFromParcel(Parcel source) {
            return new UpgradeInfo(source);
        }

        @Override
        public UpgradeInfo[] newArray(int size) {
            return new UpgradeInfo[size];
        }
    };

    public UpgradeInfo() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, so both methods must change
     * together.
     */
    private UpgradeInfo(Parcel parcel) {
        setIsGrayscale(parcel.readString());
        setCurrentVersion(parcel.readString());
        setUpdateTips(parcel.readString());
        setUpdateDetail(parcel.createStringArray());
        setUpdateUrl(parcel.readString());
        setForceUpdate(parcel.readString());
        setShowTips(parcel.readString());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The wire order is isGrayscale, currentVersion, updateTips, updateDetail, updateUrl,
        // forceUpdate, showTips. This differs from the field declaration order; only this sequence
        // has to match the reader.
        dest.writeString(isGrayscale);
        dest.writeString(currentVersion);
        dest.writeString(updateTips);
        dest.writeStringArray(updateDetail);
        dest.writeString(updateUrl);
        dest.writeString(forceUpdate);
        dest.writeString(showTips);
    }

    public String getIsGrayscale() {
        return isGrayscale;
    }

    public void setIsGrayscale(String isGrayscale) {
        this.isGrayscale = isGrayscale;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    /**
     * UpgradeActivity treats the value "1" as a forced upgrade.
     */
    public String getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(String forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getShowTips() {
        return showTips;
    }

    public void setShowTips(String showTips) {
        this.showTips = showTips;
    }

    public String getUpdateTips() {
        return updateTips;
    }

    public void setUpdateTips(String updateTips) {
        this.updateTips = updateTips;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to it show up in this object.
     */
    public String[] getUpdateDetail() {
        return updateDetail;
    }

    public void setUpdateDetail(String[] updateDetail) {
        this.updateDetail = updateDetail;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the detail entries instead of the array's identity hash.
        return "UpgradeInfo{" + "isGrayscale='" + isGrayscale + '\'' + ", currentVersion='" + currentVersion + '\'' + ", showTips='" + showTips + '\'' + ", forceUpdate='" + forceUpdate + '\'' + ", updateTips='" + updateTips + '\'' + ", updateUrl='" + updateUrl + '\'' + ", updateDetail=" + Arrays.toString(updateDetail) + '}';
    }
}
