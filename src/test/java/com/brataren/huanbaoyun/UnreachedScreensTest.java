/*
 * Opens screens, dialogs and a popup directly by class or constructor and checks what they render
 * and how they answer input. Placeholder lists and download-all screens are driven from tables of
 * class, title and expected data. Dialogs, fragments and popups are given a bare FragmentActivity
 * from host as their parent. The sign-in test sets a user id and a result on ShareSDK's static
 * state, which resetSignIn clears after every test. It reads the outcome from messages logged
 * under the app's tag.
 */
package com.brataren.huanbaoyun;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.brataren.huanbaoyun.entity.ChildEntity;
import com.brataren.huanbaoyun.entity.GVItemEntity;
import com.brataren.huanbaoyun.entity.GoodEntity;
import com.brataren.huanbaoyun.entity.WaiterEntity;
import com.brataren.huanbaoyun.ui.activity.AllServeActivity;
import com.brataren.huanbaoyun.ui.activity.BaseDocument2Activity;
import com.brataren.huanbaoyun.ui.activity.CheckOpinionActivity;
import com.brataren.huanbaoyun.ui.activity.CheckReportActivity;
import com.brataren.huanbaoyun.ui.activity.CrippledContractActivity;
import com.brataren.huanbaoyun.ui.activity.EPGiveAnOfficialActivity;
import com.brataren.huanbaoyun.ui.activity.EPReportActivity;
import com.brataren.huanbaoyun.ui.activity.ExhaustGasActivity;
import com.brataren.huanbaoyun.ui.activity.FactoryFflatSetActivity;
import com.brataren.huanbaoyun.ui.activity.GoodDetailsActivity;
import com.brataren.huanbaoyun.ui.activity.InspectionActivity;
import com.brataren.huanbaoyun.ui.activity.MainActivity;
import com.brataren.huanbaoyun.ui.activity.SewageActivity;
import com.brataren.huanbaoyun.ui.activity.SolidWasteManagementActivity;
import com.brataren.huanbaoyun.ui.activity.TestImmersionBarActivity;
import com.brataren.huanbaoyun.ui.activity.TestWebActivity;
import com.brataren.huanbaoyun.ui.activity.UIHelp;
import com.brataren.huanbaoyun.ui.activity.VlayoutActivity;
import com.brataren.huanbaoyun.ui.activity.WaiterDetailsActivity;
import com.brataren.huanbaoyun.ui.activity.WasteWaterActivity;
import com.brataren.huanbaoyun.ui.dialog.LocationDialogClass;
import com.brataren.huanbaoyun.ui.fragment.HomePageFragment;
import com.brataren.huanbaoyun.ui.fragment.TestFragment;
import com.brataren.huanbaoyun.ui.view.SpinnerPV;
import com.brataren.huanbaoyun.ui.view.TitleBar;
import com.brataren.huanbaoyun.util.MyCallBack;
import com.brataren.huanbaoyun.util.PinYinUtils;
import com.google.gson.Gson;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens, dialogs and the third-party sign-in that no click in the app reaches yet. */
public class UnreachedScreensTest extends JobTestBase {

    /**
     * ShareSDK keeps the user id and result in static state, so clearing it after each test stops
     * one test's answer from leaking into the next.
     */
    @After
    public void resetSignIn() {
        ShareSDK.reset();
    }

    @Test
    public void placeholderListsShowTitleAndBlankRowsAndTakeAPull() {
        // Each row holds the screen class, a text expected in its title bar, and the number of
        // blank rows it shows.
        Object[][] screens = {{CheckOpinionActivity.class, "验收意见", 2}, {CheckReportActivity.class, "查看验收报告", 2},
                {EPGiveAnOfficialActivity.class, "环评审批申请批复", 2}, {CrippledContractActivity.class, "废危合同", 1},
                {InspectionActivity.class, "监察记录", 1}, {SewageActivity.class, "污水纳管证明", 1},
                {SolidWasteManagementActivity.class, "固废管理", 2}, {FactoryFflatSetActivity.class, "厂区平面布置", 2}};
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked")
            Activity screen = start((Class<? extends Activity>) s[0]);
            // The title or class in each message tells which screen of the table failed.
            assertTrue(s[1] + "", texts(screen.findViewById(R.id.ll_bar)).contains(s[1]));
            PullLoadMoreRecyclerView plmrv = (PullLoadMoreRecyclerView) screen.findViewById(R.id.plmrv);
            assertEquals(s[0] + "", s[2], plmrv.getRecyclerView().getChildCount());
            // After a pull the refresh indicator must be off again, and the number of rows must
            // not change.
            pull(plmrv);
            assertFalse(s[0] + "", ((SwipeRefreshLayout) plmrv.getChildAt(0)).isRefreshing());
            assertEquals(s[2], plmrv.getRecyclerView().getChildCount());
            // The left button of the bar finishes the screen.
            click(screen, R.id.layout_left);
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void aTitleBarFromALayoutGivesItsMenuItemsTheirSize() {
        TitleBar bar = new TitleBar(start(FactoryFflatSetActivity.class), null);   // as a layout inflates it
        TitleBar.Menu menu = new TitleBar.Menu();
        menu.add(new TitleBar.MenuItem(R.drawable.ic_share));
        menu.add(new TitleBar.MenuItem("编辑"));
        // One icon item and one text item; both must get a positive height from the bar.
        bar.createOptionsMenu(menu);
        assertTrue(bar.getMenuItem(0).getLayoutParams().height > 0);
        assertTrue(bar.getMenuItem(1).getLayoutParams().height > 0);
    }

    @Test
    public void downloadAllScreensListTheReportsOfTheirCategory() {
        login(VERIFIED_PHONE, VERIFIED_PASSWORD);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Each row holds the screen class, the category name, the category id, and one report
        // title that appears once the data has loaded.
        Object[][] screens = {{EPReportActivity.class, "环保报告", "122", "年产5000吨涂料项目环评报告"},
                {ExhaustGasActivity.class, "废气", "127", "2025年废气处理设施运维报告"},
                {WasteWaterActivity.class, "废水", "126", "2025年废水处理设施运维报告"},
                {BaseDocument2Activity.class, "环保报告", "122", "污水站扩建项目环评报告"}};
        for (Object[] s : screens) {
            // The entity carries the category's name, the class it opens, its id and its icon, the
            // same extra that the grid screens send.
            Intent intent = new Intent().putExtra("GVItemEntity",
                    new GVItemEntity((String) s[1], (Class<?>) s[0], (String) s[2], R.mipmap.ic_gv_report));
            @SuppressWarnings("unchecked")
            Activity screen = start((Class<? extends Activity>) s[0], intent);
            View root = screen.getWindow().getDecorView();
            // Waiting for the report title makes sure the list has loaded before everything on the
            // screen is read.
            waitUntil(() -> texts(root).contains(s[3]));
            List<String> shown = texts(root);
            assertTrue(shown.toString(), shown.contains(s[1]) && shown.contains("简本下载") && shown.contains("全本下载"));
            // The report type must come from the data, never printed as null.
            assertFalse(shown.toString(), shown.contains("报告类型：null"));
        }
    }

    @Test
    public void demoScreensShowWhatTheyBuild() {
        TestImmersionBarActivity bar = start(TestImmersionBarActivity.class);
        // The ImmersionBar demo makes the status bar transparent and lets the layout run under it.
        assertEquals(Color.TRANSPARENT, bar.getWindow().getStatusBarColor());
        assertTrue((bar.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
        assertTrue(texts(bar.getWindow().getDecorView()).contains("ImmersionBar 示例"));

        TestWebActivity web = start(TestWebActivity.class);
        String page = shadowOf((android.webkit.WebView) web.findViewById(R.id.web_content)).getLastLoadDataWithBaseURL().data;
        // The page data is compared exactly, including the trailing newline.
        assertEquals("<html><body><img src='' width=\"100%\" /><br/></body></html>\n", page);

        FragmentActivity host = host();
        // commitNow creates the fragment's views at once, so the button can be clicked on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TestFragment()).commitNow();
        click(host, R.id.but_vLayout);
        VlayoutActivity vlayout = follow(VlayoutActivity.class);
        RecyclerView rv = ((PullLoadMoreRecyclerView) vlayout.findViewById(R.id.plmrv)).getRecyclerView();
        // The demo adapter holds 52 items in all.
        assertEquals(52, rv.getAdapter().getItemCount());
        List<String> shown = texts(rv);
        assertEquals(Arrays.asList("添加头", "悬停标题", "推荐", "0", "推荐", "1"), shown.subList(0, 6));
        // Children 2 and 3 share a top, with 3 to the right of 2, and child 4 starts below them:
        // the cells are laid out two per row.
        View cell0 = rv.getChildAt(2), cell1 = rv.getChildAt(3), cell2 = rv.getChildAt(4);
        assertEquals(cell0.getTop(), cell1.getTop());
        assertTrue(cell1.getLeft() > cell0.getRight());
        assertTrue(cell2.getTop() > cell0.getBottom());
        // Scrolling by the third cell's bottom moves the header off screen; the sticky row must
        // then sit at the very top.
        rv.scrollBy(0, cell2.getBottom());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(texts(rv).contains("添加头"));
        assertEquals(0, sticky(rv).getTop());
    }

    @Test
    public void allServeScreenOpensFromItsHelper() {
        UIHelp.goAllServeActivity(host());
        AllServeActivity screen = follow(AllServeActivity.class);
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("全部服务", "环保管家", "技术咨询", "环保商城", "中介市场")));
    }

    @Test
    public void cityPickerListsSearchesIndexesAndLocates() {
        FragmentActivity host = host();
        List<ChildEntity> cities = new ArrayList<>();
        // index maps each first letter to the list position of its header row, which is added just
        // before the first city with that letter.
        HashMap<String, Integer> index = new HashMap<>();
        for (String name : new String[]{"北京市", "保定市", "滨州市", "成都市", "大连市", "广州市", "杭州市", "合肥市",
                "南京市", "上海市", "深圳市", "苏州市", "天津市", "武汉市", "西安市"}) {
            // Example: the first city gives letter B, so B is indexed at 0 with its header there
            // and the city at 1. The next two cities share B, so C's header lands at position 4.
            String letter = PinYinUtils.getPinYin(name).substring(0, 1);
            if (!index.containsKey(letter)) {
                index.put(letter, cities.size());
                cities.add(city(letter, 0));
            }
            cities.add(city(name, 1));
        }
        List<Object> picked = new ArrayList<>();
        // Both callbacks append to picked, one the chosen city's name and the other the located
        // city, so the order of picks can be checked.
        LocationDialogClass picker = new LocationDialogClass(host, cities, index, new MyCallBack.childEntitySelect() {
            @Override
            public void select(ChildEntity c) {
                picked.add(c.getName());
            }
        }, new MyCallBack.Amlocation() {
            @Override
            public void select(AMapLocation l) {
                picked.add(l.getCity());
            }
        });
        Dialog dialog = picker.getDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        ListView list = (ListView) dialog.findViewById(R.id.lv_contact);
        assertEquals(Arrays.asList("B", "北京市", "保定市", "滨州市", "C", "成都市"), texts(list).subList(0, 6));

        View alphabet = dialog.findViewById(R.id.alphabet_view);
        // The letter bar is split into 27 equal slots; y at 8.5 slots is the middle of the slot at
        // index 8, which the test expects to be H.
        float letterH = alphabet.getHeight() / 27f;
        touch(alphabet, MotionEvent.ACTION_DOWN, letterH * 8.5f); // "H"
        assertEquals("H", ((TextView) dialog.findViewById(R.id.tv_letter)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        // Touching a letter scrolls the list so that the letter's header row is at the top.
        assertEquals(Arrays.asList("H", "杭州市", "合肥市"), texts(list).subList(0, 3));
        touch(alphabet, MotionEvent.ACTION_UP, letterH * 8.5f);
        // Lifting the finger hides the big letter overlay.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_letter).getVisibility());

        ((TextView) dialog.findViewById(R.id.et_search)).setText("zhou");
        shadowOf(Looper.getMainLooper()).idle();
        ListView found = (ListView) dialog.findViewById(R.id.lv_search);
        assertEquals(Arrays.asList("滨州市", "广州市", "杭州市", "苏州市"), texts(found));
        // Choosing a search result reports that city and closes the dialog.
        found.performItemClick(found.getChildAt(3), 3, 0);
        assertEquals(Arrays.asList("苏州市"), picked);
        assertFalse(dialog.isShowing());

        // show sets the current-city line before opening the dialog.
        picker.show("杭州市");
        assertEquals("杭州市", ((TextView) dialog.findViewById(R.id.tv_city)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        // Position 2 of the full list is a city row, since position 0 is the B header.
        list.performItemClick(list.getChildAt(2), 2, 0);
        assertEquals(Arrays.asList("苏州市", "保定市"), picked);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Permission and device position are set before the GPS tap, so the location callback
        // reports the placed city as the third pick.
        placeTheDevice(31.23, 121.47, "上海市");
        picker.show(null);
        dialog.findViewById(R.id.view_gps).performClick();
        waitUntil(() -> picked.size() == 3);
        assertEquals("上海市", picked.get(2));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cityPickerGpsWithoutPermissionFails() {
        FragmentActivity host = host();
        // Empty lists and null callbacks are enough here, because only the permission path runs.
        LocationDialogClass picker = new LocationDialogClass(host, new ArrayList<ChildEntity>(), new HashMap<String, Integer>(), null, null);
        picker.getDialog().findViewById(R.id.view_gps).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // The result array is answered with -1, the value of PackageManager.PERMISSION_DENIED.
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1});
        assertFalse(picker.getDialog().isShowing());
        // A denied permission closes the dialog and shows the failure toast.
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void singleChoicePopupShowsItemsAndReportsTheChosenOne() {
        FragmentActivity host = host();
        List<String> chosen = new ArrayList<>();
        PopupWindow window = new SpinnerPV(host, new String[]{"全部", "已下载", "未下载"})
                .getWindow((key, text) -> chosen.add(key + ":" + text));
        window.showAsDropDown(host.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = (ListView) window.getContentView().findViewById(R.id.lv);
        assertEquals(Arrays.asList("全部", "已下载", "未下载"), texts(lv));
        lv.performItemClick(lv.getChildAt(1), 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("1:已下载"), chosen);
        // The chosen row's text turns white, and the other rows keep a different color.
        assertEquals(Color.WHITE, ((TextView) lv.getChildAt(1).findViewById(R.id.tv_text)).getCurrentTextColor());
        assertFalse(Color.WHITE == ((TextView) lv.getChildAt(0).findViewById(R.id.tv_text)).getCurrentTextColor());
    }

    @Test
    public void thirdPartySignInFromTheShareDialogsReportsTheAnswer() {
        // The user id set here is what the sign-in answers with.
        ShareSDK.setUserId("openid-42");
        MainActivity main = start(MainActivity.class);
        fragment(main, HomePageFragment.class).getView().findViewById(R.id.view_share).performClick();
        Dialog loading = signIn(R.id.view_share_qq);
        waitUntil(() -> !loading.isShowing());
        // Each branch is checked through the app's log, counted by exact message.
        assertEquals(1, logged("第三方登录-成功"));

        ShareSDK.setResult(ShareSDK.ERROR);
        GoodDetailsActivity good = start(GoodDetailsActivity.class,
                new Intent().putExtra("entity", new Gson().fromJson("{\"goods_id\":\"101\"}", GoodEntity.class)));
        click(good, R.id.view_share);
        Dialog loading2 = signIn(R.id.view_share_sina);
        // An error result shows a toast and closes the loading dialog.
        waitForToast("出错");
        assertFalse(loading2.isShowing());

        ShareSDK.setResult(ShareSDK.CANCEL);
        WaiterDetailsActivity waiter = start(WaiterDetailsActivity.class,
                new Intent().putExtra("entity", new Gson().fromJson("{\"sid\":\"1\"}", WaiterEntity.class)));
        // The share is started only once the staff details have loaded.
        waitUntil(() -> texts(waiter.getWindow().getDecorView()).contains("王磊"));
        click(waiter, R.id.view_share);
        Dialog loading3 = signIn(R.id.view_share_qq);
        waitUntil(() -> !loading3.isShowing());
        assertEquals(1, logged("第三方登录-取消"));
        ShareSDK.setResult(ShareSDK.COMPLETE);
        click(waiter, R.id.view_share);
        Dialog loading4 = signIn(R.id.view_share_sina);
        waitUntil(() -> !loading4.isShowing());
        // Logs add up over the whole test, so a second success brings the count to 2.
        assertEquals(2, logged("第三方登录-成功"));
    }

    /** The row that shows the sticky text. */
    private static View sticky(ViewGroup rv) {
        // Only children that are laid out are searched; if none holds the sticky text, the test
        // fails.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains("悬停标题")) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no sticky row");
    }

    /** A plain screen to open dialogs and screens from. */
    private static FragmentActivity host() {
        // setup drives the activity through create, start and resume, so it can host dialogs and
        // start activities.
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** Taps a choice of the share dialog on screen; returns the loading dialog it opens. */
    private static Dialog signIn(int choice) {
        // The share dialog must be the latest one shown when this is called; the chosen platform
        // closes it and opens the loading dialog.
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(choice).performClick();
        assertFalse(share.isShowing());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("数据加载中...", shadowOf((android.app.ProgressDialog) loading).getMessage().toString());
        return loading;
    }

    /** How often the app logged the message. */
    private static long logged(String message) {
        // Only entries under the huanbaoyun tag whose message equals the given text exactly are
        // counted.
        return ShadowLog.getLogsForTag("huanbaoyun").stream().filter(item -> message.equals(item.msg)).count();
    }

    /**
     * Type 0 marks a letter header row and type 1 a city row.
     */
    private static ChildEntity city(String name, int type) {
        ChildEntity c = new ChildEntity();
        c.setName(name);
        c.setItemViewType(type);
        c.getKey();
        return c;
    }

    private static void touch(View v, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // A single event of the given action, sent at the view's horizontal middle.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, v.getWidth() / 2f, y, 0));
    }
}
