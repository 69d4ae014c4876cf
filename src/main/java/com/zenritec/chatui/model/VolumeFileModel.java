/*
 * Parcelable holder for a file's title, path and duration, so it can travel inside an Intent or a
 * Bundle.
 */
package com.zenritec.chatui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VolumeFileModel implements Parcelable {
    public String title;
    public String path;
    public int duration;

    public int describeContents() { return 0; }

    public VolumeFileModel(String title, String path, int duration) {
        this.title = title;
        this.path = path;
        this.duration = duration;
    }

    /**
     * Writes title, path and duration in that order. The Parcel constructor must read them back in
     * the same order, or the fields shift into the wrong members.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(path);
        out.writeInt(duration);
    }

    public VolumeFileModel(Parcel in) {
        title = in.readString();
        path = in.readString();
        duration = in.readInt();
    }

    /**
     * Lets Android rebuild instances from a Parcel. newArray returns a null-filled array of the
     * requested size.
     */
    public static final Parcelable.Creator<VolumeFileModel> CREATOR = new Parcelable.Creator<VolumeFileModel>() {
        public VolumeFileModel createFromParcel(Parcel in) { return new VolumeFileModel(in); }
        public VolumeFileModel[] newArray(int size) { return new VolumeFileModel[size]; }
    };
}
