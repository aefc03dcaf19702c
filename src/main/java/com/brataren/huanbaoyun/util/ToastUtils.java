/*
 * Shows short or long text toasts through one Toast object kept in a static field, so each call
 * replaces the text of the previous toast instead of creating another. All three show methods
 * follow the same steps: create or update the toast, set its duration, apply top gravity when y is
 * nonzero, then show it.
 */
package com.brataren.huanbaoyun.util;

import android.view.Gravity;
import android.widget.Toast;

import com.brataren.huanbaoyun.AppApplication;

public class ToastUtils {
    private static final int xOffset = 0;
    /**
     * Pixel offset from the top edge; 0 leaves the gravity untouched.
     */
    public static int y = 0;
    private static Toast toast = null;

    /**
     * Toast消息  内容:文字资源
     *
     * @param msg toast文字资源id
     */
    public static void showMessage(int msg) {
        if (toast == null) {
            toast = Toast.makeText(AppApplication.getInstance(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        // The toast is shared, so the duration is reset here because an earlier showLongMessage
        // call may have left it at LENGTH_LONG.
        toast.setDuration(Toast.LENGTH_SHORT);
        if (y != 0) {
            toast.setGravity(Gravity.TOP, xOffset, y);
        }
        toast.show();
    }

    /**
     * Toast消息  内容:文字
     *
     * @param msg toast文字
     */
    public static void showMessage(String msg) {
        if (toast == null) {
            toast = Toast.makeText(AppApplication.getInstance(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.setDuration(Toast.LENGTH_SHORT);
        if (y != 0) {
            toast.setGravity(Gravity.TOP, xOffset, y);
        }
        toast.show();
    }

    /**
     * Toast消息  内容:文字
     *
     * @param msg toast文字
     */
    public static void showLongMessage(String msg) {
        if (toast == null) {
            toast = Toast.makeText(AppApplication.getInstance(), msg, Toast.LENGTH_LONG);
        } else {
            toast.setText(msg);
        }
        toast.setDuration(Toast.LENGTH_LONG);
        if (y != 0) {
            toast.setGravity(Gravity.TOP, xOffset, y);
        }
        toast.show();
    }

    public static void showMessage_Login() {
        showMessage("请先登录");
    }

    public static void showMessage_Network() {
        showMessage("当前网络不可用");
    }
}
