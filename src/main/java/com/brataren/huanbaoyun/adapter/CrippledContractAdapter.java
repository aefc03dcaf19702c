/*
 * Lists contract entries with the item_crippled_contractl layout and leaves the rows as inflated,
 * since bindData writes nothing. It also offers a download-finished dialog.
 */
package com.brataren.huanbaoyun.adapter;

import android.app.Dialog;
import android.content.Context;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.entity.CrippledContractEntity;
import com.brataren.huanbaoyun.util.MyDialog;

import java.util.List;

public class CrippledContractAdapter extends SingleAdapter<CrippledContractEntity> {

    private Dialog dialog;


    public CrippledContractAdapter(Context context, List<CrippledContractEntity> items) {
        super(context, items, R.layout.item_crippled_contractl);
    }

    @Override
    protected void bindData(SuperViewHolder holder, CrippledContractEntity entity, final int position) {

    }


    /**
     * Creates the dialog on the first call and reuses it afterwards. It is shown only when not
     * already visible, so repeated calls never stack copies.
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
}
