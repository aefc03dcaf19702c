/*
 * Shows the current user's company card above a grid of management categories. The grid begins
 * with five fixed entries and grows when the classify request returns extra categories. Each
 * returned category is mapped to a target screen by its is_wu and template fields. The list field
 * is owned by this activity and shared by the adapter and the network callback, and it is changed
 * and redrawn only on the UI thread.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brataren.huanbaoyun.AppApplication;
import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.adapter.EnvironmentalStewardshipAdapter;
import com.brataren.huanbaoyun.entity.ClassifyNewEntity;
import com.brataren.huanbaoyun.entity.GVItemEntity;
import com.brataren.huanbaoyun.entity.UserEntity;
import com.brataren.huanbaoyun.util.GlideHelp;
import com.brataren.huanbaoyun.util.HttpUtil;
import com.brataren.huanbaoyun.util.L;
import com.brataren.huanbaoyun.util.MyCallBack;
import com.brataren.huanbaoyun.util.OKHttpHelp;
import com.brataren.huanbaoyun.util.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EnvironmentalStewardshipActivity extends BaseTitleBarActivity implements View.OnClickListener {
    /**
     * Created in initView over the list field; the classify callback calls notifyDataSetChanged on
     * it after adding entries.
     */
    private
    EnvironmentalStewardshipAdapter adapter;

    private
    GridView    gv;
    private
    ImageView   imageView;
    private
    TextView    tv_company_name;
    private
    TextView    tv_oname;
    private
    TextView    tv_phone;
    private
    View        view_status_survey;
    /**
     * Filled by getList before initView, so the adapter starts with the five fixed entries; server
     * entries are appended after them.
     */
    private List<GVItemEntity> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_environmental_stewardship);
        initBar();
        getList();
        initView();
        // Called after initView because its callback uses the adapter and expects it to exist.
        http_getClassify();
    }

    private void initView() {
        imageView = (ImageView) findViewById(R.id.imageView);
        gv = (GridView) findViewById(R.id.gv);
        adapter = new EnvironmentalStewardshipAdapter(getContext(), list);
        gv.setAdapter(adapter);

        view_status_survey = findViewById(R.id.view_status_survey);
        view_status_survey.setOnClickListener(this);


        tv_company_name =    (TextView)    findViewById(R.id.tv_company_name);
        tv_oname =           (TextView)    findViewById(R.id.tv_oname);
        tv_phone =           (TextView)    findViewById(R.id.tv_phone);


        // The company name, legal representative and phone come from the user stored in
        // AppApplication, not from a request.
        UserEntity userEntity = AppApplication.getUserEntity();

        setText(tv_company_name, userEntity.getCompany_name());
        setText(tv_oname, "法定代表人：" + userEntity.getOname());
        setText(tv_phone, "联系电话：" + userEntity.getPhone());
        // A user with no head image gets the default ic_head_f, drawn rounded like a loaded image.
        if (userEntity.getHead() == null) {
            GlideHelp.loadRotundity(R.mipmap.ic_head_f, imageView);
        } else {
            GlideHelp.loadRotundity(userEntity.getHead(), imageView);
        }
    }

    /**
     * Not an override here; each call appends the same five entries and returns the list. Only
     * "厂区平面布置" and "固废管理" pass an id, which the download screen receives.
     */
    public
    List<GVItemEntity> getList() {
        list.add(new GVItemEntity("环保档案", EPFileActivity.class, R.mipmap.ic_gv_environmental_assessment_files));
        list.add(new GVItemEntity("厂区平面布置", BaseDownloadActivity.class, "1213", R.mipmap.ic_gv_general_layout_of_plant));
        list.add(new GVItemEntity("运行维护", RunningAttentionActivity.class, R.mipmap.ic_gv_running_attention));
        list.add(new GVItemEntity("环境监测", EnvironmentalMonitoringActivity.class, R.mipmap.ic_gv_environmental_monitoring));
        list.add(new GVItemEntity("固废管理", BaseDownloadActivity.class, "1215", R.mipmap.ic_gv_solid_waste_management));
        return list;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_status_survey:
                startActivity(new Intent(getContext(), StatusSurveyActivity.class));
                break;
        }
    }

    /**
     * @Description 获取新增分类并加入列表
     */
    private void http_getClassify() {

        // The request sends an empty parameter map.
        Map<String, String> map = new HashMap<>();
        String url = HttpUtil.getInstance().getClassify();

        OKHttpHelp.getHttpData(getActivity(), url, OKHttpHelp.getRequestBody(map), true, true, new MyCallBack.onFinish() {
            @Override
            public void onFailure(boolean isSucceed, final JSONObject object, JSONObject data, int code, final String err) {
                // The whole reply is handled on the UI thread, so list changes and the adapter
                // refresh never race with drawing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (object == null) {
                            return;
                        }
                        L.json("tag2-okHttp环保管家新增分类", object.toString());
                        if (isSucceed) {
                            if (code == OKHttpHelp.OK) {
                                try {
                                    // Only the "data" array of the reply is parsed into
                                    // categories; other fields are ignored.
                                    List<ClassifyNewEntity> httpList = getGson().fromJson(object.getString("data"), new TypeToken<List<ClassifyNewEntity>>() {
                                    }.getType());

                                    // A null or empty array leaves the grid unchanged and shows
                                    // nothing.
                                    if (httpList != null && httpList.size() > 0) {

                                        for (int i = 0; i < httpList.size(); i++) {
                                            ClassifyNewEntity  ce = httpList.get(i);
                                            Class c=null;

                                            // Categories whose hc_id is null or shorter than two
                                            // characters are skipped. For example, "5" is dropped
                                            // and "12" is kept.
                                            if (ce.getHc_id()!=null && ce.getHc_id().length()>1)
                                            {
                                                Log.i("aaaa",ce.getIs_wu()+"99999");
                                                // With is_wu "1", template "1" opens the download
                                                // list and template "2" opens the image list. With
                                                // any other template, c stays null. Any other is_wu
                                                // value opens AllEPFileActivity. A null is_wu or
                                                // template throws, which ends in the parse-error
                                                // toast; entries added before that stay in the list
                                                // but are not redrawn.
                                                if(ce.getIs_wu().equals("1"))
                                                {
                                                    if(ce.getTemplate().equals("1"))
                                                    {
                                                        c=BaseDownloadActivity.class;
                                                    }
                                                    else if(ce.getTemplate().equals("2"))
                                                    {
                                                        //图片列表
                                                        c=BaseImageListActivity.class;
                                                    }

                                                }
                                                else
                                                {
                                                    c=AllEPFileActivity.class;
                                                }

                                                // The five-argument constructor carries the server
                                                // logo and the category id along with the hc_id.
                                                list.add(new GVItemEntity(ce.getName(), c, ce.getHc_id(),ce.getLogo(),ce.getId()));

                                            }
                                        }


                                        // One refresh after the loop covers every appended entry.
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
                });
            }
        });

    }


}
