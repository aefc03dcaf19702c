/*
 * Hosts the app's four tab fragments behind a radio group and tracks the company verification type
 * `vType` fetched from the server. `onCreate` sends a logged-out user to login, registers a
 * receiver for login and info-change broadcasts, builds the tabs and requests version info, and
 * `onStart` re-queries verification on every start while logged in. A verification result is
 * written into `vType`; for type 2 it is also copied into the application's user entity, and it is
 * pushed to the home fragment through `setUserView`. The public gates `getHintOrganizingData` and
 * `canLook` choose between opening login, a fill-in dialog, a waiting toast or a contact dialog
 * from `vType`.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.brataren.huanbaoyun.AppApplication;
import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.entity.AppEntity;
import com.brataren.huanbaoyun.entity.UserEntity;
import com.brataren.huanbaoyun.ui.BaseActivity;
import com.brataren.huanbaoyun.ui.fragment.AllServeFragment;
import com.brataren.huanbaoyun.ui.fragment.BaseFragment;
import com.brataren.huanbaoyun.ui.fragment.HomePageFragment;
import com.brataren.huanbaoyun.ui.fragment.MyFragment;
import com.brataren.huanbaoyun.ui.fragment.ServiceFragment;
import com.brataren.huanbaoyun.util.BroadCastAction;
import com.brataren.huanbaoyun.util.HttpUtil;
import com.brataren.huanbaoyun.util.L;
import com.brataren.huanbaoyun.util.MyCallBack;
import com.brataren.huanbaoyun.util.MyDialog;
import com.brataren.huanbaoyun.util.MyUtil;
import com.brataren.huanbaoyun.util.OKHttpHelp;
import com.brataren.huanbaoyun.util.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private RadioGroup rg;
    private RadioButton rb1;
    private RadioButton rb2;
    private RadioButton rb3;
    private RadioButton rb4;
    private RadioButton[] rb;
    /**
     * Index in `fragmentList` of the tab now shown. It starts at 0 to match the home fragment
     * added in `initView`, and `selectRadioGroup` hides whatever it points to.
     */
    private int oldIndex;
    private BaseFragment f1;
    private BaseFragment f2;
    private BaseFragment f3;
    private BaseFragment f4;
    /**
     * Time in milliseconds of the last back press that showed the exit toast, used for the
     * two-press exit.
     */
    private long time;
    private Dialog hintOrganizingData;
    private boolean isContactDialog;//hintOrganizingData是联系客服对话框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs are built anew below, so the fragments of a saved state are not restored.
        super.onCreate(null);
        // The activity keeps building its tabs behind the login screen; the later `loginSucceed`
        // broadcast then triggers verification through the receiver.
        if(!AppApplication.getInstance().isLogin()) {
            UIHelp.goLoginDemoActivity(getContext());
        }
        setContentView(R.layout.activity_main);
        // ProvisioningActivity sends requestInfo after a successful submit.
        IntentFilter intentFilter = new IntentFilter();
        //登陆成功
        intentFilter.addAction(BroadCastAction.loginSucceed);
        //信息修改
        intentFilter.addAction(BroadCastAction.requestInfo);
        // Registered on the activity's context and unregistered from the same context in
        // `onDestroy`.
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
        initView();
        // The version check runs once per creation, whether or not the user is logged in.
        http_getDownload();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Running here rather than in `onCreate` refreshes `vType` each time the activity comes
        // back to the foreground; the method itself does nothing while logged out.
        http_getCompanyVerify();
    }

    private void initView() {
        rg = (RadioGroup)findViewById(R.id.rg);
        rb1 = (RadioButton)findViewById(R.id.rb1);
        rb2 = (RadioButton)findViewById(R.id.rb2);
        rb3 = (RadioButton)findViewById(R.id.rb3);
        rb4 = (RadioButton)findViewById(R.id.rb4);
        // The fragments are added in the same order as the buttons in `rb`, so a button's position
        // is also its fragment's index.
        fragmentList = new ArrayList<>();
        f1 = new HomePageFragment();
        f2 = new AllServeFragment();
        f3 = new ServiceFragment();
        f4 = new MyFragment();
        fragmentList.add(f1);
        fragmentList.add(f2);
        fragmentList.add(f3);
        fragmentList.add(f4);
        rb = new RadioButton[]{rb1, rb2, rb3, rb4};
        //默认选中首页
        getSupportFragmentManager().beginTransaction().add(R.id.rl_content, fragmentList.get(0)).show(fragmentList.get(0)).commitAllowingStateLoss();
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // If no button id matches, for example an id of -1 when the group is cleared, the
                // index falls back to 0, the home tab.
                int index = 0;
                for (int i = 0; i < rb.length; i++) {
                    if (checkedId == rb[i].getId()) {
                        index = i;
                        break;
                    }
                }
                selectRadioGroup(index);
            }
        });
        // This fires the listener with index 0, which equals `oldIndex`, so no transaction runs
        // and the home fragment added above stays visible.
        rb1.setChecked(true);
    }

    private void selectRadioGroup(int selectIndex) {
        // Reselecting the current tab would hide and show the same fragment, so it returns early.
        if(selectIndex == oldIndex){
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.hide(fragmentList.get(oldIndex));
        // A fragment is added only on its first visit and is hidden, not removed, afterwards, so
        // it keeps its state. Example: going from tab 0 to tab 2 hides f1, adds f3 and shows it,
        // and leaves `oldIndex` at 2.
        if(!fragmentList.get(selectIndex).isAdded()){
            ft.add(R.id.rl_content, fragmentList.get(selectIndex));
        }
        oldIndex = selectIndex;
        ft.show(fragmentList.get(selectIndex)).commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Two back presses within 2000 ms exit. Example: with `time` 0, a press at 10000
                // shows the toast and stores 10000; a press at 11500 gives 1500, which is not
                // above 2000, so `finish` runs.
                if ((System.currentTimeMillis() - time) > 2000) {
                    time = System.currentTimeMillis();
                    Toast.makeText(MainActivity.this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
                } else {
                    finish();
                }
                // Back never reaches `super.onKeyDown`; the activity closes only through the
                // second press above.
                b = false;
                break;
            default:
                b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    public void selectRB(int index){
        // Index 0 fails the `> 0` test, so only tabs 1 to 3 can be selected here; out-of-range
        // indexes are ignored.
        if(index > 0 && index < rb.length){
            rb[index].setChecked(true);
        }
    }

    /**
     * Posts an empty parameter map while logged in and handles the reply on the UI thread.
     */
    private void http_getCompanyVerify() {
        if(AppApplication.getInstance().isLogin()) {
            Map<String, String> params = new HashMap<>();
            String url = HttpUtil.getInstance().getCompanyVerify();
            OKHttpHelp.getHttpData(getActivity(), url, OKHttpHelp.getRequestBody(params),
                    true, true, new MyCallBack.onFinish() {
                        @Override
                        public void onFailure(final boolean isSucceed, final JSONObject result,
                                              final JSONObject data, final int code, final String msg) {
                            // The reply is dropped once the activity is gone.
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (result != null) {
                                        L.json("tag2-okHttp验证企业", result.toString());
                                        if (isSucceed) {
                                            if (code == OKHttpHelp.OK) {
                                                try {
                                                    // `vType` is stored before the type test, so any
                                                    // returned type becomes the value
                                                    // `getHintOrganizingData` acts on; only type 2 also
                                                    // updates the saved user entity with company name
                                                    // and `oname`.
                                                    vType = data.getInt("type");
                                                    if(vType == 2) {
                                                        String company_name = data.getString("company_name");
                                                        String oname = data.getString("oname");
                                                        UserEntity userEntity = AppApplication.getUserEntity();
                                                        userEntity.setCompany_name(company_name);
                                                        userEntity.setOname(oname);
                                                        userEntity.setType(vType);
                                                        AppApplication.setUserEntity(userEntity, false);
                                                    }
                                                    setUserView();
                                                } catch (Exception e) {
                                                    ToastUtils.showMessage("数据解析出错");
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                ToastUtils.showMessage(msg);
                                            }
                                        } else {
                                            ToastUtils.showMessage("网络出错,请重试");
                                        }
                                    }
                                    // This runs even for a null result or an error, so the home
                                    // fragment is refreshed with the current `vType` on every
                                    // reply, and twice on success.
                                    setUserView();
                                }
                            });
                        }
                    });
        }
    }

    private void setUserView() {
        // `instanceof` already fails for null, which is the case before `initView` runs.
        if(f1 != null && f1 instanceof HomePageFragment){
            ((HomePageFragment)f1).setUserView(vType);
        }
    }

    /**
     * Verification type as used by `getHintOrganizingData`: 2 passes, 0 and 3 show the fill-in
     * dialog, 1 means waiting, 4 and 5 lead to the contact dialog. The receiver resets it to 0 on
     * a broadcast that arrives while logged out.
     */
    public int vType;
    /**
     * Both actions are handled the same way: refetch the type while logged in, otherwise reset it
     * to 0 and refresh the home view.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (BroadCastAction.loginSucceed.equals(action)//登陆成功
                        || BroadCastAction.requestInfo.equals(action)) {//信息修改
                    if (AppApplication.getInstance().isLogin()) {
                        http_getCompanyVerify();
                    }else {
                        vType = 0;
                        setUserView();
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in `onCreate`.
        if(mBroadcastReceiver != null && getActivity() != null){
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }


    /**
     * 完善企业信息提示,未登录或待认证时返回-1
     */
    public int getHintOrganizingData() {
        // The result stays -1 when logged out or when `vType` is 1, which returns early. Otherwise
        // it ends as `vType`, e.g. 3 after the fill-in dialog is shown.
        int result = -1;
        if (!AppApplication.getInstance().isLogin()) {
            UIHelp.goLoginDemoActivity(getContext());
        } else {
            if(vType == 2){
                result = 2;
            }else {
                // The fill-in dialog is built once and reused, and again after a contact dialog. It
                // is not built for types 4 and 5, which use their own dialog.
                if ((hintOrganizingData == null || isContactDialog) && vType != 4 && vType != 5) {
                    isContactDialog = false;
                    // The button opens `ProvisioningActivity`; a successful submit there
                    // broadcasts `requestInfo`, which makes this activity refetch `vType`.
                    hintOrganizingData = MyDialog.getHintOrganizingDataDialog(getContext(), "完善企业资料", "请完善您的企业信息，以便我们为您更好的服务。", new MyCallBack.selectClick() {
                        @Override
                        public void click(int position) {
                            UIHelp.goProvisioningActivity(getContext(), "");
                            hintOrganizingData.dismiss();
                        }
                    });
                }
                // Types 0 and 3 show the fill-in dialog only if it is not already on screen, so
                // repeated calls do not stack it.
                if (vType == 0 || vType == 3) {
                    if (hintOrganizingData.isShowing() || hintOrganizingData == null) {

                    } else {
                        hintOrganizingData.show();
                    }
                } else if (vType == 1) {
                    // While verification is pending, any open dialog is closed and the caller gets
                    // -1.
                    if (hintOrganizingData != null) {
                        hintOrganizingData.dismiss();
                    }
                    ToastUtils.showMessage("请等待认证通过");
                    return result;
                } else if (vType == 4 || vType == 5) {
                    // A fresh contact dialog is built on every call for these types. Setting the
                    // flag makes the next fill-in request rebuild its own dialog instead of
                    // reusing this one.
                    isContactDialog = true;
                    hintOrganizingData = MyDialog.getHintOrganizingDataDialog(getContext(), "联系客服", "您的服务已到期，如您继续使用请您于工作日时间联系客服。", new MyCallBack.selectClick() {
                        @Override
                        public void click(int position) {
                            // Dials the phone number held by the application object.
                            String phone = AppApplication.getInstance().getPhone();
                            MyUtil.dialPhone(getContext(), phone);
                            hintOrganizingData.dismiss();
                        }
                    });
                }
                // Types not matched above, other than 2, fall through here without any dialog
                // being shown.
                result = vType;
            }
        }
        return result;
    }

    /**
     * Returns false and opens login when logged out; returns true otherwise.
     */
    public boolean canLook(){
        boolean back = true;
        if (!AppApplication.getInstance().isLogin()) {
            back = false;
            UIHelp.goLoginDemoActivity(getContext());
        }
        return back;
    }

    /**
     * Requests version and download info with no request body, stores the parsed `AppEntity` on
     * the application and hands it to the update dialog, whose click callback does nothing.
     */
    private void http_getDownload() {
        String url = HttpUtil.getInstance().getDownload();
        OKHttpHelp.getHttpData(getActivity(), url, null,
                true, true, new MyCallBack.onFinish() {
                    @Override
                    public void onFailure(final boolean isSucceed, final JSONObject result,
                                          final JSONObject data, final int code, final String msg) {
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (result != null) {
                                    L.json("tag2-okHttp版本号和下载地址-APP更新", result.toString());
                                    if (isSucceed) {
                                        if (code == OKHttpHelp.OK) {
                                            try {
                                                // `getString` throws `JSONException` when `data` is
                                                // absent, which is caught below with a toast.
                                                AppEntity appEntity = getGson().fromJson(result.getString("data"),
                                                        new TypeToken<AppEntity>() {}.getType());
                                                AppApplication.getInstance().setAppEntity(appEntity);

                                                //检查更新
                                                MyDialog.getUpdateDialog(getContext(), appEntity, new MyCallBack.selectClick() {
                                                    @Override
                                                    public void click(int position) {}
                                                });

                                            } catch (JSONException e) {
                                                ToastUtils.showMessage("数据解析出错");
                                                e.printStackTrace();
                                            }
                                        } else {
                                            ToastUtils.showMessage(msg);
                                        }
                                    } else {
                                        ToastUtils.showMessage("网络出错,请重试");
                                    }
                                }
                            }
                        });
                    }
                });
    }
}
