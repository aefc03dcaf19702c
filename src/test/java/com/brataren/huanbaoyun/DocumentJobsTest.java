/*
 * Exercises the document screens reached from the home grid against the test server. List screens
 * for documents, reports and images are opened with a GVItemEntity tile whose cate picks the
 * server category. The tests cover downloads written under FileManage.getFilePath, the view
 * intents that open them, and the document manager and cache clearing on the My tab. Saved names
 * are the title, a double underscore and the server timestamp formatted by stamp, and their bytes
 * are compared with the files under stubs/server/data/files.
 */
package com.brataren.huanbaoyun;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brataren.huanbaoyun.entity.EPGiveAnOfficialEntity;
import com.brataren.huanbaoyun.entity.GVItemEntity;
import com.brataren.huanbaoyun.ui.activity.AllEPFileActivity;
import com.brataren.huanbaoyun.ui.activity.BaseDownloadActivity;
import com.brataren.huanbaoyun.ui.activity.BaseDownloadAllActivity;
import com.brataren.huanbaoyun.ui.activity.BaseImageListActivity;
import com.brataren.huanbaoyun.ui.activity.FileManageActivity;
import com.brataren.huanbaoyun.ui.activity.ImgListActivity;
import com.brataren.huanbaoyun.ui.activity.MainActivity;
import com.brataren.huanbaoyun.ui.fragment.MyFragment;
import com.brataren.huanbaoyun.util.FileManage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J23, J24 and J48–J57: document, report and image lists, downloads, the document manager. */
public class DocumentJobsTest extends JobTestBase {

    /**
     * Runs before each test, because downloading needs a logged-in user and the storage
     * permissions.
     */
    @Before
    public void loginAndAllowStorage() {
        login(VERIFIED_PHONE, VERIFIED_PASSWORD);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    @Config(qualifiers = "h1000dp")   // a tall screen: the five rows fit
    public void documentListShowsItsOverviewPagesOnADragUpAndRefreshes() throws Exception {
        // Category 123 first answers five rows. The tall-screen qualifier makes them all fit, so
        // the list cannot scroll further and the drag is what asks for the next page, which adds
        // two rows.
        BaseDownloadActivity screen = start(BaseDownloadActivity.class, tile("环保批复", BaseDownloadActivity.class, "123"));
        RecyclerView rv = list(screen);
        waitUntil(() -> rv.getAdapter().getItemCount() == 5);
        assertEquals("概述：历年环评批复文件。", text(screen, R.id.tv_summarize));
        assertEquals("涂料项目环评批复", rowText(rv, 0, R.id.tv_project_name));
        // The date is checked by formatting the same millisecond timestamp in the default time
        // zone, so the test does not depend on where it runs.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date(1706745600000L)), rowText(rv, 0, R.id.tv_time));
        assertFalse(rv.canScrollVertically(1));
        drag(screen.findViewById(R.id.plmrv), 400, 100);
        waitUntil(() -> rv.getAdapter().getItemCount() == 7);
        // The refresh's reply is handled off the main thread but applied only when the looper
        // runs, so the list keeps seven rows until then and afterwards drops back to the first
        // page of five.
        pull(screen.findViewById(R.id.plmrv));
        awaitRequestsOffTheMainThread();
        assertEquals(7, rv.getAdapter().getItemCount());   // the rows change on the main thread only
        waitUntil(() -> rv.getAdapter().getItemCount() == 5);
    }

    @Test
    public void downloadSavesTheDocumentAndOpensIt() throws Exception {
        BaseDownloadActivity screen = start(BaseDownloadActivity.class, tile("环保批复", BaseDownloadActivity.class, "123"));
        RecyclerView rv = list(screen);
        waitUntil(() -> rv.getAdapter().getItemCount() == 5);
        assertEquals("下载", rowText(rv, 0, R.id.tv_but));
        row(rv, 0).findViewById(R.id.ll_download).performClick();
        waitUntil(() -> "查看".equals(rowText(rv, 0, R.id.tv_but)));
        // The name is the project title, two underscores and the server's seconds formatted by
        // stamp, with the .pdf extension.
        File saved = new File(FileManage.getFilePath() + "涂料项目环评批复__" + stamp(1706745600) + ".pdf");
        assertArrayEquals(served("doc/approval.pdf"), Files.readAllBytes(saved.toPath()));
        assertEquals("下载完成，点击查看或在：我-文档管理中查看", dialogText());
        // Once the file is downloaded, the same button opens the saved file instead of downloading
        // it again.
        row(rv, 0).findViewById(R.id.ll_download).performClick();
        assertOpens(saved, "application/pdf");
    }

    @Test
    public void aDocumentWithImagesShowsThemAndOneWithoutIsRefused() {
        BaseDownloadActivity screen = start(BaseDownloadActivity.class, tile("废危合同", BaseDownloadActivity.class, "1210"));
        RecyclerView rv = list(screen);
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("查看", rowText(rv, 0, R.id.tv_but));
        row(rv, 0).findViewById(R.id.ll_download).performClick();
        ImgListActivity images = follow(ImgListActivity.class);
        assertEquals(1, ((ListView) images.findViewById(R.id.lv)).getAdapter().getCount());

        ImgListActivity none = start(ImgListActivity.class, new Intent().putExtra("entity", new EPGiveAnOfficialEntity()));
        assertEquals("数据出错", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void reportListDownloadsAndOpensTheShortAndTheFullCopy() throws Exception {
        // Report rows have two buttons: tv_download for the short copy and tv_download_all for the
        // full one, which is saved with a __全本 suffix. Downloading the full copy must leave the
        // short file as it was.
        BaseDownloadAllActivity screen = start(BaseDownloadAllActivity.class, tile("废水", BaseDownloadAllActivity.class, "126"));
        RecyclerView rv = list(screen);
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("概述：废水处理设施运维报告。", text(screen, R.id.tv_summarize));
        assertEquals("报告类型：运维报告", rowText(rv, 0, R.id.tv_report_type));
        File saved = new File(FileManage.getFilePath() + "2025年废水处理设施运维报告__" + stamp(1735689600) + ".pdf");
        File savedAll = new File(FileManage.getFilePath() + "2025年废水处理设施运维报告__" + stamp(1735689600) + "__全本.pdf");

        row(rv, 0).findViewById(R.id.tv_download).performClick();
        waitUntil(() -> "查看".equals(rowText(rv, 0, R.id.tv_download)));
        assertEquals("全本下载", rowText(rv, 0, R.id.tv_download_all));
        assertArrayEquals(served("doc/report_short.pdf"), Files.readAllBytes(saved.toPath()));
        assertEquals("下载完成，点击查看或在：我-文档管理中查看", dialogText());
        row(rv, 0).findViewById(R.id.tv_download).performClick();
        assertOpens(saved, "application/pdf");

        row(rv, 0).findViewById(R.id.tv_download_all).performClick();
        waitUntil(() -> "查看".equals(rowText(rv, 0, R.id.tv_download_all)));
        assertArrayEquals(served("doc/report_full.pdf"), Files.readAllBytes(savedAll.toPath()));
        assertArrayEquals(served("doc/report_short.pdf"), Files.readAllBytes(saved.toPath()));
        row(rv, 0).findViewById(R.id.tv_download_all).performClick();
        assertOpens(savedAll, "application/pdf");

        // A refresh with unchanged data must end with the spinner stopped and still exactly one
        // row.
        pull(screen.findViewById(R.id.plmrv));
        awaitRequestsOffTheMainThread();
        assertEquals(1, rv.getAdapter().getItemCount());   // the rows change on the main thread only
        waitUntil(() -> !((SwipeRefreshLayout) ((ViewGroup) screen.findViewById(R.id.plmrv)).getChildAt(0)).isRefreshing());
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void aDownloadThatCannotBeSavedFails() {
        BaseDownloadActivity screen = start(BaseDownloadActivity.class, tile("环保批复", BaseDownloadActivity.class, "123"));
        RecyclerView rv = list(screen);
        waitUntil(() -> rv.getAdapter().getItemCount() == 5);
        File saved = new File(FileManage.getFilePath() + "涂料项目环评批复__" + stamp(1706745600) + ".pdf");
        // A directory at the target path makes the write fail; the row must show the failure toast
        // and keep its 下载 label.
        assertTrue(saved.mkdirs());   // a folder stands where the file would go
        row(rv, 0).findViewById(R.id.ll_download).performClick();
        waitForToast("下载失败");
        assertEquals("下载", rowText(rv, 0, R.id.tv_but));
    }

    @Test
    public void imageListAndAllEPFileShowTheirCategory() {
        BaseImageListActivity images = start(BaseImageListActivity.class, tile("现场照片", BaseImageListActivity.class, "1217"));
        waitUntil(() -> list(images).getAdapter().getItemCount() == 3);
        assertEquals("概述：厂区现场照片。", text(images, R.id.tv_summarize));

        AllEPFileActivity docs = start(AllEPFileActivity.class, tile("危废管理", AllEPFileActivity.class, "1218"));
        waitUntil(() -> list(docs).getAdapter().getItemCount() == 1);
        assertEquals("危废管理台账", rowText(list(docs), 0, R.id.tv_project_name));
        assertEquals("概述：还没有概述", text(docs, R.id.tv_summarize));
    }

    @Test
    public void aCategoryWithoutCateIsInDevelopment() {
        // Each of the three list screens, given a tile without a cate, only announces 开发中 and
        // shows no rows. ShadowToast is reset on each pass, so an earlier pass's toast cannot
        // satisfy the wait.
        for (Class<? extends Activity> type : Arrays.asList(
                BaseDownloadActivity.class, BaseDownloadAllActivity.class, BaseImageListActivity.class)) {
            ShadowToast.reset();
            Activity screen = start(type, tile("新分类", type, null));
            waitForToast("开发中");
            assertEquals(0, list(screen).getAdapter().getItemCount());
        }
    }

    @Test
    public void aDocumentWithoutFileAddressIsNotDownloaded() {
        // The second row of category 125 has no file address. Clicking it is refused before
        // anything is written, so the downloads folder is never created.
        BaseDownloadActivity screen = start(BaseDownloadActivity.class, tile("验收意见", BaseDownloadActivity.class, "125"));
        RecyclerView rv = list(screen);
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        row(rv, 1).findViewById(R.id.ll_download).performClick();
        waitForToast("下载地址出错");
        assertEquals("下载", rowText(rv, 1, R.id.tv_but));
        assertFalse(new File(FileManage.getFilePath()).exists());
    }

    @Test
    public void documentManagerOpensADownloadAndClearingTheCacheRemovesDownloads() throws Exception {
        BaseDownloadActivity docs = start(BaseDownloadActivity.class, tile("监察记录", BaseDownloadActivity.class, "1212"));
        RecyclerView rv = list(docs);
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        row(rv, 0).findViewById(R.id.ll_download).performClick();
        waitUntil(() -> "查看".equals(rowText(rv, 0, R.id.tv_but)));
        String name = "2025年4月监察记录__" + stamp(1744416000) + ".txt";
        // A 3072-byte file in the cache dir gives the clearing a known minimum of 3 KB to report.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.cache");
        Files.write(cached.toPath(), new byte[3072]);

        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb4);
        shadowOf(Looper.getMainLooper()).idle();
        View my = fragment(main, MyFragment.class).getView();
        my.findViewById(R.id.view_goFileActivity).performClick();
        FileManageActivity manager = follow(FileManageActivity.class);
        ListView lv = (ListView) manager.findViewById(R.id.lv);
        waitUntil(() -> lv.getAdapter().getCount() == 1);
        // The manager's row view is built straight from the adapter to read the file name and to
        // click it.
        View item = lv.getAdapter().getView(0, null, lv);
        assertEquals(name, text(item, R.id.tv_name));
        lv.performItemClick(item, 0, 0);
        assertOpens(new File(FileManage.getFilePath() + name), "text/plain");

        my.findViewById(R.id.view_clear_cache).performClick();
        // The size freed counts the 3 KB cached above and whatever Glide has cached by then.
        Matcher freed = Pattern.compile("清除了([0-9.]+)KB").matcher(ShadowToast.getTextOfLatestToast());
        assertTrue(freed.matches() && Double.parseDouble(freed.group(1)) >= 3);
        // Clearing the cache must also delete the whole downloads folder and reset the cache label
        // to 0KB.
        assertEquals("0KB", text(my, R.id.tv_cache));
        assertFalse(cached.exists());
        assertFalse(new File(FileManage.getFilePath()).exists());
    }

    /**
     * Formats seconds since the epoch as yyyy_MM_dd_HH_mm_ss in the default time zone, the suffix
     * the saved file names carry; the seconds are multiplied by 1000 because Date takes
     * milliseconds.
     */
    private static String stamp(long seconds) {
        return new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date(seconds * 1000));
    }

    /**
     * Reads the expected bytes relative to the working directory, from the tree the served files
     * come from.
     */
    private static byte[] served(String file) throws Exception {
        return Files.readAllBytes(new File("stubs/server/data/files/" + file).toPath());
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_text)).getText().toString();
    }

    /** The file was handed to another app through OpenFileUtil's view intent (a FileProvider content Uri). */
    private static void assertOpens(File file, String type) {
        // Takes the next started activity off the queue, so each call consumes one intent. Only
        // the last path segment of the content Uri is compared with the file name.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(type, view.getType());
        assertEquals("com.brataren.huanbaoyun.fileprovider", view.getData().getAuthority());
        assertEquals(file.getName(), view.getData().getLastPathSegment());
    }

    /**
     * Builds the launch intent a home grid tile would send; a null cate gives a category the list
     * screens report as in development.
     */
    private static Intent tile(String name, Class<?> screen, String cate) {
        return new Intent().putExtra("GVItemEntity", new GVItemEntity(name, screen, cate, R.mipmap.ic_gv_report));
    }

    /**
     * Scrolls the row into view and idles the looper so a view holder gets bound;
     * findViewHolderForAdapterPosition returns null for rows that are not laid out.
     */
    private static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView rv, int position, int id) {
        return ((TextView) row(rv, position).findViewById(id)).getText().toString();
    }
}
