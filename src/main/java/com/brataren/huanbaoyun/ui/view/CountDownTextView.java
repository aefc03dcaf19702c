package com.brataren.huanbaoyun.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * "Get SMS code" button. A click starts a countdown of setCountDownMillis ms (default 60 s) that
 * shows "Ns" and blocks further clicks, and then runs the listener given to setOnClickListener
 * (which may call setmLastMillis(0) to cancel). When the countdown ends or is cancelled the
 * original text comes back. Colours and backgrounds are resource ids: the first for the normal
 * state, the second while counting; 0 leaves the view as it is.
 */
public class CountDownTextView extends TextView {
    private long countDownMillis = 60 * 1000L;
    private long mLastMillis;
    private int colorRes, colorRes2, backRes, backRes2;
    private CharSequence normalText;
    private CountDownTimer timer;
    private OnClickListener listener;

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timer != null) {
                    return;
                }
                setmLastMillis(countDownMillis);
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        listener = l;
    }

    public void setCountDownMillis(long millis) {
        countDownMillis = millis;
    }

    public void setCountDownColor(int colorRes, int colorRes2) {
        this.colorRes = colorRes;
        this.colorRes2 = colorRes2;
        applyState(timer != null);
    }

    public void setCountDownBack(int drawableRes, int drawableRes2) {
        this.backRes = drawableRes;
        this.backRes2 = drawableRes2;
        applyState(timer != null);
    }

    /** Counts down from millis; 0 (or less) cancels a running countdown and restores the button. */
    public void setmLastMillis(long millis) {
        if (timer != null) {
            timer.cancel();
        } else {
            normalText = getText();
        }
        timer = null;
        mLastMillis = Math.max(0, millis);
        if (mLastMillis == 0) {
            setText(normalText);
            setClickable(true);
            applyState(false);
            return;
        }
        setClickable(false);
        applyState(true);
        setText((mLastMillis + 999) / 1000 + "s");
        timer = new CountDownTimer(mLastMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mLastMillis = millisUntilFinished;
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                setmLastMillis(0);
            }
        };
        timer.start();
    }

    private void applyState(boolean counting) {
        int color = counting ? colorRes2 : colorRes;
        int back = counting ? backRes2 : backRes;
        if (color != 0) {
            setTextColor(ContextCompat.getColor(getContext(), color));
        }
        if (back != 0) {
            setBackgroundResource(back);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            setmLastMillis(0);
        }
        super.onDetachedFromWindow();
    }
}
