/*
 * Lays out one month as a title band, a weekday band and rows of seven day cells. The same heights
 * titleH, weekH and rowH are used for measuring, drawing and hit-testing, so changing one keeps
 * all three in step. The shown month lives in month, pinned to day 1, and the circled day in
 * selectedDay. monthChange updates both and requests a new layout because the row count can
 * change. A touch becomes a tap only if the finger stays within touch slop; tap() maps the point
 * back to a band and a column and calls the matching listener method.
 */
package com.brataren.huanbaoyun.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.brataren.huanbaoyun.entity.DayFinish;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Month calendar drawn on a Canvas: a title row "yyyy年MM月" with a left and a right arrow, a week
 * row starting on Sunday, and one cell per day. It only reports taps to its onClickListener; the
 * listener decides what to do, e.g. call monthChange(-1) from onLeftRowClick. A tapped day is
 * circled and reported as "yyyy-MM-dd".
 */
public class CustomCalendar extends View {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int COLOR_TEXT = 0xFF333333;
    private static final int COLOR_WEEK = 0xFF999999;
    private static final int COLOR_ACCENT = 0xFF2B7CE9;

    public interface onClickListener {
        void onLeftRowClick();

        void onRightRowClick();

        void onTitleClick(String title, Date clickDate);

        void onWeekClick(int week, String weekStr);

        void onDayClick(int day, String dayStr, DayFinish dayFinish);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** First day of the shown month. */
    private final Calendar month = Calendar.getInstance();
    /**
     * Taken once when the view is built and not refreshed, so the highlighted day stays fixed for
     * the life of the view.
     */
    private final Calendar today = Calendar.getInstance();
    private final float density;
    private final float titleH, weekH, rowH;
    /**
     * 1-based day of the circled cell; 0 means none is circled.
     */
    private int selectedDay;
    private float downX, downY;
    private onClickListener listener;

    public CustomCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        titleH = 48 * density;
        weekH = 32 * density;
        rowH = 40 * density;
        // Pinning to day 1 makes DAY_OF_WEEK give the weekday of the first, which firstColumn
        // needs. It also keeps add(MONTH) from clamping a day such as the 31st.
        month.set(Calendar.DAY_OF_MONTH, 1);
    }

    public void setOnClickListener(onClickListener listener) {
        this.listener = listener;
    }

    /** Moves the shown month by delta (-1 previous, 1 next) and clears the picked day. */
    public void monthChange(int delta) {
        month.add(Calendar.MONTH, delta);
        selectedDay = 0;
        requestLayout();
        invalidate();
    }

    private String getTitle() {
        return new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(month.getTime());
    }

    /** Empty cells before day 1 (the month starts on that weekday column). */
    private int firstColumn() {
        // SUNDAY is 1, so a month that starts on a Wednesday (4) gets 3 empty cells.
        return month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private int rows() {
        // Ceiling of the filled cells over 7: 3 leading blanks plus 31 days is 34 cells, and (34 +
        // 6) / 7 = 5 rows.
        return (firstColumn() + month.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default width is 44 dp per column; the height follows the row count of the shown
        // month.
        int w = resolveSize((int) (7 * 44 * density), widthMeasureSpec);
        int h = (int) (titleH + weekH + rows() * rowH) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(w, resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float width = getWidth() - left - getPaddingRight();
        float cellW = width / 7;
        float top = getPaddingTop();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);

        // title and arrows
        paint.setColor(COLOR_TEXT);
        paint.setTextSize(17 * density);
        canvas.drawText(getTitle(), left + width / 2, baseline(top, titleH), paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        float cy = top + titleH / 2, a = 6 * density, ax = left + cellW / 2;
        // The left arrow is two strokes meeting at a point on the left, centred in the first
        // column so that it lines up with the column 0 hit area in tap().
        canvas.drawLines(new float[]{ax + a / 2, cy - a, ax - a / 2, cy, ax - a / 2, cy, ax + a / 2, cy + a}, paint);
        ax = left + width - cellW / 2;
        canvas.drawLines(new float[]{ax - a / 2, cy - a, ax + a / 2, cy, ax + a / 2, cy, ax - a / 2, cy + a}, paint);
        paint.setStyle(Paint.Style.FILL);

        // week row
        top += titleH;
        paint.setColor(COLOR_WEEK);
        paint.setTextSize(13 * density);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], left + cellW * (i + 0.5f), baseline(top, weekH), paint);
        }

        // days
        top += weekH;
        paint.setTextSize(15 * density);
        boolean thisMonth = today.get(Calendar.YEAR) == month.get(Calendar.YEAR)
                && today.get(Calendar.MONTH) == month.get(Calendar.MONTH);
        int first = firstColumn();
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            // Linear cell index, with column cell % 7 and row cell / 7; with first = 3, day 5 is
            // cell 7, at row 1 and column 0.
            int cell = first + day - 1;
            float cx = left + cellW * (cell % 7 + 0.5f);
            float rowTop = top + rowH * (cell / 7);
            int color = thisMonth && day == today.get(Calendar.DAY_OF_MONTH) ? COLOR_ACCENT : COLOR_TEXT;
            // The circle is drawn first and the number then goes on it in white, overriding the
            // colour used for today.
            if (day == selectedDay) {
                paint.setColor(COLOR_ACCENT);
                canvas.drawCircle(cx, rowTop + rowH / 2, Math.min(cellW, rowH) / 2 - 2 * density, paint);
                color = 0xFFFFFFFF;
            }
            paint.setColor(color);
            canvas.drawText(String.valueOf(day), cx, baseline(rowTop, rowH), paint);
        }
    }

    private float baseline(float top, float height) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres the text vertically in the band the same way AlphabetView does, using half of
        // ascent plus descent.
        return top + height / 2 - (fm.ascent + fm.descent) / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Only a press that barely moves counts as a tap, so drags never select anything.
                if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
                    tap(event.getX(), event.getY());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void tap(float x, float y) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Column from x in equal-width columns; points past the right edge give 7 or more and are
        // dropped below.
        int col = (int) ((x - getPaddingLeft()) / (width / 7));
        float dy = y - getPaddingTop();
        if (col < 0 || col > 6 || dy < 0) {
            return;
        }
        if (dy < titleH) {
            if (listener == null) {
                return;
            }
            if (col == 0) {
                listener.onLeftRowClick();
            } else if (col == 6) {
                listener.onRightRowClick();
            } else {
                listener.onTitleClick(getTitle(), month.getTime());
            }
        } else if (dy < titleH + weekH) {
            if (listener != null) {
                listener.onWeekClick(col, WEEK[col]);
            }
        } else {
            // Row times 7 plus column gives the cell, and removing the leading blanks turns it
            // into a day. For example, with first = 3, a tap on row 1 and column 2 gives 7 + 2 - 3
            // + 1 = day 7. Blank cells fall outside 1..max and are ignored.
            int day = (int) ((dy - titleH - weekH) / rowH) * 7 + col - firstColumn() + 1;
            if (day < 1 || day > month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                return;
            }
            selectedDay = day;
            invalidate();
            if (listener != null) {
                // Calendar months are 0-based, hence the +1.
                String dayStr = String.format(Locale.CHINA, "%04d-%02d-%02d",
                        month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, day);
                // No per-day completion records are kept, so dayFinish is null.
                listener.onDayClick(day, dayStr, null);
            }
        }
    }
}
