/*
 * Shows one product's details. The GoodEntity passed in the intent supplies the goods id, and
 * http_getGoods fetches the full record into entity. The record's description images are appended
 * as type-2 rows after the two fixed rows that getList seeds. Two top tabs both follow and drive
 * the list position: scrolling highlights the goods tab only while row 0 is first, and tapping a
 * tab jumps to row 0 or 1. The share button opens a dialog built on first use that either shares
 * through Share.shareWeixin or asks QQ or Wechat through ShareSDK, with loadDialog shown until the
 * listener reports back.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.adapter.GoodDetailsAdapter;
import com.brataren.huanbaoyun.entity.GoodDetailsEntity;
import com.brataren.huanbaoyun.entity.GoodDetailsHttpEntity;
import com.brataren.huanbaoyun.entity.GoodEntity;
import com.brataren.huanbaoyun.ui.BaseActivity;
import com.brataren.huanbaoyun.util.HttpUtil;
import com.brataren.huanbaoyun.util.L;
import com.brataren.huanbaoyun.util.MyCallBack;
import com.brataren.huanbaoyun.util.MyDialog;
import com.brataren.huanbaoyun.util.MyUtil;
import com.brataren.huanbaoyun.util.OKHttpHelp;
import com.brataren.huanbaoyun.util.Share;
import com.brataren.huanbaoyun.util.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GoodDetailsActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv;
    /**
     * Backing rows for the adapter: index 0 has type 0, index 1 has type 1, and every later row
     * has type 2 with one description image. With three images it holds five rows.
     */
    private List<GoodDetailsEntity> list = new ArrayList<>();
    private GoodDetailsAdapter adapter;
    private TextView tv_good, tv_details;
    private View view_good, view_details;
    private int lastFirstVisibleItem;
    private View rl_good, rl_details, img_service;
    private Dialog shareDialog;
    /**
     * Product passed in the intent under the key "entity"; only its goods id is read here.
     */
    private GoodEntity tEntity;
    /**
     * Full details from the server. It is null until a successful response, so the first share
     * item and the service-number tap do nothing before then.
     */
    private GoodDetailsHttpEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_details);
        tEntity = (GoodEntity) getIntent().getSerializableExtra("entity");
        // Without the intent entity the screen shows a toast and closes, and no request or view
        // setup happens.
        if (tEntity == null) {
            ToastUtils.showMessage("出错");
            finish();
        } else {
            http_getGoods(tEntity.getGoods_id());
            // Must run before initView so that the adapter starts with the two fixed rows; the
            // response later appends image rows to this same list.
            getList();
            initView();
            setCanReturn();
        }

    }

    private void initView() {
        img_service = findViewById(R.id.img_service);
        view_share = (ImageView) findViewById(R.id.view_share);
        view_share.setOnClickListener(this);
        img_service.setOnClickListener(this);

        lv = (ListView) findViewById(R.id.lv);
        adapter = new GoodDetailsAdapter(getContext(), list);
        lv.setAdapter(adapter);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // onScroll fires on every scroll frame, so the tabs are only updated when the
                // first visible row changes. lastFirstVisibleItem starts at 0, so row 0 at the top
                // triggers nothing until the list has moved.
                if (lastFirstVisibleItem != firstVisibleItem) {
                    lastFirstVisibleItem = firstVisibleItem;
                    // Row 0 at the top selects the goods tab; any other first row selects the
                    // details tab.
                    selectType(firstVisibleItem == 0);
                }
            }
        });

        tv_good = (TextView) findViewById(R.id.tv_good);
        tv_details = (TextView) findViewById(R.id.tv_details);
        view_good = findViewById(R.id.view_good);
        view_details = findViewById(R.id.view_details);
        rl_good = findViewById(R.id.rl_good);
        rl_good.setOnClickListener(this);
        rl_details = findViewById(R.id.rl_details);
        rl_details.setOnClickListener(this);
    }


    private void setView() {
    }


    /**
     * Seeds the two fixed rows, type 0 and then type 1, that goItem's positions 0 and 1 point at.
     * Each call appends another pair; onCreate calls it once.
     */
    public List<GoodDetailsEntity> getList() {
        GoodDetailsEntity entity = new GoodDetailsEntity();
        entity.setType(0);
        list.add(entity);
        GoodDetailsEntity entity1 = new GoodDetailsEntity();
        entity1.setType(1);
        list.add(entity1);
        return list;
    }

    /**
     * Appends eight type-2 rows with no image set.
     */
    public List<GoodDetailsEntity> addList() {
        for (int i = 0; i < 8; i++) {
            GoodDetailsEntity entity = new GoodDetailsEntity();
            entity.setType(2);
            list.add(entity);
        }
        return list;
    }


    /**
     * 是从顶上还是从详情点过来的
     */
    private void selectType(boolean types) {
        // true colours the goods tab text and shows its underline view while hiding the details
        // underline with INVISIBLE, which keeps its space in the layout; false does the reverse.
        if (types) {
            tv_good.setTextColor(MyUtil.getColor(R.color.blue_tint));
            tv_details.setTextColor(MyUtil.getColor(R.color.gray44));
            view_good.setVisibility(View.VISIBLE);
            view_details.setVisibility(View.INVISIBLE);
        } else {
            tv_good.setTextColor(MyUtil.getColor(R.color.gray44));
            tv_details.setTextColor(MyUtil.getColor(R.color.blue_tint));
            view_good.setVisibility(View.INVISIBLE);
            view_details.setVisibility(View.VISIBLE);
        }
    }

    private ImageView view_share;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_share:
                getShareDialog();
                break;
            case R.id.rl_good:
                goItem(0);
                break;
            case R.id.rl_details:
                goItem(1);
                break;
            case R.id.img_service:
                // The service number comes from the loaded details, so the tap is ignored until
                // they arrive.
                if (entity != null)
                    MyUtil.dialPhone(getContext(), entity.getService_phone());
                break;
        }
    }

    /**
     * 点击顶部的选项，滚动到对应的位置
     */
    private void goItem(int type) {
        // Moves the list so that row 0 or 1 is at the top, then sets the tabs directly. If the
        // jump changes the first visible row, onScroll sets the same state again.
        lv.setSelection(type);
        selectType(type == 0);
    }

    private void http_getGoods(String goods_id) {
        // A missing id shows a toast and sends nothing.
        if (goods_id == null) {
            ToastUtils.showMessage("id出错");
            return;
        }
        String url = HttpUtil.getInstance().getGoods();
        Map<String, String> map = new HashMap<>();
        map.put("goods_id", goods_id);
        OKHttpHelp.getHttpData(getActivity(), url, OKHttpHelp.getRequestBody(map),
                true, true, new MyCallBack.onFinish() {
                    @Override
                    public void onFailure(final boolean isSucceed, final JSONObject object,
                                          final JSONObject data, final int code, final String err) {
                        // Returns early when getActivity() gives null, because the handler is
                        // posted through it.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (object != null) {
                                    L.json("tag2-okHttp商品详情", object.toString());
                                    // Three outcomes: a failed request shows a network toast, a
                                    // server code other than OKHttpHelp.OK shows the server's err
                                    // text, and OK parses data.
                                    if (isSucceed) {
                                        if (code == OKHttpHelp.OK) {
                                            try {
                                                // A missing data key, JSON that Gson cannot map, or
                                                // a null desc_img list all throw into the catch
                                                // below, which shows a toast.
                                                entity = getGson().fromJson(object.getString("data"), new TypeToken<GoodDetailsHttpEntity>() {
                                                }.getType());

                                                if (entity != null) {
                                                    List<String> strList = entity.getDesc_img();
                                                    // Each description image URL becomes one type-2 row
                                                    // after the fixed rows; for example, two URLs turn
                                                    // the types [0, 1] into [0, 1, 2, 2].
                                                    for (int i = 0; i < strList.size(); i++) {
                                                        GoodDetailsEntity gd = new GoodDetailsEntity();
                                                        gd.setType(2);
                                                        gd.setImg(strList.get(i));
                                                        list.add(gd);
                                                    }
                                                    // The adapter also receives the record, then redraws
                                                    // with the new rows.
                                                    adapter.settEntity(entity);
                                                    adapter.notifyDataSetChanged();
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
                                // Runs after every posted response, including one with a null
                                // reply object.
                                setView();
                            }
                        });
                    }
                });
    }

    public Dialog getShareDialog() {
        // Built once and reused; later calls show it again only if it is hidden.
        if (shareDialog == null) {
            shareDialog = MyDialog.getShareDialog(getActivity(), new MyCallBack.selectClick() {
                @Override
                public void click(int position) {
                    switch (position) {
                        case 0:
                            // Item 0 shares the category name, the price, the full default image
                            // URL from HttpUtil.getHttp and the HTML page URL, and it needs entity
                            // loaded.
                            if (entity != null)
                                Share.shareWeixin(entity.getCate_name(), entity.getPrice(), HttpUtil.getInstance().getHttp(entity.getDefault_img()), entity.getHtml_url());
                            break;
                        case 1:
                            // Items 1 and 2 go through ShareSDKLogin with the QQ and Wechat
                            // platforms.
                            ShareSDKLogin(QQ.NAME);
                            break;
                        case 2:
                            ShareSDKLogin(Wechat.NAME);
                            break;
                    }
                    // Every click, including one on an unhandled position, closes the dialog.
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
     * Progress dialog opened by ShareSDKLogin and dismissed by each listener callback once that
     * callback reaches the UI thread.
     */
    Dialog loadDialog;

    private void ShareSDKLogin(String platform) {
        // A new load dialog is made on each call and replaces the field, so the listener dismisses
        // the latest one.
        loadDialog = OKHttpHelp.getLoadDialog(getActivity());
        loadDialog.show();
        Platform plat = ShareSDK.getPlatform(platform);
        plat.setPlatformActionListener(new GoodDetailsShareListener());
        // The result of asking the platform for the user comes back through
        // GoodDetailsShareListener.
        plat.showUser(null);
    }


    /**
     * Receives ShareSDK's outcome for a showUser request and moves each case onto the UI thread
     * before touching loadDialog.
     */
    class GoodDetailsShareListener implements PlatformActionListener {

        @Override
        public void onComplete(final Platform platform, int i, final HashMap<String, Object> hashMap) {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    L.ii("第三方登录-成功");
                    if (hashMap == null) {
                        loadDialog.dismiss();
                        ToastUtils.showMessage("请重试");
                    } else {
                        String platformName = platform.getName();
                        // Adds the platform's stored user id as openid, plus a type code: 2 for
                        // QQ, 1 for Wechat and 3 for SinaWeibo. Other platforms get no type.
                        hashMap.put("openid", platform.getDb().getUserId());
                        if (QQ.NAME.equals(platformName)) {
                            hashMap.put("type", "2");
                        } else if (Wechat.NAME.equals(platformName)) {
                            hashMap.put("type", "1");
                        } else if (SinaWeibo.NAME.equals(platformName)) {
                            hashMap.put("type", "3");
                        }
                        Map<String, String> params = new HashMap<>();
                        // Copies every entry into a String map using "" + value, so a null value
                        // becomes the text "null".
                        for (Map.Entry<String, Object> mapItem : hashMap.entrySet()) {
                            params.put(mapItem.getKey(), "" + mapItem.getValue());
                        }
                    }

                    // Reached from both branches of the hashMap check.
                    loadDialog.dismiss();
                }
            });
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
            // Logged even when no activity is available to post the UI update.
            L.ii("onError:" + throwable.toString());
        }

        @Override
        public void onCancel(Platform platform, int i) {
            if (getActivity() == null) {
                return;
            }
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
