/*
 * Product detail with three logo fields, and with price, counts and the mp3 field held as strings,
 * plus lists of sale records and reviews, passable through a Parcel. The field constructor sets
 * only the scalar values and leaves both lists null. The Parcel path also carries both lists: they
 * are written with writeList and read back as ArrayLists using each element class's loader.
 */
package com.zenritec.chatui.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 商品详情
 */
public class CommodityDetailModel implements Parcelable{
    public int id;
    public String name;
    public String logo1;
    public String logo2;
    public String logo3;
    public String content;
    public String price;
    public String info;
    public String saleCount;
    public String viewCount;
    public List<SaleRecordModel> saleProductList;
    public List<CommodityCommentModel> commodityComments;
    public String mp3;
    public int mp3Type;

    public CommodityDetailModel(int id, String name, String logo1, String logo2, String logo3, String content, String price, String info, String saleCount, String viewCount, String mp3, int mp3Type) {
        this.id = id;
        this.name = name;
        this.logo1 = logo1;
        this.logo2 = logo2;
        this.logo3 = logo3;
        this.content = content;
        this.price = price;
        this.info = info;
        this.saleCount = saleCount;
        this.viewCount = viewCount;
        this.mp3 = mp3;
        this.mp3Type = mp3Type;
        this.saleProductList = saleProductList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(name);
        out.writeString(logo1);
        out.writeString(logo2);
        out.writeString(logo3);
        out.writeString(content);
        out.writeString(price);
        out.writeString(info);
        out.writeString(saleCount);
        out.writeString(viewCount);
        out.writeString(mp3);
        out.writeInt(mp3Type);
        // writeList stores each element along with its type, so the elements must be values a
        // Parcel can write, such as Parcelable objects. A null list is written as null.
        out.writeList(this.saleProductList);
        out.writeList(this.commodityComments);
    }

    public static final Parcelable.Creator<CommodityDetailModel> CREATOR
            = new Parcelable.Creator<CommodityDetailModel>() {
        public CommodityDetailModel createFromParcel(Parcel in) {
            return new CommodityDetailModel(in);
        }

        public CommodityDetailModel[] newArray(int size) {
            return new CommodityDetailModel[size];
        }
    };


    public CommodityDetailModel(Parcel in) {
        // Reads follow exactly the write order above: id, the ten strings, mp3Type, then the two
        // lists.
        this.id = in.readInt();
        this.name = in.readString();
        this.logo1 = in.readString();
        this.logo2 = in.readString();
        this.logo3 = in.readString();
        this.content = in.readString();
        this.price = in.readString();
        this.info = in.readString();
        this.saleCount = in.readString();
        this.viewCount = in.readString();
        this.mp3 = in.readString();
        this.mp3Type = in.readInt();
        // readArrayList needs a class loader that can find the element classes. A list written as
        // null reads back as null.
        this.saleProductList = in.readArrayList(SaleRecordModel.class.getClassLoader());
        this.commodityComments = in.readArrayList(CommodityCommentModel.class.getClassLoader());


    }
}
