/*
 * Holds process-wide PublishSubjects that act as named event channels: code posts with onNext and
 * listens with subscribe.
 */
package com.garreza.st.utils;

import com.garreza.st.entity.TargetPersonRectSnapshot;

import io.reactivex.rxjava3.subjects.PublishSubject;

public class RxEventBus {
    /**
     * A PublishSubject replays nothing, so a subscriber added after an emission misses it.
     * Listeners must subscribe before the event is posted.
     */
    public static final PublishSubject<Boolean> modelsLoaded = PublishSubject.create();
    public static final PublishSubject<Boolean> viewsInitialized = PublishSubject.create();
    public static final PublishSubject<Boolean> vibrator = PublishSubject.create();
    public static final PublishSubject<Boolean> addInputFragment = PublishSubject.create();
    public static final PublishSubject<TargetPersonRectSnapshot> targetPersonRectEvent = PublishSubject.create();
    public static final PublishSubject<Boolean> multiPersonImage = PublishSubject.create();
}
