/*
 * Comment template that can be passed through a Parcel, with identity based on id only.
 * writeToParcel and the Parcel constructor handle the six fields in the same order. CREATOR wires
 * that constructor into Android's Parcelable lookup.
 */
package com.zenritec.chatui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentTemplateModel implements Parcelable{
    
    public String content;
    public String id;
    public String modelName;
    public String modelType;
    public int status;
    public int teacherId;
    
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null id contributes 0, giving 31*1+0 = 31. This matches equals, which treats two null
        // ids as equal.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        CommentTemplateModel other = (CommentTemplateModel) obj;
        // Two templates with null ids are equal; a null id and a non-null id are not.
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    

    /**
     * This constructor leaves modelType at null and status at 0.
     */
    public CommentTemplateModel(String content, String id, String modelName, int teacherId) {
        this.content = content;
        this.id = id;
        this.modelName = modelName;
        this.teacherId = teacherId;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match the read order in the Parcel constructor field for field.
        // Reordering either side shifts every later value.
        out.writeString(content);
        out.writeString(id);
        out.writeString(modelName);
        out.writeString(modelType);
        out.writeInt(status);
        out.writeInt(teacherId);
    }

    /**
     * Parcelable needs a public static CREATOR field. newArray only allocates an array of the
     * given size.
     */
    public static final Parcelable.Creator<CommentTemplateModel> CREATOR
            = new Parcelable.Creator<CommentTemplateModel>() {
        public CommentTemplateModel createFromParcel(Parcel in) {
            return new CommentTemplateModel(in);
        }

        public CommentTemplateModel[] newArray(int size) {
            return new CommentTemplateModel[size];
        }
    };

    public CommentTemplateModel(Parcel in) {
        this.content = in.readString();
        this.id = in.readString();
        this.modelName = in.readString();
        this.modelType = in.readString();
        this.status = in.readInt();
        this.teacherId = in.readInt();
    }
    
    
    
}
