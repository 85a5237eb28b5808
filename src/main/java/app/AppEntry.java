/*
 * Carries a game's appId, devAppId and appKey as a Parcelable, so they can travel in a Bundle.
 * Writing and reading share one fixed order.
 */
package app;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 游戏的应用信息：appId、devAppId、appKey。随 Bundle 传递。
 */
public class AppEntry implements Parcelable {
    /**
     * Reads the three strings in the order writeToParcel writes them: appId, devAppId, appKey. Any
     * change to one side must be mirrored on the other.
     */
    public static final Creator<AppEntry> CREATOR = new Creator<AppEntry>() {
        @Override
        public AppEntry createFromParcel(Parcel in) {
            return new AppEntry(in.readString(), in.readString(), in.readString());
        }

        @Override
        public AppEntry[] newArray(int size) {
            return new AppEntry[size];
        }
    };

    public String appId;
    public String devAppId;
    public String appKey;

    public AppEntry(String appId, String devAppId, String appKey) {
        this.appId = appId;
        this.devAppId = devAppId;
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getDevAppId() {
        return devAppId;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Returns 0 because only strings are written and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(devAppId);
        dest.writeString(appKey);
    }
}
