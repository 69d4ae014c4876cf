package palette.doddle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * 录屏：征得用户同意后，MediaProjection 把屏幕投到 MediaRecorder 的 Surface 上，同时录麦克风，
 * 存为 savePath/saveName.mp4
 */
public class ScreenRecordHelper {
    private static final int REQUEST_SCREEN_CAPTURE = 1024;

    public interface OnVideoRecordListener {
        void onBeforeRecord();

        void onStartRecord();

        void onEndRecord();

        void onRecordFail(String msg);
    }

    private final OnVideoRecordListener listener;
    private final String savePath;
    private final String saveName;
    private final DisplayMetrics displayMetrics;
    private final MediaProjectionManager projectionManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaProjection mediaProjection;
    private MediaRecorder mediaRecorder;
    private VirtualDisplay virtualDisplay;
    private boolean recording;
    private long startTime;

    public ScreenRecordHelper(OnVideoRecordListener listener, String savePath, String saveName, DisplayMetrics displayMetrics, Context context) {
        this.listener = listener;
        this.savePath = savePath;
        this.saveName = saveName;
        this.displayMetrics = displayMetrics;
        this.projectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * 弹出系统录屏确认，结果交给 onActivityResult
     */
    public void startRecord(Activity activity) {
        if (recording) {
            return;
        }
        listener.onBeforeRecord();
        activity.startActivityForResult(projectionManager.createScreenCaptureIntent(), REQUEST_SCREEN_CAPTURE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SCREEN_CAPTURE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.onRecordFail("没有获得录屏权限");
            return;
        }
        // H264 要求宽高为偶数
        int width = displayMetrics.widthPixels & ~1;
        int height = displayMetrics.heightPixels & ~1;
        try {
            File dir = new File(savePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setOutputFile(new File(dir, saveName + ".mp4").getAbsolutePath());
            mediaRecorder.setVideoSize(width, height);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setVideoEncodingBitRate(width * height * 3);
            mediaRecorder.setVideoFrameRate(30);
            mediaRecorder.prepare();
            mediaProjection = projectionManager.getMediaProjection(resultCode, data);
            // 系统要求先登记回调再投屏；投屏被系统或用户停止时结束录制
            mediaProjection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    stopRecord(0, 0, null);
                }
            }, handler);
            virtualDisplay = mediaProjection.createVirtualDisplay("ScreenRecord", width, height, displayMetrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
            mediaRecorder.start();
        } catch (Exception e) {
            clearAll();
            listener.onRecordFail("录屏启动失败");
            return;
        }
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        listener.onStartRecord();
    }

    /**
     * 过 delayMillis 后停止；录制不足 minMillis 时等到满 minMillis（录得太短 MediaRecorder.stop 会失败）。
     * 停止后回调 onEndRecord（失败回调 onRecordFail），再运行 onStopped
     */
    public void stopRecord(long delayMillis, long minMillis, final Runnable onStopped) {
        if (!recording) {
            return;
        }
        long wait = Math.max(delayMillis, minMillis - (SystemClock.elapsedRealtime() - startTime));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!recording) {
                    return;
                }
                boolean saved = true;
                try {
                    mediaRecorder.stop();
                } catch (RuntimeException e) {
                    saved = false;
                }
                clearAll();
                if (saved) {
                    listener.onEndRecord();
                } else {
                    listener.onRecordFail("录制时间太短");
                }
                if (onStopped != null) {
                    onStopped.run();
                }
            }
        }, Math.max(wait, 0));
    }

    /**
     * 释放录制器、虚拟屏和投屏，不回调
     */
    public void clearAll() {
        handler.removeCallbacksAndMessages(null);
        recording = false;
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
    }
}
