/*
 * Holds one app's entry for the cooling list: built empty and filled through the setters, then
 * rebuilt on the other side of a Parcel by CREATOR, which passes the Parcel to the protected
 * constructor. The constructor and writeToParcel must handle the same six fields in the same
 * order, or every field after a mismatch reads the wrong bytes.
 */
package com.syvovex.batterymanager.bean;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One app in the cooling list. Parcelable because the list travels in the "process_app_data"
 * extra.
 */
public class AppProcessInfo implements Parcelable {
    private boolean system;
    private ApplicationInfo applicationInfo;
    private String packName;
    private String appName;
    /**
     * The app's foreground time in milliseconds, as the view model reads it from the usage stats.
     */
    private long foregroundTime;
    /**
     * Written to the Parcel as well, so an entry's checked state survives the trip in the extra.
     */
    private boolean check;

    public AppProcessInfo() {
    }

    protected AppProcessInfo(Parcel in) {
        // A boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        system = in.readByte() != 0;
        // The ApplicationInfo class loader is passed so that the nested Parcelable can be
        // recreated on read.
        applicationInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());
        packName = in.readString();
        appName = in.readString();
        foregroundTime = in.readLong();
        check = in.readByte() != 0;
    }

    /**
     * The Parcelable mechanism looks this static field up by name to rebuild instances, so without
     * it the list in the extra cannot be read back.
     */
    public static final Creator<AppProcessInfo> CREATOR = new Creator<AppProcessInfo>() {
        @Override
        public AppProcessInfo createFromParcel(Parcel in) {
            return new AppProcessInfo(in);
        }

        @Override
        public AppProcessInfo[] newArray(int size) {
            return new AppProcessInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (system ? 1 : 0));
        dest.writeParcelable(applicationInfo, flags);
        dest.writeString(packName);
        dest.writeString(appName);
        dest.writeLong(foregroundTime);
        dest.writeByte((byte) (check ? 1 : 0));
    }

    public boolean getSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public void setApplicationInfo(ApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public long getForegroundTime() {
        return foregroundTime;
    }

    public void setForegroundTime(long foregroundTime) {
        this.foregroundTime = foregroundTime;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
