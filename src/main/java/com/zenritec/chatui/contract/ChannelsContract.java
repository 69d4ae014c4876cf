/*
 * A contract for a channel list screen: obtainChannels on the presenter feeds displayChannels on
 * the view. ChannelModel is a Parcelable with five fields, written and read in a fixed order.
 */
package com.zenritec.chatui.contract;

import android.os.Parcel;
import android.os.Parcelable;

import com.velnoro.view.IView;

import java.util.List;

public interface ChannelsContract {
    /**
     * 显示频道
     */
    interface IDisplayChannelsView extends IView {
        void displayChannels(List<ChannelModel> channels);
    }

    /**
     * 获取频道集合
     */
    interface IObtainChannelsPresenter extends com.velnoro.presenter.IPresenter {
        void obtainChannels();
    }

    /**
     * 频道model
     */
    class ChannelModel implements Parcelable{
        public int id;
        public int fans;
        public String name;
        public String image;
        public String intro;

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
        public ChannelModel(Parcel in) {
            id = in.readInt();
            fans = in.readInt();
            name=in.readString();
            image=in.readString();
            intro=in.readString();
        }
        /**
         * Parcel uses this to rebuild ChannelModel instances and arrays of them.
         */
        public static final Creator<ChannelModel> CREATOR = new Creator<ChannelModel>() {
            @Override
            public ChannelModel createFromParcel(Parcel in) {
                return new ChannelModel(in);
            }

            @Override
            public ChannelModel[] newArray(int size) {
                return new ChannelModel[size];
            }
        };
    }
}
