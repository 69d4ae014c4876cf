// Stand-in for the countdown unit (com.timer, an unpublished in-house library): counts from the seconds set down to 0,
// one value a second, on top of the app's BaseUnit (io thread, values delivered on the main thread).
package com.timer;

import com.BaseUnit;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

public class CountDownTimerUnit extends BaseUnit<Integer> {
    private int second;

    public CountDownTimerUnit set(int second) {
        this.second = second;
        return this;
    }

    @Override
    public Observable<Integer> doObservable() {
        final int from = second;
        return Observable.intervalRange(0, from + 1, 0, 1, TimeUnit.SECONDS)
                .map(i -> (int) (from - i));
    }
}
