/*
 * Lists the images attached to the EPGiveAnOfficialEntity passed in the intent. Each path from its
 * file_img list is wrapped in an ImageLEntity and handed to ImageAdapter on the ListView. A
 * missing entity, or one whose isHasImglist is false, shows a toast and closes the screen without
 * building the list.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.adapter.ImageAdapter;
import com.brataren.huanbaoyun.entity.EPGiveAnOfficialEntity;
import com.brataren.huanbaoyun.entity.ImageLEntity;
import com.brataren.huanbaoyun.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ImgListActivity extends BaseTitleBarActivity {
    private ImageAdapter adapter;
    private EPGiveAnOfficialEntity epGiveAnOfficialEntity;
    private ListView lv;
    private List<ImageLEntity> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_list);
        initBar();
        epGiveAnOfficialEntity = (EPGiveAnOfficialEntity) getIntent().getSerializableExtra("entity");
        // Both checks must pass before getFile_img is read; the list and adapter are built only in
        // the else branch.
        if (epGiveAnOfficialEntity == null || !epGiveAnOfficialEntity.isHasImglist()) {
            ToastUtils.showMessage("数据出错");
            finish();
        } else {
            List<String> strList = epGiveAnOfficialEntity.getFile_img();
            // One row per string in file_img, kept in the same order.
            for (int i = 0; i < strList.size(); i++) {
                ImageLEntity entity = new ImageLEntity();
                entity.setImg(strList.get(i));
                list.add(entity);
            }

            adapter = new ImageAdapter(getContext(), list);
            lv = (ListView) findViewById(R.id.lv);
            lv.setAdapter(adapter);

        }

    }
}
