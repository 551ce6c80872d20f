package com.garreza.st.utils;

import com.garreza.st.entity.TargetPersonRectSnapshot;

import ul.a_2;

/**
 * Process-wide static streams used to pass signals between components; subscribers share the same
 * instances.
 */
public class RxEventBus {
    public static final a_2<Boolean> modelsLoaded = a_2.F();
    public static final a_2<Boolean> viewsInitialized = a_2.F();
    public static final a_2<Boolean> vibrator = a_2.F();
    public static final a_2<Boolean> addInputFragment = a_2.F();
    public static final a_2<TargetPersonRectSnapshot> targetPersonRectEvent = a_2.F();
    public static final a_2<Boolean> multiPersonImage = a_2.F();
}
