package com.brataren.huanbaoyun.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Soft keyboard helper.
 */
public class InputTools {

    /**
     * Hides the soft keyboard shown for the view, shortly after the call, on the view's thread.
     */
    public static void TimerHideKeyboard(final View v) {
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                });
            }
        }, 10);
    }
}
