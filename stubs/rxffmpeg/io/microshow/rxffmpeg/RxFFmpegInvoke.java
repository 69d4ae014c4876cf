// Stand-in for RxFFmpeg's (io.microshow.rxffmpeg, not served by the registry) command runner. The FFmpeg native
// library cannot run on a JVM: a command "ffmpeg ... -i <input> ... <output>" copies the input to the output unchanged
// (no re-encoding), reporting progress 0..100 on the main thread; a missing input ends in onError, exit() cancels.
package io.microshow.rxffmpeg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CancellationException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke sInstance = new RxFFmpegInvoke();

    private volatile boolean exit;

    public static RxFFmpegInvoke getInstance() {
        return sInstance;
    }

    public void exit() {
        exit = true;
    }

    public Observable<Integer> runCommandRxJava(final String[] command) {
        return Observable.<Integer>create(emitter -> {
            exit = false;
            String input = null;
            for (int i = 0; i < command.length - 1; i++) {
                if ("-i".equals(command[i])) input = command[i + 1];
            }
            if (input == null || command.length < 2) throw new IllegalArgumentException("no input in command");
            File source = new File(input);
            File target = new File(command[command.length - 1]);
            long total = Math.max(1, source.length());
            long done = 0;
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[64 * 1024];
                emitter.onNext(0);
                for (int n; (n = in.read(buffer)) > 0; ) {
                    if (exit) throw new CancellationException("cancelled");
                    out.write(buffer, 0, n);
                    done += n;
                    emitter.onNext((int) (done * 100 / total));
                }
            } catch (Exception e) {
                target.delete();
                throw e;
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
