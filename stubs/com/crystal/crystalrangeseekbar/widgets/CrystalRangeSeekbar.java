// Stands in for the Crystal range seek bar library (com.crystal:crystalrangeseekbar), which is
// not served here: only the members this app uses.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

/**
 * A bar with a start and an end thumb from 0 to the max value, kept at least the gap apart.
 * Dragging the nearer thumb moves it; the listener gets the range, rounded to Longs, after
 * apply() and on every touch.
 */
public class CrystalRangeSeekbar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final float barHeight;

    private double maxValue = 100;
    private double maxStartValue = 100;
    private double gap = 0;
    private double selectedMin = 0;
    private double selectedMax = 100;
    private boolean draggingMin;
    private OnRangeSeekbarChangeListener onRangeSeekbarChangeListener;

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        barHeight = 4 * density;
    }

    public CrystalRangeSeekbar setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float maxStartValue) {
        this.maxStartValue = maxStartValue;
        return this;
    }

    public CrystalRangeSeekbar setGap(float gap) {
        this.gap = gap;
        return this;
    }

    /** Puts the thumbs at the start of the bar and at the max start value, and reports the range. */
    public void apply() {
        // The start thumb always goes back to 0 in this stub, which has no minimum or min start
        // value; the library's bar places it at its set min start value.
        selectedMin = 0;
        selectedMax = Math.max(0, Math.min(maxStartValue, maxValue));
        invalidate();
        notifyChanged();
    }

    /** Keeps the listener and tells it the current range at once. */
    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener onRangeSeekbarChangeListener) {
        this.onRangeSeekbarChangeListener = onRangeSeekbarChangeListener;
        notifyChanged();
    }

    private void notifyChanged() {
        if (onRangeSeekbarChangeListener != null) {
            onRangeSeekbarChangeListener.valueChanged(Math.round(selectedMin), Math.round(selectedMax));
        }
    }

    private float toX(double value) {
        float left = getPaddingLeft() + thumbRadius;
        float right = getWidth() - getPaddingRight() - thumbRadius;
        return left + (float) (maxValue > 0 ? value / maxValue : 0) * (right - left);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float minX = toX(selectedMin);
        float maxX = toX(selectedMax);
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(toX(0), centerY - barHeight / 2, toX(maxValue), centerY + barHeight / 2, paint);
        paint.setColor(Color.rgb(0x21, 0x96, 0xF3));
        canvas.drawRect(minX, centerY - barHeight / 2, maxX, centerY + barHeight / 2, paint);
        canvas.drawCircle(minX, centerY, thumbRadius, paint);
        canvas.drawCircle(maxX, centerY, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float left = toX(0);
        float right = toX(maxValue);
        double value = Math.max(0, Math.min(1, (event.getX() - left) / (right - left))) * maxValue;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggingMin = Math.abs(event.getX() - toX(selectedMin)) <= Math.abs(event.getX() - toX(selectedMax));
                // fall through: the pressed thumb jumps to the finger
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (draggingMin) {
                    selectedMin = Math.max(0, Math.min(value, selectedMax - gap));
                } else {
                    selectedMax = Math.min(maxValue, Math.max(value, selectedMin + gap));
                }
                invalidate();
                notifyChanged();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
