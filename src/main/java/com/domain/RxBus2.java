package com.domain;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Description:<br> 事件总线：post 发送事件，toObservable 按类型接收
 */
public class RxBus2 {
    private static final RxBus2 INSTANCE = new RxBus2();

    private final Subject<Object> mBus = PublishSubject.create().toSerialized();

    public static RxBus2 instance() {
        return INSTANCE;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return mBus.ofType(eventType);
    }
}
