/*
 * Exercises the store's two pager pages, goods and the intermediary market. Each page has a
 * category ListView beside a paged result list, and the tests go on to the detail screens that a
 * row opens. Tests check paging, pull-to-refresh, category switching and whether a category
 * survives a tab change. They also cover calling, rating and sharing from detail screens, and what
 * happens when a record is missing. admin changes server records, and each test that uses it puts
 * the record back in a finally block so later tests see the original data. category, rowText and
 * the two find overloads read the views a page or dialog has laid out.
 */
package com.brataren.huanbaoyun;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brataren.huanbaoyun.entity.CompanyEntity;
import com.brataren.huanbaoyun.entity.GoodEntity;
import com.brataren.huanbaoyun.entity.WaiterEntity;
import com.brataren.huanbaoyun.ui.activity.CompanyDetailsActivity;
import com.brataren.huanbaoyun.ui.activity.EPStoreActivity;
import com.brataren.huanbaoyun.ui.activity.GoodDetailsActivity;
import com.brataren.huanbaoyun.ui.activity.MainActivity;
import com.brataren.huanbaoyun.ui.activity.WaiterDetailsActivity;
import com.brataren.huanbaoyun.util.MyUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import cn.sharesdk.framework.ShareSDK;

import static com.brataren.huanbaoyun.HomeJobsTest.admin;
import static com.brataren.huanbaoyun.HomeJobsTest.share;
import static com.brataren.huanbaoyun.HomeJobsTest.stars;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J69–J81: the store's two tabs, goods and their details, the intermediary market and its companies. */
public class StoreJobsTest extends JobTestBase {

    @Test
    public void theStoreSwitchesTabsAndPagesTheGoodsOfACategory() throws Exception {
        // No one signs in here; the goods page loads without a user.
        EPStoreActivity store = start(EPStoreActivity.class);
        View goods = store.fragmentList.get(0).getView();
        // The first page of goods holds five rows, and the first category is marked selected by
        // default.
        waitUntil(() -> list(goods).getAdapter().getItemCount() == 5);
        assertEquals(asList("污水处理", "废气治理", "监测仪器"), texts(goods.findViewById(R.id.lv)));
        assertEquals(View.VISIBLE, category(goods, 0).findViewById(R.id.view_select).getVisibility());
        assertEquals("一体化污水处理设备", rowText(goods, 0, R.id.tv_goods_name));
        list(goods).scrollBy(0, 5000);   // to the end: the next page
        waitUntil(() -> list(goods).getAdapter().getItemCount() == 7);
        // The pull restarts the list at its first page, and the scroll right after it asks for
        // more while that refresh is still running.
        pull(goods.findViewById(R.id.plmrv));
        list(goods).scrollBy(0, 5000);   // while the refresh is on its way
        // The list must settle at the five rows of the first page, with no second page added on
        // top of the refresh.
        waitUntil(() -> list(goods).getAdapter().getItemCount() == 5);
        ListView categories = goods.findViewById(R.id.lv);
        // The click passes the category row's own view with position and id 1, as a tap on that
        // row would.
        categories.performItemClick(category(goods, 1), 1, 1);
        waitUntil(() -> list(goods).getAdapter().getItemCount() == 2);
        assertEquals("活性炭吸附箱", rowText(goods, 0, R.id.tv_goods_name));
        // Choosing another category hides the first category's marker but keeps its space
        // (INVISIBLE, not GONE).
        assertEquals(View.INVISIBLE, category(goods, 0).findViewById(R.id.view_select).getVisibility());

        // The second radio button moves the pager to page 1, and the checked button's text turns
        // white.
        click(store, R.id.rb2);
        assertEquals(1, store.vp_main.getCurrentItem());
        assertEquals(MyUtil.getColor(R.color.white), ((RadioButton) store.findViewById(R.id.rb2)).getCurrentTextColor());
        store.vp_main.setCurrentItem(0);   // swiped back
        assertTrue(((RadioButton) store.findViewById(R.id.rb1)).isChecked());
        // Swiping back checks rb1 and returns rb2's text to gray44, so the buttons follow the
        // pager as well as driving it.
        assertEquals(MyUtil.getColor(R.color.gray44), ((RadioButton) store.findViewById(R.id.rb2)).getCurrentTextColor());
        // Pending requests are awaited and the main looper is drained, so any reload that the tab
        // switch started would have landed before the count is checked.
        awaitRequests();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list(goods).getAdapter().getItemCount());   // the chosen category's goods, loaded once
        assertEquals(View.VISIBLE, category(goods, 1).findViewById(R.id.view_select).getVisibility());
    }

    @Test
    public void aGoodsRowOpensItsDetailsWithJumpsCallAndShare() {
        EPStoreActivity store = start(EPStoreActivity.class);
        View goods = store.fragmentList.get(0).getView();
        waitUntil(() -> list(goods).getAdapter().getItemCount() == 5);
        // Tapping ll_all of the first row opens that good's details.
        list(goods).getChildAt(0).findViewById(R.id.ll_all).performClick();
        GoodDetailsActivity details = follow(GoodDetailsActivity.class);
        ListView rows = details.findViewById(R.id.lv);
        waitUntil(() -> rows.getAdapter().getCount() == 4);   // header, details row, two images
        // containsAll leaves the order of the rows' texts unchecked.
        assertTrue(texts(rows).containsAll(asList("一体化污水处理设备", "价格：￥38000.00", "品牌：清源", "型号：QY-WSZ-5",
                "颜色：蓝色", "尺寸：5m×2m×2.5m", "处理量：5吨/小时")));

        // The details tab replaces the list's first row with the details heading and moves the
        // underline and the blue text to that tab.
        click(details, R.id.rl_details);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("商品详情", texts(rows).get(0));
        assertEquals(View.VISIBLE, details.findViewById(R.id.view_details).getVisibility());
        assertEquals(MyUtil.getColor(R.color.blue_tint), ((TextView) details.findViewById(R.id.tv_details)).getCurrentTextColor());
        // Going back to the goods tab restores the name row and hides the details underline.
        click(details, R.id.rl_good);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("一体化污水处理设备", texts(rows).get(0));
        assertEquals(View.VISIBLE, details.findViewById(R.id.view_good).getVisibility());
        assertEquals(View.INVISIBLE, details.findViewById(R.id.view_details).getVisibility());

        // The service button opens the dialer with a tel: URI (ACTION_DIAL) rather than placing a
        // call.
        click(details, R.id.img_service);
        assertEquals("tel:4008001234", nextImplicit(Intent.ACTION_DIAL).getDataString());
        // share taps the view and returns the parameters handed to the share platform; the image
        // URL is the server base plus the file's relative path.
        HashMap<String, Object> shared = share(details, R.id.view_share);
        assertEquals("一体化污水处理设备", shared.get("title"));
        assertEquals("38000.00", shared.get("text"));
        assertEquals(System.getProperty("huanbaoyun.server") + "files/img/goods1.png", shared.get("imageUrl"));
        assertEquals("http://www.share.example/goods/101", shared.get("url"));
    }

    @Test
    public void theMarketListsCompaniesByDistanceAndACompanyIsCalledRatedAndShared() throws Exception {
        // The device is placed and fine location granted before MainActivity starts, so the app
        // can obtain a location that the market uses for distances.
        placeTheDevice(30.2741, 120.1551, "杭州市");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        login(PLAIN_PHONE, PLAIN_PASSWORD);   // rating needs a user
        MainActivity main = start(MainActivity.class);
        // The store is opened only after the application reports a location, so the market's first
        // load already has one.
        waitUntil(() -> AppApplication.getInstance().hasLocation());
        click(main, R.id.view_Store);
        EPStoreActivity store = follow(EPStoreActivity.class);
        View market = store.fragmentList.get(1).getView();
        waitUntil(() -> list(market).getAdapter().getItemCount() == 5);
        assertEquals(asList("环评机构", "检测机构"), texts(market.findViewById(R.id.lv)));
        assertEquals("浙江环科环境咨询有限公司", rowText(market, 0, R.id.tv_name));
        // The first row's distance is shown in km to one decimal, with its rating read from the
        // star bar.
        assertEquals("2.5km", rowText(market, 0, R.id.tv_juli));
        assertEquals(4.5f, stars(list(market).getChildAt(0).findViewById(R.id.starBar)), 0);
        list(market).scrollBy(0, 5000);
        // Scrolling to the end loads the next page, which adds one company.
        waitUntil(() -> list(market).getAdapter().getItemCount() == 6);
        ((ListView) market.findViewById(R.id.lv)).performItemClick(category(market, 1), 1, 1);
        waitUntil(() -> list(market).getAdapter().getItemCount() == 2);
        // The reverse of the goods case: the button leaves the market page and a swipe returns to
        // it.
        click(store, R.id.rb1);
        store.vp_main.setCurrentItem(1);   // swiped back
        awaitRequests();
        shadowOf(Looper.getMainLooper()).idle();
        // The category chosen before the tab change is still in effect after returning, with no
        // second load.
        assertEquals(2, list(market).getAdapter().getItemCount());   // the chosen category's companies, loaded once

        // The row is kept so that its star rating can be compared with the details screen below.
        View row = list(market).getChildAt(1);
        row.findViewById(R.id.ll_all).performClick();
        // Like the download screen in the stewardship tests, the recorded intent is built into a
        // running activity here.
        ActivityController<CompanyDetailsActivity> screen =
                Robolectric.buildActivity(CompanyDetailsActivity.class, nextStarted(CompanyDetailsActivity.class)).setup();
        CompanyDetailsActivity details = screen.get();
        View all = details.getWindow().getDecorView();
        // The address text shows that the company record has loaded; the decor view covers every
        // text on the screen.
        waitUntil(() -> texts(all).contains("杭州市上城区秋涛路800号"));
        assertTrue(texts(all).contains("浙江中衡环境检测有限公司"));
        assertEquals(stars(row.findViewById(R.id.starBar)), stars(details.findViewById(R.id.starBar)), 0);
        // The company's introduction is loaded into the WebView as HTML data with a base URL.
        assertTrue(shadowOf(find(all, WebView.class)).getLastLoadDataWithBaseURL().data.contains("<p>水、气、声、土壤全要素检测。</p>"));

        // The call button opens a sheet with a heading, one entry per contact and a cancel entry,
        // in that order.
        click(details, R.id.view_call_phone);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(asList("请选择联系人", "前台", "吴工", "取消"), texts(sheet));
        find(sheet, "吴工").performClick();
        assertEquals("tel:13600000022", nextImplicit(Intent.ACTION_DIAL).getDataString());
        // After the dialer the screen runs back through its lifecycle to resumed before the rating
        // is given.
        screen.pause().stop().restart().start().resume();   // back from the dialer
        // The rating helper from the service staff tests submits four stars; success is reported
        // by a toast.
        ServiceStaffJobsTest.rate(4);
        waitForToast("评价成功");

        HashMap<String, Object> shared = share(details, R.id.view_share);
        // The share title is a fixed label, and the text carries the company's name.
        assertEquals("环保中介", shared.get("title"));
        assertEquals("浙江中衡环境检测有限公司", shared.get("text"));
        assertEquals(System.getProperty("huanbaoyun.server") + "files/img/logo1.png", shared.get("imageUrl"));
        assertEquals("http://www.share.example/company/22", shared.get("url"));
    }

    @Test
    public void aCategoryWithoutIdIsRefused() throws Exception {
        // Category 2 loses its id on the server for this test only; the finally block restores it.
        admin("record=goodsCate:2&id=null");
        try {
            EPStoreActivity store = start(EPStoreActivity.class);
            View goods = store.fragmentList.get(0).getView();
            waitUntil(() -> list(goods).getAdapter().getItemCount() == 5);
            ((ListView) goods.findViewById(R.id.lv)).performItemClick(category(goods, 2), 2, 2);
            // A category without an id is refused with a toast, and the goods list keeps its five
            // rows.
            waitForToast("id出错");
            assertEquals(5, list(goods).getAdapter().getItemCount());
        } finally {
            admin("record=goodsCate:2&id=3");
        }
    }

    @Test
    public void emptyCategoryListsCloseTheLoadingDialog() throws Exception {
        // All three goods categories and both intermediary categories are hidden, so both pages
        // receive empty category lists.
        String[] hidden = {"goodsCate:0", "goodsCate:1", "goodsCate:2", "intermediaryCate:0", "intermediaryCate:1"};
        try {
            for (String record : hidden) admin("record=" + record + "&hidden=1");
            EPStoreActivity store = start(EPStoreActivity.class);
            click(store, R.id.rb2);
            awaitRequests();
            // No loading dialog may still be showing after the empty answers, on either page.
            for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
            assertEquals(0, ((ListView) store.fragmentList.get(1).getView().findViewById(R.id.lv)).getCount());
        } finally {
            for (String record : hidden) admin("record=" + record + "&hidden=null");
        }
    }

    @Test
    public void detailsThatDidNotLoadNeitherCallNorShare() {
        Gson gson = new Gson();
        // Each details screen gets an entity holding only an id that the server does not know,
        // parsed by Gson from a short JSON literal.
        GoodDetailsActivity good = start(GoodDetailsActivity.class,
                new Intent().putExtra("entity", gson.fromJson("{goods_id:'999'}", GoodEntity.class)));
        waitForToast("商品不存在");
        click(good, R.id.img_service);
        // With no record loaded, the service button starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Activity company = start(CompanyDetailsActivity.class, new Intent().putExtra("entity", gson.fromJson("{id:'999'}", CompanyEntity.class)));
        waitForToast("机构不存在");
        Activity waiter = start(WaiterDetailsActivity.class, new Intent().putExtra("entity", gson.fromJson("{sid:'999'}", WaiterEntity.class)));
        waitForToast("客服不存在");
        for (Activity screen : asList(good, company, waiter)) {
            // ShareSDK is reset before each screen, so the last platform name can only come from
            // this screen's share.
            ShareSDK.reset();
            click(screen, R.id.view_share);
            dialogWith(R.id.view_share_weixin).findViewById(R.id.view_share_weixin).performClick();
            // No platform name means choosing WeChat in the share dialog shared nothing.
            assertNull(ShareSDK.getLastPlatformName());
        }
    }

    /**
     * getChildAt counts only rows that are laid out, so i is a position only while the list is
     * scrolled to its top.
     */
    private static View category(View page, int i) {
        return ((ListView) page.findViewById(R.id.lv)).getChildAt(i);
    }

    private static String rowText(View page, int row, int id) {
        return ((TextView) list(page).getChildAt(row).findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search: returns the root itself when it matches, otherwise the first match
        // among its descendants, or null.
        if (type.isInstance(root)) return (T) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static View find(View root, String text) {
        // Matches the first TextView, including subclasses such as buttons, whose whole text
        // equals the given text.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
