/*
 * Wraps one shared OkHttpClient to run asynchronous GET or form-POST requests, and either parses
 * the JSON reply or streams the body into a file. Each request checks connectivity, optionally
 * shows a dialog, then enqueues the call. OkHttp runs its callbacks off the main thread, so toasts
 * are posted to the main looper and dialogs are dismissed through the Activity's UI thread.
 * Results go to the caller's onFinish.onFailure, whose first argument is true only when the reply
 * was read without error; the code 100 reply opens the login screen instead. getRequestBody builds
 * the form bodies these methods send and adds the login token.
 */
package com.brataren.huanbaoyun.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brataren.huanbaoyun.AppApplication;
import com.brataren.huanbaoyun.ui.activity.LoginActivity;
import com.brataren.huanbaoyun.ui.view.LoadDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OKHttpHelp {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    /**
     * Status passed to onFinish when SystemTool.checkNet reports no network; no request is built
     * in that case.
     */
    public static final int NoNetwork = -10;
    public static final int err_front = -9;
    public static final int err_data = -11;

    /**
     * Code reported with a true flag after a file download completes.
     */
    public static final int OK = 200;

    public static final String text_fail = "联网失败";
    public static final String text_err = "网络出错";

    //数据名称，或者表示
    public static final String key_data = "data";

    public static final String TAG = "tag2-okHttp";

    /**
     * One client serves every request, so OkHttp's connection pool and dispatcher threads are
     * shared.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final long minTime = 500;//500ms

    /**
     * When showLoadDialog is true, a new LoadDialog is created for this call and shown by the
     * overload below; otherwise no dialog is used.
     */
    public static void getHttpData(Context activity, String url, RequestBody formBody, boolean showLoadDialog, boolean isMsg, MyCallBack.onFinish onFinish){
        if (showLoadDialog){
            getHttpData(activity,url,formBody,getLoadDialog(activity),isMsg,onFinish);
        } else{
            getHttpData(activity,url,formBody,null,isMsg,onFinish);
        }
    }

    /**
     * A null formBody gives a GET and any non-null body gives a POST. The dialog is shown before
     * enqueueing and is dismissed through dismissDialog, which only acts when activity is an
     * Activity.
     */
    public static void getHttpData(final Context activity, final String url, RequestBody formBody, final Dialog loadDialog, final boolean isMsg, final MyCallBack.onFinish onFinish){
        if (!SystemTool.checkNet()){
            onFinish.onFailure(false,null,null, NoNetwork,null);
            Log.i(TAG,"没有网络");
            return;
        }
        Request request;
        if (formBody==null){
            request = new Request.Builder().url(url).build();
        } else{
            request = new Request.Builder().url(url).post(formBody).build();
        }

        if (loadDialog != null) loadDialog.show();

        Call call = client.newCall(request);
        // enqueue returns at once; both callbacks below run on an OkHttp worker thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                L.ii(TAG + e.toString());

                // Toasts must be shown from the main thread, hence the Handler bound to the main
                // looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showMessage(text_fail);
                    }
                });
                dismissDialog(activity, loadDialog);
                // Transport failure: there is no JSON, so object and data are null and the code is
                // -48.
                onFinish.onFailure(false, null, null,-48, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {

                JSONObject object = null;
                JSONObject data = null;
                String msg = null;
                // -48 remains the code whenever the reply has no code field or parsing fails
                // before the field is read.
                int code = -48;

                try {
                    // bytes() reads the whole body into memory and closes it; decoding is fixed to
                    // UTF-8 whatever the response header says.
                    String resultString = new String(response.body().bytes(), "UTF-8");
                    if (resultString==null){
                        Log.i(TAG,"网上出错:resultString为空");
                    } else{
                        Log.i(TAG,"resultString:" + resultString);
                    }

                    // A body that is not JSON throws here and lands in the catch, which reports
                    // failure with a null object.
                    object = new JSONObject(resultString);

                    if (object.has("code")) code = object.getInt("code");

                    // Code 100 opens LoginActivity in a cleared, new task and returns without
                    // calling onFinish or dismissDialog.
                    if (code==100){
                        Intent it = new Intent(activity, LoginActivity.class);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(it);
                        return;
                    }

                    // data stays null if the field is absent or is not a JSON object, for example
                    // an array or a string; the reply still counts as read.
                    if (object.has(key_data) && object.has(key_data)) {
                        try {
                            data = object.getJSONObject(key_data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    //消息检测
                    if (object.has("msg")) {
                        // msg is toasted only when isMsg is set and msg is not empty or the text
                        // "null"; it is passed to onFinish either way.
                        msg = object.getString("msg");
                        // msg is reassigned, so the Runnable needs this final copy to capture it.
                        final String msg2 = msg;
                        if (isMsg && !StringUtils.isEmptyNull(msg))
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showMessage(msg2);
                                }
                            });

                    }
                } catch (Exception e) {

                    Log.i(TAG, "网络出错" + e.toString());
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showMessage(text_err);
                        }
                    });

                    dismissDialog(activity, loadDialog);
                    // Parse failure: whatever was read before the exception (object, data, code)
                    // is still handed back, with a false flag.
                    onFinish.onFailure(false, object, data,code, e.toString());
                    return;
                }

                dismissDialog(activity, loadDialog);
                // The dialog is dismissed first, then the callback gets the full object, its data
                // object and the server code.
                onFinish.onFailure(true, object, data, code, msg);

            }
        });
    }

    public static void getHttpFile(Context activity, String url, RequestBody formBody, final Dialog loadDialog,
                                   final MyCallBack.onFinish onFinish) {
        String fileExp = null;
        if (!StringUtils.isEmptyNull(url)&&url.contains(".")){
            int ed = url.lastIndexOf(".");
            if (ed > url.lastIndexOf("/") && ed < url.length() - 1){
                fileExp = url.substring(ed);
            }
        }
        if (fileExp==null){
            ToastUtils.showMessage("下载地址出错");
            return;
        }

        long t = System.currentTimeMillis();
        // substring(10) of a 13-digit millisecond timestamp keeps its last three digits, which are
        // appended after the formatted date.
        L.ii(DateUtils.timeToString(t,DateUtils.YMDHMS_) + String.valueOf(t).substring(10) + fileExp);

    }

    /**
     * Downloads url into FileManage.getFilePath() + path in 1 KB chunks, using the same
     * connectivity check and GET/POST rule as getHttpData. On any error the target file is deleted
     * so no partial file remains, and onFinish gets false.
     */
    public static void getHttpFile(final Context activity, String url, RequestBody formBody,final String path, final Dialog loadDialog,
                                   final MyCallBack.onFinish onFinish) {

        if (!SystemTool.checkNet()){
            onFinish.onFailure(false,null,null, NoNetwork,null);
            Log.i(TAG,"没有网络");
            return;
        }

        Request request;
        if (formBody==null) {
            request = new Request.Builder().url(url).build();
        } else{
            request = new Request.Builder().url(url).post(formBody).build();
        }

        if (loadDialog != null) loadDialog.show();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                L.ii(TAG + e.toString());

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showMessage(text_fail);
                    }
                });
                dismissDialog(activity, loadDialog);
                onFinish.onFailure(false, null, null,-48, e.toString());
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {

                InputStream is = null;
                byte[] buf = new byte[1024];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    // Non-2xx responses become an exception, so the catch below deletes the file
                    // and reports failure.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    response.body().contentLength();
                    if (is != null) {
                        Log.d("SettingPresenter", "onResponse: 不为空");
                        // The target directory must exist before FileOutputStream can create the
                        // file.
                        FileManage.mkdirsFilePath();
                        File file = new File(FileManage.getFilePath() + path);
                        fos = new FileOutputStream(file);
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                    }
                    fos.flush();
                    if (fos != null) fos.close();
                    L.i(TAG, "下载完成");
                } catch (Exception e) {
                    L.e(TAG, "下载出错" + e.toString());
                    new File(FileManage.getFilePath() + path).delete();
                    dismissDialog(activity, loadDialog);
                    onFinish.onFailure(false, null, null, -48, e.toString());
                    return;
                }finally {
                    // Closes both streams on every path, including a second close after the one
                    // above; close errors are ignored.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }

                // Success is reported with code OK and a fixed message; here onFinish runs before
                // the dialog is dismissed, the reverse of getHttpData.
                onFinish.onFailure(true, null, null,OK, "下载成功");
                dismissDialog(activity, loadDialog);
            }
        });
    }



    //提示框
    public static LoadDialog getLoadDialog(Context activity) {
        // Each call makes a new dialog, which the caller passes to getHttpData or getHttpFile to
        // be shown and later dismissed.
        return new LoadDialog(activity, "数据加载中...");
    }

    //关闭对话框
    private static void dismissDialog(Context activity, final Dialog dialog) {
        // Does nothing for a null or hidden dialog, or when the context is not an Activity,
        // because only an Activity offers runOnUiThread. The dismiss is posted to the UI thread
        // because callers run on OkHttp threads.
        if (dialog != null)
            if (dialog.isShowing()) {
                if (activity instanceof Activity) {
                    ((Activity) activity).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    });
                }
            }
    }

    //请求体
    public static RequestBody getRequestBody(Map<String, String> map) {

        // The token is put into the caller's own map, so the map passed in is changed; no token is
        // added when it is empty or the text "null".
        if (!StringUtils.isEmptyNull(AppApplication.getToken())) {
            map.put("token", AppApplication.getToken());
        }

        Log.i("tag", map.keySet().toString());

        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> l : map.entrySet()) {
            // Entries with a null key or a null value are left out of the form.
            if (l != null && l.getKey() != null && l.getValue() != null)
                builder.add(l.getKey(), l.getValue());
        }
        return builder.build();
    }
}
