package com.brataren.huanbaoyun;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brataren.huanbaoyun.reciverandserve.DownloadService;
import com.brataren.huanbaoyun.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static com.brataren.huanbaoyun.HomeJobsTest.admin;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J03, J82, J83: the update offer at start and the package download in the notification. */
public class UpdateJobsTest extends JobTestBase {

    @After
    public void restoreServer() throws Exception {
        admin("record=app&android_number=1.1&file=files/update.apk&mandatory_update=0&rate=0&send=null");
    }

    @Test
    public void aNewVersionOnTheServerOffersTheUpdate() throws Exception {
        admin("record=app&android_number=1.0");   // the app's own version
        start(MainActivity.class);
        waitUntil(() -> AppApplication.getInstance().getAppEntity() != null);
        assertNoOffer();

        admin("record=app&android_number=1.1");
        start(MainActivity.class);
        Dialog offer = dialogWith(R.id.tv_affirm);
        assertEquals("取消", ((TextView) offer.findViewById(R.id.tv_cancel)).getText().toString());
        assertTrue(shadowOf(offer).isCancelable());
        offer.dismiss();

        admin("record=app&mandatory_update=1");
        start(MainActivity.class);
        offer = dialogWith(R.id.tv_affirm);
        assertEquals("关闭", ((TextView) offer.findViewById(R.id.tv_cancel)).getText().toString());
        assertFalse(shadowOf(offer).isCancelable());
    }

    @Test
    public void theDownloadPausesContinuesAndInstallsThePackage() throws Exception {
        admin("record=app&rate=3000");   // about two seconds for the package
        File saved = startDownload();
        waitUntil(() -> !"0%".equals(text(notificationView(), R.id.tv_progress)));
        for (int round = 0; round < 3; round++) {   // every continue goes on from where its pause stopped
            notificationView().findViewById(R.id.pause).performClick();
            waitUntil(() -> "已暂停".equals(text(notificationView(), R.id.tips)));
            Thread.sleep(500);   // a chunk already on its way may still be written
            long pausedAt = saved.length();
            Thread.sleep(600);
            assertEquals(pausedAt, saved.length());

            notificationView().findViewById(R.id.pause).performClick();
            waitUntil(() -> "正在下载".equals(text(notificationView(), R.id.tips)));
        }
        Intent install = nextImplicit(Intent.ACTION_VIEW);
        assertEquals(saved.getAbsolutePath(), install.getData().getPath());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/files/update.apk").toPath()),
                Files.readAllBytes(saved.toPath()));   // resumed with Range: no byte twice or missing
    }

    @Test
    public void aPackageWithoutItsSizeIsSavedWholeAndOneCutShortFails() throws Exception {
        byte[] served = Files.readAllBytes(new File("stubs/server/data/files/update.apk").toPath());
        admin("record=app&send=chunked");
        File saved = startDownload();
        assertEquals(saved.getAbsolutePath(), nextImplicit(Intent.ACTION_VIEW).getData().getPath());
        assertArrayEquals(served, Files.readAllBytes(saved.toPath()));

        admin("record=app&send=short");
        startDownload();
        waitForToast("更新失败");
        assertTrue(saved.length() < served.length);
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(Intent.ACTION_VIEW.equals(i.getAction()));   // nothing to install
        }
    }

    @Test
    public void removingTheNotificationCancelsTheDownload() throws Exception {
        admin("record=app&rate=1000");
        File saved = startDownload();
        waitUntil(() -> saved.length() > 0);
        notification().deleteIntent.send();
        waitForToast("用户取消");
        waitUntil(() -> notificationManager().getActiveNotifications().length == 0);
        assertTrue(saved.length() < new File("stubs/server/data/files/update.apk").length());
    }

    @Test
    public void anEmptyDownloadAddressIsRefused() throws Exception {
        admin("record=app&file=");
        start(MainActivity.class);
        waitForToast("下载地址出错");
        assertNoOffer();
    }

    private static void assertNoOffer() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertNull(d.findViewById(R.id.tv_affirm));
        }
    }

    private DownloadService service;

    /** Confirms the update offer and runs the service it starts; returns the file it saves to. */
    private File startDownload() {
        start(MainActivity.class);
        dialogWith(R.id.tv_affirm).findViewById(R.id.tv_affirm).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
        service = Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null),
                RuntimeEnvironment.getApplication().getString(R.string.app_name) + "/update.apk");
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification notification() {
        waitUntil(() -> notificationManager().getActiveNotifications().length == 1);
        return notificationManager().getActiveNotifications()[0].getNotification();
    }

    /** The download notification as the user sees it. */
    private View notificationView() {
        Context app = RuntimeEnvironment.getApplication();
        return notification().contentView.apply(app, new FrameLayout(app));
    }
}
