/*
 * Builds a service detail screen whose tabs and header depend on one consult request. onCreate
 * sets the layout, the bar and the header views, then posts the item's category as "type". When
 * the response arrives on any path, the UI thread parses its "data" into entity on success, builds
 * the fragments through initSonFragment, and fills the header from entity through setViewHttp.
 * gvItemEntity, fragmentList, strs and mv_tabs are inherited, and no fragments exist until the
 * request has returned.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.entity.IntroServiceEntity;
import com.brataren.huanbaoyun.ui.fragment.IntroFragment;
import com.brataren.huanbaoyun.ui.fragment.WaiterListFragment;
import com.brataren.huanbaoyun.util.DensityUtils;
import com.brataren.huanbaoyun.util.GlideHelp;
import com.brataren.huanbaoyun.util.HttpUtil;
import com.brataren.huanbaoyun.util.L;
import com.brataren.huanbaoyun.util.MyCallBack;
import com.brataren.huanbaoyun.util.OKHttpHelp;
import com.brataren.huanbaoyun.util.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 详情页activity，做出详情页一样的样式
 */
public class BaseDetailsServiceActivity extends BaseTabStripActivity {

    /**
     * Always created in initSonFragment; the second fragment exists only when the item reports a
     * service list, and otherwise stays null.
     */
    private IntroFragment fragment1;
    private WaiterListFragment fragment2;
    /**
     * 右侧图
     */
    private ImageView img_r;
    private TextView tv_title2;
    private TextView tv_intro;
    /**
     * Stays null until a response with code OK parses, so setViewHttp leaves the header untouched
     * after a failed or unparsable reply.
     */
    public IntroServiceEntity entity;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // The layout must be set before initHeaderView looks up its views.
        setContentView( R.layout.activity_base_details_service );
        initBar();
        initHeaderView();
        // The tabs are built only inside this request's callback, so the screen shows no fragment
        // pages until the request returns.
        http_getConsult();

    }

    @Override
    public void initSonFragment() {
        fragment1 = null;
        // The flag decides the fragment count, the tab titles and whether the strip is shown, so
        // all three stay consistent.
        boolean isHasServiceList=gvItemEntity.isHasServiceList();

        fragment1 = new IntroFragment();
        if (isHasServiceList) {
            fragment2 = new WaiterListFragment();
        }
        fragmentList.add( fragment1 );
        if (isHasServiceList) {
            fragmentList.add( fragment2 );
            // strs holds one title per fragment added: two titles for two fragments here, and a
            // single title in the other branch.
            strs = new String[]{"　简介　", "客服列表"};
        }else {
            strs = new String[]{"不可见"};
        }

        // fragmentList and strs are filled before initView runs, since the overridden initView
        // delegates to the base setup first.
        initView();
        if (isHasServiceList){
            // 64 dp is converted to pixels for the indicator width.
            mv_tabs.setIndicatorWidth( DensityUtils.dip2px( 64.0F ) );
        }else{
            // INVISIBLE keeps the strip's space in the layout, whereas GONE would collapse it.
            mv_tabs.setVisibility( View.INVISIBLE );
        }
    }


    @Override
    public void initView() {
        super.initView();
        // Looks img_r up again after the base setup, with the same id that initHeaderView uses.
        img_r = (ImageView) findViewById( R.id.img_r );

    }

    private void initHeaderView() {
        img_r = (ImageView) findViewById( R.id.img_r );
        tv_title2 = (TextView) findViewById( R.id.tv_title2 );
        tv_intro = (TextView) findViewById( R.id.tv_intro );

    }

    /**
     * Runs after initSonFragment for every response; the intro is prefixed with two full-width
     * spaces as a first-line indent, and the title image URL is loaded into img_r.
     */
    private void setViewHttp() {
        if (entity != null) {
            Toast.makeText( getContext(), entity.getTitle(), Toast.LENGTH_LONG ).show();
            setText( tv_title2, entity.getTitle() );
            setText( tv_intro, "　　" + entity.getIntro() );
            GlideHelp.load( entity.getTitle_img(), img_r );
            L.ii( "+++" + entity.getIntro() );

        }
    }

    /**
     * Maps the item name to a pair of images: one for the right header image and one for the intro
     * fragment; fragment1 must already exist, so this only works after initSonFragment, and an
     * unmatched name changes neither image.
     */
    private void setView() {
        String name = gvItemEntity.getName();
        if ("应急预案".equals( name )) {
            loadRImage( R.mipmap.ic_r_img1 );
            fragment1.setImg( R.mipmap.ic_img1 );
        } else if ("自主验收".equals( name )) {
            loadRImage( R.mipmap.ic_r_img2 );
            fragment1.setImg( R.mipmap.ic_img2 );
        } else if ("一厂一策".equals( name )) {
            loadRImage( R.mipmap.ic_r_img3 );
            fragment1.setImg( R.mipmap.ic_img3 );
        } else if ("环境监测".equals( name )) {
            loadRImage( R.mipmap.ic_r_img4 );
            fragment1.setImg( R.mipmap.ic_img4 );
        } else if ("能评".equals( name )) {
            loadRImage( R.mipmap.ic_r_img5 );
            fragment1.setImg( R.mipmap.ic_img5 );
        } else if ("清洁生产审核".equals( name )) {
            loadRImage( R.mipmap.ic_r_img6 );
            fragment1.setImg( R.mipmap.ic_img6 );
        } else if ("能源审计".equals( name )) {
            loadRImage( R.mipmap.ic_r_img7 );
            fragment1.setImg( R.mipmap.ic_img7 );
        } else if ("安评".equals( name )) {
            loadRImage( R.mipmap.ic_r_img8 );
            fragment1.setImg( R.mipmap.ic_img8 );
        } else if ("应急预案".equals( name )) {
            loadRImage( R.mipmap.ic_r_img9 );
            fragment1.setImg( R.mipmap.ic_img9 );
        } else if ("能评咨询".equals( name )) {
            loadRImage( R.mipmap.ic_r_img10 );
            fragment1.setImg( R.mipmap.ic_img10 );
        } else if ("工程咨询".equals( name )) {
            loadRImage( R.mipmap.ic_r_img11 );
            fragment1.setImg( R.mipmap.ic_img11 );
        } else if ("资金补助".equals( name )) {
            loadRImage( R.mipmap.ic_r_img12 );
            fragment1.setImg( R.mipmap.ic_img12 );
        } else if ("环境监测".equals( name )) {
            loadRImage( R.mipmap.ic_r_img13 );
            fragment1.setImg( R.mipmap.ic_img13 );
        }
    }

    private void loadRImage( int imgId ) {
        GlideHelp.load( imgId, img_r );
    }

    private void http_getConsult() {
        String url = HttpUtil.getInstance().getConsult();
        Map<String, String> map = new HashMap<>();
        map.put( "type", gvItemEntity.getCate() );
        OKHttpHelp.getHttpData( getActivity(), url, OKHttpHelp.getRequestBody( map ), true, true, new MyCallBack.onFinish() {
            @Override
            public void onFailure( boolean isSucceed, final JSONObject object, JSONObject data, int code, String err ) {
                // If the activity is gone, nothing is built or shown.
                if (getActivity() == null) {
                    return;
                }
                // The callback may arrive off the main thread, so all parsing and view work is
                // posted to the UI thread.
                getActivity().runOnUiThread( new Runnable() {

                    @Override
                    public void run() {
                        // A null object shows no message, but the fragments are still built below.
                        if (object != null) {
                            L.json( "tag2-okHttp技术咨询文章", object.toString() );
                            if (isSucceed) {
                                if (code == OKHttpHelp.OK) {
                                    try {

                                        // Parses the "data" field; a missing key or malformed JSON
                                        // lands in the catch, and entity keeps its previous value,
                                        // which is null on the first call.
                                        entity = getGson().fromJson( object.getString( "data" ), new TypeToken<IntroServiceEntity>() {
                                        }.getType() );
                                        L.ii( "+++" );
                                    } catch (Exception e) {
                                        ToastUtils.showMessage( "数据解析出错" );
                                        e.printStackTrace();
                                    }
                                } else {
                                    ToastUtils.showMessage( err );
                                }
                            } else {
                                ToastUtils.showMessage( "网络出错,请重试" );
                            }
                        }

                        // Runs on success and on every failure path, so at least the intro tab
                        // always appears.
                        initSonFragment();
                        setViewHttp();
                    }
                } );
            }
        } );
    }

}
