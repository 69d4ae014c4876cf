// Stand-in for RxFFmpeg's (io.microshow.rxffmpeg, native FFmpeg, not served by the registry) subscriber: turns the
// command's progress stream into onProgress / onFinish / onCancel / onError(message).
package io.microshow.rxffmpeg;

import java.util.concurrent.CancellationException;

import io.reactivex.observers.DisposableObserver;

public abstract class RxFFmpegSubscriber extends DisposableObserver<Integer> {
    public abstract void onFinish();

    public abstract void onProgress(int progress);

    public abstract void onCancel();

    public abstract void onError(String message);

    @Override
    public void onNext(Integer progress) {
        onProgress(progress);
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof CancellationException) onCancel();
        else onError(e.getMessage());
    }
}
