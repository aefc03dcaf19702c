/*
 * Builds a full-screen city picker dialog and reports the chosen city through the callback passed
 * to the constructor. The constructor builds and shows the dialog at once, and show(String) opens
 * it again later with the search box cleared and the list scrolled to the top. A city can be
 * picked from the alphabetical list (with a letter bar for jumping), from the search results, or
 * from the hot-city list, and each pick closes the dialog. Typing in the search box filters
 * childList into a separate list that replaces the alphabetical view while the text is non-empty.
 * Tapping the GPS row asks for fine-location permission and then passes the location result to the
 * second callback.
 */
package com.brataren.huanbaoyun.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.brataren.huanbaoyun.AppApplication;
import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.adapter.CityAlphabetAdapter;
import com.brataren.huanbaoyun.adapter.SearchCityAdapter;
import com.brataren.huanbaoyun.entity.ChildEntity;
import com.brataren.huanbaoyun.reciverandserve.GetLocation;
import com.brataren.huanbaoyun.ui.BaseActivity;
import com.brataren.huanbaoyun.util.L;
import com.brataren.huanbaoyun.util.MyCallBack;
import com.brataren.huanbaoyun.util.StringUtils;
import com.brataren.huanbaoyun.util.ToastUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissonItem;

public class LocationDialogClass {

    Activity activity;
    Dialog dialog;
    private ListView lv_hot_city;
    /**
     * All cities in display order; the alphabetical adapter, the letter index and the search
     * filter all read from this one list.
     */
    List<ChildEntity> childList;
    /**
     * Maps an index letter to the position in childList where that letter's section starts, used
     * to scroll the alphabetical list.
     */
    HashMap<String, Integer> mAlphaIndexMap;
    TextView tv_city;
    ListView lv_search;
    EditText et_search;
    SearchCityAdapter searchCityAdapter;
    SearchCityAdapter hotCityAdapter;
    /**
     * Filled in place by the search watcher, and read by the search list's click handler.
     */
    List<ChildEntity> searchChildEntityList = new ArrayList<>();
    View view_alphabet;
    private View view_gps;
    boolean init = false;
    List<ChildEntity> hotChildEntityList;
    ListView mListView;
    GetLocation getLocation;

    private MyCallBack.childEntitySelect callBack;

    MyCallBack.Amlocation amlocation;
    private Dialog hintLocationDialog;

    public LocationDialogClass(Activity activity, List<ChildEntity> childList, HashMap<String, Integer> mAlphaIndexMap, MyCallBack.childEntitySelect callBack, MyCallBack.Amlocation amlocation) {
        this.activity = activity;
        this.childList = childList;
        this.mAlphaIndexMap = mAlphaIndexMap;
        this.callBack = callBack;
        this.amlocation = amlocation;
        // Builds the views and shows the dialog straight away, so constructing this class opens
        // the picker.
        getLocationDialog();
    }

    public Dialog getLocationDialog() {
        dialog = new Dialog(activity, R.style.DialogStyle);// Dialog
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_location);


        lv_hot_city = (ListView) dialog.findViewById(R.id.lv_hot_city);
        hotChildEntityList = new ArrayList<>();
        hotCityAdapter = new SearchCityAdapter(activity, hotChildEntityList);
        lv_hot_city.setAdapter(hotCityAdapter);
        lv_hot_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts the header count so the list position becomes an index into
                // hotChildEntityList.
                callBack.select(hotChildEntityList.get(position - lv_hot_city.getHeaderViewsCount()));
                dialog.dismiss();
            }
        });
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        view_alphabet = dialog.findViewById(R.id.view_alphabet);
        view_gps = dialog.findViewById(R.id.view_gps);
        view_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLocation();
            }
        });
        tv_city = (TextView) dialog.findViewById(R.id.tv_city);
        lv_search = (ListView) dialog.findViewById(R.id.lv_search);
        searchCityAdapter = new SearchCityAdapter(activity, searchChildEntityList);
        lv_search.setAdapter(searchCityAdapter);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        et_search = (EditText) dialog.findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Empty text hides the search results and brings back the alphabetical view, which
                // is also what show() triggers when it clears the box.
                if (!StringUtils.isEmptyNull(text)) {
                    // Uppercasing lets lowercase spelling input match name_spell, for example
                    // typing "bj" searches for "BJ".
                    text = text.toUpperCase();
                    int l = childList.size();
                    // Each change rebuilds the results from scratch, so earlier matches never
                    // linger.
                    searchChildEntityList.clear();
                    for (int i = 0; i < l; i++) {
                        // Entries with no spelling are skipped in both branches, even when
                        // searching by name.
                        if (childList.get(i).getName_spell() != null) {
                            // When StringUtils.isAlphabet accepts the text, matching is by
                            // spelling; otherwise the uppercased text is matched against the city
                            // name.
                            if (StringUtils.isAlphabet(text)) {
                                if (childList.get(i).getName_spell().contains(text)) {
                                    searchChildEntityList.add(childList.get(i));
                                }
                            } else {
                                if (childList.get(i).getName() != null && childList.get(i).getName().contains(text)) {
                                    searchChildEntityList.add(childList.get(i));
                                }
                            }
                        }
                    }
                    searchCityAdapter.notifyDataSetChanged();
                    // Results replace the alphabetical view while text is present, even when
                    // nothing matched.
                    lv_search.setVisibility(View.VISIBLE);
                    view_alphabet.setVisibility(View.GONE);

                } else {
                    lv_search.setVisibility(View.GONE);
                    view_alphabet.setVisibility(View.VISIBLE);
                }
            }
        });


        TextView mTvLetter = (TextView) dialog.findViewById(R.id.tv_letter);
        mListView = (ListView) dialog.findViewById(R.id.lv_contact);
        com.brataren.huanbaoyun.ui.view.AlphabetView mAlphabetView = (com.brataren.huanbaoyun.ui.view.AlphabetView) dialog.findViewById(R.id.alphabet_view);
        mAlphabetView.setOnLetterTouchListener(new com.brataren.huanbaoyun.ui.view.AlphabetView.OnLetterTouchListener() {
            @Override
            public void onLetterTouch(int index, String letter) {
                // 显示当前触摸字母
                mTvLetter.setVisibility(View.VISIBLE);
                // 更新当前触摸字母位置
                mTvLetter.setText(letter);
                // 滚动到指定条目
                if ("↑".equals(letter)) {
                    mListView.setSelection(0);
                } else {
                    if (mAlphaIndexMap.containsKey(letter)) {
                        Integer letterIndex = mAlphaIndexMap.get(letter);
                        // 滚动到指定的索引
                        mListView.setSelection(letterIndex);
                    }
                }
            }

            @Override
            public void onTouchUp() {
                // 隐藏当前触摸字母
                mTvLetter.setVisibility(View.GONE);
            }
        });
        CityAlphabetAdapter cityAlphabetAdapter = new CityAlphabetAdapter(activity, childList);
        mListView.setAdapter(cityAlphabetAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int p = position - mListView.getHeaderViewsCount();
                // Taps that fall outside childList, such as on a header or footer, are ignored.
                if (p >= 0 && p < childList.size()) {
                    // Only city rows can be picked; taps on other row types do nothing.
                    if (childList.get(p).getItemViewType() == CityAlphabetAdapter.IVT_CONTACT) {
                        callBack.select(childList.get(p));
                        dialog.dismiss();
                    }
                }
            }
        });
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header offset is subtracted here, so the position is used directly as an
                // index into the search results.
                callBack.select(searchChildEntityList.get(position));
                dialog.dismiss();
            }
        });
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        // Sizes the window to the full screen width and the screen height minus the status bar.
        dialogWindow.setLayout(AppApplication.getScreenWidth(), AppApplication.getScreenHeight() - BaseActivity.getStatusBarHeight(activity));
        return dialog;
    }

    public void show(String city) {

        // Clearing the text fires afterTextChanged with an empty value, which hides the search
        // results and shows the alphabetical view again.
        et_search.setText("");
        mListView.setSelection(0);
        // A null city would otherwise be passed straight to the TextView, so it is shown as empty
        // instead.
        if (city == null) {
            city = "";
        }
        tv_city.setText(city);
        dialog.show();
    }

    public Dialog getDialog() {
        return dialog;
    }

    //开始定位
    private void getLocation() {
        List<PermissonItem> permissonItems = new ArrayList<>();
        permissonItems.add(new PermissonItem(Manifest.permission.ACCESS_FINE_LOCATION, "定位", R.drawable.permission_ic_location));
        // The location lookup starts only in onFinish, after the permission flow completes.
        HiPermission.create(activity)
                .permissions(permissonItems)
                .checkMutiPermission(new PermissionCallback() {

                    @Override
                    public void onClose() {
                        L.ii("onClose");
                        // Closing the permission prompt closes the picker and shows a failure
                        // toast.
                        if (dialog != null) {
                            dialog.dismiss();
                            showLocationFailedHint();
                        }

                    }

                    @Override
                    public void onFinish() {
                        L.ii("onFinish");
                        // The GetLocation object is created on the first successful request and
                        // reused afterwards, with initLocation called for each later tap.
                        if (getLocation == null) {
                            getLocation = new GetLocation(new MyCallBack.Amlocation() {
                                @Override
                                public void select(AMapLocation aMapLocation) {
                                    // The picker closes before the location is passed on to the
                                    // caller's callback.
                                    dialog.dismiss();
                                    amlocation.select(aMapLocation);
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

    private String intToIp(int i) {

        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    //获取IP
    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ToastUtils.showMessage("定位失败");
            L.ee(ex.toString());
        }
        return null;
    }

    //获取权限
    private void getJurisdiction() {
        List<PermissonItem> permissonItems = new ArrayList<>();
        permissonItems.add(new PermissonItem(Manifest.permission.CAMERA, "照相机", R.drawable.permission_ic_camera));
        permissonItems.add(new PermissonItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储空间", R.drawable.permission_ic_memory));
        HiPermission.create(activity)
                .permissions(permissonItems)
                .checkMutiPermission(new PermissionCallback() {

                    @Override
                    public void onClose() {
                        L.ii("onClose");
                    }

                    @Override
                    public void onFinish() {
                        L.ii("onFinish");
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

    /**
     * 定位失败提示
     */
    private void showLocationFailedHint() {
        ToastUtils.showMessage("定位失败");
    }


}
