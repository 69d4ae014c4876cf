/*
 * Declares a presenter that loads the volumes of an album by id and type, sends one volume to a
 * robot and plays one locally by sound id. It also declares a view that shows the loaded list.
 * VolumeModel adapts one volume to both a music-player bean and an audio model by mapping its
 * public fields onto their getters. image serves as album art and cover. playUrl serves as music
 * URL, unique label and file URI. soundId, not id, becomes the music id.
 */
package com.zenritec.chatui.contract;

import com.zenritec.function.audioPlay.AudioModel;
import com.zenritec.globalplayer.bean.CommonMusicBean;
import com.velnoro.viewinterface.StapleInterface;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface VolumesInAlbumContract {
    public static interface IObtainVolumesPresenter extends com.velnoro.presenterinterface.IBasePresenter {
        void obtainVolumesInAlbum(String zId, String type);

        void registerSendMessageManager();

        void unregisterSendMessageManager();

        void pushToRobot(VolumeModel volumeModel);

        void auditionAtLocal(int soundId);
    }

    public static interface IDisplayVolumesView extends StapleInterface {
        void displayVolumesInAlbum(List<VolumeModel> volumesInAlbum);
    }

    public static class VolumeModel implements CommonMusicBean, AudioModel{
        public int id;
        public String name;
        public String image;
        public long playTimes;
        public String playUrl;
        public int soundId;

        @Override
        public String getMusicAlbum() {
            return image;
        }

        @Override
        public String getMusicName() {
            return name;
        }

        @Override
        public String getMusicId() {
            // Example: soundId 42 gives music id "42", whatever value id holds.
            return String.valueOf(soundId);
        }

        @Override
        public String getSeriesName() {
            // A volume keeps no series or ISBN, so this getter and getIsbn both return null, and
            // callers of them must handle null.
            return null;
        }

        @Override
        public String getIsbn() {
            return null;
        }

        @Override
        public boolean shouldGeneratePlayRecord() {
            // Every volume asks for a play record to be generated.
            return true;
        }

        @Override
        public String getMusicUrl() {
            return playUrl;
        }

        @NotNull
        @Override
        public String getCover() {
            return image;
        }

        @NotNull
        @Override
        public String uniqueLabel() {
            // The label is the play URL, so two volumes with the same playUrl yield the same
            // unique label.
            return playUrl;
        }

        @NotNull
        @Override
        public String fileUri() {
            return playUrl;
        }
    }
}
