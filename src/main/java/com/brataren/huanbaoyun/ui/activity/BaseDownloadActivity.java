/*
 * Shows a paged, pull-to-refresh list of downloadable files for the inherited item category and
 * marks the entries already on local storage. onCreate builds the list, then requests storage read
 * and write permissions. Only the permission onFinish callback shows the loading dialog and starts
 * MyThread. MyThread scans downloaded files into fileEntityList, then posts the first request.
 * Each response is parsed on the callback thread, matched against fileEntityList, and applied to
 * list, page and the summary text through runOnUiThread, so the views and the paging state change
 * only on the UI thread.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.widget.TextView;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.adapter.EPGiveAnOfficialAdapter;
import com.brataren.huanbaoyun.entity.EPGiveAnOfficialEntity;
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

/**
 * 文件列表activity
 */
public class BaseDownloadActivity extends BaseTitleBarActivity {
    private PullLoadMoreRecyclerView plmrv;
    /**
     * Null until the permission onFinish creates it; it is passed to every request, so a refresh
     * before then passes null.
     */
    private Dialog dialog;
    private EPGiveAnOfficialAdapter adapter;
    /**
     * Backs the adapter; the request callback changes it only inside runOnUiThread blocks.
     */
    private List<EPGiveAnOfficialEntity> list = new ArrayList<>();
    /**
     * Set true in the permission onFinish and never reset here.
     */
    public boolean isPermisson = false;
    /**
     * 本地所有已下载的文件
     */
    private List<FileEntity> fileEntityList = new ArrayList<>();

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_bar_plmrv );

        initBar();
        initView();
        // Called after initView, so the adapter and list view exist before the scan and request it
        // triggers can touch them.
        permisson();
    }

    private void initView() {
        plmrv = (PullLoadMoreRecyclerView) findViewById( R.id.plmrv );

        DividerItemDecoration divider = new DividerItemDecoration( getActivity(), DividerItemDecoration.VERTICAL );
        divider.setDrawable( ContextCompat.getDrawable( getActivity(), R.drawable.division_line1 ) );
        plmrv.getRecyclerView().addItemDecoration( divider );

        PullHelp.setPR( plmrv, 0, new PullLoadMoreRecyclerView.PullLoadMoreListener() {

            @Override
            public void onRefresh() {
                // Resetting to the start page makes the response clear the old rows before adding
                // new ones; load more keeps page, which each non-empty response has already
                // advanced.
                page = APPConstant.startPage;
                http_Hb_data();
            }

            @Override
            public void onLoadMore() {
                http_Hb_data();
            }

        } );

        adapter = new EPGiveAnOfficialAdapter( getContext(), list );
        plmrv.setAdapter( adapter );

    }

    /**
     * Appends two blank entries to the adapter's own list on every call and returns that same
     * list.
     */
    public List<EPGiveAnOfficialEntity> getList() {

        for (int i = 0; i < 2; i++) {
            list.add( new EPGiveAnOfficialEntity() );
        }

        return list;

    }

    private void http_Hb_data() {

        // A null or empty category stops the spinner and sends no request.
        if (StringUtils.isEmptyNull( gvItemEntity.getCate() )) {
            ToastUtils.showMessage( "开发中" );
            plmrv.setPullLoadMoreCompleted();
            return;
        }
        Map<String, String> map = new HashMap<>();
        String url = HttpUtil.getInstance().getHb_data();
        /**
         * 若type以"现状调查_"开头，则去掉前缀，将id放到surveyId中
         */
        String gType = gvItemEntity.getType();
        if (gType != null && gType.startsWith( "现状调查_" )) {
            // replace removes every occurrence of the prefix, so a type of the prefix followed by
            // "12" sends surveyId "12".
            map.put( "surveyId", gType.replace( "现状调查_", "" ) );
        }
        map.put( "cate", gvItemEntity.getCate() );
        map.put( "page", "" + page );
        OKHttpHelp.getHttpData( getActivity(), url, OKHttpHelp.getRequestBody( map ), dialog, true, new MyCallBack.onFinish() {
            @Override
            public void onFailure( boolean isSucceed, final JSONObject object, JSONObject data, int code, String err ) {
                // A null object skips all parsing and messages; only the final adapter refresh
                // below runs.
                if (object != null) {
                    L.json( "tag2-okHttp" + gvItemEntity.getName(), object.toString() );
                    if (isSucceed) {
                        if (code == OKHttpHelp.OK) {
                            try {
                                final List<EPGiveAnOfficialEntity> httpList = getGson().fromJson( object.getString( "data" ), new TypeToken<List<EPGiveAnOfficialEntity>>() {
                                }.getType() );
                                getActivity().runOnUiThread( new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The summary line is updated only when the key is
                                            // present; a null or empty value is replaced with a
                                            // placeholder before the prefix is added.
                                            if (object.has( "summarize" )) {
                                                String summarize = object.getString( "summarize" );
                                                if (StringUtils.isEmptyNull( summarize )) {
                                                    summarize = "还没有概述";
                                                }
                                                summarize = "概述：" + summarize;
                                                setText( (TextView) findViewById( R.id.tv_summarize ), summarize );
                                            }
                                        } catch (Exception e) {
                                            L.ii( "出错：" + e.toString() );
                                        }

                                    }
                                } );
                                //如果是第一页，则将list清空
                                if (page == APPConstant.startPage) {
                                    // Posted before the addAll block below, and the UI queue runs
                                    // them in order, so the first page replaces the old rows
                                    // instead of appending to them.
                                    getActivity().runOnUiThread( new Runnable() {
                                        @Override
                                        public void run() {
                                            list.clear();
                                            adapter.notifyDataSetChanged();
                                        }
                                    } );
                                }

                                // An empty page leaves page unchanged, so the next load more asks
                                // for the same page again.
                                if (httpList != null && httpList.size() > 0) {
                                    //  判断文件关系，和fileEntityList里面的文件相比对，
                                    int hSize = httpList.size();
                                    int fileSize = fileEntityList.size();
                                    for (int i = 0; i < hSize; i++) {
                                        // Builds the full local path, then compares it by exact
                                        // string equality with each scanned file; the first match
                                        // sets exist and ends the inner loop.
                                        String sdPath = FileManage.getFilePath() + httpList.get( i ).getSdPath();
                                        if (StringUtils.isEmptyNull( sdPath )) {
                                            continue;
                                        }
                                        for (int j = 0; j < fileSize; j++) {
                                            if (sdPath.equals( fileEntityList.get( j ).getPath() )) {
                                                httpList.get( i ).setExist( true );
                                                break;
                                            }
                                        }
                                    }
                                    getActivity().runOnUiThread( new Runnable() {
                                        @Override
                                        public void run() {
                                            list.addAll( httpList );
                                            // Advanced only after a non-empty page is added, so if
                                            // startPage returns items, the next load more requests
                                            // startPage plus one.
                                            page++;
                                        }
                                    } );
                                }
                            } catch (final Exception e) {
                                // On a parse failure, list and page are unchanged.
                                getActivity().runOnUiThread( new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showMessage( "数据解析出错" );
                                    }
                                } );
                                e.printStackTrace();
                            }
                        } else {
                            getActivity().runOnUiThread( new Runnable() {
                                @Override
                                public void run() {

                                    ToastUtils.showMessage( err );
                                }
                            } );
                        }
                    } else {
                        getActivity().runOnUiThread( new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showMessage( "网络出错,请重试" );
                            }
                        } );
                    }
                }
                // Runs for every outcome and is queued after any addAll, so the adapter sees the
                // new rows and the pull and load indicators always stop.
                getActivity().runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                        plmrv.setPullLoadMoreCompleted();
                    }
                } );

            }
        } );
    }

    public void permisson() {
        List<PermissonItem> permissonItems = new ArrayList<PermissonItem>();
        permissonItems.add( new PermissonItem( Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储空间写入", R.drawable.permission_ic_memory ) );
        permissonItems.add( new PermissonItem( Manifest.permission.READ_EXTERNAL_STORAGE, "存储空间读取", R.drawable.permission_ic_memory ) );
        // Only onFinish starts loading; onClose, onDeny and onGuarantee just log, so closing the
        // request leaves the list empty.
        HiPermission.create( getActivity() ).permissions( permissonItems ).checkMutiPermission( new PermissionCallback() {
            @Override
            public void onClose() {
                L.ii( "用户关闭权限申请" );
            }

            @Override
            public void onFinish() {
                L.ii( "权限申请完成" );
                isPermisson = true;
                getActivity().runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        dialog = OKHttpHelp.getLoadDialog( getActivity() );
                        dialog.show();
                        // The file scan runs off the main thread because it walks local storage.
                        new MyThread().start();
                    }
                } );

            }

            @Override
            public void onDeny( String permisson, int position ) {
                L.ii( "onDeny" );
            }

            @Override
            public void onGuarantee( String permisson, int position ) {
                L.ii( "onGuarantee" );

            }
        } );

    }

    /**
     * Scans all downloaded files, replaces fileEntityList, and only then posts http_Hb_data to the
     * UI thread, so the first response is matched against a complete scan using whatever page
     * currently holds.
     */
    public class MyThread extends Thread {
        @Override
        public void run() {
            super.run();
            fileEntityList = FileManage.getAllDownloadFile();
            runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    http_Hb_data();
                }
            } );

        }
    }

}
