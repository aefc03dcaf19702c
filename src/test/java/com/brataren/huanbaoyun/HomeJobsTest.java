package com.brataren.huanbaoyun;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.brataren.huanbaoyun.entity.ServeEntity;
import com.brataren.huanbaoyun.ui.activity.EPStoreActivity;
import com.brataren.huanbaoyun.ui.activity.EnvironmentalStewardshipActivity;
import com.brataren.huanbaoyun.ui.activity.LoginDemoActivity;
import com.brataren.huanbaoyun.ui.activity.MainActivity;
import com.brataren.huanbaoyun.ui.activity.TechnologyConsultingActivityActivity;
import com.brataren.huanbaoyun.ui.activity.WebActivity;
import com.brataren.huanbaoyun.ui.fragment.AllServeFragment;
import com.brataren.huanbaoyun.ui.view.StarShowBarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J06–J15: the home tab and the all-services tab. Also holds the helpers of this job tests. */
public class HomeJobsTest extends JobTestBase {

    @Test
    public void theBannerShowsTheAdvertsTurnsAndOpensItsLink() {
        MainActivity main = start(MainActivity.class);
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.convenientBanner)).getChildAt(0);
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertTrue(texts(pager).contains("环保管家上线"));
        assertEquals(0, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1, pager.getCurrentItem());
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (texts(pager.getChildAt(i)).contains("排污许可申报指南")) pager.getChildAt(i).performClick();
        }
        assertEquals("http://www.share.example/news/2", nextStarted(WebActivity.class).getStringExtra(WebActivity.webUri));
    }

    @Test
    public void theCityComesFromTheLocationOnceItIsAllowed() {
        placeTheDeviceInHangzhou();
        MainActivity main = start(MainActivity.class);   // asks once the adverts are in
        int refused = answerPermission(main, -1, PackageManager.PERMISSION_DENIED);
        waitForToast("权限不足，定位失败");
        click(main, R.id.view_location);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        answerPermission(main, refused, PackageManager.PERMISSION_GRANTED);
        waitUntil(() -> "杭州市".equals(((TextView) main.findViewById(R.id.tv_city)).getText().toString()));
    }

    @Test
    public void theEntriesOpenTheirScreens() {
        MainActivity main = start(MainActivity.class);
        nextStarted(LoginDemoActivity.class);
        click(main, R.id.view_goTechnologyConsultingActivity);
        nextStarted(TechnologyConsultingActivityActivity.class);
        click(main, R.id.view_goEPStoreActivity);
        assertEquals(0, follow(EPStoreActivity.class).vp_main.getCurrentItem());
        click(main, R.id.view_Store);
        assertEquals(1, follow(EPStoreActivity.class).vp_main.getCurrentItem());
        click(main, R.id.view_goEnvironmentalStewardshipActivity);
        nextStarted(LoginDemoActivity.class);   // the stewardship is for verified companies
        click(main, R.id.view_goAllServeActivity);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment(main, AllServeFragment.class).isHidden());

        login(VERIFIED_PHONE, VERIFIED_PASSWORD);
        MainActivity verified = start(MainActivity.class);
        waitUntil(() -> verified.vType == 2);
        click(verified, R.id.view_goEnvironmentalStewardshipActivity);
        nextStarted(EnvironmentalStewardshipActivity.class);
    }

    @Test
    public void shareHandsTheAppToWeChatWithTheUsersMark() {
        login(PLAIN_PHONE, PLAIN_PASSWORD);
        HashMap<String, Object> shared = share(start(MainActivity.class), R.id.view_share);
        assertEquals("环保云管家", shared.get("title"));
        assertEquals("http://www.share.example/index?id=" + AppApplication.getToken(), shared.get("url"));
    }

    @Test
    public void eachServiceTileOpensItsScreenWithItsEntry() {
        login(VERIFIED_PHONE, VERIFIED_PASSWORD);
        MainActivity main = start(MainActivity.class);
        waitUntil(() -> main.vType == 2);
        click(main, R.id.rb2);
        shadowOf(Looper.getMainLooper()).idle();
        GridView gv = fragment(main, AllServeFragment.class).getView().findViewById(R.id.gv);
        Class<?>[] screens = {EnvironmentalStewardshipActivity.class, TechnologyConsultingActivityActivity.class,
                EPStoreActivity.class, EPStoreActivity.class};
        String[] names = {"环保管家", "技术咨询", "环保商城", "中介市场"};
        for (int i = 0; i < 4; i++) {
            gv.getChildAt(i).findViewById(R.id.ll_all).performClick();
            Intent opened = nextStarted(screens[i]);
            assertEquals(names[i], ((ServeEntity) opened.getSerializableExtra("ServeEntity")).getName());
            if (i >= 2) {
                assertEquals(i - 2, Robolectric.buildActivity(EPStoreActivity.class, opened).setup().get().vp_main.getCurrentItem());
            }
        }
    }

    // ------------------------------------------------------------------ helpers of this tests


    /** The device's last position (West Lake, Hangzhou) and its city, for the location stand-in. */
    static void placeTheDeviceInHangzhou() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.2741);
        here.setLongitude(120.1551);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Address city = new Address(Locale.CHINA);
        city.setLocality("杭州市");
        shadowOf(AppApplication.getInstance().getmLocationClient().getGeocoder())
                .setFromLocation(Collections.singletonList(city));
    }

    /** Answers the permission request that follows the one with code {@code before}, as Android does. */
    private static int answerPermission(Activity screen, int before, int answer) {
        waitUntil(() -> shadowOf(screen).getLastRequestedPermission() != null
                && shadowOf(screen).getLastRequestedPermission().requestCode != before);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        Intent result = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{answer});
        shadowOf(screen).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode,
                Activity.RESULT_OK, result);
        return asked.requestCode;
    }

    /**
     * Changes one record of the replacement server for this run (its admin route api/admin/set). The
     * address comes from the property: ServerTestRunner.SERVER, loaded again in Robolectric's sandbox,
     * would start a second server.
     */
    static void admin(String form) throws Exception {
        assertEquals(200, AccountJobsTest.post("api/admin/set", form.split("[&=]", -1)).getInt("code"));
    }

    /** The showing dialog that holds the view {@code id}, once it is there. */
    static Dialog dialogWith(int id) {
        Dialog[] found = new Dialog[1];
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(id) != null) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The next started intent with this action (dialer, installer), once it is there. */
    static Intent nextImplicit(String action) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (action.equals(i.getAction())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Taps the screen's share view and the WeChat choice; returns what ShareSDK got. */
    static HashMap<String, Object> share(Activity screen, int shareView) {
        ShareSDK.reset();
        click(screen, shareView);
        dialogWith(R.id.view_share_weixin).findViewById(R.id.view_share_weixin).performClick();
        assertEquals(Wechat.NAME, ShareSDK.getLastPlatformName());
        return ShareSDK.getLastShareParams();
    }

    static float stars(View bar) throws Exception {
        Field mark = StarShowBarView.class.getDeclaredField("mark");
        mark.setAccessible(true);
        return mark.getFloat(bar);
    }

    /** The visible texts under a view, in layout order. */
    static List<String> texts(View v) {
        List<String> texts = new ArrayList<>();
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v.getVisibility() == View.VISIBLE && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return texts;
    }
}
