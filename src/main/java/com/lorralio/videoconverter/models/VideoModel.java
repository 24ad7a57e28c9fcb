/*
 * Holds one video's path, name and duration text plus a selection flag, and writes the first three
 * to a Parcel so it can pass between components.
 */
package com.lorralio.videoconverter.models;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoModel implements Parcelable {

    public String vPath;
    public String vName;
    /**
     * Not parceled, so an instance rebuilt from a Parcel is always unselected.
     */
    public boolean isSelected;
    public String vDuration;

    public VideoModel() {
    }

    public String getDuration() {
        return vDuration;
    }

    public String getName() {
        return vName;
    }

    public String getPath() {
        return vPath;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setDuration(String vDuration) {
        this.vDuration = vDuration;
    }

    public void setName(String vName) {
        this.vName = vName;
    }

    public void setPath(String vPath) {
        this.vPath = vPath;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order path, name, duration must match the reads in the Parcel constructor, or values
        // land in the wrong fields.
        parcel.writeString(vPath);
        parcel.writeString(vName);
        parcel.writeString(vDuration);
    }

    public VideoModel(Parcel in) {
        vPath = in.readString();
        vName = in.readString();
        vDuration = in.readString();
    }

    /**
     * Parcelable factory that rebuilds instances and allocates typed arrays.
     */
    public static final Creator<VideoModel> CREATOR = new Creator<VideoModel>() {
        @Override
        public VideoModel createFromParcel(Parcel in) {
            return new VideoModel(in);
        }

        @Override
        public VideoModel[] newArray(int size) {
            return new VideoModel[size];
        }
    };
}
