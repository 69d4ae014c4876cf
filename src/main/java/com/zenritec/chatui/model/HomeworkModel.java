/*
 * Homework item carrying an id, title, audio URL and duration. It implements Android's Parcelable
 * so it can be written into and rebuilt from a Parcel. writeToParcel and the Parcel constructor
 * must handle the fields in the same order.
 */
package com.zenritec.chatui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeworkModel implements Parcelable {
public int homeworkId;
public String homeworkTitle;
public String volumeUrl;
public int volumeDuration;

/**
 * Android looks up this static CREATOR field by name when unmarshalling. Both methods here
 * delegate to the array constructor or the Parcel constructor.
 */
public static final Parcelable.Creator<HomeworkModel> CREATOR = new Creator<HomeworkModel>() {

	@Override
	public HomeworkModel[] newArray(int size) {
		return new HomeworkModel[size];
	}

	@Override
	public HomeworkModel createFromParcel(Parcel in) {
		return new HomeworkModel(in);
	}

};
public HomeworkModel(int homeworkId, String homeworkTitle, String volumeUrl,
		int volumeDuration) {
	super();
	this.homeworkId = homeworkId;
	this.homeworkTitle = homeworkTitle;
	this.volumeUrl = volumeUrl;
	this.volumeDuration = volumeDuration;
}

 @Override
public int describeContents() {
	// Returning 0 declares that the parcel holds no file descriptors.
	return 0;
}
 
 @Override
 public void writeToParcel(Parcel out, int flags) {
 	// The write order is int, string, string, int, and the Parcel constructor must read in exactly
 	// that order. A mismatch shifts every later field.
 	out.writeInt(homeworkId);
 	out.writeString(homeworkTitle);
 	out.writeString(volumeUrl);
 	out.writeInt(volumeDuration);
 }
 
 /**
  * Reads fields back in the exact order writeToParcel wrote them. A field added there must be
  * added here at the same position.
  */
 public HomeworkModel(Parcel in) {
	 homeworkId = in.readInt();
	 homeworkTitle = in.readString();
	 volumeUrl  = in.readString();
	 volumeDuration = in.readInt();
 }
}
