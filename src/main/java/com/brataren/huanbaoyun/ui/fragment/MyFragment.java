/*
 * Shows the "my" screen: a profile header for the logged-in user and a menu of entries that open
 * other screens, clear cached data or offer a share dialog. onCreateView inflates the layout,
 * registers a receiver for the login-succeeded broadcast, finds and wires the views in initView,
 * then fills the header in setView. The receiver calls setView again, so the header updates after
 * a later login. setView does nothing until initView has set isInitView, which keeps it from
 * touching views that have not been looked up yet. The share dialog is built on first use and then
 * reused.
 */
package com.brataren.huanbaoyun.ui.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brataren.huanbaoyun.AppApplication;
import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.entity.UserEntity;
import com.brataren.huanbaoyun.ui.activity.UIHelp;
import com.brataren.huanbaoyun.util.BroadCastAction;
import com.brataren.huanbaoyun.util.CleanMessageUtil;
import com.brataren.huanbaoyun.util.FileManage;
import com.brataren.huanbaoyun.util.GlideHelp;
import com.brataren.huanbaoyun.util.HttpUtil;
import com.brataren.huanbaoyun.util.MyCallBack;
import com.brataren.huanbaoyun.util.MyDialog;
import com.brataren.huanbaoyun.util.Share;
import com.brataren.huanbaoyun.util.StringUtils;
import com.brataren.huanbaoyun.util.ToastUtils;

import java.io.File;

public class MyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * tv_cache shows the string from getCacheSize; the other three text views are filled from the
     * logged-in user in setView.
     */
    private TextView tv_name, tv_phone, tv_sex, tv_cache;
    private View view_clear_cache, view_goFeedbackActivity, ll_user_info, view_goUpdatePasswordActivity, view_set, view_goFileActivity;
    private ImageView img_head;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView and setView both read views out of this inflated layout, so inflation has to
        // happen before either of them runs.
        mView = inflater.inflate(R.layout.fragment_my, container, false);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadCastAction.loginSucceed);
        // The receiver is registered on the host activity, not on the fragment, and onDestroy
        // unregisters it from the activity.
        getActivity().registerReceiver(mBroadcastReceiver, filter);
        initView();
        // setView runs right after initView has set isInitView, so on first display the header
        // already matches the current login state.
        setView();
        return mView;
    }

    private void initView() {
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        ll_user_info = findViewById(R.id.ll_user_info);
        tv_name = (TextView) findViewById(R.id.tv_name);
        view_clear_cache = findViewById(R.id.view_clear_cache);
        view_goFeedbackActivity = findViewById(R.id.view_goFeedbackActivity);
        tv_cache = (TextView) findViewById(R.id.tv_cache);
        img_head = (ImageView) findViewById(R.id.img_head);
        view_set = findViewById(R.id.view_set);
        view_goFileActivity = findViewById(R.id.view_goFileActivity);
        view_goUpdatePasswordActivity = findViewById(R.id.view_goUpdatePasswordActivity);

        img_head.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        view_set.setOnClickListener(this);
        view_goFileActivity.setOnClickListener(this);
        view_goUpdatePasswordActivity.setOnClickListener(this);
        view_goFeedbackActivity.setOnClickListener(this);
        view_clear_cache.setOnClickListener(this);
        // The cache size is read once here; after that it is refreshed only when the clear-cache
        // entry is tapped.
        setText(tv_cache, getCacheSize());
        findViewById(R.id.view_share).setOnClickListener(this);
        // setView checks this flag, and it is set only once every view field above has been
        // assigned.
        isInitView = true;
    }

    @Override
    public void onClick(View v) {
        // Every clickable view shares this listener and is told apart by its id; an id with no
        // case here does nothing.
        switch (v.getId()) {
            case R.id.view_share:
                getShareDialog();
                break;
            case R.id.img_head:
            case R.id.tv_name:
                // The same tap opens settings for a logged-in user and the login screen otherwise,
                // so the header also serves as a login prompt.
                if (AppApplication.getInstance().isLogin()) {
                    UIHelp.goSetActivity(getContext());
                } else {
                    UIHelp.goLoginDemoActivity(getContext());
                }
                break;
            case R.id.view_set:
                UIHelp.goSetActivity(getContext());
                break;
            case R.id.view_goUpdatePasswordActivity:
                UIHelp.goUpdatePasswordActivity(getContext(), null);
                break;
            case R.id.view_goFeedbackActivity:
                UIHelp.goFeedbackActivity(getContext());
                break;
            case R.id.view_goFileActivity:
                UIHelp.goFileActivity(getContext());
                break;
            case R.id.view_clear_cache:
                // The size is read before clearing so the toast reports the amount removed; it is
                // read again afterwards so the label shows what is left.
                String cacheSize = getCacheSize();
                CleanMessageUtil.clearAllCache(getContext());
                ToastUtils.showMessage("清除了" + cacheSize);
                setText(tv_cache, getCacheSize());
                // This directory is deleted after the label has been updated, so the label was
                // computed before this deletion.
                File file = new File(FileManage.getFilePath());
                FileManage.deleteFile(file);
                break;
        }

    }

    /**
     * Null until the share entry is first tapped; after that the same dialog is shown again
     * instead of building a new one.
     */
    Dialog shareDialog ;
    public Dialog getShareDialog() {
        if (shareDialog == null) {
            // The dialog reports the chosen option as an int flag; only flag 0 starts a share, and
            // any other value just closes the dialog.
            shareDialog = MyDialog.getShareDialog(getActivity(), new MyCallBack.selectClick() {
                @Override
                public void click(int flag) {
                    switch (flag) {
                        case 0: // 分享微信
                            String shareImg = HttpUtil.Logo_url;
                            String shareContent = HttpUtil.text;

                            AppApplication instance = AppApplication.getInstance();
                            instance.getAppEntity();
                            String projectName = "环保云管家";

                            // The title, text and image are fixed values taken from this method
                            // and HttpUtil, not from the logged-in user.
                            Share.shareWeixin(projectName, shareContent, shareImg, "http://www.eco-cloud.example/index");
                            break;
                    }
                    // Runs after every selection, whatever the flag, so the dialog always closes
                    // once an option is picked.
                    shareDialog.dismiss();
                }
            });
        }
        // Calling show only when the dialog is not already showing avoids showing it twice on a
        // repeated tap.
        if (! shareDialog.isShowing())
            shareDialog.show();
        return shareDialog;
    }

    private String getCacheSize() {
        // Returned when getTotalCacheSize throws; the exception is printed and swallowed, so the
        // label reads "0KB" instead of failing.
        String cacheSize = "0KB";
        try {
            cacheSize = CleanMessageUtil.getTotalCacheSize(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheSize;
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored rather than dereferenced.
            if (intent == null)
                return;
            String action = intent.getAction();
            // The filter already limits delivery to this action; the check means any other action
            // reaching this receiver is ignored.
            if (BroadCastAction.loginSucceed.equals(action)) {
               setView();
            }
        }
    };
    private void setView() {
        if (isInitView) {
            boolean bLogin = AppApplication.getInstance().isLogin();
            if (bLogin) {
                UserEntity userEntity = AppApplication.getUserEntity();

                // The name falls back from company name to username to an empty string; for
                // example, with no company name and username "alice" the header shows "alice".
                if (StringUtils.isEmptyNull(userEntity.getCompany_name())) {
                    if (StringUtils.isEmptyNull(userEntity.getUsername())) {
                        tv_name.setText("");
                    } else {
                        setText(tv_name, userEntity.getUsername());
                    }
                } else {
                    setText(tv_name, userEntity.getCompany_name());
                }

                setText(tv_phone, userEntity.getPhone());
                setText(tv_sex, userEntity.getSex());
                GlideHelp.loadRotundity(userEntity.getHead(), img_head);
            } else {
                tv_name.setText("请先登录");
            }
            // When logged out, the info block and avatar are hidden but keep their space
            // (INVISIBLE), while the settings entry is removed from the layout entirely (GONE).
            ll_user_info.setVisibility(bLogin ? View.VISIBLE : View.INVISIBLE);
            img_head.setVisibility(bLogin ? View.VISIBLE : View.INVISIBLE);
            view_set.setVisibility(bLogin ? View.VISIBLE : View.GONE);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The activity check covers the case where the fragment is no longer attached, because
        // then there is no activity to unregister from.
        if (mBroadcastReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }


    private String getShareUrl() {
        String url = "http://portal.cloud-host.example/index/index/index";
        boolean login = AppApplication.getInstance().isLogin();
        if (login) {
            // The token is appended directly to the base URL with no separator, and only when a
            // user is logged in.
            url = url+AppApplication.getToken();
        }
        return url;
    }
}
