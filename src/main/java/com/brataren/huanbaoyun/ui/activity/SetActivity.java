/*
 * Runs the account settings screen, which works on the UserEntity held by AppApplication. It shows
 * the company and phone and lets the user change sex, replace the avatar or log out. An avatar
 * change takes this path: permissions, then a camera or album choice, then onActivityResult, then
 * compression, then a multipart upload. Each successful edit writes the change into the shared
 * UserEntity, stores it again and calls setView to redraw the sex buttons and avatar. Logging out
 * deletes files under FileManage.getFilePath(), calls the quit endpoint and, on success, clears
 * the user and opens the login screen.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brataren.huanbaoyun.AppApplication;
import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.entity.UserEntity;
import com.brataren.huanbaoyun.ui.view.LoadDialog;
import com.brataren.huanbaoyun.util.FileManage;
import com.brataren.huanbaoyun.util.GlideHelp;
import com.brataren.huanbaoyun.util.HttpUtil;
import com.brataren.huanbaoyun.util.L;
import com.brataren.huanbaoyun.util.MyCallBack;
import com.brataren.huanbaoyun.util.MyDialog;
import com.brataren.huanbaoyun.util.MyUtil;
import com.brataren.huanbaoyun.util.OKHttpHelp;
import com.brataren.huanbaoyun.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissonItem;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.OnCompressListener;

public class SetActivity extends BaseTitleBarActivity implements View.OnClickListener{
    private View view_log_out,ll_head;
    private TextView tv_company_name,tv_phone;
    /**
     * Both dialogs are built on first use and then reused, so their click handlers are created
     * only once.
     */
    private Dialog logOutDialog,imageDialog;

    private ImageView img_head;
    /**
     * onActivityResult reads the camera result under OPEN_RESULT.
     */
    private final int OPEN_RESULT=1;
    /**
     * Request code for the album picker. For this code, onActivityResult resolves the image path
     * through FileManage.getImagesPath.
     */
    private final int PICK_RESULT=2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        initBar();
        initView();
        setView();
    }



    private void initView() {
        tv_company_name= (TextView) findViewById(R.id.tv_company_name);
        tv_phone= (TextView) findViewById(R.id.tv_phone);
        ll_head= findViewById(R.id.ll_head);
        img_head= (ImageView) findViewById(R.id.img_head);
        view_log_out= findViewById(R.id.view_log_out);
        ll_head.setOnClickListener(this);
        view_log_out.setOnClickListener(this);

        // The sex-toggle views are declared further down but must be assigned here, before setView
        // calls selectSex.
        ll_boy=findViewById(R.id.ll_boy);
        ll_girl=findViewById(R.id.ll_girl);
        ll_boy.setOnClickListener(this);
        ll_girl.setOnClickListener(this);
        img_girl= (ImageView) findViewById(R.id.img_girl);
        img_boy= (ImageView) findViewById(R.id.img_boy);
        tv_boy= (TextView) findViewById(R.id.tv_boy);
        tv_girl= (TextView) findViewById(R.id.tv_girl);
        // The log-out row is visible only while AppApplication reports a login.
        view_log_out.setVisibility(AppApplication.getInstance().isLogin()? View.VISIBLE:View.GONE);
        // The user entity's fields are read without a null check, so a UserEntity must already be
        // set when this screen opens.
        UserEntity userEntity=AppApplication.getUserEntity();
        setText(tv_company_name,userEntity.getCompany_name());
        setText(tv_phone,userEntity.getPhone());
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_head:
                permission();
                break;
            case R.id.ll_boy:
                // The two literals sent here are the same values setView compares with, so the
                // highlight follows the stored sex once the server accepts the change.
                http_getEditSex("男");
                break;
            case R.id.ll_girl:
                http_getEditSex("女");
                break;
            case R.id.view_log_out:
                getLogOutDialog();
                break;

            default:
                break;
        }
    }

    public Dialog getLogOutDialog() {
            // The callback dismisses the dialog for every choice. Only select == 1 deletes the
            // local files and then calls http_getQuit, so the files are removed even if the quit
            // request later fails.
            if (logOutDialog == null) {
                logOutDialog = MyDialog.getLogOutDialog(getContext(), new MyCallBack.selectClick() {
                    @Override
                    public void click(int select) {
                        logOutDialog.dismiss();
                       if (select==1){
                           File file = new File(FileManage.getFilePath());
                           FileManage.deleteFile(file);
                           http_getQuit();
                       }

                    }
                });
            }

            // Calling this while the dialog is already visible does not show it a second time.
            if (!logOutDialog.isShowing()) {
                logOutDialog.show();
            }
            return logOutDialog;
        }

    /**
     * One load dialog is shared by compression and upload: it is created lazily in onStart, passed
     * to http_getEditHead, and dismissed here if compression fails.
     */
    Dialog loadDialog;
    public Dialog getImageDialog() {

        if (imageDialog == null) {
            // Option index 0 opens the camera screen with OPEN_RESULT, and index 1 opens the album
            // with PICK_RESULT. Index 2, or any other value, falls to default and only closes the
            // dialog.
            imageDialog = MyDialog.getImageDialog(getActivity(), new String[]{"拍照", "从相册选中", "取消"}, new MyCallBack.selectClick() {
                @Override
                public void click(int select) {
                    switch (select) {
                        case 0:
                            UIHelp.goMyCameraActivity(getContext(), OPEN_RESULT);
                            break;
                        case 1:
                            Intent fromAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(fromAlbum, PICK_RESULT);
                            break;
                        default:
                            break;
                    }
                    imageDialog.dismiss();
                }
            });
        }

        if (imageDialog != null && !imageDialog.isShowing()) {
            imageDialog.show();
        }
        return imageDialog;
    }


    private void permission() {

        List<PermissonItem> permissonItems = new ArrayList<>();
        // Three permissions are requested: camera, plus write and read access to external storage.
        permissonItems.add(new PermissonItem(Manifest.permission.CAMERA, "照相机", R.drawable.permission_ic_camera));
        permissonItems.add(new PermissonItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储空间", R.drawable.permission_ic_memory));
        permissonItems.add(new PermissonItem(Manifest.permission.READ_EXTERNAL_STORAGE, "存储空间", R.drawable.permission_ic_memory));


        HiPermission.create(getActivity())
                .permissions(permissonItems)
                .checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {
                        L.ii("onClose");
                        ToastUtils.showMessage("权限不足");
                        //用户关闭权限申请
                    }

                    @Override
                    public void onFinish() {
                        L.ii("onFinish");
                        // The image-source dialog opens only from onFinish. Closing the request
                        // with onClose shows a toast and opens nothing.
                        getImageDialog();

                        //所有权限申请完成
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        // Single denials and grants are only logged; the flow continues from
                        // onClose or onFinish.
                        L.ii("onDeny");
                        //单个权限被拒绝，回调该接口，返回被拒绝的权限信息
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        L.ii("onGuarantee");
                        //单个权限通过后的回调

                    }
                });
    }

    private View ll_boy,ll_girl;
    private ImageView img_boy,img_girl;
    private TextView tv_boy,tv_girl;
    private void selectSex(boolean value) {
        // true highlights the male option: ll_boy gets round_sex1 with white icon and text, while
        // ll_girl gets round_sex0 with gray99. false swaps the two sides.
        if (value){
            ll_boy.setBackgroundResource(R.drawable.round_sex1);
            ll_girl.setBackgroundResource(R.drawable.round_sex0);
            img_boy.setColorFilter(MyUtil.getColor(R.color.white));
            img_girl.setColorFilter(MyUtil.getColor(R.color.gray99));
            tv_boy.setTextColor(MyUtil.getColor(R.color.white));
            tv_girl.setTextColor(MyUtil.getColor(R.color.gray99));
        }else{
            ll_boy.setBackgroundResource(R.drawable.round_sex0);
            ll_girl.setBackgroundResource(R.drawable.round_sex1);
            img_boy.setColorFilter(MyUtil.getColor(R.color.gray99));
            img_girl.setColorFilter(MyUtil.getColor(R.color.white));
            tv_boy.setTextColor(MyUtil.getColor(R.color.gray99));
            tv_girl.setTextColor(MyUtil.getColor(R.color.white));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so data is read only after RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            String photoPath = "";
            switch (requestCode) {
                case OPEN_RESULT:
                case PICK_RESULT:
                    // Both request codes share one case. The camera screen returns the file path
                    // in the "key_string" extra, while an album pick is turned into a path by
                    // FileManage.
                    if (requestCode == OPEN_RESULT) {
                        photoPath = data.getStringExtra("key_string");
                    } else {
                        photoPath = FileManage.getImagesPath(getActivity(), data);
                    }
                    // The chosen image is shown in img_head right away, before compression and
                    // upload finish.
                    GlideHelp.loadRotundity(new File(photoPath),img_head);
                    // Compression runs first, and only its output file is uploaded. onStart
                    // creates or reuses loadDialog and shows it.
                    MyUtil.compressFile(getContext(), photoPath, new OnCompressListener() {
                        @Override
                        public void onStart() {
                            if (loadDialog==null){
                                loadDialog=new LoadDialog(getContext());
                            }
                            loadDialog.show();
                        }

                        @Override
                        public void onSuccess(File file) {
                         // The compressed file goes straight to the upload, which receives
                         // loadDialog as its dialog.
                         http_getEditHead(file);
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (loadDialog != null) {
                                loadDialog.dismiss();
                            }
                            ToastUtils.showMessage("图片压缩失败,请重试");
                        }
                    });

                    break;
                default:
                    break;
            }

        }
    }

    private void http_getQuit() {
        Map<String,String> map=new HashMap<>();
        String url=HttpUtil.getInstance().getQuit();
        // The quit request sends an empty parameter map.
        OKHttpHelp.getHttpData(getActivity(), url, OKHttpHelp.getRequestBody(map), true, true, new MyCallBack.onFinish() {
            @Override
            public void onFailure(boolean isSucceed, JSONObject object, JSONObject data, int code, String err) {
                SetActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (object != null) {
                            L.json("tag2-okHttp退出登录", object.toString());
                            if (isSucceed) {
                                // On OK the stored user is set to null, the log-out row is
                                // re-evaluated against isLogin, the login screen is opened and
                                // this screen finishes. A non-OK code shows err instead, and a
                                // null response object shows nothing.
                                if (code==OKHttpHelp.OK){
                                    try {
                                        AppApplication.setUserEntity(null);
                                        view_log_out.setVisibility(AppApplication.getInstance().isLogin()? View.VISIBLE:View.GONE);
                                        UIHelp.goLoginDemoActivity(getContext());
                                        finish();
                                    }catch (Exception e) {
                                        ToastUtils.showMessage("数据解析出错");
                                        e.printStackTrace();
                                    }
                                }else{
                                    ToastUtils.showMessage(err);
                                }
                            }else{
                                ToastUtils.showMessage("网络出错,请重试");
                            }
                        }
                    }
                });


            }
        });
    }

    private void http_getEditSex(final String sex) {
        Map<String,String> map=new HashMap<>();
        String url=HttpUtil.getInstance().getEditSex();
        // sex is final so the callback can write it into the user entity after the server replies.
        map.put("sex",sex);
        OKHttpHelp.getHttpData(getActivity(), url, OKHttpHelp.getRequestBody(map), true, true, new MyCallBack.onFinish() {
            @Override
            public void onFailure(boolean isSucceed, JSONObject object, JSONObject data, int code, String err) {
                SetActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (object != null) {
                            L.json("tag2-okHttp修改性别", object.toString());
                            if (isSucceed) {
                                if (code==OKHttpHelp.OK){
                                    try {
                                        // The shared entity is changed in place and then passed
                                        // back to setUserEntity, and setView redraws the toggle
                                        // from it.
                                        AppApplication.getUserEntity().setSex(sex);
                                        AppApplication.setUserEntity(AppApplication.getUserEntity());
                                        setView();
                                    }catch (Exception e) {
                                        ToastUtils.showMessage("数据解析出错");
                                        e.printStackTrace();
                                    }
                                }else{
                                    ToastUtils.showMessage(err);
                                }
                            }else{
                                ToastUtils.showMessage("网络出错,请重试");
                            }
                        }
                    }
                });


            }
        });
    }

    private void http_getEditHead(File file) {

        String url=HttpUtil.getInstance().getEditHead();
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // The file part is named "head" and sent with OKHttpHelp.MEDIA_TYPE_PNG. The token travels
        // as a separate form field in the same multipart body.
        builder.addFormDataPart("head", file.getName(), RequestBody.create(OKHttpHelp.MEDIA_TYPE_PNG,file));
        builder.addFormDataPart("token", AppApplication.getToken());
        MultipartBody requestBody = builder.build();
        OKHttpHelp.getHttpData(getActivity(), url,requestBody, loadDialog, true, new MyCallBack.onFinish() {
            @Override
            public void onFailure(boolean isSucceed, JSONObject object, JSONObject data, int code, String err) {
                SetActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (object != null) {
                            L.json("tag2-okHttp修改头像", object.toString());
                            if (isSucceed) {
                                if (code==OKHttpHelp.OK){
                                    try {
                                        try {
                                            // The response's "data" string becomes the user's new
                                            // head value, and setView reloads img_head from it. A
                                            // missing "data" only prints the JSONException,
                                            // without a toast.
                                            String head= object.getString("data");
                                            AppApplication.getUserEntity().setHead(head);
                                            AppApplication.setUserEntity(AppApplication.getUserEntity());

                                            setView();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }catch (Exception e) {
                                        ToastUtils.showMessage("数据解析出错");
                                        e.printStackTrace();
                                    }
                                }else{
                                    ToastUtils.showMessage(err);
                                }
                            }else{
                                ToastUtils.showMessage("网络出错,请重试");
                            }
                        }
                    }
                });


            }
        });
    }
    private void setView(){
        UserEntity userEntity=AppApplication.getUserEntity();
        // Only the value used for the female option selects false. Any other value, including
        // null, highlights the male option, because equals is called on the literal.
        if ("女".equals(userEntity.getSex())){
            selectSex(false);
        }else{
            selectSex(true);
        }
        // The avatar is loaded from the stored head value each time setView runs.
        GlideHelp.loadRotundity(userEntity.getHead(),img_head);
    }
}
