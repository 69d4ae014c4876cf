/*
 * Declares a presenter that loads volumes, seeds an initial list, sends one volume to a robot and
 * plays one locally by id. It also declares a view that displays the list. VolumeModel is a
 * Parcelable record, so volumes can be passed between Android components inside a Parcel.
 */
package com.zenritec.chatui.contract;

import android.os.Parcel;
import android.os.Parcelable;

import com.velnoro.view.IView;

import java.util.List;

public interface VolumesContract {
    public static interface IObtainVolumesPresenter extends com.velnoro.presenter.IPresenter{
        void obtainVolumes();
        void registerSendMessageManager();
        void unregisterSendMessageManager();
        void pushToRobot(VolumeModel v);
        void setInitializedVolunmes(List<VolumeModel> tmpVolumes);
        void auditionAtLocal(int volumeId);
    }

    public static interface IDisplayVolumesView extends IView {
        void displayVolumes(List<VolumeModel> volumes);
    }

    public static class VolumeModel implements Parcelable {
        public int id;
        public String name;
        public String image;
        public String intro;
        public long playTimes;
        public String playUrl;
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeString(this.image);
            dest.writeString(this.intro);
            dest.writeLong(this.playTimes);
            dest.writeString(this.playUrl);
        }

        /**
         * This is the only constructor, so every VolumeModel is built from a Parcel. Reads mirror
         * writeToParcel. A field added or moved in only one of the two methods makes every later
         * field read from the wrong bytes.
         */
        public VolumeModel(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
            this.image = in.readString();
            this.intro = in.readString();
            this.playTimes = in.readLong();
            this.playUrl = in.readString();
        }

        /**
         * Android looks up the static CREATOR field by name to rebuild instances. newArray sizes
         * the typed arrays used when a list of volumes is unparcelled.
         */
        public static final Parcelable.Creator<VolumeModel> CREATOR = new Creator<VolumeModel>() {
            @Override
            public VolumeModel[] newArray(int size) {
                return new VolumeModel[size];
            }

            @Override
            public VolumeModel createFromParcel(Parcel source) {
                return new VolumeModel(source);
            }
        };

    }
}
