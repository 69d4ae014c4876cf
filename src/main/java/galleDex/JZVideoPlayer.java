package galleDex;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 视频播放控件：MediaPlayer 播到 surface_container 里的 SurfaceView 上。同一时间只有一个在播，
 * 点画面在播放和暂停之间切换
 */
public class JZVideoPlayer extends FrameLayout implements View.OnClickListener, SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    // 正在用播放器的控件
    private static JZVideoPlayer currentPlayer;
    // 横屏全屏前的屏幕方向，未全屏为null
    private static Integer orientationBeforeFullscreen;

    public int currentState = CURRENT_STATE_NORMAL;
    public int currentScreen;
    public String url;
    public FrameLayout surface_container;
    private SurfaceView surfaceView;
    private MediaPlayer mediaPlayer;

    public JZVideoPlayer(Context context) {
        this(context, null);
    }

    public JZVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface_container = new FrameLayout(context);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        surface_container.addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surface_container.setOnClickListener(this);
        addView(surface_container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * @param url     本地路径或网络地址
     * @param screen  显示方式（0普通，1列表）
     */
    public void setUp(String url, int screen, Object... objects) {
        if (currentPlayer == this) {
            releaseAllVideos();
        }
        this.url = url;
        this.currentScreen = screen;
        setState(CURRENT_STATE_NORMAL);
    }

    @Override
    public void onClick(View v) {
        switch (currentState) {
            case CURRENT_STATE_PLAYING:
                mediaPlayer.pause();
                setState(CURRENT_STATE_PAUSE);
                break;
            case CURRENT_STATE_PAUSE:
                mediaPlayer.start();
                setState(CURRENT_STATE_PLAYING);
                break;
            case CURRENT_STATE_PREPARING:
                break;
            default:
                startVideo();
                break;
        }
    }

    public void startVideo() {
        releaseAllVideos();
        currentPlayer = this;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
            mediaPlayer.setDisplay(surfaceView.getHolder());
        }
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            setState(CURRENT_STATE_PREPARING);
        } catch (Exception e) {
            e.printStackTrace();
            releaseAllVideos();
            setState(CURRENT_STATE_ERROR);
        }
    }

    // 状态变化时刷新界面，子类覆盖
    protected void setState(int state) {
        currentState = state;
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        setState(CURRENT_STATE_PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        releaseAllVideos();
        setState(CURRENT_STATE_AUTO_COMPLETE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        releaseAllVideos();
        setState(CURRENT_STATE_ERROR);
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    /**
     * 停止并释放正在播放的视频
     */
    public static void releaseAllVideos() {
        quitFullscreen();
        if (currentPlayer != null) {
            JZVideoPlayer player = currentPlayer;
            currentPlayer = null;
            player.releasePlayer();
            player.setState(CURRENT_STATE_NORMAL);
        }
    }

    /**
     * 全屏时退出全屏并返回true，否则返回false
     */
    public static boolean backPress() {
        return quitFullscreen();
    }

    private static boolean quitFullscreen() {
        if (orientationBeforeFullscreen == null) {
            return false;
        }
        if (currentPlayer != null) {
            Activity activity = currentPlayer.getActivity();
            if (activity != null) {
                activity.setRequestedOrientation(orientationBeforeFullscreen);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        orientationBeforeFullscreen = null;
        return true;
    }

    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 播放中把手机横过来时，播放界面转为横屏全屏；返回键（backPress）退出
     */
    public static class JZAutoFullscreenListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // 横放时重力主要落在x轴
            float x = event.values[0];
            float y = event.values[1];
            if (Math.abs(x) < 7 || Math.abs(y) > 3) {
                return;
            }
            if (currentPlayer == null || currentPlayer.currentState != CURRENT_STATE_PLAYING || orientationBeforeFullscreen != null) {
                return;
            }
            Activity activity = currentPlayer.getActivity();
            if (activity == null) {
                return;
            }
            orientationBeforeFullscreen = activity.getRequestedOrientation();
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.setRequestedOrientation(x > 0 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }
}
