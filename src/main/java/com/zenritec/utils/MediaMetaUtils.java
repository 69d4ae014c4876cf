/*
 * Static helpers for media files: take a video's first frame as a bitmap and optionally shrink it,
 * write a bitmap as a JPEG of about 200 KB or less to external storage, and read a media file's
 * duration through MediaPlayer. The methods share no state and can be called in any order.
 * getVideoThumbnail returns null when the frame cannot be read. savePicture returns its path even
 * if the write failed. getRingDuringByMediaPlayer returns 0 after an IOException.
 */
package com.zenritec.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class MediaMetaUtils {

    /**
     * 获取视频文件的缩略图
     *
     * @param videoPath 文件路径 视频文件路径 或者视频链接
     * @param kind      缩略图的大小调整控制 1--最大边512,3--96*96
     * @return 缩略图，取不到时为null
     */
    public static Bitmap getVideoThumbnail(String videoPath, int kind) {
        Bitmap bitmap = null;
        // MediaMetadataRetriever是android中定义好的一个类，提供了统一的接口，用于从输入的媒体文件中取得帧和元数据；
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            // Sources starting with "http" (which includes "https") use the header-map overload
            // with an empty map; anything else is treated as a local file path.
            if (videoPath.startsWith("http"))
                //视频链接
                retriever.setDataSource(videoPath, new HashMap());
            else
                retriever.setDataSource(videoPath);
            //获得第一帧图片
            bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            // Failures from setDataSource or frame extraction arrive as RuntimeException, so a bad
            // path or URL yields null rather than a crash.
            bitmap = null;
        } finally {
            try {
                // Runs in the finally block so the retriever's native resources are freed even
                // when setDataSource threw; the checked IOException it declares is ignored.
                retriever.release();
            } catch (java.io.IOException e) {
            }
        }

        if (bitmap == null) {
            return null;
        }
        // Kind 1 scales the longer side down to 512 and keeps the aspect ratio, so 1920x1080 gets
        // scale 0.2667 and becomes 512x288; frames already at or under 512 are returned as they
        // are.
        if (kind == 1) {

            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int max = Math.max(w, h);
            if (max > 512) {
                float scale = 512f / max;
                int w2 = Math.round(scale * w);
                int h2 = Math.round(scale * h);
                bitmap = Bitmap.createScaledBitmap(bitmap, w2, h2, true);
            }

        } else if (kind == 3) {
            // 调用ThumbnailUtils类的静态方法extractThumbnail裁剪出96*96的缩略图；
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 96, 96,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }

        return bitmap;
    }

    public static String savePicture(Bitmap bmp) {
        FileOutputStream fOut = null;
        // The name is built only from the current millisecond, so two saves in the same
        // millisecond write the same file.
        String newOne = Environment.getExternalStorageDirectory() + File.separator + "fd" + System.currentTimeMillis() + ".jpg";
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        File file = new File(newOne);
        int beginRate = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, beginRate, bOut);
        // Lowers JPEG quality by 10 and re-encodes while the whole-KB size is over 200, so
        // anything under 201*1024 bytes passes. If it is still too big at quality 0, it re-encodes
        // once at 10 and writes without checking again.
        while (true) {
            if (bOut.size() / 1024 > 200) {
                if (beginRate > 0) {
                    beginRate -= 10;
                    bOut.reset();
                    bmp.compress(Bitmap.CompressFormat.JPEG, beginRate, bOut);
                    continue;
                } else {
                    beginRate = 10;
                    bOut.reset();
                    bmp.compress(Bitmap.CompressFormat.JPEG, beginRate, bOut);
                }
            }
            // A write error is only printed, and the path is still returned even though the file
            // may be missing or partial.
            try {
                fOut = new FileOutputStream(file);
                fOut.write(bOut.toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    bOut.close();
                    if (fOut != null) {
                        fOut.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return newOne;
        }
    }

    /**
     * prepare() runs synchronously, so this blocks until the source is ready; the duration is in
     * milliseconds, and the finally block releases the player even after the early return.
     */
    public static int getRingDuringByMediaPlayer(String mUri) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        int duration = 0;
        try {
            mediaPlayer.setDataSource(mUri);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
            return duration;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mediaPlayer.release();
        }
        return duration;
    }
}
