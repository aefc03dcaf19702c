/*
 * Binds each report entry to a row showing project name, report type and compile date, plus two
 * buttons: one for the brief file (file_path / sdPath) and one for the full file (file_path2 /
 * sdPathAll). A button whose file is already saved opens it under FileManage.getFilePath().
 * Otherwise it starts a download through downloadFile. A successful download sets the entity's
 * exist flag and rebinds the list, so the button turns into a view button, and then shows a
 * completion dialog kept in the shared dialog field.
 */
package com.brataren.huanbaoyun.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.entity.EPReportEntity;
import com.brataren.huanbaoyun.ui.activity.BaseDownloadAllActivity;
import com.brataren.huanbaoyun.ui.activity.UIHelp;
import com.brataren.huanbaoyun.util.DateUtils;
import com.brataren.huanbaoyun.util.FileManage;
import com.brataren.huanbaoyun.util.HttpUtil;
import com.brataren.huanbaoyun.util.MyCallBack;
import com.brataren.huanbaoyun.util.MyDialog;
import com.brataren.huanbaoyun.util.MyUtil;
import com.brataren.huanbaoyun.util.OKHttpHelp;
import com.brataren.huanbaoyun.util.StringUtils;
import com.brataren.huanbaoyun.util.ToastUtils;

import java.util.List;

import org.json.JSONObject;

public class EPReportAdapter extends SingleAdapter<EPReportEntity> {

    /**
     * Created on the first successful download and reused after that, so later downloads show the
     * same dialog rather than building new ones.
     */
    private Dialog dialog;

    public EPReportAdapter(Context context, List<EPReportEntity> items) {
        super(context, items, R.layout.item_ep_report);
    }

    @Override
    protected void bindData(SuperViewHolder holder, final EPReportEntity entity, int position) {
        TextView tv_project_name = holder.getView(R.id.tv_project_name);
        TextView tv_download_all = holder.getView(R.id.tv_download_all);
        TextView tv_download = holder.getView(R.id.tv_download);
        setText(tv_project_name, entity.getProject_name());
        TextView tv_report_type = holder.getView(R.id.tv_report_type);
        tv_report_type.setText("报告类型：" + entity.getReport_type());
        TextView tv_time = holder.getView(R.id.tv_time);
        tv_time.setText("编制日期：" + DateUtils.timeToString_YMD2(entity.getCompile_time()));
        // Both branches set background, text and text colour, so a recycled row never keeps the
        // look of the entity it showed before.
        if (entity.isExist()){
            tv_download.setBackgroundResource(R.drawable.round_glay_glay);
            tv_download.setText("查看");
            tv_download.setTextColor(MyUtil.getColor(R.color.white));
        }else {
            tv_download.setBackgroundResource(R.drawable.round_blue_white);
            tv_download.setText("简本下载");
            tv_download.setTextColor(MyUtil.getColor(R.color.blue_tint));
        }
        // Unlike the brief button, only background and text are set here; the text colour is not
        // touched in either branch.
        if (entity.isExistAll()){
            tv_download_all.setBackgroundResource(R.drawable.round_glay_glay);
            tv_download_all.setText("查看");
        }else {
            tv_download_all.setBackgroundResource(R.drawable.round_blue_blue_gradient);
            tv_download_all.setText("全本下载");
        }


        // The listeners read the entity's flags at click time. After a download sets the exist
        // flag, the same button opens the local file at FileManage.getFilePath() plus sdPath
        // instead of downloading again.
        tv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (entity.isExist()){
                    UIHelp.goFile(getContext(), FileManage.getFilePath() + entity.getSdPath());
                }else {
                    String path = entity.getSdPath();
                    // Only the local save path is checked here; the remote URL is checked
                    // separately inside downloadFile, so both must be non-empty before a download
                    // starts.
                    if (StringUtils.isEmptyNull(path)) {
                        ToastUtils.showMessage("下载地址出错");
                    } else {
                        downloadFile(entity, false);
                    }

                }
            }
        });
        // Mirrors the brief button but uses the full-file flag, sdPathAll here and file_path2
        // inside downloadFile.
        tv_download_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (entity.isExistAll()){
                    UIHelp.goFile(getContext(), FileManage.getFilePath() + entity.getSdPathAll());
                }else {
                    String path = entity.getSdPathAll();
                    if (StringUtils.isEmptyNull(path)) {
                        ToastUtils.showMessage("下载地址出错");
                    } else {
                        downloadFile(entity, true);
                    }

                }
            }
        });
    }

    /**
     * Builds the completion dialog lazily, shows it only when it is not already visible and
     * returns it, so two calls in a row show it once.
     */
    public Dialog getDialog() {
        if (dialog == null) {
            dialog = MyDialog.getSubmitSuccessDialog(getContext(), "下载完成，点击查看或在：我-文档管理中查看", null);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Uses file_path and sdPath for the brief file, or file_path2 and sdPathAll when isAll is
     * true. It asks the host activity for permission when isPermisson is false, resolves the URL
     * through HttpUtil, and passes it with the save path and a loading dialog to
     * OKHttpHelp.getHttpFile. The casts require the adapter's activity to be a
     * BaseDownloadAllActivity, otherwise a ClassCastException is thrown.
     */
    private void downloadFile(final EPReportEntity entity, final boolean isAll) {
        String url = entity.getFile_path();
        String path = entity.getSdPath();
        if (isAll) {
            url = entity.getFile_path2();
            path = entity.getSdPathAll();
        }
        if (!((BaseDownloadAllActivity) getActivity()).isPermisson) {
            ((BaseDownloadAllActivity) getActivity()).permisson();
        }
        if (StringUtils.isEmpty(url)) {
            ToastUtils.showMessage("下载地址出错");
        } else {
            // The stored value is turned into the request URL by HttpUtil.getHttp before it is
            // handed to the downloader.
            url = HttpUtil.getInstance().getHttp(url);
            OKHttpHelp.getHttpFile(getActivity(), url, null,
                    path, OKHttpHelp.getLoadDialog(getActivity()), new MyCallBack.onFinish() {
                        @Override
                        public void onFailure(final boolean isSucceed, JSONObject object, JSONObject data, int code, String err) {
                            // The outcome is posted to the UI thread because every following step
                            // touches views: the entity flags feed the next bind,
                            // notifyDataSetChanged redraws rows and getDialog shows a dialog.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Despite the callback's name, isSucceed decides the outcome.
                                    // Success sets only the flag matching isAll, so the other
                                    // button keeps its state; failure shows a toast and leaves
                                    // both flags unchanged.
                                    if (isSucceed) {
                                        if (isAll) {
                                            entity.setExistAll(true);
                                        } else {
                                            entity.setExist(true);
                                        }
                                        notifyDataSetChanged();
                                        getDialog();
                                    } else {
                                        ToastUtils.showMessage("下载失败");
                                    }

                                }
                            });
                        }
                    });
        }
    }

}
