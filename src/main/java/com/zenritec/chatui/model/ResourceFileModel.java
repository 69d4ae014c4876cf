/*
 * Describes a resource file (name, size, timing, language, address, picture, album and catalog)
 * and passes it between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor move the same thirteen fields in one fixed order. CREATOR lets the platform rebuild
 * instances and arrays from a Parcel. Getters and setters wrap the public fields.
 */
package com.zenritec.chatui.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 资源文件类
 */
public class ResourceFileModel implements Parcelable {

	public long lastModifyTime;    //最后修改时间
	public String name = "";                 //名字
	public long size;              //文件大小
	public String key;
	public int readTimes;          //阅读次数
	public int language;           //语言 1 中文 0 英文
	public String id;
	public String picture;
    public String albumn;
	public String description;
	
	public String url = "";
	/**
	 * A string holding a flag value rather than a boolean; isChoose() returns this string as is.
	 */
	public String isChoose = "false";
	public String catalog; //目录
	
	/**
	 * Leaves name and url empty and isChoose as the text false; the other references stay null.
	 */
	public ResourceFileModel(){
		
	}

	/**
	 * Android needs this public static CREATOR to unparcel the class.
	 */
	public static final Parcelable.Creator<ResourceFileModel> CREATOR = new Parcelable.Creator<ResourceFileModel>() {

		@Override
		public ResourceFileModel[] newArray(int size) {
			return new ResourceFileModel[size];
		}

		@Override
		public ResourceFileModel createFromParcel(Parcel source) {
			return new ResourceFileModel(source);
		}
	};

	/**
	 * Must read in exactly the order writeToParcel writes: long, string, long, string, isChoose,
	 * two ints, then six strings. Reading readTimes before isChoose, for example, would misalign
	 * every later field.
	 */
	public ResourceFileModel(Parcel in) {
		this.lastModifyTime = in.readLong();
		this.name = in.readString();
		this.size = in.readLong();
		this.key = in.readString();
		// isChoose travels fifth, ahead of readTimes, which is not its place in the field
		// declarations.
		this.isChoose = in.readString();
		this.readTimes = in.readInt();
		this.language = in.readInt();
		this.url = in.readString();
		this.id = in.readString();
		this.picture = in.readString();
		this.albumn = in.readString();
		this.description = in.readString();
		this.catalog = in.readString();
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(lastModifyTime);
		dest.writeString(name);
		dest.writeLong(size);
		dest.writeString(key);
		dest.writeString(isChoose);
		dest.writeInt(readTimes);
		dest.writeInt(language);
		dest.writeString(url);
		dest.writeString(id);
		dest.writeString(picture);
		dest.writeString(albumn);
		dest.writeString(description);
		dest.writeString(catalog);
	}

	@Override
	public String toString() {
		// The text is labelled ResourceFileBean and shows url under the label src.
		return "ResourceFileBean [lastModifyTime=" + lastModifyTime + ", name="
				+ name + ", size=" + size + ", key=" + key + ", isChoose="
				+ isChoose + ", readTimes=" + readTimes + ", language=" + language + ", src=" + url + ", id=" + id  
				+ ", picture=" + picture + ", albumn=" + albumn + ", description=" + description + ", catalog=" + catalog + "]";
	}

	public int getReadTimes() {
		return readTimes;
	}

	public void setReadTimes(int readTimes) {
		this.readTimes = readTimes;
	}

	public long getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(long lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLanguage() {
		return language;
	}

	public void setLanguage(int language) {
		this.language = language;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getAlbumn() {
		return albumn;
	}

	public void setAlbumn(String albumn) {
		this.albumn = albumn;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Returns the stored string, not a boolean.
	 */
	public String isChoose() {
		return isChoose;
	}

	public void setChoose(String choose) {
		this.isChoose = choose;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}
}
