/*
 * Records the screen into an H.264 MP4 and the microphone into a separate audio file, then joins
 * the two through Mp4parser. The constructor takes the display size and density, and it may
 * replace the size with the largest AVC encoder size listed in the system codec XML. Calls must
 * run in a set order: requestToCap asks for consent, onActivityForResult stores the projection,
 * and startWithThread starts a writer thread. That thread feeds a virtual display into the encoder
 * and drains the encoded output into a MediaMuxer while running is true. stop or stopWithMerge
 * clear running and wait for the writer in joinWriter before tearing down; stopWithMerge then
 * merges on another thread and reports through OnCapListener.
 */
package palette.screencap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ScreenCapHelper {
    /**
     * The temporary video and audio files are written here, named by a shared timestamp.
     */
    private final String path = Environment.getExternalStorageDirectory().toString() + File.separator
            + "QuasaraScreenRecorder" + File.separator;

    /**
     * Width and height start as the screen's pixel size, and the constructor may replace them with
     * the encoder's maximum size.
     */
    private int width;
    private int height;
    private int dpi;

    private MediaProjectionManager mediaProjectionManager;
    /**
     * This stays null until onActivityForResult succeeds; startWithThread builds the virtual
     * display from it, so that call must come first.
     */
    public MediaProjection mediaProjection;
    private MediaCodec mediaCodec;
    /**
     * stop releases this recorder and sets it to null, and startVoiceRecorder then builds a new
     * one.
     */
    private MediaRecorder mediaRecorder = new MediaRecorder();

    private MediaMuxer mediaMuxer;
    /**
     * The writer thread sets the track index and the started flag when the first output format
     * arrives; samples are written only after that.
     */
    private int muxerTrackIndex;
    private boolean isMuxerStarted;
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    private Activity act;
    /**
     * Written by caller threads and read by the writer loop, so it is volatile for cross-thread
     * visibility.
     */
    private volatile boolean running;
    private Thread writerThread;
    private VirtualDisplay virtualDisplay;
    private OnCapListener onCapListener;
    /**
     * Both paths are set on the writer thread from one timestamp and are read later by
     * stopWithMerge for the merge.
     */
    private String tempMp3Path;
    private String tempMp4Path;


    public ScreenCapHelper(Activity act) {
        this.act = act;
        //get the MediaProjection manager from the Media Projection Service
        mediaProjectionManager = (MediaProjectionManager) act.getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        WindowManager manager = act.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        width = outMetrics.widthPixels;
        height = outMetrics.heightPixels;
        dpi = outMetrics.densityDpi;
        try {
            // A max of "1920x1088" gives width 1920 and height 1088, and a missing file or parse
            // error keeps the display size.
            String[] result = SAXReader("/system/etc/media_codecs.xml");
            if (result != null) {
                width = Integer.valueOf(result[0]);
                height = Integer.valueOf(result[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The encoder is built with the final width and height; after a stop sets it to null,
        // startWithThread builds it again.
        configMediaFormat();

        File videoFolder = new File(path);
        if (!videoFolder.exists() || videoFolder.isFile()) {
            videoFolder.mkdirs();
        }
    }

    public void setOnCapListener(OnCapListener onCapListener) {
        this.onCapListener = onCapListener;
    }

    //request for screen capture
    public void requestToCap() {
        if (!isEnableToCap()) {
            return;
        }

        // 0x1000 is the request code that onActivityForResult checks for.
        act.startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), 0x1000);
    }

    /**
     *在 Activity onActivityResult(int requestCode, int resultCode, Intent intent) 中调用
     *
     * @return 成功返回true;失败返回false
     */
    public boolean onActivityForResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != act.RESULT_OK || requestCode != 0x1000) {
            return false;
        }

        mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data); //得到投影
        return true;
    }

    //configure and create the mediacodec
    private boolean configMediaFormat() {
        // A codec that is already configured is kept, so repeated calls do not replace it.
        if (mediaCodec != null) return true;
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        // Surface colour format means the input frames come from a Surface, which
        // createInputSurface supplies.
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // These settings give 200000 bits per second, 45 frames per second and a key frame every
        // 10 seconds.
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 200000);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 45);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 10);
        try {
            mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public void startWithThread() {
        writerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A failure here returns silently on the writer thread, and no listener is called.
                if (!isEnableToCap() || !configMediaFormat()) return;

                String fileName = "" + System.currentTimeMillis();

                tempMp3Path = path + fileName + ".amr";
                tempMp4Path = path + fileName + ".mp4";

                //create virtual display
                virtualDisplay = mediaProjection.createVirtualDisplay("screencap", width, height, dpi,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, mediaCodec.createInputSurface(), null, null);
                // The input surface has already been taken from the configured codec, which
                // MediaCodec requires before start.
                mediaCodec.start();
                bufferInfo = new MediaCodec.BufferInfo();
                startVoiceRecorder();
                // running is set only after all set-up is done, which is why joinWriter keeps
                // clearing it until the writer ends.
                running = true;

                try {
                    // This blocks until running is cleared or the encoder signals end of stream.
                    writeDataToMuxer();
                } catch (Exception e) {
                    e.printStackTrace();
                    // stop runs on the writer thread itself here, so its joinWriter returns at
                    // once instead of waiting on itself.
                    stop();

                    if (onCapListener != null) onCapListener.onError(e);
                }
            }
        });
        writerThread.start();
    }

    //release media codec, media muxer and recorder
    public void release() {
        // Any running capture is ended first, so the writer has finished before the release.
        running = false;
        joinWriter();

        try {
            if (mediaCodec != null) {
                mediaCodec.release();
            }
            if (mediaMuxer != null) {
                mediaMuxer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mediaRecorder != null) {
            mediaRecorder.release();
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
        }
    }

    //stop recording, then merge the video and audio
    public void stopWithMerge() {
        // Clearing running ends the writer loop, and the teardown waits until it has finished.
        running = false;
        joinWriter();
        bufferInfo = null;
        if (mediaCodec != null) {
            mediaCodec.stop();
            mediaCodec.release();
            mediaCodec = null;
        }
        // A muxer that was never started is not stopped, because MediaMuxer.stop throws in that
        // state.
        if (mediaMuxer != null && isMuxerStarted) {
            mediaMuxer.stop();
        }
        isMuxerStarted = false;
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
        }
        if (mediaRecorder != null) {
            mediaRecorder.stop();
        }
        // The merge reads and writes whole files, so it runs on its own thread and reports only
        // through the listener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (onCapListener != null) {
                    onCapListener.onMerge();
                }
                List<String> pathList = new ArrayList<String>(2);
                pathList.add(tempMp4Path);
                pathList.add(tempMp3Path);
                try {
                    String path = Mp4parser.merge(pathList);
                    if (onCapListener != null) {
                        onCapListener.onFinish(path);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (onCapListener != null) {
                        onCapListener.onError(e);
                    }
                }
            }
        }).start();
    }

    private void joinWriter() {
        Thread writer = writerThread;
        // Without the current-thread check, a writer that waits on itself would loop forever
        // because it stays alive.
        if (writer == null || writer == Thread.currentThread()) return;
        try {
            // The writer sets running once its set-up is done, so running is cleared again until
            // the writer has ended.
            while (writer.isAlive()) {
                running = false;
                // Each wait is capped at 100 ms, so running is cleared again whenever the writer
                // sets it late.
                writer.join(100);
            }
        } catch (InterruptedException e) {
            // The interrupt flag is restored so the caller can still see the interrupt.
            Thread.currentThread().interrupt();
        }
    }

    //start voice recorder and store the audio file
    private void startVoiceRecorder() {
        if (mediaRecorder != null) {
            // reset puts an existing recorder back to its idle state, so it can be configured
            // again.
            mediaRecorder.reset();
        } else {
            mediaRecorder = new MediaRecorder();
        }
        // MediaRecorder needs this order: source, then output format, then encoder, then output
        // file, then prepare and start.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(tempMp3Path);
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //stop the current capture
    public void stop() {
        // When running is false this is a no-op, so a second call does nothing, and so does a call
        // made before the writer finished set-up.
        if (!running) return;
        running = false;
        joinWriter();

        try {
            if (mediaCodec != null) {
                mediaCodec.stop();
                mediaCodec.release();
                mediaCodec = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mediaRecorder != null) {
            mediaRecorder.stop();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
        }

        isMuxerStarted = false;
        bufferInfo = null;
    }

    //write the data to the muxer all the time
    private void writeDataToMuxer() throws Exception {
        // A new muxer is made for every capture, writing to the path chosen in startWithThread.
        mediaMuxer = new MediaMuxer(tempMp4Path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        ByteBuffer buffer;
        while (running) {
            // A timeout of 0 makes the dequeue non-blocking, and an empty result is handled by the
            // 60 ms sleep below.
            int index = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
            switch (index) {
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    // The format arrives before the first data, and addTrack must be called before
                    // the muxer starts.
                    muxerTrackIndex = mediaMuxer.addTrack(mediaCodec.getOutputFormat());
                    if (muxerTrackIndex >= 0 && !isMuxerStarted) {
                        mediaMuxer.start();
                        isMuxerStarted = true;
                    }
                    break;
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    Thread.sleep(60);
                    break;
            }

            // Negative indices are status codes that carry no buffer, so nothing is read or
            // released for them.
            if (index < 0) continue;

            buffer = mediaCodec.getOutputBuffer(index);

            // Codec config data is already in the output format given to addTrack, so its size is
            // set to 0 to skip writing it.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                bufferInfo.size = 0;
            }

            if (bufferInfo.size != 0 && isMuxerStarted) {
                // The buffer is narrowed to the valid bytes, for example offset 0 and size 512
                // give position 0 and limit 512.
                buffer.position(bufferInfo.offset);
                buffer.limit(bufferInfo.offset + bufferInfo.size);
                mediaMuxer.writeSampleData(muxerTrackIndex, buffer, bufferInfo);
            }

            // Every dequeued buffer is handed back, including skipped ones, or the encoder would
            // run out of output buffers.
            mediaCodec.releaseOutputBuffer(index, false);

            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) break;
        }
    }

    /**
     * Callbacks run on background threads: onMerge and onFinish on the merge thread, and onError
     * on either thread.
     */
    public interface OnCapListener {
        void onMerge();

        void onFinish(String videoPath);

        void onError(Throwable t);
    }

    //check if the system is available
    public boolean isEnableToCap() {
        // MediaProjection exists only from API 21, Lollipop, onward.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    //get w and h for screen recording
    private String[] SAXReader(String path) throws Exception {
        InputStream is = new FileInputStream(path);
        Document document;
        try {
            document = XmlParser.getDocumentBuilder().parse(is);
        } finally {
            // The stream is closed once parsing ends, whether or not parsing threw.
            is.close();
        }
        Element root = document.getDocumentElement();
        NodeList nodeList = root.getElementsByTagName("Encoders");
        String[] result;
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            NodeList nodeChildList = node.getChildNodes();
            int j = 0;
            while (j < nodeChildList.getLength()) {
                Node child = nodeChildList.item(j);
                NamedNodeMap attrs = child.getAttributes();
                if (attrs != null) {
                    Node fileTypeNode = attrs.getNamedItem("type");
                    if (fileTypeNode != null && fileTypeNode.getNodeValue().equals("video/avc")) {
                        NodeList encoderChildNodes = child.getChildNodes();
                        for (int k = 0; k < encoderChildNodes.getLength(); k++) {
                            Node encoderGrandChild = encoderChildNodes.item(k);
                            NamedNodeMap encoderAttrs = encoderGrandChild.getAttributes();
                            if (encoderAttrs == null) continue;
                            Node name = encoderAttrs.getNamedItem("name");
                            if (name.getNodeValue().equals("size")) {
                                Node max = encoderGrandChild.getAttributes().getNamedItem("max");
                                result = max.getNodeValue().split("x");
                                return result;
                            }
                        }
                    }
                }
                j++;
            }
        }

        // the fallback file is read only once
        if (path.equals("/system/etc/media_codecs_google_video.xml")) {
            return null;
        }
        result = SAXReader("/system/etc/media_codecs_google_video.xml");
        return result;
    }
}
