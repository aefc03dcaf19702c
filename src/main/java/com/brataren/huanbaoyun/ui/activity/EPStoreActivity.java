/*
 * Two-page store screen: a pager holding StoreFragment and Store2Fragment kept in step with a
 * two-button RadioGroup. Checking a button moves the pager. Selecting a page recolors the buttons
 * and checks the matching one, and oldIndex stops the two from re-triggering each other. The
 * second page starts selected when the ServeEntity extra has type 2, or otherwise when the int
 * extra "key_int" is 2.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.entity.ServeEntity;
import com.brataren.huanbaoyun.ui.fragment.Store2Fragment;
import com.brataren.huanbaoyun.ui.fragment.StoreFragment;
import com.brataren.huanbaoyun.util.MyUtil;

public class EPStoreActivity extends BaseTabStripActivity {
    private RadioGroup rg;
    private RadioButton rb1, rb2;
    private RadioButton[] rb;

    private StoreFragment f1;
    private Store2Fragment f2;
    //它已开通了店铺功能
    private boolean isCompany;
    /**
     * Index of the last page handled by selectRadioGroup; both listeners compare against it to
     * skip redundant work.
     */
    private int oldIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epstore);

        ServeEntity sEntity = (ServeEntity) getIntent().getSerializableExtra("ServeEntity");
        // A ServeEntity of another type falls through to the "key_int" check rather than forcing
        // the first page.
        if (sEntity != null&&sEntity.getType()==2) {
            isCompany = true;
        } else {
            isCompany = getIntent().getIntExtra("key_int", 0) == 2;
        }
        setReturn();
        initSonFragment();
    }

    @Override
    public void initSonFragment() {
        rg = (RadioGroup) findViewById(R.id.rg);
        rb1 = (RadioButton) findViewById(R.id.rb1);
        rb2 = (RadioButton) findViewById(R.id.rb2);
        rb = new RadioButton[]{rb1, rb2};

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button id to its position in rb; it falls back to 0 if nothing
                // matches.
                int newIndex = 0;
                for (int i = 0; i < rb.length; i++) {
                    if (checkedId == rb[i].getId()) {
                        newIndex = i;
                        break;
                    }
                }
                //避免vp_main重复调用setCurrentItem(),防止造成的界面卡帧
                if (newIndex != oldIndex) {
                    vp_main.setCurrentItem(newIndex);
                }
            }
        });


        f1 = new StoreFragment();
        f2 = new Store2Fragment();
        newFragment(f1, "");
        newFragment(f2, "");
        fragmentList.add(f1);
        fragmentList.add(f2);
        strs = new String[]{"不可见", "不可见"};
        initView();

        mv_tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // oldIndex is updated before setChecked, so the check-change callback this
                // triggers sees equal indices and does not move the pager again.
                selectRadioGroup(position);
                rb[position].setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // With oldIndex starting at 0, checking rb2 moves the pager to page 1. Checking rb1 leaves
        // the pager where it is.
        if (isCompany) {
            rb2.setChecked(true);
        } else {
            rb1.setChecked(true);
        }
    }

    /**
     * Acts only on a real change. For example, going from 0 to 1 sets both buttons to gray44, sets
     * rb[1] to white and stores 1 in oldIndex.
     */
    private void selectRadioGroup(int currentIndex) {
        if (currentIndex != oldIndex) {
            for (int i = 0; i < rb.length; i++) {
                rb[i].setTextColor(MyUtil.getColor(R.color.gray44));
            }
            rb[currentIndex].setTextColor(MyUtil.getColor(R.color.white));
            oldIndex = currentIndex;
        }
    }

}
