/*
 * Reads video metadata and frames through MediaMetadataRetriever. One helper returns the duration
 * text and the other samples bitmaps spread across the clip. Each call creates its own retriever
 * and releases it in a finally block.
 */
package videoclip;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MediaUtils {

    /**
     * Returns the duration text from the retriever, or "0" when setting the source or reading the
     * metadata throws.
     */
    public static final String getLocalMediaDuration(String url){
        MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
        String duration = "0";
        try {
            mRetriever.setDataSource(url);
            duration = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        }catch (Exception e){
            // unreadable media: keep the default duration
        }finally {
            try { mRetriever.release(); } catch (IOException e) { }
        }
        return duration;
    }

    // One frame per second of video (at least one frame).
    public static final List<Bitmap> getFrameList(String path) throws IOException {
        List<Bitmap> resultList = new ArrayList<>(30);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
        retriever.setDataSource(path);
        long millSeconds = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        // The duration is in milliseconds, but getFrameAtTime expects microseconds.
        millSeconds *= 1000;
        // For example, 3500 ms becomes 3,500,000 µs, which gives 3 frames 1,166,666 µs apart; 400
        // ms gives 1 frame taken at time 0.
        long frameCount = millSeconds <  1000 * 1000 ? 1 : millSeconds  / (1000 * 1000);
        long frameInterval = millSeconds /  frameCount;
        for (int i = 0; i < frameCount; i++) {
            // Sync frames are keyframes, so the frames returned sit near the requested times
            // rather than exactly on them.
            Bitmap bm = retriever.getFrameAtTime(i * frameInterval, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            resultList.add(bm);
        }
        } finally {
            // Releases the retriever even when parsing the duration throws; the exception still
            // reaches the caller.
            retriever.release();
        }
        return resultList;
    }
}
