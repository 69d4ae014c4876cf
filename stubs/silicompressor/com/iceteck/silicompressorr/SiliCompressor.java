// Stand-in for SiliCompressor (com.iceteck.silicompressorr, not served by the registry). Its video compression needs
// the device's hardware codecs, which a JVM lacks: compressVideo copies the video unchanged into the destination
// folder and returns the copy's path (the size limits the callers check then apply to the original size); a video
// that cannot be read or written fails with an exception.
package com.iceteck.silicompressorr;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SiliCompressor {
    private SiliCompressor() {
    }

    public static SiliCompressor with(Context context) {
        return new SiliCompressor();
    }

    public String compressVideo(String videoFilePath, String destinationDir, int outWidth, int outHeight, int bitrate) {
        File target = new File(destinationDir, "VIDEO_" + System.currentTimeMillis() + ".mp4");
        try (InputStream in = new FileInputStream(videoFilePath); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (IOException e) {
            target.delete();
            throw new IllegalStateException("compress video failed: " + videoFilePath, e);
        }
        return target.getAbsolutePath();
    }
}
