/*
 * Lets the user pick a date on a calendar panel and shows the survey result for that date.
 * onCreate wires the calendar and the views, then http_Hb_data fetches the summary and next time
 * for category "121". Tapping tv_time clears timeStr and opens ll_time, and a day click stores the
 * day text. Confirm hides the panel and, only if a day was clicked, shows the date and calls
 * http_getHb_survey. That response fills the result texts and id, and view-details then passes id
 * on to the category "121" download screen.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.entity.DayFinish;
import com.brataren.huanbaoyun.entity.GVItemEntity;
import com.brataren.huanbaoyun.ui.view.CustomCalendar;
import com.brataren.huanbaoyun.util.HttpUtil;
import com.brataren.huanbaoyun.util.L;
import com.brataren.huanbaoyun.util.MyCallBack;
import com.brataren.huanbaoyun.util.OKHttpHelp;
import com.brataren.huanbaoyun.util.StringUtils;
import com.brataren.huanbaoyun.util.ToastUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StatusSurveyActivity extends BaseTitleBarActivity implements View.OnClickListener {
    private View view_arrows;
    private View view_view_details;
    private View ll_time;
    private View tv_confirm;
    private View tv_cancel;
    private View ll_content;
    private TextView tv_survey_result;
    private TextView tv_situation;
    private TextView tv_time;
    private TextView tv_summarize;
    private TextView tv_next_time;
    private CustomCalendar cal;
    /**
     * Null from each tv_time tap until a calendar day is clicked; confirm tests it, so confirming
     * without a click sends nothing.
     */
    private String timeStr;//选择日期
    /**
     * Set only by a successful survey response. Until then, view-details lists the category
     * without a survey id.
     */
    private String id;//http_getHb_survey用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_survey);
        initBar();
        initCustomCalendar();
        initView();
        // Runs after initView because its callback writes to tv_next_time, which initView assigns.
        http_Hb_data();
    }

    private void initView() {
        tv_summarize = ((TextView) findViewById(R.id.tv_summarize));
        ll_content =  findViewById(R.id.ll_content);
        tv_survey_result =  ((TextView) findViewById(R.id.tv_survey_result));
        tv_situation =  ((TextView) findViewById(R.id.tv_situation));

        tv_cancel = findViewById(R.id.tv_cancel);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_time = ((TextView) findViewById(R.id.tv_time));
        ll_time =  findViewById(R.id.ll_time);
        tv_next_time = ((TextView) findViewById(R.id.tv_next_time));
        view_view_details = findViewById(R.id.view_view_details);

        view_arrows = findViewById(R.id.view_arrows);
        tv_time.setOnClickListener(this);
        view_arrows.setOnClickListener(this);
        view_view_details.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Clearing here makes confirm act only on a day clicked during this opening of the
            // panel, not on one from an earlier opening.
            case R.id.tv_time:
                timeStr = null;
                ll_time.setVisibility(View.VISIBLE);
                break;
            // The arrow, cancel and confirm all hide the panel, but only confirm reads timeStr;
            // the arrow and cancel leave it as it is, and the next tv_time tap clears it.
            case R.id.view_arrows:
                ll_time.setVisibility(View.GONE);
                break;
            case R.id.view_view_details:
                // The tile opens BaseDownloadActivity through UIHelp.goGVItemActivity, which
                // passes the whole entity as an extra.
                GVItemEntity gvItemEntity = new GVItemEntity("现状调查", BaseDownloadActivity.class, null);
                // With id "42" the type becomes "现状调查_42", which ties the download list to the
                // last loaded survey.
                if (id != null) gvItemEntity.setType("现状调查_"+id);
                // Same category code that http_Hb_data posts.
                gvItemEntity.setCate("121");
                UIHelp.goGVItemActivity(getContext(),gvItemEntity);
                break;
            case R.id.tv_cancel:
                ll_time.setVisibility(View.GONE);
                break;
            case R.id.tv_confirm:
                ll_time.setVisibility(View.GONE);
                // Null when confirm is tapped without a day click since the panel opened; the
                // panel still closes and tv_time keeps its old text.
                if (timeStr != null){
                    tv_time.setText(timeStr);
                    http_getHb_survey();
                }

                break;
            default:
                break;
        }
    }
    /**
     * 初始化日历
     */
    private void initCustomCalendar() {
        cal = (CustomCalendar) findViewById(R.id.cal);

        // 给日历设置点击事件。
        cal.setOnClickListener(new CustomCalendar.onClickListener() {
            @Override
            public void onLeftRowClick() {
                // 设置日历的上一月份。
                cal.monthChange(-1);
            }

            @Override
            public void onRightRowClick() {
                // 设置日历的下一个月。
                cal.monthChange(1);
            }

            @Override
            public void onTitleClick(String title, Date clickDate) {


            }

            @Override
            public void onWeekClick(int week, String weekStr) {


            }

            @Override
            public void onDayClick(int day, String dayStr, DayFinish dayFinish) {

                Log.w("", "点击了日期:" + dayStr);

                // Only stores the day text. Nothing is sent until confirm, so if several days are
                // clicked, only the last one counts.
                timeStr = dayStr;

            }
        });

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the panel open, back only closes it and super is skipped, so the activity stays
        // open; otherwise the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK&& ll_time.getVisibility() == View.VISIBLE) {
            ll_time.setVisibility(View.GONE);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * 现状调查结果
     */
    private void http_getHb_survey(){

        // The date is sent exactly as the calendar's day text, under "time".
        Map<String, String> map = new HashMap<>();
        map.put("time",timeStr);//日期节点
        String url = HttpUtil.getInstance().getHb_survey();
        Log.i("tag", map.toString());
        // The callback is named onFailure but receives every outcome; isSucceed and code tell them
        // apart.
        OKHttpHelp.getHttpData(getActivity(), url, OKHttpHelp.getRequestBody(map), true, true, new MyCallBack.onFinish() {
            @Override
            public void onFailure(final boolean isSucceed, final JSONObject object, final JSONObject data, final int code, final String err) {

                // View changes are posted with runOnUiThread so they run on the main thread,
                // whichever thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null response object produces no message and no view change.
                        if (object != null) {
                            L.json("tag2-okHttp现状调查", object.toString());
                            if (isSucceed) {
                                // A failed transport shows the generic network message, a reply
                                // with a non-OK code shows the server's err, and an OK code with
                                // null data hides the content panel.
                                if (code == OKHttpHelp.OK) {
                                    if (data != null){
                                        try {
                                            // The panel is shown before parsing. getString throws
                                            // on a missing key and the catch only prints it, so
                                            // any values read before that key stay applied.
                                            ll_content.setVisibility(View.VISIBLE);
                                            id =  data.getString("id");
                                            String survey_result = data.getString("survey_result");
                                            String situation = data.getString("situation");
                                            setText(tv_survey_result,survey_result);
                                            setText(tv_situation,situation);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }else {
                                        ll_content.setVisibility(View.GONE);
                                    }
                                } else {
                                    ToastUtils.showMessage(err);
                                }
                            } else {
                                ToastUtils.showMessage("网络出错,请重试");
                            }
                        }
                    }
                });
            }
        });
    }
    /**
     * Fetches the header for category "121"; the summary and next time are read from the top level
     * of object, not from data.
     */
    public void http_Hb_data() {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("cate", "121");
            String url = HttpUtil.getInstance().getHb_data();
            OKHttpHelp.getHttpData(getActivity(), url, OKHttpHelp.getRequestBody(map), true, true, new MyCallBack.onFinish() {
                @Override
                public void onFailure(boolean isSucceed, final JSONObject object, final JSONObject data, final int code, final String err) {
                    // Only code is checked here, unlike http_getHb_survey, which also checks
                    // isSucceed and object.
                    if (code == OKHttpHelp.OK) {
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Without a "summarize" key the header is left as laid
                                        // out. With it, nextTime must also exist, or getString
                                        // throws and the inner catch logs the error.
                                        if (object.has("summarize")) {
                                            String summarize = object.getString("summarize");
                                            String nxt = object.getString("nextTime");
                                            // Empty or null text becomes a placeholder, so the
                                            // line reads "概述：还没有概述", while "达标" becomes "概述：达标".
                                            if (StringUtils.isEmptyNull(summarize)){
                                                summarize = "还没有概述";
                                            }
                                            summarize = "概述：" + summarize;
                                            setText((TextView) findViewById(R.id.tv_summarize), summarize);
                                            tv_next_time.setText(nxt);
                                        }
                                    } catch (Exception e) {
                                        L.ii("出错：" + e.toString());
                                    }
                                }
                            });

                        } catch (Exception e) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showMessage("数据解析出错");
                                }
                            });
                            e.printStackTrace();
                        }
                    } else {
                        // Non-OK codes show the server's err text on the main thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showMessage(err);
                            }
                        });

                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
