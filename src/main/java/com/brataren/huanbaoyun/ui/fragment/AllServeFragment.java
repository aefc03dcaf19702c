/*
 * Fragment that shows a grid of fixed service entries, each pairing a label and icon with the
 * activity class it opens.
 */
package com.brataren.huanbaoyun.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.adapter.AllServeAdapter;
import com.brataren.huanbaoyun.entity.ServeEntity;
import com.brataren.huanbaoyun.ui.activity.EPStoreActivity;
import com.brataren.huanbaoyun.ui.activity.EnvironmentalStewardshipActivity;
import com.brataren.huanbaoyun.ui.activity.TechnologyConsultingActivityActivity;

import java.util.ArrayList;
import java.util.List;

public class AllServeFragment extends BaseFragment {

    private GridView gv;
    private List<ServeEntity> list = new ArrayList<>();
    private AllServeAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_all_serve, container, false);
        // The list has to be filled before initView, because the adapter is built from it there.
        getList();
        initView();
        return mView;
    }

    private void initView() {
        // Uses BaseFragment.findViewById, which only works after mView has been inflated above.
        gv = (GridView) findViewById(R.id.gv);
        adapter = new AllServeAdapter(getContext(),list);
        gv.setAdapter(adapter);
    }

    /**
     * Fills the list anew with the four entries.
     */
    public List<ServeEntity> getList(){
        // Clearing first means repeated onCreateView calls do not duplicate the entries.
        list.clear();
        list.add(new ServeEntity("环保管家","", EnvironmentalStewardshipActivity.class, R.mipmap.ic_gv_home1));
        list.add(new ServeEntity("技术咨询","", TechnologyConsultingActivityActivity.class, R.mipmap.ic_gv_home3));
        list.add(new ServeEntity("环保商城","", EPStoreActivity.class, R.mipmap.ic_gv_home2));
        // This entry uses a different constructor with an extra argument, while still pointing at
        // EPStoreActivity.
        list.add(new ServeEntity("中介市场","",2, EPStoreActivity.class, R.mipmap.ic_gv_as4));
        return list;
    }
}
