/*
 * Full-screen player that a MusicPlayPresenter drives through the IMusicControlView callbacks.
 * Buttons and seek bar gestures call the presenter. The presenter reports back progress, the
 * current track and status changes, which become seek bar values, the play or stop icon, toasts
 * and a preparing dialog. Cover art loads asynchronously with this activity as listener. It shows
 * the image plus a shrunk, blurred copy, or placeholders while loading and on any failure.
 */
package com.zenritec.globalplayer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ViewUtil;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.globalplayer.bean.CommonMusicBean;
import com.zenritec.globalplayer.presenter.MusicPlayPresenter;
import com.zenritec.globalplayer.utils.MediaPlayerHelper;
import com.zenritec.globalplayer.view.IMusicControlView;
import com.velnoro.view.CustomizedSeekBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class PlayerActivity extends Activity implements View.OnClickListener, IMusicControlView, ImageLoadingListener {
    /**
     * Built last in onCreate with this activity passed twice, and destroyed in onDestroy.
     */
    private MusicPlayPresenter mPresenter;

    private CustomizedSeekBar mSeekBar;

    private ImageView iv_controller, iv_volumeCoverBg, iv_readdetail_album;

    /**
     * Shown on PREPARE and dismissed on PLAY, FAIL, back press and destroy.
     */
    private ProgressDialog progressDialog;

    private TextView tv_readdetail_audioname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.zenritec.chatui.R.layout.fs_activity_readdetail_modified);

        tv_readdetail_audioname = (TextView) findViewById(com.zenritec.chatui.R.id.tv_readdetail_audioname);
        iv_readdetail_album = (ImageView) findViewById(com.zenritec.chatui.R.id.iv_readdetail_album);

        findViewById(com.zenritec.chatui.R.id.ib_readdetail_playlist).setOnClickListener(this);
        mSeekBar = (CustomizedSeekBar) findViewById(com.zenritec.chatui.R.id.sb_readdetail_audioprogress);
        // Dragging releases the presenter's timer; releasing the thumb restarts it and then seeks
        // to the dropped position.
        mSeekBar.setOnSeekChangeListener(new CustomizedSeekBar.OnSeekChangeListener() {


            @Override
            public void onTraking(int progress) {
                mPresenter.releaseTimer();
            }

            @Override
            public void onStopTracking(int progress) {
                mPresenter.initializeTimer();
                mPresenter.seek(progress);
            }
        });
        iv_volumeCoverBg = (ImageView) findViewById(com.zenritec.chatui.R.id.iv_volumeCoverBg);

        iv_controller = (ImageView) findViewById(com.zenritec.chatui.R.id.iv_readdetail_controller);
        iv_controller.setOnClickListener(this);
        findViewById(com.zenritec.chatui.R.id.iv_readdetail_pre).setOnClickListener(this);
        findViewById(com.zenritec.chatui.R.id.iv_readdetail_next).setOnClickListener(this);
        findViewById(com.zenritec.chatui.R.id.iv_go2teacher).setOnClickListener(this);
        findViewById(com.zenritec.chatui.R.id.ll_back).setOnClickListener(this);


        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("准备中...");
        // Created after every view field and the dialog are assigned, so any callbacks it makes
        // into this view find them set.
        mPresenter = new MusicPlayPresenter(this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the play list; choosing a track there restarts playback through the service
            // and closes that list, returning here.
            case com.zenritec.chatui.R.id.ib_readdetail_playlist:
                Intent intent = new Intent(this, PlayListActivity.class);
                startActivity(intent);
                break;
            case com.zenritec.chatui.R.id.iv_readdetail_controller:
                mPresenter.switchPlayStatus();
                break;
            case com.zenritec.chatui.R.id.iv_readdetail_next:
                mPresenter.next();
                break;
            case com.zenritec.chatui.R.id.iv_readdetail_pre:
                mPresenter.previous();
                break;
            case com.zenritec.chatui.R.id.iv_go2teacher:
                mPresenter.push();
                break;
            case com.zenritec.chatui.R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; the dialog is then dismissed and the presenter told.
        super.onBackPressed();
        progressDialog.dismiss();
        mPresenter.handleBackPressed();
    }

    @Override
    public void setCurrentProgress(final int progress, final int duration) {
        // Posted to the UI thread, so callers on any thread can report progress.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A value of -1 becomes 0 for either field: progress -1 with duration 180000 gives
                // a bar at 0 out of 180000.
                if (progress != -1) {
                    mSeekBar.setProgress(progress);
                } else {
                    mSeekBar.setProgress(0);
                }
                if (duration != -1) {
                    mSeekBar.setMax(duration);
                } else {
                    mSeekBar.setMax(0);
                }
            }
        });
    }

    @Override
    public void displayMusicProfile(CommonMusicBean music) {
        // Null or empty names leave the title blank; the cover loads asynchronously and arrives in
        // the ImageLoadingListener callbacks below.
        tv_readdetail_audioname.setText(!TextUtils.isEmpty(music.getMusicName()) ? music.getMusicName() : "");
        ImageLoader.getInstance().loadImage(music.getMusicAlbum(), this);
    }

    @Override
    public void performPlayStatusChange(MediaPlayerHelper.Status status) {
        // PLAY shows the stop icon, while PAUSE, COMPLETE, FAIL and TERMINAL show the play icon;
        // only PREPARE opens the dialog, and only PLAY or FAIL closes it here.
        switch (status) {
            case IDLE:
                // IDLE only shows a toast and changes no views.
                GlobalToast.showFailureToast(this, "当前没有歌曲", Toast.LENGTH_SHORT);
                break;
            case PREPARE:
                progressDialog.show();
                mSeekBar.setProgress(0);
                break;
            case PLAY:
                iv_controller.setImageResource(R.drawable.fs_stop);
                progressDialog.dismiss();
                break;
            case PAUSE:
                iv_controller.setImageResource(R.drawable.fs_play);
                break;
            case COMPLETE:
                iv_controller.setImageResource(R.drawable.fs_play);
                break;
            case FAIL:
                mSeekBar.setProgress(0);
                iv_controller.setImageResource(R.drawable.fs_play);
                System.out.println("播放失败");
                GlobalToast.showFailureToast(this, "播放失败", Toast.LENGTH_SHORT);
                progressDialog.dismiss();
                break;
            case TERMINAL:
                mSeekBar.setProgress(0);
                iv_controller.setImageResource(R.drawable.fs_play);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog is not left attached to a destroyed window.
        progressDialog.dismiss();
        mPresenter.destroy();
    }

    /**
     * Shrinks by integer division before blurring: a 600x400 cover becomes 60x40, a hundredth of
     * the pixels, and is then blurred with radius 8.
     */
    private Bitmap createBlurBitmap(Bitmap originBitmap) {
        int delta = 10;
        int blurRadius = 8;
        Bitmap bitmap = Bitmap.createScaledBitmap(originBitmap, originBitmap.getWidth() / delta, originBitmap.getHeight() / delta, false);
        return ViewUtil.doBlur(bitmap, blurRadius, true);
    }

    @Override
    public void reset() {
        // Clears progress, max and the icon back to play without touching the title or cover.
        mSeekBar.setProgress(0);
        mSeekBar.setMax(0);
        iv_controller.setImageResource(R.drawable.fs_play);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // Cancel, failure, start and a null completed bitmap all fall back to the placeholder
        // background and a blank album.
        iv_volumeCoverBg.setImageResource(com.zenritec.chatui.R.drawable.player_bg);
        iv_readdetail_album.setImageResource(com.zenritec.chatui.R.drawable.blank);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A loaded bitmap shows as-is in the album view and as a blurred copy in the cover
        // background view.
        if (loadedImage != null) {
            iv_volumeCoverBg.setImageBitmap(createBlurBitmap(loadedImage));
            iv_readdetail_album.setImageBitmap(loadedImage);
        } else {
            iv_volumeCoverBg.setImageResource(com.zenritec.chatui.R.drawable.player_bg);
            iv_readdetail_album.setImageResource(com.zenritec.chatui.R.drawable.blank);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        iv_volumeCoverBg.setImageResource(com.zenritec.chatui.R.drawable.player_bg);
        iv_readdetail_album.setImageResource(com.zenritec.chatui.R.drawable.blank);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        iv_volumeCoverBg.setImageResource(com.zenritec.chatui.R.drawable.player_bg);
        iv_readdetail_album.setImageResource(com.zenritec.chatui.R.drawable.blank);
    }
}
