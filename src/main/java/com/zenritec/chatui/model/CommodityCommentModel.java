/*
 * Product review that can travel through a Parcel: a float star value, content, creation date, a
 * list of image strings, a product id and a member name.
 */
package com.zenritec.chatui.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品评论实体类
 */
public class CommodityCommentModel implements Parcelable{
    public float star;
    public String content;
    public String createDate;
    public List<String> imgList;
    public int productId;
    public String memberName;
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Fields are written in a different order than they are declared. The Parcel constructor
        // reads them back in this same order.
        out.writeString(content);
        out.writeString(createDate);
        out.writeStringList(imgList);
        out.writeString(memberName);
        out.writeInt(productId);
        out.writeFloat(star);
    }

    public static final Parcelable.Creator<CommodityCommentModel> CREATOR
            = new Parcelable.Creator<CommodityCommentModel>() {
        public CommodityCommentModel createFromParcel(Parcel in) {
            return new CommodityCommentModel(in);
        }

        public CommodityCommentModel[] newArray(int size) {
            return new CommodityCommentModel[size];
        }
    };

    public CommodityCommentModel(Parcel in) {
        this.content = in.readString();
        this.createDate = in.readString();
        // readStringList fills an existing list, so a new ArrayList is created first. A list
        // written as null comes back empty rather than null.
        this.imgList = new ArrayList<>();
        in.readStringList(this.imgList);
        this.memberName = in.readString();
        this.productId = in.readInt();
        this.star = in.readFloat();
    }

    @Override
    public String toString() {
        return "CommodityCommentModel [content=" + content + ", createDate="
                + createDate + ", imgList=" + imgList + ", memberName="
                + memberName + ", productId=" + productId + ", star=" + star
                + "]";
    }
    

}
