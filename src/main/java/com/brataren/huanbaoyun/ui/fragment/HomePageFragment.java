/*
 * Builds the home tab: it wires the service tiles, city label, login text and share button to one
 * click handler, fetches advert banners when the view is created, and then asks for location
 * permission to show the current city. The advert callback runs on the UI thread. It refills the
 * banner list and configures the ConvenientBanner, then requests location whatever the outcome,
 * provided the fragment is still attached. The share dialog is built once and reused. Its choices
 * either share to WeChat or start a ShareSDK user lookup, and ShareLoginListener closes the shared
 * loading dialog when that lookup ends. MainActivity supplies the user's verification state, which
 * setUserView maps onto the header text.
 */
package com.brataren.huanbaoyun.ui.fragment;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.amap.api.location.AMapLocation;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.brataren.huanbaoyun.AppApplication;
import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.entity.BannerCommunityEntity;
import com.brataren.huanbaoyun.reciverandserve.GetLocation;
import com.brataren.huanbaoyun.ui.activity.MainActivity;
import com.brataren.huanbaoyun.ui.activity.UIHelp;
import com.brataren.huanbaoyun.ui.view.BIEHolderView;
import com.brataren.huanbaoyun.util.HttpUtil;
import com.brataren.huanbaoyun.util.L;
import com.brataren.huanbaoyun.util.MyCallBack;
import com.brataren.huanbaoyun.util.MyDialog;
import com.brataren.huanbaoyun.util.OKHttpHelp;
import com.brataren.huanbaoyun.util.Share;
import com.brataren.huanbaoyun.util.StringUtils;
import com.brataren.huanbaoyun.util.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissonItem;

import org.json.JSONObject;

public class HomePageFragment extends BaseFragment implements View.OnClickListener {

    private View view_location;
    private TextView tv_city;

    private View view_share;

    private ConvenientBanner mConvenientBanner;
    private List<String> bannerUrl = new ArrayList<>();

    /**
     * The same list object is handed to the banner's setPages and read by its click listener, so a
     * click position indexes straight into it; responses clear and refill it in place instead of
     * replacing the reference.
     */
    private List<BannerCommunityEntity> bannerCommunityEntityList = new ArrayList<>();

    private TextView tv_login, tv_vType;

    private View view_hint_organizing_data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated before initView and the advert fetch, since both look up views
        // inside it.
        mView = inflater.inflate(R.layout.fragment_home_page, container, false);
        initView();
        // The advert request starts on every view creation, and its callback is what later
        // triggers the location request, so location is not asked for directly here.
        http_getHome_advertising();
        return mView;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        //定位
        view_location = findViewById(R.id.view_location);
        tv_city = (TextView) findViewById(R.id.tv_city);
        view_location.setOnClickListener(this);

        tv_login = (TextView) findViewById(R.id.tv_login);

        //分享
        view_share = findViewById(R.id.view_share);
        view_share.setOnClickListener(this);

        tv_vType = (TextView) findViewById(R.id.tv_vType);
        view_hint_organizing_data = findViewById(R.id.view_hint_organizing_data);

        //点击登陆/认证
        tv_login.setOnClickListener(this);
        //跳转到技术咨询界面
        findViewById(R.id.view_goTechnologyConsultingActivity).setOnClickListener(this);
        //点击装备商城
        findViewById(R.id.view_goEPStoreActivity).setOnClickListener(this);
        //点击环保管家
        findViewById(R.id.view_goEnvironmentalStewardshipActivity).setOnClickListener(this);
        //点击全部服务
        findViewById(R.id.view_goAllServeActivity).setOnClickListener(this);
        //点击第三方商城
        findViewById(R.id.view_Store).setOnClickListener(this);

        // A city already stored in the application from an earlier fix is shown at once; otherwise
        // the label keeps its layout text until the location callback sets it.
        if (AppApplication.getInstance().hasLocation()) {
            setText(tv_city, AppApplication.getInstance().getaMapLocation().getCity());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_share:
                getShareDialog();
                break;
            case R.id.view_location:
                getLocation();
                break;
            case R.id.tv_login:
                ((MainActivity) getActivity()).getHintOrganizingData();
                break;
            case R.id.view_goEnvironmentalStewardshipActivity://点击环保管家
                // The stewardship screen opens only when the activity reports state 2, the same
                // value that setUserView treats as the state that hides the login text.
                if (((MainActivity) getActivity()).getHintOrganizingData() == 2) {
                    UIHelp.goEnvironmentalStewardshipActivity(getContext());
                }
                break;
            case R.id.view_goTechnologyConsultingActivity://技术咨询
                UIHelp.goTechnologyConsultingActivityActivity(getContext());
                break;
            case R.id.view_goEPStoreActivity://点击装备商城
                UIHelp.goEPStoreActivity(getContext());
                break;
            case R.id.view_Store://点击第三方商城
                UIHelp.goEPStoreActivity2(getContext());
                break;
            case R.id.view_goAllServeActivity://点击全部服务
                ((MainActivity) getActivity()).selectRB(1);
                break;
            default:
                break;
        }

    }

    /**
     * Configures the banner from bannerCommunityEntityList each time a non-empty advert list
     * arrives; it is called only from the advert callback, so the banner stays unconfigured until
     * then.
     */
    private void initConvenientBanner() {

        mConvenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        mConvenientBanner.setPointViewVisible(true)
                .setPageIndicator(new int[]{R.drawable.dot_unselected_gray, R.drawable.dot_selected_red});
        mConvenientBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        mConvenientBanner.setManualPageable(true);
        // Pages advance automatically every 3000 ms, and manual swiping stays enabled by the line
        // above.
        mConvenientBanner.startTurning(3000);

        mConvenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public BIEHolderView createHolder() {
                return new BIEHolderView();
            }
        }, bannerCommunityEntityList)
        ;

        mConvenientBanner.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(int position) {
                // The position comes from the banner and indexes bannerCommunityEntityList, so
                // that list must keep the entries the banner was given while it is shown.
                String path = bannerCommunityEntityList.get(position).getLink();
                UIHelp.goWebActivity(getContext(), path);

            }
        });
    }

    private void http_getHome_advertising() {
        Map<String, String> map = new HashMap<>();
        String url = HttpUtil.getInstance().getHome_advertising();
        // This single onFailure callback receives every outcome; isSucceed, code and err tell a
        // network failure, a server error and a success apart.
        OKHttpHelp.getHttpData(getActivity(), url, OKHttpHelp.getRequestBody(map), true, true, new MyCallBack.onFinish() {
            @Override
            public void onFailure(boolean isSucceed, JSONObject object, JSONObject data, int code, String err) {
                // The fragment may already be detached when the response arrives; in that case
                // nothing runs, not even the location request.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null response body skips every message but still falls through to
                            // getLocation below.
                            if (null != object) {
                                L.json("tag2-okHttp轮播广告", object.toString());
                                if (isSucceed) {
                                    // Only OKHttpHelp.OK leads to parsing; any other code shows
                                    // the server's err text instead.
                                    if (code == OKHttpHelp.OK) {
                                        try {
                                            // The data field must be a JSON array that Gson maps
                                            // to BannerCommunityEntity objects; a missing field or
                                            // malformed JSON throws and lands in the catch below.
                                            List<BannerCommunityEntity> httpList = getGson().fromJson(object.getString("data"), new TypeToken<List<BannerCommunityEntity>>() {
                                            }.getType());
                                            // A null or empty list leaves the banner unconfigured.
                                            // Otherwise the response replaces the earlier adverts.
                                            if (null != httpList && httpList.size() > 0) {
                                                bannerCommunityEntityList.clear();
                                                bannerCommunityEntityList.addAll(httpList);
                                                initConvenientBanner();
                                            }
                                        } catch (Exception e) {
                                            ToastUtils.showMessage("数据解析出错");
                                            e.printStackTrace();
                                        }
                                    } else {
                                        ToastUtils.showMessage(err);
                                    }
                                } else {
                                    ToastUtils.showMessage("网络出错,请重试");
                                }
                            }
                            // Location is requested after each handled response, so the permission
                            // prompt waits until the advert request has finished.
                            getLocation();
                        }
                    });
                }

            }
        });

    }

    /**
     * Maps the verification state onto the header. A vType of 2 hides the login text and shows the
     * welcome line; 0, 1 and 3 set the login, pending and failed labels, and 4 or 5 both set the
     * expired label. Any other value, such as 6, leaves the login text showing its previous
     * wording.
     */
    public void setUserView(int vType) {
        tv_login.setVisibility(vType == 2 ? View.GONE : View.VISIBLE);
        tv_vType.setText(vType == 2 ? "欢迎加入环保云管家" : "环保管家登录系统");
        if (vType == 0) {
            tv_login.setText("立即登录");
        } else if (vType == 1) {
            tv_login.setText("认证中");
        } else if (vType == 3) {
            tv_login.setText("认证失败");
        } else if (vType == 4 || vType == 5) {
            tv_login.setText("认证过期");
        }
    }

    /**
     * 分享的dialog
     */
    private Dialog shareDialog;

    /**
     * Creates the dialog on the first call and reuses it afterwards, so the click callback is
     * bound only once, and skips show when the dialog is already on screen. Every choice,
     * including unknown indexes, dismisses it.
     */
    public Dialog getShareDialog() {
        if (shareDialog == null) {
            shareDialog = MyDialog.getShareDialog(getActivity(), new MyCallBack.selectClick() {
                @Override
                public void click(int select) {
                    switch (select) {
                        case 0:
                            // Choice 0 shares directly through Share.shareWeixin, using the logo
                            // address and text held by HttpUtil.
                            String img = HttpUtil.Logo_url;
                            String text = HttpUtil.text;
                            AppApplication.getInstance().getAppEntity();
                            Share.shareWeixin("环保云管家", text, img, "http://www.share.example/index");
                            break;
                        // Choices 1 and 2 start a ShareSDK user lookup for QQ or WeChat rather
                        // than a share.
                        case 1://QQ登录
                            ShareSDKLogin(QQ.NAME);
                            break;
                        case 2:
                            ShareSDKLogin(Wechat.NAME);
                            break;
                        default:
                            break;
                    }
                    shareDialog.dismiss();
                }
            });
        }
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }
        return shareDialog;
    }

    /**
     * Shows a loading dialog kept in loadDialog, then asks ShareSDK for the platform's user info;
     * ShareLoginListener dismisses that dialog on completion, error or cancel.
     */
    private void ShareSDKLogin(String platform) {
        loadDialog = OKHttpHelp.getLoadDialog(getActivity());
        loadDialog.show();
        Platform plat = ShareSDK.getPlatform(platform);
        plat.setPlatformActionListener(new ShareLoginListener());
        plat.showUser(null);
    }

    private String getShareUrl() {
        // When a user is logged in, the application token is appended directly to this base
        // address; logged-out users get the bare address.
        String url = "http://site.example/index/index/index";
        if (AppApplication.getInstance().isLogin()){
            url += AppApplication.getToken();
        }
        return url;
    }

    /**
     * 定位相关
     */
    GetLocation getLocation;

    /**
     * 定位服务
     */
    private void getLocation() {
        // Only fine location is requested; HiPermission continues in onFinish, or shows a toast
        // through onClose when the prompt is closed.
        List<PermissonItem> permissonItems = new ArrayList<PermissonItem>();
        permissonItems.add(new PermissonItem(Manifest.permission.ACCESS_FINE_LOCATION, "定位", R.drawable.permission_ic_location));
        HiPermission.create(getActivity()).permissions(permissonItems).checkMutiPermission(new PermissionCallback() {
            @Override
            public void onClose() {
                L.ii("onClose");
                ToastUtils.showMessage("权限不足，定位失败");
            }

            @Override
            public void onFinish() {
                L.ii("onFinish");
                // The first pass only constructs GetLocation with the city callback; later passes
                // reuse that object and call initLocation on it instead of building a new one.
                if (getLocation == null) {
                    getLocation = new GetLocation(new MyCallBack.Amlocation() {
                        @Override
                        public void select(AMapLocation aMapLocation) {
                            // Fixes without a city are ignored, leaving both the label and the
                            // application's stored location unchanged.
                            if (aMapLocation != null && !StringUtils.isEmpty(aMapLocation.getCity())) {
                                tv_city.setText(aMapLocation.getCity());
                                AppApplication.getInstance().setaMapLocation(aMapLocation);
                            }
                        }
                    });
                } else {
                    getLocation.initLocation();
                }
            }

            @Override
            public void onDeny(String permisson, int position) {
                L.ii("onDeny");
            }

            @Override
            public void onGuarantee(String permisson, int position) {
                L.ii("onGuarantee");
            }
        });
    }

    //第三方登录------------------------------------------------------------------
    Dialog loadDialog;

    /**
     * 第三方登录回调
     */
    class ShareLoginListener implements PlatformActionListener {

        @Override
        public void onComplete(final Platform platform, int i, final HashMap<String, Object> hashMap) {
            // Work is posted to the UI thread through the activity; if the fragment is detached
            // nothing runs, including the dismiss of loadDialog.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        L.ii("第三方登录-成功");
                        if (hashMap != null) {
                            String platformName = platform.getName();
                            // Adds the platform user id as openid and a type code: 2 for QQ, 1 for
                            // WeChat and 3 for Sina Weibo; any other platform gets no type.
                            hashMap.put("openid", platform.getDb().getUserId());
                            if (QQ.NAME.equals(platformName)) {
                                hashMap.put("type", "2");
                            } else if (Wechat.NAME.equals(platformName)) {
                                hashMap.put("type", "1");
                            } else if (SinaWeibo.NAME.equals(platformName)) {
                                hashMap.put("type", "3");
                            }
                            Map<String, String> map = new HashMap<>();
                            // Each value is turned into a String by concatenation, so a null value
                            // becomes the text "null".
                            for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
                                map.put(entry.getKey(), "" + entry.getValue());
                            }
                        } else {
                            loadDialog.dismiss();
                            ToastUtils.showMessage("请重试");
                        }
                        loadDialog.dismiss();
                    }
                });
            }
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        L.ii("第三方登录-失败");
                        loadDialog.dismiss();
                        ToastUtils.showMessage("出错");
                        loadDialog.dismiss();
                    }
                });
            }
            // This log line runs even when the fragment is detached, unlike the UI work posted
            // above.
            L.ii("onError:" + throwable.toString());
        }

        @Override
        public void onCancel(Platform platform, int i) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        L.ii("第三方登录-取消");
                        loadDialog.dismiss();
                    }
                });
            }
        }
    }
    //第三方登录------------------------------------------------------------------


}
