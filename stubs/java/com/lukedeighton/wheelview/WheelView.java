/*
 * Stand-in for com.lukedeighton:wheelview (not served by the registry): a small working replacement
 * for the library's WheelView, with only the members the app calls. It draws the adapter's
 * drawables on a circle with the selected item at the top, turns one item per horizontal fling
 * (reporting the new selection to OnWheelItemSelectListener) and reports a tap on an item to
 * OnWheelItemClickListener, with whether that item is the selected one.
 */
package com.lukedeighton.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lukedeighton.wheelview.adapter.WheelAdapter;

public class WheelView extends View {

    public interface OnWheelItemSelectListener {
        void onWheelItemSelected(WheelView parent, Drawable itemDrawable, int position);
    }

    public interface OnWheelItemClickListener {
        void onWheelItemClick(WheelView parent, int position, boolean isSelected);
    }

    private WheelAdapter adapter;
    private int wheelItemCount;
    private int selectedPosition = -1;
    private OnWheelItemSelectListener selectListener;
    private OnWheelItemClickListener clickListener;
    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        // Here attrs reaches only View; the library also reads its own wheel attributes from it,
        // such as the item count.
        super(context, attrs);
        wheelPaint.setColor(Color.LTGRAY);
        wheelPaint.setStyle(Paint.Style.STROKE);
        wheelPaint.setStrokeWidth(4f);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int position = itemAt(e.getX(), e.getY());
                if (position >= 0 && clickListener != null) {
                    clickListener.onWheelItemClick(WheelView.this, position, position == selectedPosition);
                }
                return position >= 0;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (getCount() == 0) {
                    return false;
                }
                select(selectedPosition + (velocityX < 0 ? 1 : -1));
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        selectedPosition = -1;
        if (getCount() > 0) {
            select(0);
        }
        invalidate();
    }

    public void setWheelItemCount(int count) {
        wheelItemCount = count;
        invalidate();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectListener listener) {
        selectListener = listener;
    }

    public void setOnWheelItemClickListener(OnWheelItemClickListener listener) {
        clickListener = listener;
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private void select(int position) {
        int count = getCount();
        position = ((position % count) + count) % count;
        if (position == selectedPosition) {
            return;
        }
        selectedPosition = position;
        invalidate();
        if (selectListener != null) {
            selectListener.onWheelItemSelected(this, adapter.getDrawable(position), position);
        }
    }

    private float wheelRadius() {
        return Math.min(getWidth(), getHeight()) / 2f - itemRadius();
    }

    private float itemRadius() {
        return Math.min(getWidth(), getHeight()) / 10f;
    }

    private float angleOf(int position) {
        int slots = wheelItemCount > 0 ? wheelItemCount : getCount();
        return (float) (-Math.PI / 2 + 2 * Math.PI * (position - selectedPosition) / slots);
    }

    private int itemAt(float x, float y) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = wheelRadius(), ir = itemRadius();
        for (int i = 0; i < getCount(); i++) {
            double a = angleOf(i);
            double dx = x - (cx + r * Math.cos(a)), dy = y - (cy + r * Math.sin(a));
            if (dx * dx + dy * dy <= ir * ir) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = wheelRadius(), ir = itemRadius();
        canvas.drawCircle(cx, cy, r, wheelPaint);
        for (int i = 0; i < getCount(); i++) {
            Drawable drawable = adapter.getDrawable(i);
            if (drawable == null) {
                continue;
            }
            double a = angleOf(i);
            float size = i == selectedPosition ? ir * 1.3f : ir;
            int x = (int) (cx + r * Math.cos(a)), y = (int) (cy + r * Math.sin(a));
            drawable.setBounds((int) (x - size), (int) (y - size), (int) (x + size), (int) (y + size));
            drawable.draw(canvas);
        }
    }
}
