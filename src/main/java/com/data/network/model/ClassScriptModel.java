/*
 * Response with an int success flag and a list of script types; each type is Parcelable, so it can
 * travel through Android Intents and Bundles.
 */
package com.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Description:<br> 某个课堂在对应的用户中住过的环节数据
 */
public class ClassScriptModel {

    public int success;
    public List<CourseScriptType> data;

    public static class CourseScriptType implements Parcelable {
        public String createTime;
        public int id;
        public String name;

        /**
         * Returning 0 declares that the parcel holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes createTime, id and name in the same order the Parcel constructor reads them;
            // changing one order without the other mixes up the values.
            dest.writeString(createTime);
            dest.writeInt(id);
            dest.writeString(name);
        }

        /**
         * Android needs this static CREATOR to rebuild single objects and arrays from a Parcel.
         */
        public static final Creator<CourseScriptType> CREATOR = new Creator<CourseScriptType>() {
            @Override
            public CourseScriptType[] newArray(int size) {
                return new CourseScriptType[size];
            }

            @Override
            public CourseScriptType createFromParcel(Parcel source) {
                return new CourseScriptType(source);
            }
        };

        public CourseScriptType(Parcel in) {
            this.createTime = in.readString();
            this.id = in.readInt();
            this.name = in.readString();
        }
    }

}
