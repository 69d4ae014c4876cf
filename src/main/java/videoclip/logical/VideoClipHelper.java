package videoclip.logical;

import android.os.Environment;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 按秒裁剪 mp4：起点退到最近的关键帧，各轨道按同一时间段截取，写到 DCIM/VideoClip 下的新文件
 */
public class VideoClipHelper {
    private final String srcPath;
    private double startSec;
    private double endSec;

    public VideoClipHelper(String srcPath) {
        this.srcPath = srcPath;
    }

    public void setClipBlock(int startSec, int endSec) {
        this.startSec = startSec;
        this.endSec = endSec;
    }

    /**
     * @return 裁剪后文件的路径；读不了源文件、时间段为空或写入失败时返回null
     */
    public String clip() {
        FileOutputStream fos = null;
        try {
            Movie movie = MovieCreator.build(srcPath);
            List<Track> tracks = movie.getTracks();
            double start = startSec;
            // 有关键帧表的轨道（视频）决定真正的起点，否则画面从非关键帧开始会花屏
            for (Track track : tracks) {
                long[] syncSamples = track.getSyncSamples();
                if (syncSamples != null && syncSamples.length > 0) {
                    start = syncTimeBefore(track, start);
                    break;
                }
            }
            List<Track> cropped = new ArrayList<>();
            for (Track track : tracks) {
                long[] durations = track.getSampleDurations();
                double timescale = track.getTrackMetaData().getTimescale();
                long from = -1;
                long to = durations.length;
                double time = 0;
                for (int i = 0; i < durations.length; i++) {
                    if (from == -1 && time >= start) {
                        from = i;
                    }
                    if (time >= endSec) {
                        to = i;
                        break;
                    }
                    time += durations[i] / timescale;
                }
                if (from != -1 && from < to) {
                    cropped.add(new CroppedTrack(track, from, to));
                }
            }
            if (cropped.isEmpty()) {
                return null;
            }
            Movie result = new Movie(cropped);
            Container out = new DefaultMp4Builder().build(result);
            File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + File.separator + "VideoClip");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, "clip_" + System.currentTimeMillis() + ".mp4");
            fos = new FileOutputStream(file);
            out.writeContainer(fos.getChannel());
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 不晚于 time 的最后一个关键帧的时间（秒）
    private static double syncTimeBefore(Track track, double time) {
        long[] durations = track.getSampleDurations();
        long[] syncSamples = track.getSyncSamples();
        double timescale = track.getTrackMetaData().getTimescale();
        double result = 0;
        double t = 0;
        int next = 0;
        for (int i = 0; i < durations.length && t <= time; i++) {
            // 关键帧表里的样本序号从1开始
            if (next < syncSamples.length && syncSamples[next] == i + 1) {
                result = t;
                next++;
            }
            t += durations[i] / timescale;
        }
        return result;
    }
}
