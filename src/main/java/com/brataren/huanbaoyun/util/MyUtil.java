/*
 * View and system helpers. They build rounded or oval GradientDrawable backgrounds, resolve colors
 * and drawables through the application context, and make the trailing part of a TextView a
 * colored clickable link. They also check whether the app process is in the background, log
 * package info, read the device id, copy text, open the dialer, read JSON string fields without
 * throwing, and start Luban image compression. The LGI variants and getGradientDrawable take color
 * resource ids and dp sizes, which they convert with getColor and DensityUtils.dip2px.
 * setBackgroundDrawable takes raw ARGB colors and pixel sizes instead.
 */
package com.brataren.huanbaoyun.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.brataren.huanbaoyun.AppApplication;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class MyUtil {

    //根据宽色边属性设置背景色
    public static void setBackgroundDrawable(final View view, int stroke_width, int round_radius, int stroke_color, int fill_color) {
        // Values are used as given: sizes in pixels and colors as ARGB ints, not resource ids.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(fill_color);
        gd.setCornerRadius(round_radius);
        gd.setStroke(stroke_width, stroke_color);
        view.setBackgroundDrawable(gd);
    }


    //根据宽色边属性设置背景色
    public static void setBackgroundDrawableLGI(final View view, int stroke_width, int round_radius, int stroke_color_id, int fill_color_id) {
        view.setBackgroundDrawable(getGradientDrawable(stroke_width, round_radius, stroke_color_id, fill_color_id));
    }
    //根据宽色边属性设置背景色
    public static GradientDrawable getGradientDrawable(int stroke_width, int round_radius, int stroke_color_id, int fill_color_id) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(getColor(fill_color_id));
        // Radius and stroke width are in dp and converted to pixels, so the same call looks alike
        // across screen densities.
        gd.setCornerRadius(DensityUtils.dip2px(round_radius));
        gd.setStroke(DensityUtils.dip2px(stroke_width), getColor(stroke_color_id));
       return gd;
    }
    public static void setBackgroundRoundLGI(final View view, int stroke_width, int stroke_color_id, int fill_color_id) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(getColor(fill_color_id));
        gd.setStroke(DensityUtils.dip2px(stroke_width), getColor(stroke_color_id));
        // Oval shape with no corner radius, so a non-square view gets an ellipse.
        gd.setShape(GradientDrawable.OVAL);
        view.setBackgroundDrawable(gd);
    }


    /**
     * 获得颜色代用R.color.WHITE直接获得颜色提升性能
     *
     * @param colorId
     * @return
     */
    public static int getColor(int colorId) {
        return ContextCompat.getColor(AppApplication.getInstance(), colorId);
    }

    /**
     * 获得Drawable代用R.color.WHITE直接获得颜色提升性能
     *
     * @param colorId
     * @return
     */
    public static Drawable getDrawable(int colorId) {
        return ContextCompat.getDrawable(AppApplication.getInstance(), colorId);
    }

    /**
     * 获得Drawable用于XML中
     * drawable="@mipmap/icon_launcher"
     */

    public static Drawable getDrawableXML(int colorId) {
        return ContextCompat.getDrawable(AppApplication.getInstance(), colorId);
    }

    /**
     * 设置TextView某部分的点击事件，TextView必须是非常简单类型的代码纸有剩余内容
     * str+testValue
     * str  设置的字符串 起不相加
     * testValue 设置属性的字符串
     */
    public static SpannableString setTextViewClickableSpan(TextView tv, String formerString, String testValue, int color, final ClickableSpan clickableSpan) {

        /*value 原文与测试文之和*/
        String value = formerString + testValue;
        /*testValueLength 测试文的长度*/
        int testValueLength = testValue.length();

        // Both spans cover only the trailing testValue, e.g. "Agree " + "terms" covers indexes 6
        // to 11.
        SpannableString span = new SpannableString(value);
        /*点击属性*/
        span.setSpan(clickableSpan, value.length() - testValueLength, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        /*颜色大小样式 属性 */
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        // The color span covers the same range as the click span, so the clickable text is also
        // the colored text.
        span.setSpan(colorSpan, value.length() - testValueLength, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(span);
        /*必须加点击才能够生效 */
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        return span;
    }


    /**
     * start and end are character indexes with end exclusive, e.g. 0 and 4 color the first four
     * characters.
     */
    public static void setSpannedTextColor(SpannableString span ,int color,int start,int end) {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        span.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 设置透明度
     *
     * @param view
     * @param number
     */
    public static void setAlpha(View view, int number) {
        // The view must already have a background; a view without one makes getBackground return
        // null and the call fail.
        Drawable drawable = view.getBackground();
        //取值范围是0-255
        drawable.setAlpha(number);
    }

    /**
     * 判断应用是否在后台
     *
     * @param context
     * @return
     */
    public static boolean isBackground(Context context) {
        // Stops at the first process named after the package. Only IMPORTANCE_BACKGROUND counts as
        // background, so other levels return false. If no process matches, the result also stays
        // false.
        boolean result = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    L.ii("后台" + appProcess.processName);
                    result = true;
                } else {
                    L.ii("前台" + appProcess.processName);
                }
                break;
            }
        }
        return result;
    }


    /**
     * Only logs versionName and versionCode and returns nothing. A missing package is just
     * printed.
     */
    public static void getPackageInfo(Context mContext) {
        PackageManager manager = mContext.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            L.ii("versionName:" + info.versionName);
            L.ii("versionCode:" + info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("MissingPermission")
    public static String getImei() {
        // Any exception, such as a missing phone permission, leaves the empty string, while a null
        // from getDeviceId is returned as is.
        String device_id = "";
        try {
            TelephonyManager tm = (TelephonyManager) AppApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            device_id = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return device_id;
    }

    /*将0-100的数值转为0-255*/
    public static int colour100to255(int number) {
        // Integer scaling of 0 to 100 onto 0 to 255, e.g. 50 gives 127. Anything out of range,
        // such as -5 or 150, gives 255.
        return (number >= 0 && number <= 100) ? ((number * 255) / 100) : 255;

    }

    public static int getDimensionPixelSize(Context context, int id) {
        // Converts the dimension resource to whole pixels for the context's display.
        return context.getResources().getDimensionPixelSize(id);
    }


    /**
     * 复制字符串
     *
     * @param context
     * @param str
     */
    public static void copy(Context context, String str) {
        // Null or empty text leaves the clipboard unchanged. Otherwise the text is stored as plain
        // text under the label "text".
        if (!StringUtils.isEmptyNull(str)) {
            ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData myClip = ClipData.newPlainText("text", str);
            myClipboard.setPrimaryClip(myClip);
        }
    }

    /*给左右或者上下的文字添加图片，有的时候TextView在左边有的时候在右边，有的时候在下边像Button*/
    public static void setTextImage(Activity activity, TextView textView, int res) {
        //1、上下左右的图片需要绘制后显示出来，并且设置间隔距离
        Drawable nav_up = activity.getResources().getDrawable(res);
        //这一步必须要做,否则不会显示.
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        // The drawable goes only in the right slot of left, top, right, bottom; the other three
        // are cleared.
        textView.setCompoundDrawables(null, null, nav_up, null);
    }


    //打电话
    public static void dialPhone(Context context, String phoneNum) {
        // An empty number shows a toast instead of opening anything.
        if (StringUtils.isEmptyNull(phoneNum)) {
            ToastUtils.showMessage("电话号码出错");
        } else {
            //用intent启动拨打电话
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // ACTION_DIAL opens the dialer with the number filled in but places no call. The
            // number is appended to "tel:" unchanged.
            Uri data = Uri.parse("tel:" + phoneNum);
            intent.setData(data);
            context.startActivity(intent);
        }
    }



    /**
     * Never returns null. A null JSON object or key, a missing key, or a failed read all give "".
     * getString turns non-string values into text, e.g. {"a":1} with key "a" gives "1".
     */
    public static String getData(JSONObject jsonResponse, String key) {
        String value = null;
        if (jsonResponse != null && key != null) {
            if (jsonResponse.has(key)) {
                try {
                    value = jsonResponse.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (value == null) {
                value = "";
            }

        } else {
            /*空指针*/
            value = "";
        }
        return value ;
    }

    public  static void compressFile(Context context, String phto, OnCompressListener compressListener){
        // Compresses the image at the path phto into FileManage's image directory, and results
        // reach compressListener. ignoreBy(100) sets the size below which Luban leaves a file
        // uncompressed.
        Luban.with(context).load(phto).ignoreBy(100).setTargetDir(FileManage.getImageFilesPath()).setCompressListener(compressListener).launch();

    }

}
