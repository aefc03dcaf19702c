/*
 * Shows a paged list of report entries for the category in gvItemEntity and marks which entries
 * already exist as downloaded files. onCreate sets the layout, builds the title bar and the pull
 * list, then asks for storage read and write permission. Only when that request finishes does it
 * show a loading dialog and start MyThread. MyThread reads the downloaded-file list off the main
 * thread and then posts the first http_Hb_data call. Each response is parsed into EPReportEntity
 * items, compared with that file list and appended to list, which the adapter shares; page
 * advances after every non-empty page.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.adapter.EPReportAdapter;
import com.brataren.huanbaoyun.entity.EPReportEntity;
import com.brataren.huanbaoyun.entity.FileEntity;
import com.brataren.huanbaoyun.util.APPConstant;
import com.brataren.huanbaoyun.util.FileManage;
import com.brataren.huanbaoyun.util.HttpUtil;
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

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissonItem;

import org.json.JSONObject;

public class BaseDownloadAllActivity extends BaseTitleBarActivity {
    public EPReportAdapter adapter;
    public PullLoadMoreRecyclerView plmrv;
    /**
     * Shared with the adapter built in initView, so a change to it shows on screen only after
     * notifyDataSetChanged.
     */
    public List<EPReportEntity> list = new ArrayList<>();
    /**
     * Set to true only in the permission onFinish callback; nothing here sets it back to false.
     */
    public boolean isPermisson = false;//权限是否申请通过

    /**
     * Created in the permission onFinish callback and passed into each request; it stays null
     * until then.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_document);
        initBar();
        initView();
        // Permission comes last because finishing it starts the first data load, and that load
        // uses plmrv and adapter from initView.
        permisson();
    }

    public void initView() {
        plmrv = (PullLoadMoreRecyclerView) findViewById(R.id.plmrv);
        PullHelp.setPR(plmrv, 0, new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from the first page; because page then equals startPage, the
                // response handler clears list before adding.
                page = APPConstant.startPage;
                http_Hb_data();
            }

            @Override
            public void onLoadMore() {
                // Load-more keeps the current page, which was advanced after the last non-empty
                // response.
                http_Hb_data();
            }
        });
        adapter = new EPReportAdapter(getContext(), list);
        plmrv.setAdapter(adapter);
    }

    public List<EPReportEntity> getList() {
        return list;
    }

    /**
     * Paths of local downloaded files, replaced by MyThread; until then it is empty, so no entry
     * can be marked.
     */
    private List<FileEntity> fileEntityList = new ArrayList<>();
    private void http_Hb_data() {
        // With no category there is nothing to request, so the pull state is closed at once to
        // stop the indicator.
        if (StringUtils.isEmptyNull(gvItemEntity.getCate())) {
            ToastUtils.showMessage("开发中");
            plmrv.setPullLoadMoreCompleted();
        } else {
            //设置参数
            Map<String, String> map = new HashMap();
            String url = HttpUtil.getInstance().getHb_data();
            map.put("cate", gvItemEntity.getCate());
            // page is sent as text; with startPage S, the first call sends S and each non-empty
            // response moves it to S+1, S+2 and so on.
            map.put("page", "" + page);
            // The callback is entered for success and failure alike; isSucceed and code tell them
            // apart.
            OKHttpHelp.getHttpData(getActivity(), url, OKHttpHelp.getRequestBody(map), dialog, true, new MyCallBack.onFinish() {
                @Override
                public void onFailure(boolean isSucceed, JSONObject object, JSONObject data, int code, String err) {
                    if (object != null) {
                        L.json("tag2-okHttp" + gvItemEntity.getName(), object.toString());

                        if (isSucceed) {
                            if (code == OKHttpHelp.OK) {
                                try {
                                    // The data array is parsed before any UI work, so a parse
                                    // error skips the clear and append below and lands in the
                                    // catch.
                                    final List<EPReportEntity> httpList = getGson().fromJson(object.getString("data"), new TypeToken<List<EPReportEntity>>() {}.getType());


                                    // The summary is optional: the text view is updated only when
                                    // the key is present, and a blank value is shown as the
                                    // placeholder text.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (object.has("summarize")) {
                                                    String summarize = object.getString("summarize");
                                                    if (StringUtils.isEmptyNull(summarize)) {
                                                        summarize = "还没有概述";
                                                    }
                                                    summarize = "概述：" + summarize;
                                                    setText((TextView) findViewById(R.id.tv_summarize), summarize);
                                                }
                                            } catch (Exception e) {
                                                L.ii("出错：" + e.toString());
                                            }
                                        }
                                    });


                                    //判断是否更新
                                    if (page == APPConstant.startPage) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                list.clear();
                                                adapter.notifyDataSetChanged();
                                            }
                                        });
                                    }

                                    //更新数据
                                    if (httpList != null && httpList.size() > 0) {
                                        //标记已下载的文件
                                        int hSize = httpList.size();
                                        // Marking runs on the callback's thread before the append
                                        // is posted, so the flags are set before the items reach
                                        // list.
                                        int fileSize = fileEntityList.size();
                                        // Each item is checked twice, once for its single file and
                                        // once for its full file. A match needs the local folder
                                        // path plus the item's relative path to equal a stored
                                        // path exactly. For example, 3 items and 10 files take at
                                        // most 60 string comparisons.
                                        for (int i = 0; i < hSize; i++) {
                                            //获取本地路径
                                            String sdPath = FileManage.getFilePath() + httpList.get(i).getSdPath();
                                            if (!StringUtils.isEmptyNull(sdPath)) {
                                                //开启循环
                                                for (int j = 0; j < fileSize; j++) {
                                                    if (sdPath.equals(fileEntityList.get(j).getPath())) {//如果存在
                                                        httpList.get(i).setExist(true);
                                                        // Stops at the first matching file, so duplicate
                                                        // paths in the file list change nothing.
                                                        break;
                                                    }
                                                }
                                            }
                                            //获取本地路径
                                            String sdPathAll = FileManage.getFilePath() + httpList.get(i).getSdPathAll();
                                            if (!StringUtils.isEmptyNull(sdPathAll)) {
                                                //开启循环
                                                for (int j = 0; j < fileSize; j++) {
                                                    if (sdPathAll.equals(fileEntityList.get(j).getPath())) {//如果存在
                                                        httpList.get(i).setExistAll(true);
                                                        break;
                                                    }
                                                }
                                            }
                                        }

                                        // page is advanced only when the page had items; after an
                                        // empty page, the next load-more asks for the same page
                                        // again.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                list.addAll(httpList);
                                                page++;
                                            }
                                        });
                                    }

                                } catch (Exception e) {
                                    // Parse and key errors end here; list stays as it was unless a
                                    // clear had already been posted.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showMessage("数据解析出错");
                                        }
                                    });

                                    e.printStackTrace();
                                }
                            } else {
                                // The server answered with a code other than OK; its err text is
                                // shown.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showMessage(err);
                                    }
                                });
                            }


                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showMessage("网络出错,请重试");
                                }
                            });


                        }
                    }

                    // Runs for every outcome, including a null object, so the adapter is redrawn
                    // and the refresh or load-more indicator always stops.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                            plmrv.setPullLoadMoreCompleted();
                        }
                    });
                }
            });
        }
    }

    /**
     * Asks for external storage write and read together. Only onFinish goes on to load data;
     * closing or denying does not start the first load.
     */
    public void permisson() {

        List<PermissonItem> permissonItems = new ArrayList<PermissonItem>();
        permissonItems.add(new PermissonItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储空间写入", R.drawable.permission_ic_memory));
        permissonItems.add(new PermissonItem(Manifest.permission.READ_EXTERNAL_STORAGE, "存储空间读取", R.drawable.permission_ic_memory));

        HiPermission.create(getActivity())
                .permissions(permissonItems)
                .checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {
                        L.ii("用户关闭权限申请");
                    }

                    @Override
                    public void onFinish() {
                        L.ii("权限申请完成");
                        isPermisson = true;
                        // The dialog is built and shown on the main thread, and the file scan then
                        // moves to MyThread so it does not block that thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog = OKHttpHelp.getLoadDialog(getActivity());
                                dialog.show();

                                new MyThread().start();
                            }
                        });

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
     * Scans downloaded files off the main thread, then posts the first request to it, so the
     * request starts only after fileEntityList has been assigned.
     */
    public class MyThread extends Thread {
        @Override
        public void run() {
            super.run();

            fileEntityList = FileManage.getAllDownloadFile();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    http_Hb_data();
                }
            });
        }
    }
}
