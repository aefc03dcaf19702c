/*
 * Downloads an update package from the URL passed in the start intent, shows its progress in a
 * custom notification, and then opens the system installer on the saved file. onStartCommand
 * registers the notification-button receiver, builds the notification and starts a DownloadTask.
 * The task streams bytes on a worker thread and posts status codes to MyHandler, which updates or
 * removes the notification, installs, or stops the service on the main thread. Pause and resume
 * reach the running loop through the volatile isPause and isCon flags. Resuming reopens the
 * connection with a Range header that starts at the bytes already written, and dismissing the
 * paused notification cancels the task.
 */
package com.brataren.huanbaoyun.reciverandserve;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.ProgressBar;
import android.widget.RemoteViews;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.util.FileManage;
import com.brataren.huanbaoyun.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends Service {

    /**
     * Every notify and cancel call uses this id, so each progress update replaces the one
     * notification and any cancel removes it.
     */
    private static final int NOTIFY_ID = 0;
    private String downloadUrl;
    private Notification mNotification;
    private NotificationManager mNotificationManager;
    private DownloadBroadcastReceiver downloadBroadcastReceiver;
    private Context mContext;
    private File downloadFile;
    /**
     * Set by the receiver on the main thread when the user resumes, and read and cleared by the
     * download loop on the worker thread, which then opens a new ranged connection; volatile so
     * the worker sees the write.
     */
    private volatile boolean isCon;//从暂停到下载
    private volatile boolean isPause;//是否是暂停
    /**
     * Kept so the delete broadcast can cancel the running download.
     */
    private DownloadTask task;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

    }

    /**
     * The intent must carry a "url" extra. The receiver is registered only on the first start and
     * reused later, while each start with an intent begins a new download into the same file.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            IntentFilter intentFilter;
            intentFilter = new IntentFilter(DownloadBroadcastReceiver.ACTION_ONCLICK);
            intentFilter.addAction(DownloadBroadcastReceiver.ACTION_DELETE);
            if (downloadBroadcastReceiver == null) {
                downloadBroadcastReceiver = new DownloadBroadcastReceiver();
                registerReceiver(downloadBroadcastReceiver, intentFilter);
            }

            downloadUrl = intent.getExtras().getString("url");
            downloadApk();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The notification is built before the task starts because MyHandler writes into
     * mNotification.contentView on every progress message.
     */
    private void downloadApk() {
        setUpNotification();
        downloadFile = FileManage.getSaveFile(getString(R.string.app_name), "update.apk");
        task = new DownloadTask(mContext, downloadFile, new ProgressBar(mContext));
        task.execute(downloadUrl);

    }

    @SuppressWarnings("deprecation")
    private void setUpNotification() {
        int icon = R.drawable.logo48;
        CharSequence tickerText = "开始下载";
        long when = System.currentTimeMillis();

        RemoteViews contentView;
        contentView = new RemoteViews(getPackageName(), R.layout.download_notification_layout);
        contentView.setTextViewText(R.id.name, getString(R.string.app_name) + "正在下载...");

        Intent buttonClickIntent = new Intent(DownloadBroadcastReceiver.ACTION_ONCLICK);
        PendingIntent pausePendingIntent = PendingIntent.getBroadcast(this, 0,
                buttonClickIntent, 0);
        contentView.setOnClickPendingIntent(R.id.pause, pausePendingIntent);

        Intent deleteIntent = new Intent(DownloadBroadcastReceiver.ACTION_DELETE);
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(this, 0,
                deleteIntent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        // setOngoing(true) stops the user from swiping the notification away while downloading, so
        // the delete intent can only fire after a pause has replaced the flags with
        // FLAG_AUTO_CANCEL.
        builder.setContent(contentView).setOngoing(true).setSmallIcon(icon)
                .setTicker(tickerText).setWhen(when).setDeleteIntent(deletePendingIntent);
        mNotification = builder.build();

        mNotificationManager.notify(NOTIFY_ID, mNotification);

    }

    /**
     * Does nothing if the file is missing; otherwise it hands the file to the package installer
     * through an ACTION_VIEW intent.
     */
    private void installApk() {
        if (downloadFile.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A Service is not an Activity context, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(downloadFile), "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is null only if no start intent ever arrived, in which case nothing was
        // registered.
        if (downloadBroadcastReceiver != null) {
            unregisterReceiver(downloadBroadcastReceiver);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /*********************************
     * 广播接收器
     ***********************************/

    private class DownloadBroadcastReceiver extends BroadcastReceiver {
        /**
         * These actions must match the filter built in onStartCommand and the intents attached in
         * setUpNotification.
         */
        public static final String ACTION_ONCLICK = "DownloadBroadcastReceiver.action.onclick";
        public static final String ACTION_DELETE = "DownloadBroadcastReceiver.action.delete";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each tap on the pause button toggles between paused and downloading and redraws the
            // same notification with the matching text and icon.
            if (intent.getAction().equals(ACTION_ONCLICK)) {
                DownloadService theService = (DownloadService) mContext;
                if (!theService.isPause) {
                    theService.isPause = true;
                    // Assigning the flags replaces the ongoing flag, so the paused notification
                    // becomes dismissible, and dismissing it sends ACTION_DELETE.
                    theService.mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                    theService.mNotification.contentView.setTextViewText(R.id.tips, "已暂停");
                    theService.mNotification.contentView.setImageViewResource(R.id.pause, R.drawable.icon_continue);
                    theService.mNotificationManager.notify(NOTIFY_ID, theService.mNotification);
                } else {
                    // isCon tells the loop to reconnect from the current offset, because the
                    // paused loop has already disconnected.
                    theService.isCon = true;
                    theService.isPause = false;
                    theService.mNotification.contentView.setTextViewText(R.id.tips, "正在下载");
                    theService.mNotification.flags = Notification.FLAG_ONGOING_EVENT;
                    theService.mNotification.contentView.setImageViewResource(R.id.pause, R.drawable.icon_pause);
                    theService.mNotificationManager.notify(NOTIFY_ID, theService.mNotification);

                }
            } else if (intent.getAction().equals(ACTION_DELETE)) {
                DownloadService theService = (DownloadService) mContext;
                // Cancelling makes the loop leave at its isCancelled check, and onCancelled then
                // posts DOWN_CANCEL and DOWN_FINISH.
                theService.task.cancel(true);
            }
        }
    }

    /**
     * Handler's no-looper constructor binds to the creating thread's looper. The handler is
     * created in the DownloadTask constructor during onStartCommand, so notification and toast
     * calls run on the main thread. The service is held weakly.
     */
    static class MyHandler<T> extends Handler {
        public static final int DOWN_START = 0;
        public static final int DOWN_UPDATE = 1;
        public static final int DOWN_FINISH = 2;
        public static final int DOWN_SUCCESS = 3;
        public static final int DOWN_FAILUE = 4;
        public static final int DOWN_CANCEL = 5;

        WeakReference<Context> mContext;

        public MyHandler(Context context, ProgressBar progressBar) {
            this.mContext = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            DownloadService theService = (DownloadService) mContext.get();
            switch (msg.what) {
                // The value is a percentage of 100; 50 shows "50%" and fills half the bar.
                case DOWN_UPDATE:
                    int progress = msg.getData().getInt("progress");
                    RemoteViews contentview = theService.mNotification.contentView;
                    contentview.setTextViewText(R.id.tv_progress, progress + "%");
                    contentview.setProgressBar(R.id.progressbar, 100, progress, false);
                    theService.mNotificationManager.notify(NOTIFY_ID, theService.mNotification);
                    break;
                case DOWN_FINISH:
                    theService.mNotificationManager.cancel(NOTIFY_ID);
                    theService.stopSelf();
                    break;
                case DOWN_SUCCESS:
                    theService.mNotificationManager.cancel(NOTIFY_ID);
                    theService.installApk();
                    theService.stopSelf();
                    break;
                case DOWN_FAILUE:
                    theService.mNotificationManager.cancel(NOTIFY_ID);
                    ToastUtils.showMessage("更新失败");
                    theService.stopSelf();
                    break;
                // This branch does not stop the service; after a cancel, the DOWN_FINISH posted by
                // onCancelled removes the notification and calls stopSelf.
                case DOWN_CANCEL:
                    theService.mNotificationManager.cancel(NOTIFY_ID);
                    ToastUtils.showMessage("用户取消");
                    break;
            }
        }
    }

    /**
     * Returns null and reports every outcome only as MyHandler messages.
     */
    class DownloadTask extends AsyncTask<String, Integer, String> {
        private MyHandler<Context> mHandler;
        private File saveFile;

        public DownloadTask(Context context, File saveFile, ProgressBar progressBar) {
            this.saveFile = saveFile;
            mHandler = new MyHandler<Context>(context, progressBar);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mHandler.sendEmptyMessage(MyHandler.DOWN_CANCEL);
            mHandler.sendEmptyMessage(MyHandler.DOWN_FINISH);
        }

        /**
         * Returns null if opening fails; the later getResponseCode call then throws, and
         * doInBackground's catch posts DOWN_FAILUE.
         */
        private HttpURLConnection getConnection(URL url) {
            HttpURLConnection httpConnection = null;
            try {
                httpConnection = (HttpURLConnection) url.openConnection();
                httpConnection.setConnectTimeout(10000);
                httpConnection.setReadTimeout(20000);
                httpConnection.setRequestMethod("GET");
                // Asking for an uncompressed body keeps the reported content length equal to the
                // bytes read, which the progress and completion checks compare against.
                httpConnection.setRequestProperty("Accept-Encoding", "identity");
                httpConnection.setUseCaches(true);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return httpConnection;
        }

        @Override
        protected String doInBackground(String... params) {
            String downloadUrl = params[0];
            int responseCode = 0;
            HttpURLConnection httpConnection = null;
            int downloadedSize = 0;
            int fileSize = 0;
            int lastProgress = 0;
            try {
                URL url = new URL(downloadUrl);
                httpConnection = getConnection(url);
                responseCode = httpConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    mHandler.sendEmptyMessage(MyHandler.DOWN_START);
                    // This is -1 when the server sends no length; progress then stays negative and
                    // never triggers an update, and completion is decided at end of stream.
                    fileSize = httpConnection.getContentLength();
                    InputStream is = httpConnection.getInputStream();
                    if (!saveFile.exists()) {
                        saveFile.getParentFile().mkdirs();
                    }
                    // Passing false overwrites any earlier update file instead of appending to it.
                    FileOutputStream fos = new FileOutputStream(saveFile, false);
                    byte buffer[] = new byte[1024];
                    int readsize = 0;
                    int progress = 0;
                    // Resets flags left over from an earlier download in the same service.
                    isPause = false;
                    isCon = false;
                    while (true) {
                        // While paused, the loop reads nothing and only disconnects and checks for
                        // cancellation on each pass.
                        if (isPause) {
                            httpConnection.disconnect();
                        } else {
                            if (isCon) {
                                httpConnection = getConnection(url);
                                // The Range header asks the server to continue from the byte count
                                // already written, so the file keeps growing from where it
                                // stopped.
                                httpConnection.setRequestProperty("Range",
                                        "bytes=" + downloadedSize + "-" + fileSize);
                                is = httpConnection.getInputStream();
                            }
                            isCon = false;
                            // A read of 0 bytes matches neither branch, and the loop simply reads
                            // again.
                            readsize = is.read(buffer);
                            if (readsize > 0) {
                                fos.write(buffer, 0, readsize);
                                downloadedSize += readsize;
                                // For example, 512000 of 1024000 bytes gives 0.5 * 100 = 50.
                                progress = (int) (downloadedSize * 1.0 / fileSize * 100);
                                // An update is sent only when progress has grown by at least 2
                                // points; with lastProgress 0, a value of 1 is skipped and 2 is
                                // sent.
                                if (progress - lastProgress > 1) {
                                    lastProgress = progress;
                                    Message msg = new Message();
                                    msg.what = MyHandler.DOWN_UPDATE;
                                    msg.getData().putInt("progress", (int) (downloadedSize * 1.0 / fileSize * 100));
                                    mHandler.sendMessage(msg);
                                }
                                // A known size that has been fully reached ends the loop as a
                                // success without waiting for end of stream.
                                if (fileSize > 0 && downloadedSize >= fileSize) {
                                    mHandler.sendEmptyMessage(MyHandler.DOWN_SUCCESS);
                                    break;
                                }
                            } else if (readsize < 0) {
                                // The stream has ended: complete only when no size was announced.
                                mHandler.sendEmptyMessage(fileSize > 0 ? MyHandler.DOWN_FAILUE : MyHandler.DOWN_SUCCESS);
                                break;
                            }
                        }
                        // Checked on every pass, including while paused, so a dismissed paused
                        // notification still ends the loop.
                        if (isCancelled()) {
                            mHandler.sendEmptyMessage(MyHandler.DOWN_CANCEL);
                            break;
                        }
                    }
                    fos.close();
                    is.close();
                }
            } catch (Exception e) {
                // Any exception, such as a bad URL, a null connection or a write error, is
                // reported as DOWN_FAILUE.
                e.printStackTrace();
                mHandler.sendEmptyMessage(MyHandler.DOWN_FAILUE);
            }
            return null;
        }

    }

}
