/*
 * Acts as a CoordinatorLayout behavior that slides a bottom navigation bar out of view while
 * nested content scrolls down, and back in while it scrolls up. onLayoutChild records the bar's
 * height and onStartNestedScroll accepts only vertical scrolls. onNestedScroll then chooses hide
 * or show from the sign of the consumed vertical distance.
 */
package com.lanvivo.pimember.utils;

import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.view.View;

public class BottomNavigationViewBehavior extends CoordinatorLayout.Behavior<BottomNavigationView> {

    private int height;

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, BottomNavigationView child, int layoutDirection) {
        // Stored on every layout so that hide moves the bar by exactly its current height; before
        // the first layout it is 0, and hide would not move the bar.
        height = child.getHeight();
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout parent, BottomNavigationView child,
                               View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed, int type) {
        // Only consumed distance counts: a scroll that moved nothing (dyConsumed 0) leaves the bar
        // where it is.
        if (dyConsumed > 0) {
            // user scrolling down
            hide(child);
        } else if (dyConsumed < 0) {
            // user scrolling up
            show(child);
        }
    }

    private void show(BottomNavigationView child) {
        child.clearAnimation();
        // Translation 0 returns the bar to its laid-out position over 200 ms.
        child.animate().translationY(0).setDuration(200);
    }

    private void hide(BottomNavigationView child) {
        child.clearAnimation();
        child.animate().translationY(height).setDuration(200);
    }

    /**
     * The check is exact equality, so a scroll that reports both axes at once is not tracked.
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout,
                                       BottomNavigationView child, View directTargetChild,
                                       View target, int nestedScrollAxes, int type) {
        // only react to vertical scrolling
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }
}
