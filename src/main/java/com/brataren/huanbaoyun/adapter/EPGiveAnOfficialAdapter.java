/*
 * Lists official documents, showing each one's project name, compile date and one action button.
 * The button's look and its tap follow the same three cases. An entry with an image list opens the
 * image screen, an entry already on local storage opens the file, and any other entry is
 * downloaded to its storage path. A successful download marks the entity as present, refreshes the
 * list so the row switches to its view state, and shows a shared completion dialog.
 */
package com.brataren.huanbaoyun.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.entity.EPGiveAnOfficialEntity;
import com.brataren.huanbaoyun.ui.activity.BaseDownloadActivity;
import com.brataren.huanbaoyun.ui.activity.UIHelp;
import com.brataren.huanbaoyun.util.DateUtils;
import com.brataren.huanbaoyun.util.FileManage;
import com.brataren.huanbaoyun.util.HttpUtil;
import com.brataren.huanbaoyun.util.MyCallBack;
import com.brataren.huanbaoyun.util.MyDialog;
import com.brataren.huanbaoyun.util.OKHttpHelp;
import com.brataren.huanbaoyun.util.StringUtils;
import com.brataren.huanbaoyun.util.ToastUtils;

import java.util.List;

import org.json.JSONObject;

public class EPGiveAnOfficialAdapter extends SingleAdapter<EPGiveAnOfficialEntity> {

    private Dialog dialog;

    public EPGiveAnOfficialAdapter(Context context, List<EPGiveAnOfficialEntity> items) {
        super(context, items, R.layout.item_ep_give_an_official);
    }

    @Override
    protected void bindData(SuperViewHolder holder, final EPGiveAnOfficialEntity entity, final int position) {

        View ll_download = holder.getView(R.id.ll_download);

        ImageView img_download = holder.getView(R.id.img_download);

        TextView tv_project_name = holder.getView(R.id.tv_project_name);
        setText(tv_project_name, entity.getProject_name());

        TextView tv_time = holder.getView(R.id.tv_time);
        tv_time.setText(DateUtils.timeToString_YMD2(entity.getCompile_time()));

        TextView tv_but = holder.getView(R.id.tv_but);

        // Worked case: with hasImglist false and exist false, the button is blue, reads 下载 and
        // shows the download icon. After a successful download, exist becomes true and the next
        // bind turns the button grey, reading 查看, with no icon.
        if (entity.isHasImglist()) {
            ll_download.setBackgroundResource(R.drawable.round_blue_blue_gradient);
            tv_but.setText("查看");
            img_download.setVisibility(View.GONE);
        } else {
            if (entity.isExist()) {
                ll_download.setBackgroundResource(R.drawable.round_glay_glay);
                tv_but.setText("查看");
                img_download.setVisibility(View.GONE);
            } else {
                ll_download.setBackgroundResource(R.drawable.round_blue_blue_gradient);
                tv_but.setText("下载");
                img_download.setVisibility(View.VISIBLE);
            }
        }

        ll_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (entity.isHasImglist()) {
                    UIHelp.goImgListActivity(getContext(), entity);
                } else {
                    if (entity.isExist()) {
                        // The local file's path is FileManage.getFilePath() joined with the
                        // entity's relative sdPath.
                        UIHelp.goFile(getContext(), FileManage.getFilePath() + entity.getSdPath());
                    } else {
                        String path = entity.getSdPath();
                        // sdPath is the save location; without it there is nowhere to write, so no
                        // download starts.
                        if (StringUtils.isEmptyNull(path)) {
                            ToastUtils.showMessage("下载地址出错");
                        } else {
                            downloadFile(entity);
                        }
                    }
                }
            }
        });
    }

    /**
     * Built on the first call and reused; show is skipped while the dialog is already visible.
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


    private void downloadFile(final EPGiveAnOfficialEntity entity) {
        String url = entity.getFile_path();

        String path = entity.getSdPath();

        // The host must be a BaseDownloadActivity, or the cast throws ClassCastException. Its
        // isPermisson flag decides whether a permission request is made first.
        if (!((BaseDownloadActivity) getActivity()).isPermisson) {
            ((BaseDownloadActivity) getActivity()).permisson();
        }

        if (StringUtils.isEmpty(url)) {
            ToastUtils.showMessage("下载地址出错");
        } else {
            // The stored file_path is passed through HttpUtil's getHttp before the request is
            // sent.
            url = HttpUtil.getInstance().getHttp(url);
            // Downloads to path while OKHttpHelp's loading dialog is shown; the callback reports
            // the outcome through isSucceed.
            OKHttpHelp.getHttpFile(getActivity(), url, null, path, OKHttpHelp.getLoadDialog(getActivity()), new MyCallBack.onFinish() {
                @Override
                public void onFailure(final boolean isSucceed, JSONObject object, JSONObject data, int code, String err) {
                    // runOnUiThread moves the list refresh and the dialog onto the main thread,
                    // whatever thread the callback runs on.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isSucceed) {
                                // Setting exist before notifyDataSetChanged lets the rebind show
                                // this row in its grey view state.
                                entity.setExist(true);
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
