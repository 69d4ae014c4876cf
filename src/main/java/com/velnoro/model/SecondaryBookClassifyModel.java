package com.velnoro.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 书城首页选项卡下的一个分类：标题、书单，以及界面上翻到的页(currentPage)
 */
public class SecondaryBookClassifyModel implements Parcelable {
    public String title;
    public List<BookModel> bookList;
    public int currentPage;

    protected SecondaryBookClassifyModel(Parcel in) {
        title = in.readString();
        bookList = in.createTypedArrayList(BookModel.CREATOR);
        currentPage = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeTypedList(bookList == null ? new ArrayList<BookModel>() : bookList);
        dest.writeInt(currentPage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SecondaryBookClassifyModel> CREATOR = new Creator<SecondaryBookClassifyModel>() {
        @Override
        public SecondaryBookClassifyModel createFromParcel(Parcel in) {
            return new SecondaryBookClassifyModel(in);
        }

        @Override
        public SecondaryBookClassifyModel[] newArray(int size) {
            return new SecondaryBookClassifyModel[size];
        }
    };
}
