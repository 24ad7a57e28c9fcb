/*
 * Holds one audio item's path, name, album and duration text plus a selection flag, and carries
 * the first four through a Parcel so it can pass between components.
 */
package com.lorralio.videoconverter.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioModel implements Parcelable {
    public String aPath;
    public String aName;
    public String aAlbum;

    public String aDuration;
    /**
     * Selection state only; writeToParcel leaves it out, so an unparceled copy starts unselected.
     */
    public boolean isSelected;

    public AudioModel() {
    }

    public String getaAlbum() {
        return aAlbum;
    }

    public String getaDuration() {
        return aDuration;
    }

    public String getaName() {
        return aName;
    }

    public String getaPath() {
        return aPath;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setaAlbum(String aAlbum) {
        this.aAlbum = aAlbum;
    }

    public void setaDuration(String aDuration) {
        this.aDuration = aDuration;
    }

    public void setaName(String aName) {
        this.aName = aName;
    }

    public void setaPath(String aPath) {
        this.aPath = aPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Written in the order path, name, album, duration, which the Parcel constructor reads
        // back; changing one order without the other shifts values between fields.
        parcel.writeString(aPath);
        parcel.writeString(aName);
        parcel.writeString(aAlbum);
        parcel.writeString(aDuration);
    }

    public AudioModel(Parcel in) {
        aPath = in.readString();
        aName = in.readString();
        aAlbum = in.readString();
        aDuration = in.readString();
    }

    /**
     * Required by Parcelable to rebuild instances; newArray only allocates an empty array of the
     * given size.
     */
    public static final Creator<AudioModel> CREATOR = new Creator<AudioModel>() {
        @Override
        public AudioModel createFromParcel(Parcel in) {
            return new AudioModel(in);
        }

        @Override
        public AudioModel[] newArray(int size) {
            return new AudioModel[size];
        }
    };
}
