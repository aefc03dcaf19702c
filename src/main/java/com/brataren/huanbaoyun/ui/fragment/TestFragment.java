/*
 * Shows a layout with one button that opens VlayoutActivity; initView routes the button's clicks
 * to this fragment's onClick.
 */
package com.brataren.huanbaoyun.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.ui.activity.VlayoutActivity;

public class TestFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_test, container, false);

        initView();
        return mView;
    }

    Button but_vLayout;

    private void initView() {
        but_vLayout = (Button) findViewById(R.id.but_vLayout);

        but_vLayout.setOnClickListener(this);

        // Marks the view as built; this fragment loads no network data when it becomes visible.
        isInitView = true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.but_vLayout :
                // Opens the activity with an explicit intent built from the fragment's context.
                startActivity(new Intent(getContext(), VlayoutActivity.class));
                break;
            default:
                break;
        }
    }
}
