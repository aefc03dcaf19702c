/*
 * Draws 27 index labels in equal slots down the view and maps finger positions back to slot
 * indexes. onTouchEvent keeps the touched slot in touchIndex, which onDraw reads to colour that
 * label. The listener is called only when the slot changes, and lifting or cancelling resets
 * touchIndex to -1 so no label is highlighted.
 */
package com.brataren.huanbaoyun.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical letter index: "↑" then A..Z, spread evenly over the height. Touching or sliding reports
 * onLetterTouch(index, letter) each time the letter under the finger changes (index 0 is "↑");
 * lifting the finger reports onTouchUp().
 */
public class AlphabetView extends View {
    private static final String[] LETTERS = {"↑", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public interface OnLetterTouchListener {
        void onLetterTouch(int index, String letter);

        void onTouchUp();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterTouchListener listener;
    /**
     * -1 while no finger is down; otherwise an index into LETTERS.
     */
    private int touchIndex = -1;

    public AlphabetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnLetterTouchListener(OnLetterTouchListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        // Slot height comes from the padded height: at 432 px with no padding, each of the 27
        // slots is 16 px.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 20 dp of width plus horizontal padding and 16 dp of height per letter, both
        // limited by the parent's spec through resolveSize.
        setMeasuredDimension(resolveSize((int) (20 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) (LETTERS.length * 16 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemH = itemHeight();
        // Text is 80% of a slot, capped at 12 sp, so the letters shrink when the view is short.
        paint.setTextSize(Math.min(itemH * 0.8f, 12 * getResources().getDisplayMetrics().scaledDensity));
        Paint.FontMetrics fm = paint.getFontMetrics();
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == touchIndex ? 0xFF2B7CE9 : 0xFF626262);
            // Centres the glyph in slot i: ascent is negative, so subtracting half of ascent plus
            // descent moves the baseline below the slot centre.
            float y = getPaddingTop() + itemH * (i + 0.5f) - (fm.ascent + fm.descent) / 2;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = (int) ((event.getY() - getPaddingTop()) / itemHeight());
                // A finger beyond the list is clamped to the first or last letter; with 16 px
                // slots, y = 500 gives 31, which becomes 26 (Z).
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                if (index != touchIndex) {
                    touchIndex = index;
                    invalidate();
                    if (listener != null) {
                        listener.onLetterTouch(index, LETTERS[index]);
                    }
                }
                // Returning true on DOWN keeps the later MOVE and UP events coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchIndex = -1;
                invalidate();
                if (listener != null) {
                    listener.onTouchUp();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
