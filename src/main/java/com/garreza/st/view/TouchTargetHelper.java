/*
 * Enlarges the touch areas of small child views to a minimum size and routes touches to them
 * through one delegate on their parent. Each target's hit rectangle is grown around its center and
 * kept inside allowed bounds, which default to the parent's own size, and one TouchDelegate is
 * built per target. Installation runs at once if the parent already has a size, otherwise after
 * its first non-empty layout. The composite delegate picks the first delegate that accepts
 * ACTION_DOWN and sends the rest of that gesture only to it.
 */
package com.garreza.st.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TouchTargetHelper {
    /**
     * Immutable rectangle using the same left, top, right, bottom convention as Rect.
     */
    public static final class Bounds {
        public final int left;
        public final int top;
        public final int right;
        public final int bottom;

        public Bounds(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        static Bounds from(Rect rect) {
            return new Bounds(rect.left, rect.top, rect.right, rect.bottom);
        }

        public int width() {
            return right - left;
        }

        public int height() {
            return bottom - top;
        }

        /**
         * Edges are inclusive, so equal bounds contain each other.
         */
        public boolean contains(Bounds other) {
            return left <= other.left
                    && top <= other.top
                    && right >= other.right
                    && bottom >= other.bottom;
        }

        Rect toRect() {
            return new Rect(left, top, right, bottom);
        }
    }

    /**
     * Lets a target limit its enlarged area to a region of the parent instead of the parent's full
     * size.
     */
    public interface AllowedBoundsProvider {
        Rect getAllowedBounds(View parent, View target);
    }

    public static final class Target {
        private final View view;
        private final AllowedBoundsProvider allowedBoundsProvider;

        public Target(View view) {
            this(view, null);
        }

        public Target(View view, AllowedBoundsProvider allowedBoundsProvider) {
            this.view = view;
            this.allowedBoundsProvider = allowedBoundsProvider;
        }
    }

    // Grows the source around its center to the minimum size, clamped to and shifted inside the allowed bounds
    public static Bounds expandToAtLeast(Bounds source, int minWidth, int minHeight, Bounds allowed) {
        // Negative allowed sizes clamp to 0, and a source larger than the minimum keeps its size
        // unless that exceeds the allowed size. For example, a source spanning 40..60 with minimum
        // 48 and allowed 0..100 has center 50, so left is 26 and right 74. With allowed 30..100,
        // left moves to 30 and right to 78.
        int maxWidth = Math.max(0, allowed.width());
        int maxHeight = Math.max(0, allowed.height());
        int width = Math.min(Math.max(source.width(), minWidth), maxWidth);
        int height = Math.min(Math.max(source.height(), minHeight), maxHeight);
        int centerX = source.left + source.width() / 2;
        int centerY = source.top + source.height() / 2;
        int left = centerX - width / 2;
        int right = left + width;
        if (left < allowed.left) {
            left = allowed.left;
            right = left + width;
        }
        // The right edge is checked after the left shift, so when the width equals the allowed
        // width both edges land on the allowed edges.
        if (right > allowed.right) {
            right = allowed.right;
            left = right - width;
        }
        int top = centerY - height / 2;
        int bottom = top + height;
        if (top < allowed.top) {
            top = allowed.top;
            bottom = top + height;
        }
        if (bottom > allowed.bottom) {
            bottom = allowed.bottom;
            top = bottom - height;
        }
        return new Bounds(left, top, right, bottom);
    }

    public static void installTouchDelegates(final View parent,
                                             final int minTouchSizePx,
                                             final Target... targets) {
        if (parent == null || targets == null || targets.length == 0) {
            return;
        }
        final Runnable installDelegates = () -> {
            List<TouchDelegate> delegates = new ArrayList<>();
            for (Target target : targets) {
                if (target == null || target.view == null) {
                    continue;
                }
                Rect visible = new Rect();
                // getHitRect gives the target's bounds in the parent's coordinates, which matches
                // the parent-sized default allowed rect.
                target.view.getHitRect(visible);
                Rect allowedRect = target.allowedBoundsProvider != null
                        ? target.allowedBoundsProvider.getAllowedBounds(parent, target.view)
                        : new Rect(0, 0, parent.getWidth(), parent.getHeight());
                Bounds bounds = expandToAtLeast(
                        Bounds.from(visible),
                        minTouchSizePx,
                        minTouchSizePx,
                        Bounds.from(allowedRect)
                );
                delegates.add(new TouchDelegate(bounds.toRect(), target.view));
            }
            // setTouchDelegate replaces any earlier delegate, so targets from a previous call are
            // no longer served.
            if (!delegates.isEmpty()) {
                parent.setTouchDelegate(new CompositeTouchDelegate(parent, delegates));
            }
        };
        // At zero size, the default allowed bounds would be empty and every target would collapse
        // to zero size.
        if (parent.getWidth() > 0 && parent.getHeight() > 0) {
            installDelegates.run();
        } else {
            // Wait for the first layout with a non-empty size
            parent.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (right - left <= 0 || bottom - top <= 0) {
                        return;
                    }
                    // The listener is removed before running, so the delegates are installed once
                    // and not on every later layout.
                    parent.removeOnLayoutChangeListener(this);
                    installDelegates.run();
                }
            });
        }
    }

    private TouchTargetHelper() {
    }

    private static final class CompositeTouchDelegate extends TouchDelegate {
        private final List<TouchDelegate> delegates;
        private TouchDelegate activeDelegate;

        CompositeTouchDelegate(View delegateView, List<TouchDelegate> delegates) {
            // The base rect is empty and unused, because onTouchEvent never calls the superclass.
            super(new Rect(), delegateView);
            this.delegates = Collections.unmodifiableList(new ArrayList<>(delegates));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event == null) {
                return false;
            }
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                activeDelegate = null;
                for (TouchDelegate delegate : delegates) {
                    // Each delegate gets its own copy because TouchDelegate may change the event's
                    // location; the copy is recycled after use.
                    MotionEvent targetEvent = MotionEvent.obtain(event);
                    boolean handled = delegate.onTouchEvent(targetEvent);
                    targetEvent.recycle();
                    if (handled) {
                        activeDelegate = delegate;
                        return true;
                    }
                }
                return false;
            }
            // Later events of a gesture whose down was claimed by no delegate are not handled.
            if (activeDelegate == null) {
                return false;
            }
            boolean handled = activeDelegate.onTouchEvent(event);
            // The gesture ends on up or cancel, and the next down picks a delegate afresh.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                activeDelegate = null;
            }
            return handled;
        }
    }
}
