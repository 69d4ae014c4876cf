/*
 * Shows the device's videos in a RecyclerView and returns the picked video's path to the caller.
 * Loading goes through VideoPickerUnit.mySubscribe, which takes one consumer for the list and one
 * for an error. Both consumers hide the loading indicator. On success, a VideoPickerAdapter is
 * built whose item click returns the path and finishes with RESULT_OK. On error, the throwable is
 * logged and a failure toast says the videos could not be read.
 */
package com.zenritec.chatui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.newfeatures.tools.ImmersedStatusBarHelper;

import io.reactivex.functions.Consumer;

import java.util.List;

public class PrepareLessonLocalVideoActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView rv;
    /**
     * Supplies the video list asynchronously to the consumers passed to mySubscribe in onCreate.
     */
    private VideoPickerUnit mUnit=new VideoPickerUnit();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Colors the status bar with the theme color before the layout is set.
        ImmersedStatusBarHelper.apply(this, getResources().getColor(R.color.themecolor));
        setContentView(R.layout.activity_preparelesson_localvidio);
        findViewById(R.id.top_back).setOnClickListener(this);
        rv=findViewById(R.id.video_list);

        // Shown before subscribing and hidden in whichever consumer fires, so the indicator is
        // cleared whether loading succeeds or fails.
        loading();
        mUnit.mySubscribe(new Consumer<List<VideoPickerUnit.Video>>() {
            @Override
            public void accept(List<VideoPickerUnit.Video> videos) throws Exception {
                endloading();
                rv.setAdapter(new VideoPickerAdapter(videos, new VideoPickerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, VideoPickerUnit.Video video) {
                        // Both "src" and "name" carry video.path, so callers that show the name
                        // will display the full path.
                        setResult(RESULT_OK,
                                getIntent().putExtra("src", video.path)
                                        .putExtra("name", video.path));
                        finish();
                    }
                }));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                endloading();
                Log.e("PrepareLessonLocalVideo", "Failed to load videos", throwable);
                GlobalToast.showFailureToast(PrepareLessonLocalVideoActivity.this, "视频读取失败");
            }
        });



    }



    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_back) {
            finish();
        }
    }
}
