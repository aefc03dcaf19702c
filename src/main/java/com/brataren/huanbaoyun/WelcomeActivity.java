/*
 * Shows a splash layout, sets the badge count to zero, and after a one-second delay opens the next
 * screen and finishes itself. The delayed task and onDestroy share the handler field, so leaving
 * early cancels whatever is still queued. The other private helpers build random hyphenated keys,
 * log sample distance strings, and request a set of runtime permissions through HiPermission.
 */
package com.brataren.huanbaoyun;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.brataren.huanbaoyun.ui.BaseActivity;
import com.brataren.huanbaoyun.ui.activity.MainActivity;
import com.brataren.huanbaoyun.ui.activity.TestWebActivity;
import com.brataren.huanbaoyun.ui.activity.WebActivity;
import com.brataren.huanbaoyun.util.BadgeUtils;
import com.brataren.huanbaoyun.util.L;
import com.brataren.huanbaoyun.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissonItem;

public class WelcomeActivity extends BaseActivity {

    /**
     * Chooses where the splash goes: true opens the web test screen with a fixed page address, and
     * false opens MainActivity.
     */
    boolean isTest = false;

    /**
     * Kept as a field so onDestroy can remove the navigation task that onCreate posts.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome, true);
        // Sets the badge count to 0 every time the splash is created.
        BadgeUtils.setBadgeCount(0);
        // The Handler binds to the main looper because the activity is created on it, so run
        // executes on the UI thread about 1000 ms later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = null;
                if (isTest) {
                    intent = new Intent(getContext(), TestWebActivity.class);
                    // Passes the page address under the key WebActivity.webUri.
                    intent.putExtra(WebActivity.webUri, "www.huaxia.com/xw/zhxw/2018/04/5699479.html");
                } else {
                    intent = new Intent(WelcomeActivity.this, MainActivity.class);
                }
                if (intent != null) {
                    startActivity(intent);
                }
                // Finishing removes the splash from the back stack, so pressing Back on the next
                // screen does not return here.
                finish();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash early opens no main screen afterwards.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Pool of 36 symbols: A to Z, then 0 to 9. getRandomString indexes it with nextInt(36), which
     * yields 0 to 35, so every index is valid.
     */
    final String arr[] = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

    /**
     * Builds a key shaped like a UUID from groups of 8, 4, 4, 4 and 12 random symbols joined by
     * hyphens. That gives 32 symbols plus 4 hyphens, 36 characters in all.
     */
    private String getKey() {
        StringBuffer sb = new StringBuffer();
        sb.append(getRandomString(8));
        sb.append("-");
        sb.append(getRandomString(4));
        sb.append("-");
        sb.append(getRandomString(4));
        sb.append("-");
        sb.append(getRandomString(4));
        sb.append("-");
        sb.append(getRandomString(12));

        return sb.toString();
    }

    /**
     * Returns num symbols, each drawn uniformly and independently from arr. A num of 0 or less
     * gives an empty string.
     */
    private String getRandomString(int num) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < num; i++) {
            sb.append(arr[new Random().nextInt(36)]);
        }
        return sb.toString();
    }

    /**
     * Writes StringUtils.getDistance output through L.ii for sample values from 1 to 24500,
     * including values just below and at 1000.
     */
    private void logDistance() {
        L.ii(StringUtils.getDistance(1));
        L.ii(StringUtils.getDistance(100));
        L.ii(StringUtils.getDistance(999));
        L.ii(StringUtils.getDistance(1000));
        L.ii(StringUtils.getDistance(2450));
        L.ii(StringUtils.getDistance(9450));
        L.ii(StringUtils.getDistance(14500));
        L.ii(StringUtils.getDistance(24500));
    }

    /**
     * Asks for camera, storage read and write, and coarse and fine location, each with a label and
     * an icon for HiPermission's prompt. The two location entries share the same label and icon.
     * Every callback only logs, so a grant or a denial changes no state here.
     */
    private void permisson() {
        List<PermissonItem> permissonItems = new ArrayList<>();
        permissonItems.add(new PermissonItem(Manifest.permission.CAMERA, "照相机", R.drawable.permission_ic_camera));
        permissonItems.add(new PermissonItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储空间写入", R.drawable.permission_ic_memory));
        permissonItems.add(new PermissonItem(Manifest.permission.READ_EXTERNAL_STORAGE, "存储空间读取", R.drawable.permission_ic_memory));
        permissonItems.add(new PermissonItem(Manifest.permission.ACCESS_COARSE_LOCATION, "定位", R.drawable.permission_ic_location));
        permissonItems.add(new PermissonItem(Manifest.permission.ACCESS_FINE_LOCATION, "定位", R.drawable.permission_ic_location));

        HiPermission.create(getActivity())
                .permissions(permissonItems)
                .checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {
                        L.ii("用户关闭权限申请");
                    }

                    @Override
                    public void onFinish() {
                        L.ii("权限申请完成");
                    }

                    @Override
                    public void onDeny(String permisson, int position) {
                        L.ii("onDeny");
                    }

                    @Override
                    public void onGuarantee(String permisson, int position) {
                        L.ii("onGuarantee");
                    }
                });
    }


}
