/*
 * Joins several MP4 files into one new file. Each path is opened as a data source and parsed into
 * a movie. All sound tracks are then chained end to end into one track, and all video tracks into
 * another. The result is written to a timestamped file in the shared recorder folder. Every source
 * opened is closed afterwards, even when parsing or writing fails.
 */
package palette.screencap;

import android.os.Environment;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.DataSource;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class Mp4parser {
    /**
     * This is the same folder that ScreenCapHelper writes its temporary files to, and it ends with
     * a separator so file names can be appended directly.
     */
    public static final String videoFolderPath = Environment.getExternalStorageDirectory().toString() + File.separator + "QuasaraScreenRecorder" + File.separator ;

    /**
     * 视频和声音合并
     * @param pathList 视频和音频路径数组
     * @return 合并后的路径，列表为空时返回null
     */
    public static final String merge(List<String> pathList) throws Exception {
        if (pathList == null || pathList.isEmpty()) return null;

        // 合成输出位置
        final String resultpath =videoFolderPath + "FD_" + System.currentTimeMillis() + ".mp4";
        File videoFolder = new File(videoFolderPath);
        // The folder is created when it is absent or when a plain file holds its name; mkdirs also
        // creates missing parents.
        if (!videoFolder.exists() || videoFolder.isFile()) {
            videoFolder.mkdirs();
        }

        FileChannel fc = null;
        List<DataSource> sourceList = new ArrayList<>(pathList.size());
        try {
            List<Movie> movieList = new ArrayList<>(pathList.size());
            for (String path : pathList) {
                // Each source is added to sourceList before parsing, so the finally block closes
                // it even if MovieCreator.build throws.
                DataSource source = new FileDataSourceImpl(path);
                sourceList.add(source);
                movieList.add(MovieCreator.build(source));
            }

            //分别存放音轨和视轨
            List<Track> audioTrackList = new ArrayList<>(pathList.size());
            List<Track> videoTrackList = new ArrayList<>(pathList.size());

            //从pathList取出音轨和视轨并存放
            for (Movie movie : movieList) {
                for (Track track : movie.getTracks()) {
                    // Tracks with any other handler type are dropped from the result.
                    if (track.getHandler().equals("soun")) {
                        audioTrackList.add(track);
                    } else if (track.getHandler().equals("vide")) {
                        videoTrackList.add(track);
                    }
                }
            }

            Movie resultMovie = new Movie();
            //合并音轨
            if (!audioTrackList.isEmpty()) {
                // AppendTrack plays its tracks in list order, so the order of pathList decides the
                // playback order within each kind.
                resultMovie.addTrack(new AppendTrack(audioTrackList.toArray(new Track[audioTrackList.size()])));
            }
            //合并视轨
            if (!videoTrackList.isEmpty()) {
                resultMovie.addTrack(new AppendTrack(videoTrackList.toArray(new Track[videoTrackList.size()])));
            }

            //把前面合成的资料写入到输出文件内,完成写入过程
            Container outContainer = new DefaultMp4Builder().build(resultMovie);
            // The "rw" mode creates the output file if it does not exist yet.
            fc = new RandomAccessFile(String.format(resultpath), "rw").getChannel();
            outContainer.writeContainer(fc);
        } finally {
            try {
                if (fc != null) {
                    fc.close();
                }
            } finally {
                // The nested finally still closes every source when closing the channel throws.
                for (DataSource source : sourceList) {
                    source.close();
                }
            }
        }

        return resultpath;
    }
}
