/*
 * Draws five stars in a row, sized to fit the padded area, and colours each one as far as the mark
 * reaches by clipping a second, filled copy of the same star path. The mark and gap are shared
 * with the touch subclass, which reuses starSize and the gap to map positions back to a mark.
 */
package com.brataren.huanbaoyun.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Read-only row of 5 stars drawn on a Canvas. A mark of 3.5 fills three and a half stars; the
 * mark is kept within 0..5.
 */
public class StarShowBarView extends View {
    /**
     * Fill colour for the marked part of a star; the next constant is for the unmarked part.
     */
    private static final int COLOR_ON = 0xFFFFB300;
    private static final int COLOR_OFF = 0xFFDDDDDD;
    /**
     * Kept within 0..5 by setStarMark; onDraw reads it to decide how much of each star to fill.
     */
    protected float mark;
    /** Space between two stars, in px. */
    protected final float gap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public StarShowBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The gap is 4 dp, converted to px once at construction.
        gap = 4 * getResources().getDisplayMetrics().density;
    }

    public void setStarMark(float mark) {
        // Clamps the mark, so 7 becomes 5 and -1 becomes 0, then requests a redraw.
        this.mark = Math.max(0, Math.min(5, mark));
        invalidate();
    }

    /** Side of one star: the height, or less when the width is too small for five. */
    protected float starSize() {
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Width left for one star after the four gaps. For example, a width of 220 with no padding
        // and a gap of 8 gives (220 - 32) / 5 = 37.6.
        float w = (getWidth() - getPaddingLeft() - getPaddingRight() - 4 * gap) / 5;
        // Never negative, so a tiny or unlaid-out view draws nothing and the touch subclass skips
        // its maths.
        return Math.max(0, Math.min(h, w));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default star side of 16 dp, used only to report a wanted size to the parent.
        float size = 16 * getResources().getDisplayMetrics().density;
        int w = (int) (5 * size + 4 * gap) + getPaddingLeft() + getPaddingRight();
        int h = (int) size + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or at-most spec from the parent override the wanted size.
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = starSize();
        // Centres the row vertically when the height is larger than the star size.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        for (int i = 0; i < 5; i++) {
            float left = getPaddingLeft() + i * (size + gap);
            starPath(left + size / 2, top + size / 2, size / 2);
            paint.setColor(COLOR_OFF);
            canvas.drawPath(path, paint);
            // Portion of star i to fill. With a mark of 3.5, star 3 gets 0.5 and star 4 gets 0.
            float fill = Math.max(0, Math.min(1, mark - i));
            if (fill > 0) {
                canvas.save();
                // The clip limits the filled copy to the left fill fraction of the star's box;
                // save and restore keep the clip from reaching the next star.
                canvas.clipRect(left, top, left + size * fill, top + size);
                paint.setColor(COLOR_ON);
                canvas.drawPath(path, paint);
                canvas.restore();
            }
        }
    }

    /** Five-pointed star with its top point up, centred on (cx, cy). */
    private void starPath(float cx, float cy, float r) {
        // The single path is reused for every star, so it must be cleared first.
        path.reset();
        for (int k = 0; k < 10; k++) {
            // Starts at -90 degrees, so the first point is straight up, and steps 36 degrees
            // through ten vertices.
            double a = Math.toRadians(-90 + 36 * k);
            // Even vertices are outer points at r; odd ones are inner corners at 0.382 of r.
            float radius = k % 2 == 0 ? r : r * 0.382f;
            float x = cx + (float) (radius * Math.cos(a));
            float y = cy + (float) (radius * Math.sin(a));
            if (k == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }
}
