/*
 * Tests the home tab and the all-services tab of MainActivity by starting real screens under
 * Robolectric, tapping their views and checking the intents, fragments and ShareSDK parameters
 * that follow. The tests rely on the server's seed data: three adverts, a verified and a plain
 * user, and four service tiles for the verified user. Answers arrive asynchronously, so each check
 * runs through JobTestBase's looper-idling waits. The package-level helpers admin, share and stars
 * are imported statically by ServiceStaffJobsTest; answerPermission stays private here.
 */
package com.brataren.huanbaoyun;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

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

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J06–J15: the home tab and the all-services tab. Also holds helpers that other job tests share. */
public class HomeJobsTest extends JobTestBase {

    @Test
    public void theBannerShowsTheAdvertsTurnsAndOpensItsLink() {
        MainActivity main = start(MainActivity.class);
        // The ViewPager is taken to be the banner's first child, so this cast fails if the layout
        // of convenientBanner changes.
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.convenientBanner)).getChildAt(0);
        // The adverts come from the server on OkHttp's threads, so the adapter is null or short
        // until enough idling has let all three pages arrive.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertTrue(texts(pager).contains("环保管家上线"));
        assertEquals(0, pager.getCurrentItem());
        // Moving the main looper's clock on by 3000 ms must let the banner turn by exactly one
        // page on its own, from 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1, pager.getCurrentItem());
        // Pages are matched by their text, not by index, because the pager's children need not
        // follow page order.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (texts(pager.getChildAt(i)).contains("排污许可申报指南")) pager.getChildAt(i).performClick();
        }
        // nextStarted also fails if the started screen is not a WebActivity.
        assertEquals("http://www.share.example/news/2", nextStarted(WebActivity.class).getStringExtra(WebActivity.webUri));
    }

    @Test
    public void theCityComesFromTheLocationOnceItIsAllowed() {
        // The position and the locality must be set before MainActivity starts, because its
        // location request can run as soon as the adverts are in.
        placeTheDevice(30.2741, 120.1551, "杭州市");
        MainActivity main = start(MainActivity.class);   // asks once the adverts are in
        // Passing -1 as the previous code accepts any pending request. Its code is kept so that
        // the second answer waits for a new request, not this one again.
        int refused = answerPermission(main, -1, PackageManager.PERMISSION_DENIED);
        waitForToast("权限不足，定位失败");
        click(main, R.id.view_location);
        // The grant is also recorded on the application, so checks made after the answer succeed
        // too.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        answerPermission(main, refused, PackageManager.PERMISSION_GRANTED);
        waitUntil(() -> "杭州市".equals(text(main, R.id.tv_city)));
    }

    @Test
    public void theEntriesOpenTheirScreens() {
        MainActivity main = start(MainActivity.class);
        // No login happens in this test, so the home screen starts LoginDemoActivity first. Taking
        // that intent here stops later nextStarted calls from seeing it.
        nextStarted(LoginDemoActivity.class);
        click(main, R.id.view_goTechnologyConsultingActivity);
        nextStarted(TechnologyConsultingActivityActivity.class);
        click(main, R.id.view_goEPStoreActivity);
        // follow starts the store from its intent so the chosen page can be read: the store entry
        // opens page 0 and view_Store opens page 1.
        assertEquals(0, follow(EPStoreActivity.class).vp_main.getCurrentItem());
        click(main, R.id.view_Store);
        assertEquals(1, follow(EPStoreActivity.class).vp_main.getCurrentItem());
        click(main, R.id.view_goEnvironmentalStewardshipActivity);
        nextStarted(LoginDemoActivity.class);   // the stewardship is for verified companies
        click(main, R.id.view_goAllServeActivity);
        // Switching tabs commits a fragment transaction that takes effect only once the main
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment(main, AllServeFragment.class).isHidden());
    }

    @Test
    public void shareHandsTheAppToWeChatWithoutTheSessionToken() {
        login(PLAIN_PHONE, PLAIN_PASSWORD);
        HashMap<String, Object> shared = share(start(MainActivity.class), R.id.view_share);
        assertEquals("环保云管家", shared.get("title"));
        // An exact match on the url shows that nothing, such as the session token, is appended to
        // the share address.
        assertEquals("http://www.share.example/index", shared.get("url"));
    }

    @Test
    public void eachServiceTileOpensItsScreenWithItsEntry() {
        login(VERIFIED_PHONE, VERIFIED_PASSWORD);
        MainActivity main = start(MainActivity.class);
        // vType is filled in after the login's server answer. The grid below is only checked once
        // it reads 2.
        waitUntil(() -> main.vType == 2);
        click(main, R.id.rb2);
        shadowOf(Looper.getMainLooper()).idle();
        AllServeFragment allServe = fragment(main, AllServeFragment.class);
        // Detaching and then attaching runs the fragment's view creation again, so the grid is
        // built after vType has its value.
        main.getSupportFragmentManager().beginTransaction().detach(allServe).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(allServe).commitNow();   // its view made anew
        shadowOf(Looper.getMainLooper()).idle();
        GridView gv = allServe.getView().findViewById(R.id.gv);
        assertEquals(4, gv.getAdapter().getCount());
        Class<?>[] screens = {EnvironmentalStewardshipActivity.class, TechnologyConsultingActivityActivity.class,
                EPStoreActivity.class, EPStoreActivity.class};
        String[] names = {"环保管家", "技术咨询", "环保商城", "中介市场"};
        // Tiles 2 and 3 both open EPStoreActivity. Starting it from the intent must show page i -
        // 2, which is 0 for tile 2 and 1 for tile 3.
        for (int i = 0; i < 4; i++) {
            gv.getChildAt(i).findViewById(R.id.ll_all).performClick();
            Intent opened = nextStarted(screens[i]);
            assertEquals(names[i], ((ServeEntity) opened.getSerializableExtra("ServeEntity")).getName());
            if (i >= 2) {
                assertEquals(i - 2, Robolectric.buildActivity(EPStoreActivity.class, opened).setup().get().vp_main.getCurrentItem());
            }
        }
    }

    // ------------------------------------------------------------------ helpers the store and staff tests share too

    /** Answers the permission request that follows the one with code {@code before}, as Android does. */
    private static int answerPermission(Activity screen, int before, int answer) {
        // Robolectric keeps the last request even after it has been answered. Without the code
        // comparison, a second call would answer the same request again.
        waitUntil(() -> shadowOf(screen).getLastRequestedPermission() != null
                && shadowOf(screen).getLastRequestedPermission().requestCode != before);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // The results array holds a single entry, so this answer fits a request for one permission
        // only.
        Intent result = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{answer});
        // The result is delivered through the activity's internal result path under the
        // permission-request key, as the platform's permission screen returns it.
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
        // The form is split on both & and =. For example, "record=staff:3&html_url=" gives record,
        // staff:3, html_url and "". The limit of -1 keeps that trailing empty value, and any code
        // other than 200 fails the calling test.
        assertEquals(200, AccountJobsTest.post("api/admin/set", form.split("[&=]", -1)).getInt("code"));
    }

    /** Taps the screen's share view and the WeChat choice; returns what ShareSDK got. */
    static HashMap<String, Object> share(Activity screen, int shareView) {
        // Clearing ShareSDK's recorded platform and parameters means an earlier share cannot
        // satisfy the checks.
        ShareSDK.reset();
        click(screen, shareView);
        dialogWith(R.id.view_share_weixin).findViewById(R.id.view_share_weixin).performClick();
        assertEquals(Wechat.NAME, ShareSDK.getLastPlatformName());
        return ShareSDK.getLastShareParams();
    }

    /**
     * Reads the star value that StarShowBarView holds in its private field mark. Renaming that
     * field breaks every caller with a reflection error.
     */
    static float stars(View bar) throws Exception {
        Field mark = StarShowBarView.class.getDeclaredField("mark");
        mark.setAccessible(true);
        return mark.getFloat(bar);
    }
}
