/*
 * Drives the stewardship screens under Robolectric as the verified user: the home grid, the status
 * survey and the three archive grids. Each test taps a grid tile or view, then checks which
 * activity the recorded intent names and which category id its GVItemEntity extra carries. Screens
 * are checked once their server data has filled the views. tile builds each grid cell the way the
 * adapter binds it and clicks the matching one. pickDay steers the survey's calendar panel with
 * synthetic touches whose positions come from the panel's laid-out width and the screen density.
 */
package com.brataren.huanbaoyun;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.brataren.huanbaoyun.entity.GVItemEntity;
import com.brataren.huanbaoyun.ui.activity.AllEPFileActivity;
import com.brataren.huanbaoyun.ui.activity.BaseDownloadActivity;
import com.brataren.huanbaoyun.ui.activity.BaseDownloadAllActivity;
import com.brataren.huanbaoyun.ui.activity.BaseImageListActivity;
import com.brataren.huanbaoyun.ui.activity.EPFileActivity;
import com.brataren.huanbaoyun.ui.activity.EnvironmentalMonitoringActivity;
import com.brataren.huanbaoyun.ui.activity.EnvironmentalStewardshipActivity;
import com.brataren.huanbaoyun.ui.activity.MainActivity;
import com.brataren.huanbaoyun.ui.activity.RunningAttentionActivity;
import com.brataren.huanbaoyun.ui.activity.StatusSurveyActivity;
import com.brataren.huanbaoyun.ui.fragment.HomePageFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J36–J47: the stewardship home, the status survey and the archive grids. */
public class StewardshipJobsTest extends JobTestBase {

    @Test
    public void homeOpensStewardshipWithHeaderAndTiles() {
        // The stewardship entry is only clicked after the activity's vType has reached 2, so the
        // click happens once that state is set.
        login(VERIFIED_PHONE, VERIFIED_PASSWORD);
        MainActivity main = start(MainActivity.class);
        waitUntil(() -> main.vType == 2);
        fragment(main, HomePageFragment.class).getView()
                .findViewById(R.id.view_goEnvironmentalStewardshipActivity).performClick();
        EnvironmentalStewardshipActivity screen = follow(EnvironmentalStewardshipActivity.class);
        assertEquals("杭州绿源科技有限公司", text(screen, R.id.tv_company_name));
        assertEquals("法定代表人：张明", text(screen, R.id.tv_oname));
        assertEquals("联系电话：13800138000", text(screen, R.id.tv_phone));
        GridView gv = (GridView) screen.findViewById(R.id.gv);
        waitUntil(() -> gv.getAdapter().getCount() == 9); // 5 fixed tiles + 4 from api/home/classify

        // Each tap is followed by nextStarted for the expected class, and the category id in the
        // intent's entity is compared where the tile leads to a document screen.
        tile(gv, "环保档案");
        nextStarted(EPFileActivity.class);
        tile(gv, "固废管理");
        assertEquals("1215", entity(nextStarted(BaseDownloadActivity.class)).getCate());
        tile(gv, "排污许可");
        assertEquals("1216", entity(nextStarted(BaseDownloadActivity.class)).getCate());
        tile(gv, "现场照片");
        assertEquals("1217", entity(nextStarted(BaseImageListActivity.class)).getCate());
        tile(gv, "危废管理");
        assertEquals("1218", entity(nextStarted(AllEPFileActivity.class)).getCate());
        tile(gv, "环保视频"); // template "3": no screen
        // This tile starts no activity, so the toast is the only outcome checked.
        waitForToast("暂无数据");
        click(screen, R.id.view_status_survey);
        nextStarted(StatusSurveyActivity.class);
    }

    @Test
    public void surveyShowsOverviewAndTheResultOfAPickedDay() {
        login(VERIFIED_PHONE, VERIFIED_PASSWORD);
        StatusSurveyActivity screen = start(StatusSurveyActivity.class);
        waitUntil(() -> "2026-03-15".equals(text(screen, R.id.tv_next_time)));
        assertEquals("概述：厂区现状调查每半年一次，最近一次调查未发现超标排放。", text(screen, R.id.tv_summarize));

        // monthsAgo gives how many months the calendar must step back from the month it opens on.
        pickDay(screen, monthsAgo(2025, 6), 2025, 6, 18);
        waitUntil(() -> "达标".equals(text(screen, R.id.tv_survey_result)));
        assertEquals("2025-06-18", text(screen, R.id.tv_time));
        assertEquals("废水排放口COD、氨氮达标；危废暂存间标识规范。", text(screen, R.id.tv_situation));
        // A day that has a result shows the content panel and hides the time panel.
        assertTrue(screen.findViewById(R.id.ll_content).isShown());
        assertFalse(screen.findViewById(R.id.ll_time).isShown());

        click(screen, R.id.view_view_details);
        Intent details = nextStarted(BaseDownloadActivity.class);
        // Only the entity's type string is checked on the intent; the document count below checks
        // the same intent once the screen is really built.
        assertEquals("现状调查_1", entity(details).getType());
        // Storage permissions are granted before the download screen is built, so it starts with
        // them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // nextStarted only returns the recorded intent and does not launch anything, so the
        // download activity is built from that intent here.
        BaseDownloadActivity docs = Robolectric.buildActivity(BaseDownloadActivity.class, details).setup().get();
        RecyclerView rv = list(docs);
        waitUntil(() -> rv.getAdapter().getItemCount() == 2); // the documents of survey 1 only
    }

    @Test
    public void aSurveyDayWithoutResultHidesTheResult() {
        login(VERIFIED_PHONE, VERIFIED_PASSWORD);
        StatusSurveyActivity screen = start(StatusSurveyActivity.class);
        pickDay(screen, monthsAgo(2025, 12), 2025, 12, 5);
        waitUntil(() -> screen.findViewById(R.id.ll_content).isShown());
        // With back set to 0, pickDay still taps back once and forward once, so the month stays
        // where the previous pick left it.
        pickDay(screen, 0, 2025, 12, 6); // the panel keeps its month
        waitForToast("该日暂无调查记录");
        waitUntil(() -> !screen.findViewById(R.id.ll_content).isShown());
    }

    @Test
    public void archiveGridsShowTheirOverviewAndOpenTheirCategories() {
        login(VERIFIED_PHONE, VERIFIED_PASSWORD);
        GridView home = (GridView) start(EnvironmentalStewardshipActivity.class).findViewById(R.id.gv);

        tile(home, "环保档案");
        EPFileActivity file = follow(EPFileActivity.class);
        waitUntil(() -> "概述：环保档案齐全，环评批复、验收报告均已归档。".equals(text(file, R.id.tv_summarize)));
        tile((GridView) file.findViewById(R.id.gv), "环保报告");
        assertEquals("122", entity(nextStarted(BaseDownloadAllActivity.class)).getCate());
        tile((GridView) file.findViewById(R.id.gv), "监察记录");
        assertEquals("1212", entity(nextStarted(BaseDownloadActivity.class)).getCate());

        tile(home, "运行维护");
        RunningAttentionActivity running = follow(RunningAttentionActivity.class);
        waitUntil(() -> "概述：废水、废气处理设施运行正常，运维记录按月更新。".equals(text(running, R.id.tv_summarize)));
        tile((GridView) running.findViewById(R.id.gv), "废气");
        assertEquals("127", entity(nextStarted(BaseDownloadAllActivity.class)).getCate());

        tile(home, "环境监测");
        EnvironmentalMonitoringActivity monitoring = follow(EnvironmentalMonitoringActivity.class);
        waitUntil(() -> "概述：自行监测按方案执行，近一年监测结果均达标。".equals(text(monitoring, R.id.tv_summarize)));
        tile((GridView) monitoring.findViewById(R.id.gv), "监测报告");
        assertEquals("128", entity(nextStarted(BaseDownloadActivity.class)).getCate());
    }

    /**
     * Every document screen in these tests receives its category through this serializable extra.
     */
    private static GVItemEntity entity(Intent intent) {
        return (GVItemEntity) intent.getSerializableExtra("GVItemEntity");
    }

    /** Taps the grid tile with the given name (bound as the grid binds it when scrolled to). */
    private static void tile(GridView gv, String name) {
        // getView is called with no recycled view, so each cell is freshly bound and its click
        // listener is set as it would be on screen.
        for (int i = 0; i < gv.getAdapter().getCount(); i++) {
            View v = gv.getAdapter().getView(i, null, gv);
            if (name.equals(text(v, R.id.tv_name))) {
                // Only the first cell whose label matches is clicked; if none matches, the test
                // fails with the tile's name.
                v.findViewById(R.id.ll_all).performClick();
                return;
            }
        }
        fail("no tile " + name);
    }

    /** Months from the given one to the current one, which the calendar shows first. */
    private static int monthsAgo(int year, int month) {
        // Calendar.MONTH counts from 0, hence the +1 below. Example: a given month 6 in the
        // previous year, with the current month index at 2, gives 1*12 + 2 + 1 - 6 = 9 steps.
        Calendar now = Calendar.getInstance();
        return (now.get(Calendar.YEAR) - year) * 12 + now.get(Calendar.MONTH) + 1 - month;
    }

    /**
     * Opens the date panel, goes back the given months with the row arrows (one too far, then one on), taps the
     * day and confirms.
     */
    private static void pickDay(StatusSurveyActivity screen, int back, int year, int month, int day) {
        click(screen, R.id.tv_time);
        View cal = screen.findViewById(R.id.cal);
        shadowOf(Looper.getMainLooper()).idle(); // lays out the panel
        assertTrue(cal.isShown());
        // The width and density are read after the looper has run, because before layout the width
        // is 0 and every tap would land at x = 0.
        float dp = cal.getResources().getDisplayMetrics().density, cell = cal.getWidth() / 7f;
        // The loop runs back + 1 times, tapping the left arrow in the middle of the first column,
        // 24dp below the panel's top.
        for (int i = 0; i <= back; i++) {
            tap(cal, cell / 2, 24 * dp);
        }
        // One tap in the middle of the last column moves forward one month, for a net of back
        // months.
        tap(cal, cell * 6.5f, 24 * dp);
        // at is the day's cell index in the month grid: the weekday of the 1st, counted from
        // Sunday as 0, plus day - 1. Example: if the 1st falls on a Wednesday (DAY_OF_WEEK 4), day
        // 18 gives 3 + 17 = 20.
        int at = new GregorianCalendar(year, month - 1, 1).get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1;
        // Column is at % 7 and row is at / 7; each row adds 40dp below fixed dp offsets from the
        // panel top. For at = 20 that is column 6 and row 2, so y = (48 + 32 + 80 + 20) dp =
        // 180dp.
        tap(cal, cell * (at % 7 + 0.5f), (48 + 32 + 40 * (at / 7) + 20) * dp);
        click(screen, R.id.tv_confirm);
    }

    /**
     * A down and an up at the same point and time are dispatched straight to the view, which
     * handles them as a single tap.
     */
    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }
}
