/*
 * Stand-in for com.lukedeighton:wheelview (not served by the registry): the adapter that hands
 * WheelView the drawables to place on the wheel, as in the library.
 */
package com.lukedeighton.wheelview.adapter;

import android.graphics.drawable.Drawable;

public interface WheelAdapter {

    Drawable getDrawable(int position);

    int getCount();
}
