/*
 * Catalogue section with an id, a title and an integer progress, passable through a Parcel.
 * writeToParcel writes an int, a string and an int, and the Parcel constructor reads the same
 * sequence. The second constructor builds a section directly from the three values.
 */
package com.zenritec.chatui.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 课程目录实体类
 */
public class CourseCatalogueModel implements Parcelable{
    public int sectionId;
    public String sectionTitle;
    public int learningProgress;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order must match the reads in the Parcel constructor. Swapping the two ints would
        // silently exchange sectionId and learningProgress.
        out.writeInt(sectionId);
        out.writeString(sectionTitle);
        out.writeInt(learningProgress);

    }

    public static final Creator<CourseCatalogueModel> CREATOR = new Creator<CourseCatalogueModel>() {
        @Override
        public CourseCatalogueModel[] newArray(int size) {
            return new CourseCatalogueModel[size];
        }

        @Override
        public CourseCatalogueModel createFromParcel(Parcel in) {
            return new CourseCatalogueModel(in);
        }
    };


    public CourseCatalogueModel(Parcel in) {
        this.sectionId = in.readInt();
        this.sectionTitle = in.readString();
        this.learningProgress = in.readInt();

    }

    public CourseCatalogueModel(int sectionId, String sectionTitle, int learningProgress) {
        this.sectionId = sectionId;
        this.sectionTitle = sectionTitle;
        this.learningProgress = learningProgress;

    }

}
