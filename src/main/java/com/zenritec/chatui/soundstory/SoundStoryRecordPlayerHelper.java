package com.zenritec.chatui.soundstory;

import android.media.MediaPlayer;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 预览整本绘本：逐页显示图片并播放这一页的录音，放完自动翻到下一页；positionReset 回到第一页
 */
public class SoundStoryRecordPlayerHelper {
    private ImageView mImageView;
    private SoundStoryModel mModel;
    private MediaPlayer mPlayer;
    private int position;

    public void setPlayResource(ImageView imageView, SoundStoryModel model) {
        mImageView = imageView;
        mModel = model;
    }

    public void playResource() {
        stopPlay();
        if (mModel == null || position >= mModel.itemlist.size()) {
            return;
        }
        SoundStoryItemModel item = mModel.itemlist.get(position);
        ImageLoader.getInstance().displayImage(item.img.startsWith("http") ? item.img : "file://" + item.img, mImageView);
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                position++;
                playResource();
            }
        });
        try {
            mPlayer.setDataSource(item.record);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            // 这一页没有录音：跳到下一页
            e.printStackTrace();
            position++;
            playResource();
        }
    }

    public void stopPlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void positionReset() {
        position = 0;
    }
}
