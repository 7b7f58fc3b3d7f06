/*
 * Turns flings on a view into left, right, up or down swipe callbacks. The view's touch events
 * pass through onTouch into a GestureDetector, whose FlingListener decides the direction.
 * FlingListener then calls one of the four empty hooks, which a subclass overrides to act on the
 * swipe.
 */
package com.lanvivo.pimember.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    public SwipeListener(Context ctx) {
        gestureDetector = new GestureDetector(ctx, new FlingListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's return value is passed back so the view knows whether the event was
        // consumed.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Non-static so that onFling can call the outer hooks, which is how an overriding subclass
     * receives the swipe.
     */
    private final class FlingListener extends GestureDetector.SimpleOnGestureListener {

        private static final int SWIPE_DISTANCE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        /**
         * Returning true from onDown claims the gesture; without it, GestureDetector would not go
         * on to report the fling.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            // Any exception raised during the check, such as one caused by a missing start event,
            // is printed, and the fling is reported as not handled.
            try {
                float distanceY = e2.getY() - e1.getY();
                float distanceX = e2.getX() - e1.getX();
                // The larger of the two movements decides the axis, so a diagonal fling counts as
                // a single swipe: dx 150 with dy 40 is horizontal.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    // Both distance (pixels) and velocity (pixels per second) must exceed 100: dx
                    // 150 with velocityX 300 fires onSwipeRight, while dx 80 fires nothing and
                    // returns false.
                    if (Math.abs(distanceX) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (distanceX > 0)
                            onSwipeRight();
                        else
                            onSwipeLeft();
                        result = true;
                    }
                } else if (Math.abs(distanceY) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    // Screen Y grows downward, so a positive distanceY means the finger moved
                    // down.
                    if (distanceY > 0) {
                        onSwipeDown();
                    }else {
                        onSwipeUp();
                    }
                    result = true;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;
        }
    }

    /**
     * The four hooks do nothing here; a subclass overrides only the ones it needs.
     */
    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }
}
