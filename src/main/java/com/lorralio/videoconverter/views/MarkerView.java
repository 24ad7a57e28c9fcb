/*
 * Custom focusable image marker that turns its draw, focus, D-pad key and touch events into calls
 * on one MarkerListener, passing itself so one listener can serve several markers. Key handling
 * keeps a repeat counter that rises with each key-down and resets on any key-up, so holding a
 * direction key makes steps larger. Touch events report raw screen X positions through drag start,
 * move and end callbacks.
 */
package com.lorralio.videoconverter.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class MarkerView extends AppCompatImageView {

    /**
     * Optional receiver for every callback; draw, focus and key handlers skip it when null.
     */
    public MarkerListener listener;
    /**
     * Number of key-downs since the last key-up; it feeds the step size.
     */
    public int repeatCount;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        repeatCount = 0;
        listener = null;

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (listener != null)
            listener.onMarkerDrawn();
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction,
                               Rect previouslyFocusedRect) {
        // Only gaining focus is reported, and the listener hears it before the superclass handles
        // the change.
        if (gainFocus) {
            if (listener != null)
                listener.onFocused(this);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The step grows with the number of repeated key presses
        int count = 1 + (++repeatCount / 2);
        // Square root makes growth slow: repeatCount 1 gives count 1 and step 1, repeatCount 6
        // gives count 4 and step 2, and step 3 needs count 9, which repeatCount first reaches at
        // 16.
        int step = (int) Math.sqrt(count);

        if (listener != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                listener.onStepBackward(this, step);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                listener.onStepForward(this, step);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                listener.onCenterPressed(this);
                return true;
            }
        }
        // Other keys, or any key with no listener, fall through to default handling, though the
        // counter has already been increased.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any released key, not just the arrows, resets the step growth.
        repeatCount = 0;
        if (listener != null) {
            listener.onKeyReleased();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event is consumed, and the marker takes focus when a touch starts.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                requestFocus();
                listener.onDragStart(this, event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onDragMove(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                listener.onDragEnd(this);
                break;
        }
        return true;
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    public interface MarkerListener {
        void onMarkerDrawn();
        void onDragStart(MarkerView marker, float x);
        void onDragMove(MarkerView marker, float x);
        void onDragEnd(MarkerView marker);
        void onFocused(MarkerView marker);
        void onKeyReleased();
        void onStepForward(MarkerView marker, int step);
        void onStepBackward(MarkerView marker, int step);
        void onCenterPressed(MarkerView marker);
    }

}
