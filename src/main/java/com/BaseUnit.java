package com;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Description:<br> 业务单元基类：子类在 doObservable() 中给出请求，
 * 调用方可直接组合 doObservable()，或用 mySubscribe 在 io 线程执行、主线程回调，
 * myDispose 取消本单元发出的所有订阅
 */
public abstract class BaseUnit<T> {
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public abstract Observable<T> doObservable();

    public void mySubscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        mDisposables.add(doObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError));
    }

    public void myDispose() {
        mDisposables.clear();
    }
}
