/*
 * Adapts SuperFlyScreenEffectView to a NewSuperFlyingInfo. The constructor fixes the parent's
 * extra arguments, and the listener and the start and stop calls pass through to the parent.
 */
package com.alsania.show.view;

import android.content.Context;
import android.view.ViewGroup;

import com.alsania.domain.flying.NewSuperFlyingInfo;

/**
 * The newer super flying screen (a gift's): flies like SuperFlyScreenEffectView, in the standard
 * time, and reports to its own FlyListener.
 */
public class NewSuperFlyScreenEffectView extends SuperFlyScreenEffectView {

    public interface FlyListener {
        void onFlyFinished(NewSuperFlyScreenEffectView view);
    }

    public NewSuperFlyScreenEffectView(Context context, ViewGroup container, NewSuperFlyingInfo info) {
        // Always passes 1f and 0 to the parent, whatever the info holds.
        super(context, container, info, 1f, 0);
    }

    public void setFlyListener(final FlyListener listener) {
        // Wraps the listener so its callback receives this subclass. A null listener still
        // installs a wrapper, which then ignores the finish.
        setFlyListener(new SuperFlyScreenEffectView.FlyListener() {
            @Override
            public void onFlyFinished(SuperFlyScreenEffectView view) {
                if (listener != null) {
                    listener.onFlyFinished(NewSuperFlyScreenEffectView.this);
                }
            }
        });
    }

    public void startFly() {
        start();
    }

    public void stopFly() {
        stop();
    }
}
