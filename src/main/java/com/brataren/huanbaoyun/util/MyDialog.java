/*
 * Builds, shows and returns the app's custom dialogs: an upgrade prompt, a submit-success notice,
 * a star-rating prompt, a one-button hint, a log-out confirmation, and two bottom sheets, one for
 * a three-way choice and one for sharing. Each builder puts a layout into a Dialog styled with
 * R.style.DialogStyle and wires its buttons to a MyCallBack listener that receives an integer key.
 * It then shows the dialog and only afterwards sets the window size. Centered dialogs take three
 * quarters or four fifths of the screen width from AppApplication, while the two bottom sheets
 * fill the window and go through setWindowAnimations. Some buttons only report their key and leave
 * the dialog open, so the caller must dismiss it with the returned reference.
 */
package com.brataren.huanbaoyun.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.brataren.huanbaoyun.AppApplication;
import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.entity.AppEntity;
import com.brataren.huanbaoyun.reciverandserve.DownloadService;
import com.brataren.huanbaoyun.ui.view.StarBar;

public class MyDialog {
    //获取AppUpdate对话框
    public static Dialog getUpdateDialog(final Context context, final AppEntity appEntity, final MyCallBack.selectClick callBack) {
        // Stays null when the installed version already matches or the download URL is empty, so
        // callers must handle a null return.
        Dialog dialog = null;
        String versionName = SystemTool.getAPPVersionName();
        // Versions are compared as exact strings, so "1.2.0" and "1.2" count as different and the
        // prompt appears. On a match the callback gets -1 at once and nothing is shown. A null
        // version name falls through to the update branch.
        if (versionName != null && versionName.equals(appEntity.getAndroid_number())) {
            callBack.click(-1);
        } else {
            final String appUri = appEntity.getAndroid_url();
            // Only the value 1 marks a forced update; any other value gives an optional one.
            boolean isForce = appEntity.getMandatory_update() == 1 ? true : false;

            // A null or empty URL shows a toast and returns null without calling the callback.
            if (StringUtils.isEmptyNull(appUri)) {
                ToastUtils.showMessage("下载地址出错");
            } else {
                dialog = new Dialog(context, R.style.DialogStyle);
                // A forced update can't be closed with the back key or by tapping outside, so its
                // two buttons are the only way out.
                dialog.setCancelable(!isForce);
                dialog.setCanceledOnTouchOutside(isForce ? false : true);
                dialog.setContentView(R.layout.dialog_app_upgrade);
                TextView tv_affirm = (TextView) dialog.findViewById(R.id.tv_affirm);
                TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);

                // Final copy so the anonymous listeners can capture it, since dialog itself is not
                // final.
                final Dialog dialog1 = dialog;
                tv_affirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm reports 0, starts DownloadService with the URL under the "url"
                        // extra, and then dismisses.
                        callBack.click(0);
                        Intent it = new Intent(context, DownloadService.class);
                        it.putExtra("url", appUri);
                        context.startService(it);
                        dialog1.dismiss();
                    }
                });
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel reports 1 and dismisses, in forced mode as well, where only its
                        // label changes.
                        callBack.click(1);
                        dialog1.dismiss();
                    }
                });
                if (isForce) {
                    tv_cancel.setText("关闭");
                }
                dialog.show();
                // Sized after show(). The width is three quarters of the screen, e.g. 1080 px
                // gives 810 px, and the height wraps the content.
                dialog.getWindow().setLayout(AppApplication.getScreenWidth() * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        return dialog;
    }

    /**
     * Both values are optional: a null leaves the layout's default text or image. The image value
     * goes to GlideHelp.load unchanged.
     */
    public static Dialog getSubmitSuccessDialog(Context context, String textValue, Object imageUrlValue) {
        Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_submit_success);
        ImageView img = (ImageView) dialog.findViewById(R.id.img);
        TextView tv_text = (TextView) dialog.findViewById(R.id.tv_text);
        if (imageUrlValue != null) {
            GlideHelp.load(imageUrlValue, img);
        }
        if (textValue != null) {
            tv_text.setText(textValue);
        }
        dialog.show();
        // Four fifths of the screen width, e.g. 1080 px gives 864 px.
        dialog.getWindow().setLayout(AppApplication.getScreenWidth() * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);

        return dialog;
    }

    public static Dialog getRatingDialog(Context context, final MyCallBack.rating rating) {
        final Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_rating);
        final StarBar starBar = (StarBar) dialog.findViewById(R.id.starBar);
        // Integer marking, together with the int cast on submit, means the callback always
        // receives a whole star count; any fraction is truncated, e.g. 3.5 becomes 3.
        starBar.setIntegerMark(true);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView tv_submit = (TextView) dialog.findViewById(R.id.tv_submit);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only Submit reports a rating. Cancel and tapping outside close the dialog
                // without calling rating.
                int s = (int) starBar.getStarMark();
                rating.click(s);
                dialog.dismiss();
            }
        });


        dialog.show();
        dialog.getWindow().setLayout(AppApplication.getScreenWidth() * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);

        return dialog;
    }

    public static Dialog getHintOrganizingDataDialog(Context context, String bt_textValue,String textValue,final MyCallBack.selectClick selectClick) {
        Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_hint_organizing_data);
        TextView tv_but = (TextView) dialog.findViewById(R.id.tv_but);
        TextView tv_text = (TextView) dialog.findViewById(R.id.tv_text);
        // The "" + prefix turns a null argument into the visible text "null" rather than an empty
        // view.
        tv_but.setText("" + bt_textValue);
        tv_text.setText(""+textValue);
        tv_but .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports 0 but does not dismiss; the caller closes the returned dialog.
                selectClick.click(0);
            }
        });

        dialog.show();
        dialog.getWindow().setLayout(AppApplication.getScreenWidth() * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);

        return dialog;
    }

    //退出登录对话框
    public static Dialog getLogOutDialog(Context context, final MyCallBack.selectClick selectClick) {
        // Cancel reports 0 and confirm reports 1. Neither button dismisses, so the callback must
        // close the dialog.
        Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_log_out);
        View tv_cancel = dialog.findViewById(R.id.tv_cancel);
        View tv_confirm = dialog.findViewById(R.id.tv_confirm);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectClick.click(0);
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectClick.click(1);
            }
        });
        dialog.show();
        dialog.getWindow().setLayout(AppApplication.getScreenWidth() * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);

        return dialog;
    }

    /**
     * str must hold at least three entries, because index i fills option view i; fewer entries
     * throw ArrayIndexOutOfBoundsException.
     */
    public static Dialog getImageDialog(Activity activity, String[] str, final MyCallBack.selectClick selectClick) {
        final Dialog dialog = new Dialog(activity, R.style.DialogStyle);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_set_sex);
        // Tapping view_other is the only built-in dismissal. Option taps report their index and
        // leave the dialog open.
        View view_other = dialog.findViewById(R.id.view_other);
        view_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        TextView tv0 = (TextView) dialog.findViewById(R.id.tv0);
        TextView tv1 = (TextView) dialog.findViewById(R.id.tv1);
        TextView tv2 = (TextView) dialog.findViewById(R.id.tv2);
        TextView[] tvs = {tv0, tv1, tv2};
        for (int i = 0; i < tvs.length; i++) {
            tvs[i].setText(str[i]);
            // Per-iteration final copy so each listener reports its own index 0, 1 or 2 and not
            // the final loop value.
            final int select = i;
            tvs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectClick.click(select);
                }
            });
        }
        setWindowAnimations(dialog);
        dialog.show();
        // Fills the whole window, with bottom gravity set by setWindowAnimations.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;
    }
    //分享对话框
    public static Dialog getShareDialog(Activity  activity, final MyCallBack.selectClick selectClick) {
        final Dialog dialog = new Dialog(activity, R.style.DialogStyle);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_share);
        View view_other = dialog.findViewById(R.id.view_other);
        View view_share_weixin = dialog.findViewById(R.id.view_share_weixin);
        View view_share_qq = dialog.findViewById(R.id.view_share_qq);
        View view_share_sina = dialog.findViewById(R.id.view_share_sina);
       View[] shares={view_share_weixin, view_share_qq, view_share_sina} ;
        for (int i = 0; i < shares.length; i++) {
            // The index is stored as the view's tag and read back by each listener, so the order
            // of the shares array fixes keys 0, 1 and 2.
            shares[i].setTag(i);
            shares[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int select = (Integer) view.getTag();
                    selectClick.click(select);
                }
            });
        }
        view_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        setWindowAnimations(dialog);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }
    //自定义动画
    public static void setWindowAnimations(Dialog dialog) {
        // Both callers apply this before show(), so the window opens at the bottom with the
        // style_dialog_be animation.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.style_dialog_be);
    }
}
