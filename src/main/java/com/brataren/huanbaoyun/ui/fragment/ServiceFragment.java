/*
 * Lists service staff in a pull-to-load recycler view and lets the user search them by a chosen
 * column. The spinner picks the column key sent as "name", and the edit text supplies the optional
 * "value". A fetch starts from the keyboard search action, the search icon, view creation (unless
 * isInitHttpData is already set) or initHttpData. http_getServiceList posts the map, and its
 * callback rebuilds waiterEntityList on the UI thread. Because WaiterAdapter holds that same list
 * instance, the list is emptied and refilled in place rather than replaced.
 */
package com.brataren.huanbaoyun.ui.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.adapter.WaiterAdapter;
import com.brataren.huanbaoyun.entity.WaiterEntity;
import com.brataren.huanbaoyun.util.HttpUtil;
import com.brataren.huanbaoyun.util.InputTools;
import com.brataren.huanbaoyun.util.L;
import com.brataren.huanbaoyun.util.MyCallBack;
import com.brataren.huanbaoyun.util.OKHttpHelp;
import com.brataren.huanbaoyun.util.PullHelp;
import com.brataren.huanbaoyun.util.StringUtils;
import com.brataren.huanbaoyun.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ServiceFragment extends BaseFragment implements View.OnClickListener {

    private EditText et_name;
    private ImageView img_search;
    private PullLoadMoreRecyclerView plmrv;
    private Spinner  view_s3;
    private WaiterAdapter waiterAdapter;
    /**
     * This exact instance is passed to WaiterAdapter; the code only clears and adds to it, which
     * keeps the adapter and the fragment pointing at the same data.
     */
    private List<WaiterEntity> waiterEntityList = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_service, container, false);
        initView();
        return mView;
    }

    private void initView() {
        view_s3 = (Spinner) findViewById(R.id.view_s3);
        // searchColumn stays "" until the spinner reports its first selection, so a request sent
        // before then carries an empty "name".
        getSpv();
        img_search = (ImageView) findViewById(R.id.img_search);
        et_name = (EditText) findViewById(R.id.et_name);
        et_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard is hidden before the request, so the results are not covered by
                    // the keyboard.
                    InputTools.TimerHideKeyboard(et_name);
                    http_getServiceList();
                }
                // Returning false does not consume the action, so the editor's default handling
                // still runs after the search.
                return false;
            }
        });
        plmrv = (PullLoadMoreRecyclerView) findViewById(R.id.plmrv);

        waiterAdapter = new WaiterAdapter(getContext(), waiterEntityList);
        plmrv.setAdapter(waiterAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.division_line1));
        plmrv.getRecyclerView().addItemDecoration(divider);
        plmrv.setLinearLayout();
        PullHelp.setPRNO(plmrv);

        // The first fetch happens here only if isInitHttpData is still false; otherwise
        // initHttpData is left to load the data.
        if (!isInitHttpData)
            http_getServiceList();

        img_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_search:
                http_getServiceList();
                break;
        }
    }
    /**
     * Index-aligned with getData: position 0 maps to "sname", 1 to "sphone", 2 to "sstar", 3 to
     * "site_name". Both lists must keep the same order and length for a selection to map to its
     * key.
     */
    String [] searchColumns = {"sname","sphone","sstar","site_name"};
    String searchColumn="";
    public void getSpv() {
        //声明一个下拉列表的数组适配器
        ArrayAdapter<String> columnAdapter=new ArrayAdapter<String>(
                getActivity(),android.R.layout.simple_spinner_item, getData());
        view_s3.setAdapter(columnAdapter);
        view_s3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id){

                // The spinner position indexes straight into searchColumns; for example, choosing
                // the third label (position 2) sends "sstar" as the column.
                searchColumn = searchColumns[pos];
            }
            // Leaves searchColumn unchanged, so the last chosen column stays in effect.
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }
    private List<String>getData(){
        // Display labels for the spinner, in the same order as the keys in searchColumns.
        List<String>data=new ArrayList<String>();
        data.add("名称");
        data.add("手机号");
        data.add("星级");
        data.add("位置名称");
        return data;
    }

    @Override
    protected void initHttpData() {
        super.initHttpData();
        // Runs a fetch each time the base class calls initHttpData, using whatever column and text
        // are current.
        http_getServiceList();
    }

    private void http_getServiceList() {
        String url = HttpUtil.getInstance().getServiceList();
        Map<String, String> map = new HashMap<>();
        String name = et_name.getText().toString();
        // "value" is left out when the box is empty; for example, an empty box with the
        // phone-number column selected sends only name=sphone.
        if (!StringUtils.isEmpty(name))
            map.put("value", name);
        map.put("name", searchColumn);
        // Every outcome arrives through this onFailure callback, which branches on istrue and
        // error_code below to tell success from failure.
        OKHttpHelp.getHttpData(getActivity(), url, OKHttpHelp.getRequestBody(map), true, true, new MyCallBack.onFinish() {
            @Override
            public void onFailure(boolean istrue, JSONObject object, JSONObject data, int error_code, String message) {
                // If the fragment has been detached, getActivity is null and the response is
                // dropped without touching the views.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The list is cleared before anything else, so a failed or unparsable
                            // response leaves it empty rather than showing the previous results.
                            waiterEntityList.clear();
                            waiterAdapter.notifyDataSetChanged();
                            if (object != null) {
                                L.json("tag2-okHttp客服列表", object.toString());
                                if (istrue) {
                                    // Only code 200 is read as data; any other code shows the
                                    // server's message and leaves the list empty.
                                    if (error_code == 200) {
                                        try {
                                            // The "data" field is parsed by Gson into a list; a
                                            // missing field or malformed JSON throws into the
                                            // catch, which leaves the list empty and shows a
                                            // toast.
                                            List<WaiterEntity> httpList = getGson().fromJson(object.getString("data"), new TypeToken<List<WaiterEntity>>() {
                                            }.getType());
                                            waiterEntityList.addAll(httpList);
                                        } catch (Exception e) {
                                            ToastUtils.showMessage("数据解析出错");
                                            e.printStackTrace();
                                        }
                                    } else {
                                        ToastUtils.showMessage(message);
                                    }
                                } else {
                                    ToastUtils.showMessage("网络出错,请重试");
                                }
                            }
                            // A second notify is needed because the first one only reported the
                            // clear, not the items added after it.
                            waiterAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }


}
