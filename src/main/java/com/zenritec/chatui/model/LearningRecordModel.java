/*
 * Learning-session record holding an avatar URL, a name, an audio duration and a time. It
 * implements Android's Parcelable so it can be written into and rebuilt from a Parcel. The Parcel
 * constructor reads the fields in the same order writeToParcel writes them.
 */
package com.zenritec.chatui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LearningRecordModel implements Parcelable {
	public String userAvatarUrl;
	public String userName;
	public int volumeDutation;
	public String learningTime;

	@Override
	public int describeContents() {
		// Returns 0 because the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order string, string, int, string is a contract with the Parcel constructor below. A
		// new field must be written and read at the same position in both.
		out.writeString(userAvatarUrl);
		out.writeString(userName);
		out.writeInt(volumeDutation);
		out.writeString(learningTime);
	}

	public LearningRecordModel(String userAvatarUrl, String userName,
			int volumeDutation, String learningTime) {
		super();
		this.userAvatarUrl = userAvatarUrl;
		this.userName = userName;
		this.volumeDutation = volumeDutation;
		this.learningTime = learningTime;
	}

	/**
	 * Android finds this static CREATOR by name when rebuilding instances. newArray supports
	 * creating typed arrays, and createFromParcel hands the Parcel to the constructor below.
	 */
	public static final Parcelable.Creator<LearningRecordModel> CREATOR = new Creator<LearningRecordModel>() {

		@Override
		public LearningRecordModel[] newArray(int size) {
			return new LearningRecordModel[size];
		}

		@Override
		public LearningRecordModel createFromParcel(Parcel in) {
			return new LearningRecordModel(in);
		}

	};

	/**
	 * Reading must follow the write order exactly. Otherwise, for example, the int duration would
	 * be read from string data.
	 */
	public LearningRecordModel(Parcel in) {
		userAvatarUrl = in.readString();
		userName = in.readString();
		volumeDutation = in.readInt();
		learningTime = in.readString();
	}

}
