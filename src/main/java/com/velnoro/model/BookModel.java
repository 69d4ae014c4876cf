package com.velnoro.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 书城首页书单中的一本书
 */
public class BookModel implements Parcelable {
    public String cateId;
    public String name;
    public String author;
    public String cover;

    protected BookModel(Parcel in) {
        cateId = in.readString();
        name = in.readString();
        author = in.readString();
        cover = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cateId);
        dest.writeString(name);
        dest.writeString(author);
        dest.writeString(cover);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BookModel> CREATOR = new Creator<BookModel>() {
        @Override
        public BookModel createFromParcel(Parcel in) {
            return new BookModel(in);
        }

        @Override
        public BookModel[] newArray(int size) {
            return new BookModel[size];
        }
    };
}
