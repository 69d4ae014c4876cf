/*
 * A contract for an album list screen: the presenter's obtainAlbums produces data, and the view
 * receives it through displayAlbums. AlbumModel travels between components as a Parcelable.
 */
package com.zenritec.chatui.contract;

import android.os.Parcel;
import android.os.Parcelable;

import com.velnoro.view.IView;

import java.util.List;

public interface AlbumsContract {
    /**
     * 展示专辑
     *
     */
    interface IDisplayAlbumsView extends IView {
        void displayAlbums(List<AlbumModel> albums);
    }

    /**
     * 获取专辑集合
     */
    interface IObtainAlbumsPresenter extends com.velnoro.presenter.IPresenter {
        void obtainAlbums();
    }

    /**
     * 专辑..
     */
    class AlbumModel implements Parcelable{
        public int id,fans;
        public String name,image,intro;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(id);
            out.writeInt(fans);
            out.writeString(name);
            out.writeString(image);
            out.writeString(intro);
        }
        public AlbumModel(Parcel in) {
            id = in.readInt();
            fans = in.readInt();
            name=in.readString();
            image=in.readString();
            intro=in.readString();
        }
        /**
         * Parcel uses this to rebuild AlbumModel instances and arrays of them.
         */
        public static final Creator<AlbumModel> CREATOR = new Creator<AlbumModel>() {
            @Override
            public AlbumModel createFromParcel(Parcel in) {
                return new AlbumModel(in);
            }

            @Override
            public AlbumModel[] newArray(int size) {
                return new AlbumModel[size];
            }
        };
    }

}
