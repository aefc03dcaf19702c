/*
 * Turns touches on the inherited star drawing into a mark: each down, move or up event maps the x
 * position to a fractional star count, optionally rounded up, and stores it through setStarMark,
 * which clamps it to 0..5 and redraws.
 */
package com.brataren.huanbaoyun.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Interactive star bar: touching or dragging over the stars sets the mark, from 1 to 5. With
 * setIntegerMark(true) the mark is rounded up to whole stars. It starts at 0 (nothing picked).
 */
public class StarBar extends StarShowBarView {
    /**
     * When true, touch results are rounded up to whole stars; turning it on also rounds the
     * current mark.
     */
    private boolean integerMark;

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
        if (integerMark) {
            setStarMark((float) Math.ceil(mark));
        }
    }

    public float getStarMark() {
        return mark;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float size = starSize();
        // Before layout the star size is 0, so touches fall back to default handling instead of
        // dividing by zero.
        if (size <= 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float dx = Math.max(0, event.getX() - getPaddingLeft());
                // Example with size 40, gap 8 and dx 100: index 100 / 48 = 2, and 4 px into that
                // star adds 0.1, so m = 2.1. Inside the gap after a star the fraction caps at 1.
                int i = (int) (dx / (size + gap));
                float m = i + Math.min(1, (dx - i * (size + gap)) / size);
                if (integerMark) {
                    m = (float) Math.ceil(m);
                }
                // A touch at or left of the first star still gives at least 1.
                setStarMark(Math.max(1, m));
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
