/*
 * Plays a local video inside a chosen time window and passes that window to a clip helper.
 * Thumbnails are requested in onActivityCreated, as many as x60-wide cells fit across the screen.
 * showThumbs fills the RecyclerView and sizes the VideoClipView overlay to the strip. When a
 * handle drag ends, the overlay's pixel range is mapped onto the cells' second marks to set
 * startTime and endTime. play seeks to startTime, and a 10 ms tick counts duration down to pause
 * at the window's end. clipResult returns the clipped path, or else the source path, as the
 * activity result.
 */
package videoclip.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseFragment;
import com.zenritec.chatui.databinding.FragmentVideoClipBinding;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import videoclip.MediaUtils;
import videoclip.logical.IVideoClipHelper;
import videoclip.logical.VideoClipLogicalHelper;
import videoclip.model.VideoClipModel;

public class VideoClipFragment extends BaseFragment implements IVideoClipView {
    private String mVideoPath;
    private FragmentVideoClipBinding binding;
    private IVideoClipHelper mHelper;
    /**
     * startTime and endTime are in seconds (play multiplies by 1000 to seek). duration is the
     * milliseconds still to play in the window: it is reset to the full window by playComplete and
     * by the drag mapping, and it drops by 10 on each tick while playing.
     */
    private int startTime,endTime,duration;

    public VideoClipFragment() {
        // Required empty public constructor
    }

    /**
     * videoPath is the source video path used for playback, thumbnails and clipping.
     */
    public static VideoClipFragment newInstance(String videoPath, String param2) {
        // The path goes into the arguments Bundle so it survives fragment re-creation; onCreate
        // reads it back under the same key.
        VideoClipFragment fragment = new VideoClipFragment();
        Bundle args = new Bundle();
        args.putString("param1", videoPath);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mVideoPath = getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding=DataBindingUtil.inflate(inflater,R.layout.fragment_video_clip,container,false);
        // Reaching the end of the file restores the same idle state as the countdown finishing.
        binding.vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playComplete();
            }
        });
        // A tap on the mask toggles the play button between visible and gone, then hides it after
        // 3 seconds; the previous timer is disposed first so an earlier tap cannot hide the button
        // early.
        binding.vMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(btnDisposable!=null)btnDisposable.dispose();
                int visibility = binding.button2.getVisibility();
                switch (visibility) {
                    case View.VISIBLE:
                        binding.button2.setVisibility(View.GONE);
                        break;
                    case View.GONE:
                        binding.button2.setVisibility(View.VISIBLE);
                        break;
                }
                btnDisposable=Observable.just(1).delay(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        binding.button2.setVisibility(View.GONE);
                    }
                });
            }
        });
        binding.vcv.setmFinishListener(new VideoClipView.OnSetPointFinishListener() {
            public void onFinish() {
                // Maps each handle x to a second mark. The first visible child whose right edge
                // reaches the handle supplies the secList. The index is (x - childLeft) /
                // childWidth * (size - 1), e.g. x 210 in a child from 120 to 240 with 5 marks
                // gives (90/120)*4 = 3.
                List<VideoClipModel> modelList = mHelper.getVideoClipModel();
                final Rect rect = binding.vcv.getSelectRect();
                // -1 marks a bound not yet found; each bound is set at most once, from the first
                // child whose right edge reaches it, and stays -1 if no child does.
                int locStartTime = -1;
                int locEndTime = -1;
                for (int i = 0; i < binding.rv.getChildCount(); i++) {
                    View v = binding.rv.getChildAt(i);
                    int right = v.getRight();
                    if (rect.left <= right && locStartTime == -1) {
                        int posLeft = binding.rv.getChildAdapterPosition(v);
                        int size = modelList.get(posLeft).secList.size();
                        // The float cast keeps the fraction; with integer division any handle
                        // inside a child would give index 0.
                        int secPosition = (int) (((float) (rect.left - v.getLeft()) / v.getWidth()) * (size - 1));
                        locStartTime = modelList.get(posLeft).secList.get(secPosition);
                    }
                    // The end bound uses rect.right, the right handle's outer edge as returned by
                    // getSelectRect.
                    if (rect.right <= right && locEndTime == -1) {
                        int posRight = binding.rv.getChildAdapterPosition(v);
                        int size = modelList.get(posRight).secList.size();
                        int secPosition = (int) (((float) (rect.right - v.getLeft()) / v.getWidth()) * (size - 1));
                        locEndTime = modelList.get(posRight).secList.get(secPosition);
                    }
                }
                startTime = locStartTime;
                endTime= locEndTime;
                // For example, start 3 and end 8 give 5000 ms to play.
                duration = (endTime-startTime)*1000;
                // The next play then seeks to the new startTime instead of the saved position.
                isNewPlay =true;
            }
        });
        // Pausing saves the position and stops the countdown; starting hides the cover image that
        // stands in for the video until the first play.
        binding.button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(binding.vv.isPlaying()){
                    stop();
                    if(btnDisposable!=null)btnDisposable.dispose();
                }else{
                    if(binding.cover.getVisibility()==View.VISIBLE)binding.cover.setVisibility(View.GONE);
                    play();
                }
            }
        });
        startTime=0;
        // The first window is the whole video, and the duration string is parsed as seconds;
        // Integer.valueOf throws NumberFormatException on a null or non-numeric string.
        endTime= Integer.valueOf(MediaUtils.getLocalMediaDuration(mVideoPath));
        duration=(endTime-startTime)*1000;
        return binding.getRoot();
    }
    public void clipVideo2Send(){
        // Passes the current window in seconds, as last set by the drag mapping or by
        // onCreateView.
        mHelper.clip(mVideoPath,startTime,endTime);
    }

    /**
     * Restores the idle state: the next play starts at startTime, the button shows the start icon,
     * and the countdown gets the full window again.
     */
    private void playComplete() {
        isNewPlay=true;
        binding.button2.setVisibility(View.VISIBLE);
        binding.button2.setImageResource(R.drawable.btn_player_star);
        duration=(endTime-startTime)*1000;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mHelper is assigned only here, so its callers, the drag mapping and clipVideo2Send, need
        // this to have run.
        mHelper=new VideoClipLogicalHelper(this);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int itemWidth = getResources().getDimensionPixelOffset(R.dimen.x60);
        // For example, a 1080 px screen and 120 px cells give 9 thumbnails; integer division drops
        // any remainder.
        int count=width/itemWidth;
        mHelper.getThumbs(mVideoPath,count);
    }

    @Override
    public void showThumbs(List<VideoClipModel> modelList) {

        binding.vcv.setVisibility(View.VISIBLE);
        int childWidth = (int) (getActivity().getResources().getDimension(R.dimen.x60));
        // The overlay width is set to the strip's total width, for example 9 cells of 120 px give
        // 1080, so handle pixels line up with cell pixels.
        int width = modelList.size()*childWidth;
        binding.vcv.setClipWidth(width);
        // This needs a non-empty list whose first cell has at least one bitmap, or get(0) throws.
        Glide.with(this).load(modelList.get(0).thumbList.get(0)).into(binding.cover);
        binding.rv.setAdapter(new VideoClipAdapter(this,modelList));
    }

    @Override
    public void clipResult(String clippath) {
        if(clippath!=null&&!clippath.isEmpty()){
            // The clip path is returned as "src".
            getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent().putExtra("src", clippath));
            getActivity().finish();
        }
        else if (!TextUtils.isEmpty(mVideoPath)) {
            // When no clip path comes back, the source video is returned unchanged, with the
            // launching intent's srcVideoMode extra (-1 if absent).
            int srcVideoMode = getActivity().getIntent().getIntExtra("srcVideoMode", -1);
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("src", mVideoPath).putExtra("srcVideoMode", srcVideoMode));
            getActivity().finish();
            Log.e("VideoClip", "Video's length is 0");
        }else{
            // This branch is reached only when both the clip path and the source path are empty.
            Toast.makeText(requireContext(), "裁剪失败", Toast.LENGTH_LONG).show();
        }

    }
    /**
     * btnDisposable is the pending auto-hide of the play button, and pauseDisposable is the
     * playback countdown; each is disposed before it is replaced or when playback stops.
     */
    private Disposable btnDisposable,pauseDisposable;
    @Override
    public void onResume() {
        super.onResume();
        binding.vv.resume();
        // Returns to the position saved in onPause, which is 0 before any pause.
        binding.vv.seekTo(mCurrentPosition);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is saved before pausing so onResume and a later play continue from it; the
        // countdown is cancelled so it cannot pause playback while the screen is away.
        mCurrentPosition=binding.vv.getCurrentPosition();
        if(pauseDisposable!=null)pauseDisposable.dispose();
        binding.vv.pause();
    }

    private void stop(){
        binding.button2.setImageResource(R.drawable.btn_player_star);
        // Cancelling the countdown leaves duration at the time still left, so the next play runs
        // only that long.
        if(pauseDisposable!=null)pauseDisposable.dispose();
        mCurrentPosition=binding.vv.getCurrentPosition();
        binding.vv.pause();
    }
    private int mCurrentPosition;
    /**
     * isNewPlay is true when the next play must start at startTime, and false when it continues
     * from mCurrentPosition.
     */
    private boolean isNewPlay;
    private void play(){
        // The path is set again on every play, so the video prepares anew and start waits for
        // onPrepared.
        binding.vv.setVideoPath(mVideoPath);
        if(btnDisposable!=null)
            btnDisposable.dispose();
        binding.button2.setImageResource(R.drawable.btn_player_stop);
        if (isNewPlay){
            int where2start = startTime * 1000;
            binding.vv.seekTo(where2start);
            isNewPlay=false;
        }else{
            binding.vv.seekTo(mCurrentPosition);
        }
        binding.vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                binding.vv.start();
                // take(duration/10) gives one tick per 10 ms of the remaining window, for example
                // 500 ticks for 5000 ms; onComplete then pauses near the window's end.
                Observable.interval(10, TimeUnit.MILLISECONDS).take(duration/10)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        pauseDisposable=d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Lowering duration on each tick means a pause keeps only the time still
                        // left for the next interval.
                        duration=duration-10;
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        binding.vv.pause();
                        playComplete();
                    }
                });

                // Hides the play button 3 seconds after playback starts.
                btnDisposable=Observable.just(1).delay(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        binding.button2.setVisibility(View.GONE);
                    }
                });
            }
        });
    }
}
