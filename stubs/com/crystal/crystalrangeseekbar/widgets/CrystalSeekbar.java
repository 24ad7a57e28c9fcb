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

import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarFinalValueListener;

/**
 * A bar with one thumb from 0 to the max value. Dragging moves the thumb; lifting the finger
 * reports the value, rounded to a Long.
 */
public class CrystalSeekbar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final float barHeight;

    private double maxValue = 100;
    private double minStartValue = 0;
    private double selectedValue = 0;
    private OnSeekbarFinalValueListener onSeekbarFinalValueListener;

    public CrystalSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        barHeight = 4 * density;
    }

    public CrystalSeekbar setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public CrystalSeekbar setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
        return this;
    }

    /** Moves the thumb to the start value set before. */
    public void apply() {
        // The bar's lower end is always 0 in this stub, unlike the library's CrystalSeekbar, which
        // also takes a minimum value.
        selectedValue = Math.max(0, Math.min(minStartValue, maxValue));
        invalidate();
    }

    public void setOnSeekbarFinalValueListener(OnSeekbarFinalValueListener onSeekbarFinalValueListener) {
        this.onSeekbarFinalValueListener = onSeekbarFinalValueListener;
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
        float left = getPaddingLeft() + thumbRadius;
        float right = getWidth() - getPaddingRight() - thumbRadius;
        float x = left + (float) (maxValue > 0 ? selectedValue / maxValue : 0) * (right - left);
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(left, centerY - barHeight / 2, right, centerY + barHeight / 2, paint);
        paint.setColor(Color.rgb(0x21, 0x96, 0xF3));
        canvas.drawRect(left, centerY - barHeight / 2, x, centerY + barHeight / 2, paint);
        canvas.drawCircle(x, centerY, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float left = getPaddingLeft() + thumbRadius;
        float right = getWidth() - getPaddingRight() - thumbRadius;
        double fraction = Math.max(0, Math.min(1, (event.getX() - left) / (right - left)));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                selectedValue = fraction * maxValue;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                selectedValue = fraction * maxValue;
                invalidate();
                if (onSeekbarFinalValueListener != null) {
                    onSeekbarFinalValueListener.finalValue(Math.round(selectedValue));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
