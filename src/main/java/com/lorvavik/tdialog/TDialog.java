/*
 * Builds a picker dialog entirely in code: a LinearLayout holds title and message rows, one
 * clickable row per item and a cancel row, separated by 1 px dividers. The window is made
 * transparent so the rounded white background shows, and it is placed at the bottom at full width
 * or centred at four fifths of the screen width. show plays an entry animation; dismiss plays the
 * exit animation and closes the window after its duration. The dismissing flag keeps repeated
 * dismiss calls from stacking.
 */
package com.lorvavik.tdialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Item picker dialog built in code: optional title and message, one row per item and a cancel
 * row. DownSheet sits at the bottom, Center in the middle; both animate in and out with the
 * AnimUtil animations. Clicking an item calls the listener and dismisses the dialog.
 */
public class TDialog {

    /**
     * Picks placement, width, corner rounding and which animation pair is used.
     */
    public enum Style {
        Center, DownSheet
    }

    /**
     * Receives the clicked item's text as object and its index in the items array as position.
     */
    public interface onItemClickListener {
        void onItemClick(Object object, int position);
    }

    private final Activity activity;
    private final Style style;
    private final Dialog dialog;
    private final LinearLayout content;
    /**
     * True from the start of an exit animation until the next show; it blocks a second dismiss.
     */
    private boolean dismissing;

    /**
     * Rows are added in a fixed order: title, message, items, then cancel. Dividers appear only
     * between rows.
     */
    public TDialog(Activity activity, Style style, String[] items, String title, String msg, final onItemClickListener l) {
        this.activity = activity;
        this.style = style;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside closes the dialog directly, without the exit animation.
        dialog.setCanceledOnTouchOutside(true);

        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackground(roundBg());

        if (!TextUtils.isEmpty(title)) {
            // The title and message rows get no click listener, so tapping them does nothing.
            addRow(title, 15, Color.parseColor("#999999"), null);
        }
        if (!TextUtils.isEmpty(msg)) {
            addRow(msg, 13, Color.parseColor("#999999"), null);
        }
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                // Final copies let each row's listener report its own item and index.
                final int position = i;
                final String item = items[i];
                addRow(item, 16, Color.parseColor("#333333"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (l != null) {
                            l.onItemClick(item, position);
                        }
                        // The listener runs before the exit animation starts.
                        dismiss();
                    }
                });
            }
        }
        // The cancel row is always present, even when items is null or empty.
        addRow("取消", 16, Color.parseColor("#FF3B30"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent window background lets the content's rounded corners show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int width = activity.getResources().getDisplayMetrics().widthPixels;
            if (style == Style.DownSheet) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                window.setGravity(Gravity.CENTER);
                // For example, on a 1080 px wide screen the centred dialog is 864 px wide.
                window.setLayout(width * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    private int dp(float v) {
        // Casting to int truncates, so fractional pixel values round down.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, activity.getResources().getDisplayMetrics());
    }

    private GradientDrawable roundBg() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        float r = dp(8);
        if (style == Style.DownSheet) {
            // The radii are pairs for top-left, top-right, bottom-right and bottom-left, so only
            // the top corners are rounded and the bottom sits flat on the screen edge.
            bg.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        } else {
            bg.setCornerRadius(r);
        }
        return bg;
    }

    /**
     * Adds a centred text row, preceded by a divider unless it is the first row.
     */
    private void addRow(String text, int sp, int color, View.OnClickListener click) {
        if (content.getChildCount() > 0) {
            View line = new View(activity);
            line.setBackgroundColor(Color.parseColor("#E5E5E5"));
            // 1 px tall divider across the full width.
            content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(16), dp(14), dp(16), dp(14));
        if (click != null) {
            tv.setOnClickListener(click);
        }
        content.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void show() {
        // Resetting the flag lets a dialog that was dismissed before be shown and dismissed again.
        dismissing = false;
        dialog.show();
        // The animation starts after show, so it plays on the content once it is attached to the
        // window.
        content.startAnimation(AnimationUtils.loadAnimation(activity, AnimUtil.getAnimRes(style, true)));
    }

    /**
     * Plays the exit animation, then closes the dialog.
     */
    public void dismiss() {
        // Ignores a second tap during the exit animation and calls on a dialog that is not
        // showing.
        if (dismissing || !dialog.isShowing()) {
            return;
        }
        dismissing = true;
        Animation out = AnimationUtils.loadAnimation(activity, AnimUtil.getAnimRes(style, false));
        // Keeps the end state of the animation, so the content does not jump back before the
        // window closes.
        out.setFillAfter(true);
        content.startAnimation(out);
        // Closes the window once the exit animation's duration has passed.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dialog may already have been closed in the meantime, for example by an
                // outside touch.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, out.getDuration());
    }
}
