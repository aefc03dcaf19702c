/*
 * Converts dp and sp to pixels with the application's display metrics. It also reads dimension
 * resources and sets a view's pixel size.
 */
package com.brataren.huanbaoyun.util;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.brataren.huanbaoyun.AppApplication;

/**
 * dp/sp to px with the application's display metrics.
 */
public class DensityUtils {

    private static DisplayMetrics metrics() {
        return AppApplication.getInstance().getResources().getDisplayMetrics();
    }

    public static int dip2px(float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
        // 10 dp at density 2.75 is 27.5, which becomes 28.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        // scaledDensity also includes the user's font-size setting, so text sizes follow it.
        return (int) (sp * metrics().scaledDensity + 0.5f);
    }

    public static float getDimenValue(int dimenRes) {
        // getDimension returns pixels already scaled for the unit in the resource.
        return AppApplication.getInstance().getResources().getDimension(dimenRes);
    }

    /**
     * Sets the view's width and height in pixels.
     */
    public static void SetViewSizePX(View view, int w, int h) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A view not yet added to a parent has no params, so plain ViewGroup params are created.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(w, h);
        } else {
            lp.width = w;
            lp.height = h;
        }
        // Setting the params again is what makes the view request a new layout.
        view.setLayoutParams(lp);
    }
}
