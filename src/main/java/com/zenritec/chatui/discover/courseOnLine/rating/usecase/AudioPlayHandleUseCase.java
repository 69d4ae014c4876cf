/*
 * Tracks playback of per-record audio clips for a batch rating list.
 * handleAudioContollerClickAction starts or stops a clip and tags it with "position;audioType",
 * and handlePlayStatusChangeAction reads that tag back from the shared MediaPlayerHelper to write
 * a play status onto the matching LearningRecord. The tag is the only link between the two
 * methods, so both must keep the same format.
 */
package com.zenritec.chatui.discover.courseOnLine.rating.usecase;

import com.zenritec.chatui.discover.courseOnLine.MediaPlayerHelper;
import com.zenritec.chatui.discover.courseOnLine.rating.contracts.BatchRatingByCourseContract;
import com.zenritec.chatui.model.MusicBean;

import java.util.List;

public class AudioPlayHandleUseCase {
    private MediaPlayerHelper mediaPlayerHelper;
    public AudioPlayHandleUseCase(MediaPlayerHelper mediaPlayerHelper){
        this.mediaPlayerHelper = mediaPlayerHelper;
    }
    /**
     * Maps the player status to a status string on the record at the tag's index: PREPARE gives
     * "3", PLAY gives "2", and every other status gives "1". An audioType of 1 writes
     * volumePlayStatus, 2 writes vociceCommentPlayStatus, and any other type changes nothing.
     */
    public void handlePlayStatusChangeAction(MediaPlayerHelper.Status status,List<BatchRatingByCourseContract.LearningRecord> learningRecords) {
        MusicBean musicBean = mediaPlayerHelper.getCurrentPlayingFile();
        if (musicBean != null) {
            // For tag "3;2", lables[0] picks record index 3 and lables[1] selects the voice
            // comment field.
            String[] lables = ((String) musicBean.getTag()).split(";");
            BatchRatingByCourseContract.LearningRecord learningRecord = learningRecords.get(Integer.parseInt(lables[0]));
            if (status == MediaPlayerHelper.Status.PREPARE) {
                int parseInt = Integer.parseInt(lables[1]);
                if (parseInt == 1) {
                    learningRecord.volumePlayStatus = String.valueOf(3);
                } else if (parseInt == 2) {
                    learningRecord.vociceCommentPlayStatus = String.valueOf(3);
                }
            } else if (status != MediaPlayerHelper.Status.PLAY) {
                int parseInt = Integer.parseInt(lables[1]);
                if (parseInt == 1) {
                    learningRecord.volumePlayStatus = String.valueOf(1);
                } else if (parseInt == 2) {
                    learningRecord.vociceCommentPlayStatus = String.valueOf(1);
                }
            } else {
                int parseInt = Integer.parseInt(lables[1]);
                if (parseInt == 1) {
                    learningRecord.volumePlayStatus = String.valueOf(2);
                } else if (parseInt == 2) {
                    learningRecord.vociceCommentPlayStatus = String.valueOf(2);
                }
            }
        }
    }
    /**
     * Clicking the clip that is already playing, with the same position and type, stops it; any
     * other click replaces it with a new clip whose tag records the position and type.
     */
    public void handleAudioContollerClickAction(int position, int audioType,String audioUrl) {
        if (mediaPlayerHelper.getCurrentStatus() == MediaPlayerHelper.Status.PLAY) {
            MusicBean music = mediaPlayerHelper.getCurrentPlayingFile();
            String tag = (String) music.getTag();
            String[] labels = tag.split(";");
            int pos = Integer.parseInt(labels[0]);
            if (position == pos && Integer.parseInt(labels[1]) == audioType) {
                mediaPlayerHelper.stop();
                return;
            }
        }
        MusicBean musicBean = new MusicBean(audioUrl);
        musicBean.setTag(position + ";" + audioType);
        mediaPlayerHelper.play(musicBean);
    }
}
