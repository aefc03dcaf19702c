/*
 * Picks the enter or exit animation for a dialog style: DownSheet slides at the bottom, Center
 * fades.
 */
package com.lorvavik.tdialog;

import android.support.annotation.AnimRes;

public class AnimUtil {
    @AnimRes
    public static int getAnimRes(TDialog.Style animStyle, boolean enter) {
        // Stays -1 for any style without a case, so callers must check it before using it as a
        // resource id.
        int res = -1;
        switch (animStyle) {
            case DownSheet:
                if (enter) {
                    res = R.anim.slide_in_bottom;
                } else {
                    res = R.anim.slide_out_bottom;
                }
                break;
            case Center:
                if (enter) {
                    res = R.anim.fade_in_center;
                } else {
                    res = R.anim.fade_out_center;
                }

        }
        return res;
    }
}
