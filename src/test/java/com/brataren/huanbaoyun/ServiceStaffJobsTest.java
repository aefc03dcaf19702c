/*
 * Exercises the service-staff tab of MainActivity and the technology-consulting screens. It
 * searches the staff list, opens a staff member's details to dial, rate and share, and walks the
 * consulting tiles down to a service's introduction and its staff page. Each test starts from the
 * home screen or the consulting screen and follows started intents one at a time, using staffTab,
 * names, open, tile and rate on top of JobTestBase's waits. Expected names and texts come from the
 * server's seed data. The one test that changes a staff record through admin puts the seed value
 * back in a finally block.
 */
package com.brataren.huanbaoyun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.brataren.huanbaoyun.entity.WaiterEntity;
import com.brataren.huanbaoyun.ui.activity.BaseDetailsServiceActivity;
import com.brataren.huanbaoyun.ui.activity.BaseGVActivity;
import com.brataren.huanbaoyun.ui.activity.EiaConsultantActivity;
import com.brataren.huanbaoyun.ui.activity.EnergySafetyActivity;
import com.brataren.huanbaoyun.ui.activity.FireControlConsultActivity;
import com.brataren.huanbaoyun.ui.activity.MainActivity;
import com.brataren.huanbaoyun.ui.activity.TechnologyConsultingActivityActivity;
import com.brataren.huanbaoyun.ui.activity.WaiterDetailsActivity;
import com.brataren.huanbaoyun.ui.fragment.ServiceFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static com.brataren.huanbaoyun.HomeJobsTest.admin;
import static com.brataren.huanbaoyun.HomeJobsTest.share;
import static com.brataren.huanbaoyun.HomeJobsTest.stars;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16, J17, J64–J68 (service staff) and J58–J63 (technology consulting). */
@Config(qualifiers = "h1000dp")   // a tall screen shows every staff row
public class ServiceStaffJobsTest extends JobTestBase {

    @Test
    public void theStaffListSearchesByTheChosenColumn() {
        // staffTab returns only once all five seed rows are laid out, so the first assertion can
        // compare the full list.
        View tab = staffTab();
        assertEquals(asList("王磊", "陈静", "刘洋", "王芳", "赵强"), names(tab));
        Spinner column = tab.findViewById(R.id.view_s3);
        EditText value = tab.findViewById(R.id.et_name);
        column.setSelection(1);   // 手机号
        // With the phone column chosen, the value 1003 must match exactly one row.
        value.setText("1003");
        tab.findViewById(R.id.img_search).performClick();
        // The search result comes back from the server, so the list is polled rather than checked
        // at once.
        waitUntil(() -> names(tab).equals(asList("刘洋")));
        column.setSelection(3);   // 位置名称, searched from the keyboard
        value.setText("滨江");
        // The keyboard's search action must filter just as the search button does.
        value.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> names(tab).equals(asList("陈静", "赵强")));
    }

    @Test
    public void aStaffRowShowsTheDetailsDialsRatesAndShares() throws Exception {
        login(PLAIN_PHONE, PLAIN_PASSWORD);   // rating needs a user
        View tab = staffTab();
        // Row 0 is the first seed entry, which the detail checks below expect.
        View row = list(tab).getChildAt(0);
        ActivityController<WaiterDetailsActivity> screen = open(row);
        WaiterDetailsActivity details = screen.get();
        View all = details.getWindow().getDecorView();
        // The details load from the server after the screen is set up, so the check waits for the
        // area line before reading the other texts.
        waitUntil(() -> texts(all).contains("服务区域：杭州市"));
        assertTrue(texts(all).containsAll(asList("王磊", "8年", "高级工程师", "擅长化工、医药项目环评及排污许可。", "资质：环评工程师")));
        // The delta is 0, so the detail screen's star value must equal the row's exactly.
        assertEquals(stars(row.findViewById(R.id.starBar)), stars(details.findViewById(R.id.starBar)), 0);

        click(details, R.id.view_call_phone);
        assertEquals("tel:13700001001", nextImplicit(Intent.ACTION_DIAL).getDataString());
        // The rating dialog is expected to be showing once the screen has resumed, and rate waits
        // for it.
        screen.pause().stop().restart().start().resume();   // back from the dialer
        rate(2);
        waitForToast("评价成功");

        click(details, R.id.view_call_we);
        assertEquals("tel:4008001234", nextImplicit(Intent.ACTION_DIAL).getDataString());
        HashMap<String, Object> shared = share(details, R.id.view_share);
        assertEquals("环保客服", shared.get("title"));
        assertEquals("王磊", shared.get("text"));
        // The image address is built from the huanbaoyun.server property, which holds the running
        // server's base address.
        assertEquals(System.getProperty("huanbaoyun.server") + "files/img/staff1.png", shared.get("imageUrl"));
        assertEquals("http://www.share.example/staff/1", shared.get("url"));
    }

    @Test
    public void noStarsSendNoRatingAndAnEmptyShareAddressIsRefused() throws Exception {
        // The server's change outlives this test, so the finally block restores the address even
        // when an assertion fails.
        admin("record=staff:3&html_url=");
        login(PLAIN_PHONE, PLAIN_PASSWORD);
        try {
            // Row 2 is the third seed entry, the record that was just changed.
            ActivityController<WaiterDetailsActivity> screen = open(list(staffTab()).getChildAt(2));
            WaiterDetailsActivity details = screen.get();
            waitUntil(() -> texts(details.getWindow().getDecorView()).contains("刘洋"));
            ShareSDK.reset();
            click(details, R.id.view_share);
            dialogWith(R.id.view_share_weixin).findViewById(R.id.view_share_weixin).performClick();
            // With an empty address the share stops at the error toast, so ShareSDK never records
            // a platform.
            assertEquals("分享信息出错", ShadowToast.getTextOfLatestToast());
            assertNull(ShareSDK.getLastPlatformName());

            click(details, R.id.view_call_phone);
            screen.pause().stop().restart().start().resume();
            rate(0);
            // With no stars the rating should send no request, so there is no answer to wait for.
            // The pause gives a wrongly sent rating time to come back and replace the toast.
            Thread.sleep(1000);   // the server would refuse 0 with 评价应为1-5星
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("分享信息出错", ShadowToast.getTextOfLatestToast());
        } finally {
            admin("record=staff:3&html_url=http://www.share.example/staff/3");
        }
    }

    @Test
    public void technologyConsultingLeadsToTheIntroductionAndTheStaff() throws Exception {
        TechnologyConsultingActivityActivity consulting = start(TechnologyConsultingActivityActivity.class);
        // The consulting grid must show all nine labels in this order.
        assertEquals(asList("环评咨询", "应急预案", "节能/安全咨询", "消防咨询", "能评咨询", "工程咨询", "资金补助", "环境监测", "其它"),
                texts(consulting.gv));
        BaseGVActivity eia = tile(consulting.gv, 0, EiaConsultantActivity.class);
        assertEquals(asList("环评", "应急预案", "自主验收", "一厂一策", "环境监测"), texts(eia.gv));
        assertEquals(asList("能评", "清洁生产审核", "能源审计", "安评"), texts(tile(consulting.gv, 2, EnergySafetyActivity.class).gv));
        // Tiles 2 and 3 open different screens but must list the same four entries.
        assertEquals(asList("能评", "清洁生产审核", "能源审计", "安评"), texts(tile(consulting.gv, 3, FireControlConsultActivity.class).gv));

        BaseDetailsServiceActivity service = tile(eia.gv, 0, BaseDetailsServiceActivity.class);
        waitUntil(() -> "环评".equals(((TextView) service.findViewById(R.id.tv_title2)).getText().toString()));
        assertEquals("　　建设项目环境影响评价，报告书、报告表及登记表编制。",
                ((TextView) service.findViewById(R.id.tv_intro)).getText().toString());
        // The full-width spaces around the first tab label are part of the expected text.
        assertEquals(asList("　简介　", "客服列表"), texts(service.mv_tabs));
        WebView article = service.fragmentList.get(0).getView().findViewById(R.id.web_content);
        // Robolectric's WebView renders nothing, so the HTML passed to loadDataWithBaseURL is read
        // back from its shadow.
        String html = shadowOf(article).getLastLoadDataWithBaseURL().data;
        assertTrue(html.startsWith("<html>") && html.contains("<p>我们为建设项目提供环境影响评价全流程服务。</p>"));

        ((ViewGroup) service.mv_tabs.getChildAt(0)).getChildAt(1).performClick();
        // The tab click switches the pager, and its fragments only settle once the main looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment staffPage = service.fragmentList.get(1);
        service.getSupportFragmentManager().beginTransaction().detach(staffPage).commitNow();
        // Re-creating the page's view makes it build its list after the service data has arrived.
        service.getSupportFragmentManager().beginTransaction().attach(staffPage).commitNow();   // its view made anew
        View staff = staffPage.getView();
        shadowOf(Looper.getMainLooper()).idle();
        // The service's staff page lists only the two staff who offer this service, not all five.
        assertEquals(asList("王磊", "王芳"), names(staff));
        list(staff).getChildAt(1).findViewById(R.id.ll_all).performClick();
        assertEquals("王芳", ((WaiterEntity) nextStarted(WaiterDetailsActivity.class).getSerializableExtra("entity")).getName());

        BaseDetailsServiceActivity single = tile(consulting.gv, 4, BaseDetailsServiceActivity.class);   // 能评咨询
        waitUntil(() -> "能评咨询".equals(((TextView) single.findViewById(R.id.tv_title2)).getText().toString()));
        // A consulting tile that opens a service directly hides the tabs and has a single page.
        assertEquals(View.INVISIBLE, single.mv_tabs.getVisibility());
        assertEquals(1, single.vp_main.getAdapter().getCount());
    }

    private static View staffTab() {
        MainActivity main = start(MainActivity.class);
        // rb3 is the home screen's staff tab button. The fragment switch it starts needs the idle
        // on the next line.
        click(main, R.id.rb3);
        shadowOf(Looper.getMainLooper()).idle();
        View tab = fragment(main, ServiceFragment.class).getView();
        // The wait for five rows also covers the list's server answer.
        waitUntil(() -> names(tab).size() == 5);
        return tab;
    }

    /**
     * Only the rows the RecyclerView has laid out are read. The tall h1000dp screen is what keeps
     * all five staff rows among them.
     */
    private static List<String> names(View root) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list(root).getChildCount(); i++) {
            names.add(((TextView) list(root).getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /**
     * Returns the controller rather than the activity so that tests can drive the lifecycle
     * afterwards, as when coming back from the dialer.
     */
    private static ActivityController<WaiterDetailsActivity> open(View row) {
        row.findViewById(R.id.ll_all).performClick();
        return Robolectric.buildActivity(WaiterDetailsActivity.class, nextStarted(WaiterDetailsActivity.class)).setup();
    }

    private static <T extends Activity> T tile(GridView gv, int i, Class<T> screen) {
        gv.getChildAt(i).findViewById(R.id.ll_all).performClick();
        // follow fails unless the tile started a screen of the given type.
        return follow(screen);
    }

    /** Touches the rating dialog's stars at the given mark, then submits. */
    static void rate(int mark) {
        // The dialog is found by its submit view and waited for, because it shows only after the
        // screen has resumed.
        Dialog rating = dialogWith(R.id.tv_submit);
        View bar = rating.findViewById(R.id.starBar);
        if (mark > 0) {
            // x is the centre of star number mark on a five-star bar. For example, mark 2 on a
            // 500-pixel bar gives 500 × 1.5 / 5 = 150.
            float x = bar.getWidth() * (mark - 0.5f) / 5, y = bar.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            // DOWN and UP at the same point and time make a single tap.
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        }
        rating.findViewById(R.id.tv_submit).performClick();
        // Submitting must close the dialog, whatever number of stars was chosen.
        assertFalse(rating.isShowing());
    }
}
