/*
 * Provides static navigation helpers used by the screens. Each go method builds an explicit Intent
 * for one target activity, attaches extras under fixed keys and hands it to startActivity, which
 * calls context.startActivity without adding flags. Phone numbers travel as "key_string" only when
 * they are non-empty, detail entities as "entity", and grid tiles as "GVItemEntity".
 * goMyCameraActivity starts its screen for a result instead, and goFile opens a file through an
 * Intent from OpenFileUtil.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brataren.huanbaoyun.entity.CompanyEntity;
import com.brataren.huanbaoyun.entity.EPGiveAnOfficialEntity;
import com.brataren.huanbaoyun.entity.GVItemEntity;
import com.brataren.huanbaoyun.entity.GoodEntity;
import com.brataren.huanbaoyun.entity.WaiterEntity;
import com.brataren.huanbaoyun.util.OpenFileUtil;
import com.brataren.huanbaoyun.util.StringUtils;
import com.brataren.huanbaoyun.util.ToastUtils;

public class UIHelp {


    /**
     * 登录测试界面
     * */
    public static void goLoginDemoActivity(Context context) {
        Intent intent = new Intent(context, LoginDemoActivity.class);
        startActivity(context, intent);
    }

    /**
     * 登陆界面
     */
    public static void goLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        startActivity(context, intent);
    }

    /**
     * 密码登录界面
     */
    public static void goPasswordLoginActivity(Context context, String phone) {
        Intent intent = new Intent(context, PasswordLoginActivity.class);
        // An empty or null phone leaves the extra off entirely, so the target sees no
        // "key_string"; the register, update-password, forgot-password and provisioning helpers
        // follow the same rule.
        if (StringUtils.noEmpty(phone)) {
            intent.putExtra("key_string", phone);
        }
        startActivity(context, intent);
    }

    /**
     * 注册界面
     */
    public static void goRegisterActivity(Context context, String phone) {
        Intent intent = new Intent(context, RegisterActivity.class);
        if (StringUtils.noEmpty(phone)) {
            intent.putExtra("key_string", phone);
        }
        startActivity(context, intent);
    }

    /**
     * 修改密码界面
     */
    public static void goUpdatePasswordActivity(Context context, String phone) {
        Intent intent = new Intent(context, UpdatePasswordActivity.class);
        if (StringUtils.noEmpty(phone)) {
            intent.putExtra("key_string", phone);
        }
        startActivity(context, intent);
    }

    /**
     * 忘记密码界面
     */
    public static void goForgetPasswordActivity(Context context, String phone) {
        Intent intent = new Intent(context, ForgetPasswordActivity.class);
        if (StringUtils.noEmpty(phone)) {
            intent.putExtra("key_string", phone);
        }
        startActivity(context, intent);
    }

    /**
     * 图片列表页面
     */
    public static void goImgListActivity(Context context, EPGiveAnOfficialEntity epGiveAnOfficialEntity) {
        Intent intent = new Intent(context, ImgListActivity.class);
        // Stored under "entity", the same key the waiter, good and company detail helpers use.
        intent.putExtra("entity",epGiveAnOfficialEntity);
        startActivity(context, intent);
    }

    /**
     * 配网页面
     */
    public static void goProvisioningActivity(Context context, String phone) {
        Intent intent = new Intent(context, ProvisioningActivity.class);
        if (StringUtils.noEmpty(phone)) {
            intent.putExtra("key_string", phone);
        }
        startActivity(context, intent);
    }

    /**
     * 设置
     */
    public static void goSetActivity(Context context) {
        Intent intent = new Intent(context, SetActivity.class);
        startActivity(context, intent);
    }

    /**
     *资料
     *
     */
    public static void goFileActivity(Context context) {
        Intent intent = new Intent(context, FileManageActivity.class);
        startActivity(context, intent);
    }
    /**
     * 服务员详情页
     */
    public static void goWaiterDetailsActivity(Context context, WaiterEntity entity) {
        Intent intent = new Intent(context, WaiterDetailsActivity.class);
        intent.putExtra("entity", entity);
        startActivity(context, intent);
    }
    /**
     * 商品详情页
     */
    public static void goGoodDetailsActivity(Context context, GoodEntity entity) {
        Intent intent = new Intent(context, GoodDetailsActivity.class);
        intent.putExtra("entity", entity);
        startActivity(context, intent);
    }
    /**
     * 公司详情页
     */
    public static void goCompanyDetailsActivity(Context context, CompanyEntity entity) {
        Intent intent = new Intent(context, CompanyDetailsActivity.class);
        intent.putExtra("entity", entity);
        startActivity(context, intent);
    }
    /**
     * 全部服务
     */
    public static void goAllServeActivity(Context context) {
        Intent intent = new Intent(context, AllServeActivity.class);
        startActivity(context, intent);
    }
    /**
     * 技术咨询
     */
    public static void goTechnologyConsultingActivityActivity(Context context) {
        Intent intent = new Intent(context, TechnologyConsultingActivityActivity.class);
        startActivity(context, intent);
    }
    /**
     * 环保商店
     */
    public static void goEPStoreActivity(Context context) {
        // Opens EPStoreActivity with no "key_int" extra; goEPStoreActivity2 opens the same screen
        // with key_int 2, and that extra is the only difference between the two calls.
        Intent intent = new Intent(context, EPStoreActivity.class);
        startActivity(context, intent);
    }
    /**
     * 设备维护
     */
    public static void goEPStoreActivity2(Context context) {
        Intent intent = new Intent(context, EPStoreActivity.class);
        intent.putExtra("key_int",2);
        startActivity(context, intent);
    }
    /**
     * 环境管家
     */
    public static void goEnvironmentalStewardshipActivity(Context context) {
        Intent intent = new Intent(context, EnvironmentalStewardshipActivity.class);
        startActivity(context, intent);
    }
    /**
     * 意见反馈
     */
    public static void goFeedbackActivity(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        startActivity(context, intent);
    }
    /**
     * 跳转不同的activity
     */
    public static void goGVItemActivity(Context context, GVItemEntity entity) {
        // The target class is read from the entity, so one helper serves any grid tile. For
        // example, the survey details tile opens BaseDownloadActivity with its entity, including
        // cate "121", under "GVItemEntity".
        Intent intent = new Intent(context, entity.getaClass());
        intent.putExtra("GVItemEntity", entity);
        startActivity(context, intent);
    }
    /**
     * WebActivity
     */
    public static void goWebActivity(Context context,String webUri) {
        Intent intent = new Intent(context,WebActivity.class);
        // The key is the WebActivity.webUri constant, so sender and reader share one name.
        intent.putExtra(WebActivity.webUri,webUri);
        startActivity(context, intent);
    }
    /**
     * goMyCameraActivity
     * @param context
     * @param requestCode
     */
    public static void goMyCameraActivity(Context context, int requestCode) {
        // Casts context to Activity so the result returns to that activity's onActivityResult with
        // requestCode; any other Context throws ClassCastException here.
        Intent intent = new Intent(context, MyCameraActivity.class);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }
    /**
     * startActivity
     *
     * @param context
     */
    public static void startActivity(Context context, Intent intent) {
        // Every helper except goMyCameraActivity ends here, so a change to how screens are
        // launched belongs in this one method.
        context.startActivity(intent);
    }
    /**
     * 跳转Dialog窗口或第三方APP
     *
     * @param context
     * @param filePath
     */
    public static void goFile(Context context, String filePath) {
        // A null or empty path shows "文件异常" and launches nothing; otherwise OpenFileUtil.openFile
        // builds the Intent for the path.
        if (StringUtils.isEmptyNull(filePath)) {
            ToastUtils.showMessage("文件异常");
        } else {
            startActivity(context, OpenFileUtil.openFile(filePath));
        }
    }
}
