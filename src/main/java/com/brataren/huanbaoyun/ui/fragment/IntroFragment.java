/*
 * Shows a service's introduction inside a BaseDetailsServiceActivity: the activity's entity
 * content is rendered as HTML in a WebView, and when no entity is available an image set through
 * setImg is shown instead. setImg may run before or after the view exists, and isInitView decides
 * whether it loads at once or leaves the id for initView.
 */
package com.brataren.huanbaoyun.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.entity.IntroServiceEntity;
import com.brataren.huanbaoyun.ui.activity.BaseDetailsServiceActivity;
import com.brataren.huanbaoyun.util.GlideHelp;
import com.brataren.huanbaoyun.util.StringUtils;
import com.brataren.huanbaoyun.util.ToastUtils;

public class IntroFragment extends BaseFragment implements View.OnClickListener {
    private WebView web_content;
    TextView tv_introduce;
    private IntroServiceEntity entity;

    private ImageView img_img;
    private int imgId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The entity is read from the hosting activity when the view is created; any other host
        // gets a toast and a null entity, which selects the image path.
        if (getActivity() instanceof BaseDetailsServiceActivity) {
            entity = ((BaseDetailsServiceActivity) getActivity()).entity;
        } else {
            ToastUtils.showMessage("父类不是BaseDetailsServiceActivity");
        }
        mView = inflater.inflate(R.layout.fragment_eia_introduce, container, false);
        initView();
        return mView;
    }

    private void initView() {
        web_content = (WebView) findViewById(R.id.web_content);
        img_img = (ImageView) findViewById(R.id.img_img);
        tv_introduce = (TextView) findViewById(R.id.tv_introduce);
        tv_introduce.setOnClickListener(this);

        if (entity != null) {
            String p = StringUtils.initContent(getActivity(), entity.getContent(), true, false);
            // HTML from initContent is loaded with a null base URL, so relative links inside it
            // have nothing to resolve against.
            web_content.loadDataWithBaseURL(null, p, "text/html", "utf-8", null);
        } else {
            // imgId stays 0 until setImg is called, so nothing loads here if setImg has not run
            // yet.
            if (imgId > 0) {
                GlideHelp.load(imgId, img_img);
            }
        }
        isInitView = true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_introduce:

                break;
        }
    }

    /**
     * Before initView has run the id is only stored; afterwards it loads at once, even when the
     * WebView content is showing.
     */
    public void setImg(int imgId) {
        this.imgId = imgId;
        if (isInitView) {
            GlideHelp.load(imgId, img_img);
        }
    }
}
