/*
 * A progress dialog that cannot be dismissed with Back or an outside touch, showing the given
 * message or, by default, "正在上传中...".
 */
package com.brataren.huanbaoyun.ui.view;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadDialog extends ProgressDialog {
    private String message = "正在上传中...";

    public LoadDialog(Context context) {
        super(context);
        initDialog();
    }

    /**
     * Unlike the other two constructors, this one does not call initDialog, so the message and the
     * non-cancellable settings apply only if the caller invokes it.
     */
    public LoadDialog(Context context, int theme) {
        super(context, theme);
    }

    public LoadDialog(Context context, String message) {
        super(context);
        this.message = message;
        initDialog();
    }

    public void initDialog() {
        setMessage(message);
        setCancelable(false);// 设置是否可以通过点击Back键取消
        setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
    }
}
