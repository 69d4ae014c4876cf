/*
 * Carries one sale record (count, date and member name) as three strings between Android
 * components via Parcelable.
 */
package com.zenritec.chatui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SaleRecordModel implements Parcelable {

	public String count;
	public String createDate;
	public String memberName;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(count);
		dest.writeString(createDate);
		dest.writeString(memberName);
	}

	public static final Parcelable.Creator<SaleRecordModel> CREATOR = new Parcelable.Creator<SaleRecordModel>() {

		@Override
		public SaleRecordModel[] newArray(int size) {
			return new SaleRecordModel[size];
		}

		@Override
		public SaleRecordModel createFromParcel(Parcel source) {
			return new SaleRecordModel(source);
		}

	};

	/**
	 * Reads count, createDate and memberName in the order writeToParcel writes them. This is the
	 * only constructor, so every instance comes from a Parcel.
	 */
	public SaleRecordModel(Parcel in) {
		this.count = in.readString();
		this.createDate = in.readString();
		this.memberName = in.readString();
	}
}
