/*
 * Shows a paged list of events from the server, filtered by a date range, a relation and a
 * processing state that the user picks on three selector screens. Every request goes through
 * getAllEvent, which posts the shared allEventMap and reports back only through MyHandler
 * messages, so the list, the adapter and the pull-list view change on the main thread.
 * Pull-to-refresh, load-more and each accepted filter result all rebuild the map from the same
 * fields (begindate, enddate, relation, process_state, beginindex) before calling getAllEvent.
 * beginindex moves in steps of 12 and is stepped back when a page cannot be fetched.
 */
package com.pritevo.smartretail.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.BaseActivity;
import com.pritevo.smartretail.activity.select.SelectAssignedTypeActivity;
import com.pritevo.smartretail.activity.select.SelectStatus2Activity;
import com.pritevo.smartretail.activity.select.SelectTimeActivity;
import com.pritevo.smartretail.adapter.AllEventAdapter;
import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.model.QueryAllEventModel;
import com.pritevo.smartretail.model.QueryAllStoresModel;
import com.pritevo.smartretail.utils.DateUtils;
import com.pritevo.smartretail.utils.HttpUrlconnectionUtils;
import com.pritevo.smartretail.utils.LogUtil;
import com.pritevo.smartretail.utils.NetworkAvailableUtils;
import com.pritevo.smartretail.utils.PullListViewCompleteUtils;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;
import com.pritevo.smartretail.utils.ToastUtils;
import com.pritevo.smartretail.view.DavidAutoPullListView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives its own clicks through onClick, which setListener registers on the back button and on
 * the three filter bars.
 */
public class TourStoreMessageActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_time_select, tv_type_select, tv_status_select;
    private LinearLayout ll_time_select, ll_type_select, ll_status_select;
    private QueryAllStoresModel queryAllStoresModel;
    private QueryAllEventModel queryAllEventModel;
    /**
     * The one parameter map reused by every request. The filter paths in onActivityResult clear it
     * first, while refresh and load-more only overwrite keys, so a key put earlier stays until the
     * next clear.
     */
    private Map<String, String> allEventMap = new HashMap<String, String>();

    /**
     * Offset of the first row requested, sent as the text of the "beginindex" key. In the shown
     * code it is always a multiple of 12: reset to 0 for a new first page, raised by 12 for
     * load-more, and lowered by 12 on a network or reply failure.
     */
    private int beginindex = 0;
    /**
     * MyHandler reaches the list view through its weak reference to the activity.
     */
    private DavidAutoPullListView lv_assigned_to_me;
    /**
     * Rows shown by the list. initData hands this same instance to the adapter, and the rows are
     * changed only inside the runnable in getAllEvent, on the UI thread.
     */
    private List<QueryAllEventModel.EventBean> allEventList = new ArrayList<QueryAllEventModel.EventBean>();
    /**
     * relation and process_state are optional filters: null or empty keeps their key out of a
     * rebuilt request. begindate and enddate are always sent, in the text form made by
     * getDateTimeStr.
     */
    private String storename, process_state, begindate, enddate, plan_flag, relation;
    private String storeid;
    private String patrol_result;
    /**
     * Reached by MyHandler the same way as lv_assigned_to_me, through the activity.
     */
    private AllEventAdapter allEventAdapter;
    /**
     * Built during field initialization with the no-argument Handler constructor, so it is bound
     * to the looper of the thread that constructs the activity, the main thread, and handleMessage
     * runs there.
     */
    private final Handler mHandler = new MyHandler(this);
    /**
     * Checked again before each refresh and load-more; when it is false no request is made and
     * only a toast is shown.
     */
    private boolean hasNetwork;
    /**
     * Set true when a short page ends the list. It is cleared only when the list holds exactly 12
     * rows, so a later full first page makes load-more possible again.
     */
    private boolean noMoreData;
    ArrayList<QueryAllStoresModel.StoreBean> allStoreList = new ArrayList<QueryAllStoresModel.StoreBean>();
    private String TAG = "EvaluationMessageActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tour_store_message);
        // The views must be found before initData attaches the adapter and before setListener
        // attaches the click listeners.
        initView();
        // initData already sends the first request: today's range, relation "1" and offset 0.
        initData();
        setListener();
        // performRefresh is called before setLoadRefreshListener registers the refresh listener
        // below; the first data request of the screen comes from initData.
        lv_assigned_to_me.performRefresh();
        setLoadRefreshListener();
    }

    /**
     * 加载刷新监听器：
     */
    private void setLoadRefreshListener() {
        // Refresh goes back to offset 0, so when its reply arrives the runnable in getAllEvent
        // clears the list before adding the new first page.
        lv_assigned_to_me.setOnRefreshListener(new DavidAutoPullListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                /* 下拉刷新，需要重新赋值：*/
                beginindex = 0;
                // Without a connection a toast is shown and nothing is sent, so the progress
                // dialog is not opened either.
                hasNetwork = NetworkAvailableUtils.isNetworkAvailable(TourStoreMessageActivity.this);
                if (hasNetwork) {
                    // sid and userid are read again from SharedPreferences on each call, with an
                    // empty string as the default when no value is stored.
                    allEventMap.put("sid", SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "sid", ""));
                    allEventMap.put("userid", SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "userid", ""));
                    allEventMap.put("begindate", begindate);
                    allEventMap.put("enddate", enddate);
                    allEventMap.put("event_type", "0");
                    allEventMap.put("beginindex", beginindex + "");
                    // Null and empty both mean no filter here, but because the map is not cleared
                    // on this path a value put earlier under this key is still sent.
                    if (process_state != null && !process_state.equals("")) {
                        allEventMap.put("process_state", process_state);
                    }
                    if (relation != null && !relation.equals("")) {
                        allEventMap.put("relation", relation);
                    }

                    // The log masks sid but prints userid together with the dates, filters and
                    // offset.
                    LogUtil.e("************onActivityResult ---> ***************状态选择===== " +
                            "\n sid=***" +
                            "\n userid=" + SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "userid", "") +
                            "\n begindate=" + begindate + "\n enddate=" + enddate +
                            "\n relation=" + relation + "\n process_state=" + process_state + "\n beginindex=" + beginindex);

                    getAllEvent(allEventMap);
                } else {
                    ToastUtils.showShort(TourStoreMessageActivity.this, "网络连接异常，请检查您的网络!");
                }
            }
        });
        // Load-more decides from the size of the last page that came back, using 12 as the page size.
        lv_assigned_to_me.setOnGetMoreListener(new DavidAutoPullListView.OnGetMoreListener() {
            @Override
            public void onGetMore() {
                // A last page of fewer than 12 rows means there is no more. Nothing is requested
                // and no toast is shown.
                if (allEventList.size() < beginindex + 12) {
                    // Marks the list as finished; the next onGetMore will run the same size test
                    // again rather than relying on this flag alone.
                    noMoreData = true;
                    lv_assigned_to_me.setNoMore();
                } else {
                    // Worked example: after a full first page, size 12 and beginindex 0 pass the
                    // test, noMoreData is cleared and beginindex becomes 12. After a second full
                    // page, size 24 and beginindex 12 pass again, noMoreData keeps its false value
                    // and beginindex becomes 24.
                    if (allEventList.size() == 12) {
                        noMoreData = false;
                    }
                    /* 上拉加载，不断累加 beginindex：*/
                    if (!noMoreData) {
                        // The step is taken before the request so that the map carries the new
                        // offset; the offline branch below and message 2 take it back.
                        beginindex += 12;

                        hasNetwork = NetworkAvailableUtils.isNetworkAvailable(TourStoreMessageActivity.this);
                        if (hasNetwork) {
                            allEventMap.put("sid", SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "sid", ""));
                            allEventMap.put("userid", SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "userid", ""));
                            allEventMap.put("begindate", begindate);
                            allEventMap.put("enddate", enddate);
                            allEventMap.put("event_type", "0");
                            allEventMap.put("beginindex", beginindex + "");
                            if (process_state != null && !process_state.equals("")) {
                                allEventMap.put("process_state", process_state);
                            }
                            if (relation != null && !relation.equals("")) {
                                allEventMap.put("relation", relation);
                            }

                            LogUtil.e("************onActivityResult ---> ***************状态选择===== " +
                                    "\n sid=***" +
                                    "\n userid=" + SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "userid", "") +
                                    "\n begindate=" + begindate + "\n enddate=" + enddate +
                                    "\n relation=" + relation + "\n process_state=" + process_state + "\n beginindex=" + beginindex);

                            getAllEvent(allEventMap);
                        } else {
                            // Takes back the step made above, since nothing was sent; the next
                            // load-more must ask for the same offset again.
                            beginindex -= 12;
                            ToastUtils.showShort(TourStoreMessageActivity.this, "网络连接异常，请检查您的网络!");
                        }
                    } else {
                        // Reached only when noMoreData is still true from an earlier short page
                        // while the list holds at least beginindex + 12 rows but not exactly 12.
                        ToastUtils.showShort(TourStoreMessageActivity.this, "没有更多数据了！");
                        lv_assigned_to_me.setNoMore();
                    }
                }
            }
        });
    }


    /**
     * Shows the red progress dialog and posts the map as multipart form data. The result comes
     * back only through MyHandler messages: 1 refreshes the list, -1 reports an empty result,
     * 0 closes the dialog after a send error, and 2 closes the dialog and list state after a
     * failed reply.
     */
    private void getAllEvent(Map<String, String> allEventMap) {
        // Each path below that the shown code takes sends at least one MyHandler message, and each
        // handler case closes this dialog.
        showProgressDialogRed();
        try {
            // The response body arrives in the callback as a string. The callback changes the list
            // only inside runOnUiThread and the views only through mHandler messages.
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(allEventMap, ApiUrl.URL_QUERY_ALL_EVENT, "", null, "", new HttpUrlconnectionUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    // A null or empty body, a missing retcode or any retcode other than "0" leaves
                    // allEventList as it was, and message 2 is sent.
                    if (result != null && !result.equals("")) {
                        LogUtil.e(TAG, "======== getAllEvent() ========" +
                                "\n result=" + result);
                        try {
                            // queryAllEventModel is a field shared by all responses, so each parse
                            // overwrites the previous result.
                            queryAllEventModel = new Gson().fromJson(result, QueryAllEventModel.class);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(2);
                            return;
                        }
                        // Only retcode "0" counts as success; a parsed model with a null, empty or
                        // other retcode falls through to message 2 at the end.
                        String retcode = queryAllEventModel.getRetcode();
                        if (retcode != null && !retcode.equals("")) {
                            if (retcode.equals("0")) {
                                // The list is changed in place, on the UI thread, because the adapter
                                // holds this same instance. Assigning a new list would leave the
                                // adapter showing the old rows.
                                final QueryAllEventModel page = queryAllEventModel;
                                // The runnable reads the local page, not the field, so a later
                                // response that overwrites queryAllEventModel before this runs
                                // cannot change which rows are added. beginindex, by contrast, is
                                // read when the runnable runs, not when the request was sent.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (beginindex == 0) {// the first page replaces the list, a later one is added
                                            allEventList.clear();
                                        }
                                        // getEvent is checked for null because addAll would throw
                                        // on a null collection.
                                        if (page.getEvent() != null) {
                                            allEventList.addAll(page.getEvent());
                                        } else {
                                            // A null event list sends -1 and then still sends 1,
                                            // so the empty-result toast appears and the list is
                                            // also notified and completed; after a refresh the
                                            // list is left empty.
                                            mHandler.sendEmptyMessage(-1);
                                        }
                                        mHandler.sendEmptyMessage(1);
                                    }
                                });
                                // Returning here skips the message 2 sent below for every other
                                // outcome of the callback.
                                return;
                            }
                        }
                    }
                    mHandler.sendEmptyMessage(2);
                }
            });
        } catch (Exception e) {
            // An exception thrown while sending only closes the dialog; beginindex and the
            // pull-list view are left as they were.
            mHandler.sendEmptyMessage(0);
            e.printStackTrace();
        }
    }

    /**
     * Static and holding the activity only through a weak reference, so a pending message does not
     * keep a finished activity in memory.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<TourStoreMessageActivity> mActivity;

        public MyHandler(TourStoreMessageActivity activity) {
            mActivity = new WeakReference<TourStoreMessageActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // get returns null once the activity has been garbage collected, and then the message
            // is ignored.
            TourStoreMessageActivity activity = mActivity.get();
            super.handleMessage(msg);
            if (activity != null) {
                switch (msg.what) {
                    case 0:
                        // Case 0 closes the dialog and does nothing else.
                        BaseActivity.cancelProgressDialogRed();
                        break;
                    case 1:
                        BaseActivity.cancelProgressDialogRed();
                        // notifyDataSetChanged is needed because the rows were changed in the
                        // adapter's own list without the adapter being told.
                        activity.allEventAdapter.notifyDataSetChanged();
                        PullListViewCompleteUtils.pullListviewComplete(activity.lv_assigned_to_me);
                        break;
                    case -1:
                        BaseActivity.cancelProgressDialogRed();
                        // Case -1 only shows the empty-result toast; the message 1 sent right
                        // after it does the adapter update and the completion.
                        ToastUtils.showShort(activity, "您当前查询的记录为空！");
                        break;
                    case 2:
                        BaseActivity.cancelProgressDialogRed();
                        // Takes back the load-more step so that the next load-more asks for the
                        // failed offset again; at 0 there is nothing to take back. Example: a
                        // failed page at 24 leaves beginindex at 12, and the next load-more over a
                        // 24-row list sends 24 again.
                        if (activity.beginindex > 0) {
                            activity.beginindex -= 12;
                        }
                        // The same completion call as case 1 is made, but the adapter is not
                        // notified because the list did not change.
                        PullListViewCompleteUtils.pullListviewComplete(activity.lv_assigned_to_me);
                        break;
                }

            }
        }
    }


    private void setListener() {
        // Each listener is this activity, so all four clicks are routed by view id in onClick.
        iv_back.setOnClickListener(this);
        ll_time_select.setOnClickListener(this);
        ll_type_select.setOnClickListener(this);
        ll_status_select.setOnClickListener(this);
    }

    private void initData() {
        // The adapter receives allEventList itself, which getAllEvent later fills in place.
        allEventAdapter = new AllEventAdapter(this, allEventList);
        lv_assigned_to_me.setAdapter(allEventAdapter);
        /* 时间参数： */
        begindate = getDateTimeStr(DateUtils.getCurrentDayStartTime());
        // The default range runs from the start to the end of the current day as given by
        // DateUtils, turned into text by getDateTimeStr.
        enddate = getDateTimeStr(DateUtils.getCurrentDayEndTime());
        /* 准备参数的Map，添加需请求的参数：*/
        allEventMap.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));
        allEventMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
        // relation "1" (assigned to me, the label's default) is kept for refreshes and filter changes.
        relation = "1";
        // relation starts as "1", and the type selector's later result replaces it; until then
        // refresh, load-more and the other filters reuse this value.
        allEventMap.put("relation", relation);
        // event_type is "0" in every request this class builds.
        allEventMap.put("event_type", "0");
        allEventMap.put("begindate", begindate);
        allEventMap.put("enddate", enddate);
        // beginindex is 0 here, so the first reply replaces the list rather than adding to it.
        allEventMap.put("beginindex", beginindex + "");

        /* 请求网络，获取所有的：「事件」信息：*/
        getAllEvent(allEventMap);
    }


    private void initView() {
        // Each view is looked up once here and kept in a field; the other methods use only those
        // fields.
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_time_select = (TextView) findViewById(R.id.tv_time_select);
        tv_type_select = (TextView) findViewById(R.id.tv_type_select);
        tv_status_select = (TextView) findViewById(R.id.tv_status_select);
        ll_time_select = (LinearLayout) findViewById(R.id.ll_time_select);
        ll_type_select = (LinearLayout) findViewById(R.id.ll_type_select);
        ll_status_select = (LinearLayout) findViewById(R.id.ll_status_select);
        lv_assigned_to_me = (DavidAutoPullListView) findViewById(R.id.lv_assigned_to_me);
    }


    @Override
    public void onClick(View v) {
        // Request codes 1, 2 and 3 are the values onActivityResult switches on to tell which
        // selector answered.
        switch (v.getId()) {
            case R.id.iv_back:
                // Back closes this screen with no result.
                finish();
                break;
            case R.id.ll_time_select://      <--<<  时间选择  >>-->:
                Intent intent1 = new Intent(this, SelectTimeActivity.class);
                startActivityForResult(intent1, 1/*requestCode*/);
                break;
            case R.id.ll_type_select://      <--<<  类型选择  >>-->:
                Intent intent2 = new Intent(this, SelectAssignedTypeActivity.class);
                startActivityForResult(intent2, 2/*requestCode*/);
                break;
            case R.id.ll_status_select://      <--<<  状态选择  >>-->:
                Intent intent3 = new Intent(this, SelectStatus2Activity.class);
                startActivityForResult(intent3, 3/*requestCode*/);
                break;
            default:
                break;
        }
    }


    /**
     * 通用的 接收结果 的回调：onActivityResult，
     * 再通过：requestCode来分别判断各个不同的Activity的Result的处理
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        LogUtil.E("111111111111111111111:onActivityResult：" + "\n requestCode=" + requestCode + "\n resultCode=" + resultCode);
        // Any accepted result resets the offset before the request code is even checked; a
        // cancelled selector leaves the offset, the filters and the list unchanged.
        if (resultCode == RESULT_OK) {
            beginindex = 0;// a new filter starts again at the first page
        }

        // Each accepted branch clears allEventMap and rebuilds it from the fields, so keys from an
        // earlier filter do not carry over.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // getExtras() and the "date" value are used without a null check, so the time
                    // selector must put this extra in any intent it returns with RESULT_OK.
                    String date = intent.getExtras().getString("date");
                    if (allEventMap != null) {
                        // The map is cleared before the label is checked, so an unrecognised label
                        // leaves it empty and sends no request.
                        allEventMap.clear();
                    }
                    if (date.equals("今天")) {
                        tv_time_select.setText(date);
                        // Today uses the day's start and end from DateUtils; every other range
                        // below ends at the current moment, new Date(), instead.
                        begindate = getDateTimeStr(DateUtils.getCurrentDayStartTime());
                        enddate = getDateTimeStr(DateUtils.getCurrentDayEndTime());
                        LogUtil.e("参数打印：今天" + "===== begindate=" + begindate
                                + "enddate=" + enddate);
                        /* 准备参数的Map，添加需请求的参数：*/
                        allEventMap.put("sid", SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "sid", ""));
                        allEventMap.put("userid", SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "userid", ""));
                        allEventMap.put("begindate", begindate);
                        allEventMap.put("enddate", enddate);
                        allEventMap.put("event_type", "0");
                        // beginindex was reset to 0 above for this new filter.
                        allEventMap.put("beginindex", beginindex + "");

                        if (process_state != null && !process_state.equals("")) {
                            allEventMap.put("process_state", process_state);
                        }

                        if (relation != null && !relation.equals("")) {
                            allEventMap.put("relation", relation);
                        }

                        LogUtil.e("************onActivityResult ---> ***************状态选择===== " +
                                "\n sid=***" +
                                "\n userid=" + SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "userid", "") +
                                "\n begindate=" + begindate + "\n enddate=" + enddate +
                                "\n relation=" + relation + "\n process_state=" + process_state + "\n beginindex=" + beginindex);

                        getAllEvent(allEventMap);
                    } else if (date.equals("近一周")) {
                        tv_time_select.setText(date);
                        // Each recent range starts from its own DateUtils value and ends now; the
                        // choice is kept in begindate and enddate for later refreshes and filters.
                        begindate = getDateTimeStr(DateUtils.getRecent7daysTime());
                        enddate = getDateTimeStr(new Date());
                        LogUtil.e("参数打印：近一周" + "===== begindate=" + begindate
                                + "enddate=" + enddate);
                        /* 准备参数的Map，添加需请求的参数：*/
                        allEventMap.put("sid", SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "sid", ""));
                        allEventMap.put("userid", SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "userid", ""));
                        allEventMap.put("begindate", begindate);
                        allEventMap.put("enddate", enddate);
                        allEventMap.put("event_type", "0");
                        allEventMap.put("beginindex", beginindex + "");
                        if (process_state != null && !process_state.equals("")) {
                            allEventMap.put("process_state", process_state);
                        }

                        if (relation != null && !relation.equals("")) {
                            allEventMap.put("relation", relation);
                        }
                        LogUtil.e("************onActivityResult ---> ***************状态选择===== " +
                                "\n sid=***" +
                                "\n userid=" + SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "userid", "") +
                                "\n begindate=" + begindate + "\n enddate=" + enddate +
                                "\n relation=" + relation + "\n process_state=" + process_state + "\n beginindex=" + beginindex);

                        getAllEvent(allEventMap);
                    } else if (date.equals("近一个月")) {
                        tv_time_select.setText(date);
                        begindate = getDateTimeStr(DateUtils.getRecent1monthTime());
                        enddate = getDateTimeStr(new Date());
                        LogUtil.e("参数打印：近一个月" + "===== begindate=" + begindate
                                + "enddate=" + enddate);
                        /* 准备参数的Map，添加需请求的参数：*/
                        allEventMap.put("sid", SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "sid", ""));
                        allEventMap.put("userid", SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "userid", ""));
                        allEventMap.put("begindate", begindate);
                        allEventMap.put("enddate", enddate);
                        allEventMap.put("event_type", "0");
                        allEventMap.put("beginindex", beginindex + "");

                        if (process_state != null && !process_state.equals("")) {
                            allEventMap.put("process_state", process_state);
                        }

                        if (relation != null && !relation.equals("")) {
                            allEventMap.put("relation", relation);
                        }
                        LogUtil.e("************onActivityResult ---> ***************状态选择===== " +
                                "\n sid=***" +
                                "\n userid=" + SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "userid", "") +
                                "\n begindate=" + begindate + "\n enddate=" + enddate +
                                "\n relation=" + relation + "\n process_state=" + process_state + "\n beginindex=" + beginindex);

                        getAllEvent(allEventMap);
                    } else if (date.equals("近三个月")) {
                        tv_time_select.setText(date);
                        begindate = getDateTimeStr(DateUtils.getRecent3monthTime());
                        enddate = getDateTimeStr(new Date());
                        LogUtil.e("参数打印：近三个月" + "===== begindate=" + begindate
                                + "enddate=" + enddate);
                        /* 准备参数的Map，添加需请求的参数：*/
                        allEventMap.put("sid", SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "sid", ""));
                        allEventMap.put("userid", SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "userid", ""));
                        allEventMap.put("begindate", begindate);
                        allEventMap.put("enddate", enddate);
                        allEventMap.put("event_type", "0");
                        allEventMap.put("beginindex", beginindex + "");

                        if (process_state != null && !process_state.equals("")) {
                            allEventMap.put("process_state", process_state);
                        }

                        if (relation != null && !relation.equals("")) {
                            allEventMap.put("relation", relation);
                        }
                        LogUtil.e("************onActivityResult ---> ***************状态选择===== " +
                                "\n sid=***" +
                                "\n userid=" + SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "userid", "") +
                                "\n begindate=" + begindate + "\n enddate=" + enddate +
                                "\n relation=" + relation + "\n process_state=" + process_state + "\n beginindex=" + beginindex);

                        getAllEvent(allEventMap);
                    } else if (date.equals("近半年")) {
                        tv_time_select.setText(date);
                        begindate = getDateTimeStr(DateUtils.getRecent6monthTime());
                        enddate = getDateTimeStr(new Date());
                        LogUtil.e("参数打印：近半年" + "===== begindate=" + begindate
                                + "enddate=" + enddate);
                        /* 准备参数的Map，添加需请求的参数：*/
                        allEventMap.put("sid", SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "sid", ""));
                        allEventMap.put("userid", SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "userid", ""));
                        allEventMap.put("begindate", begindate);
                        allEventMap.put("enddate", enddate);
                        allEventMap.put("event_type", "0");
                        allEventMap.put("beginindex", beginindex + "");

                        if (process_state != null && !process_state.equals("")) {
                            allEventMap.put("process_state", process_state);
                        }

                        if (relation != null && !relation.equals("")) {
                            allEventMap.put("relation", relation);
                        }
                        LogUtil.e("************onActivityResult ---> ***************状态选择===== " +
                                "\n sid=***" +
                                "\n userid=" + SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "userid", "") +
                                "\n begindate=" + begindate + "\n enddate=" + enddate +
                                "\n relation=" + relation + "\n process_state=" + process_state + "\n beginindex=" + beginindex);

                        getAllEvent(allEventMap);
                    } else if (date.equals("近一年")) {
                        tv_time_select.setText(date);
                        begindate = getDateTimeStr(DateUtils.getRecent1yearTime());
                        enddate = getDateTimeStr(new Date());
                        LogUtil.e("参数打印：近一年" + "===== begindate=" + begindate
                                + "enddate=" + enddate);
                        /* 准备参数的Map，添加需请求的参数：*/
                        allEventMap.put("sid", SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "sid", ""));
                        allEventMap.put("userid", SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "userid", ""));
                        allEventMap.put("begindate", begindate);
                        allEventMap.put("enddate", enddate);
                        allEventMap.put("event_type", "0");
                        allEventMap.put("beginindex", beginindex + "");

                        if (process_state != null && !process_state.equals("")) {
                            allEventMap.put("process_state", process_state);
                        }

                        if (relation != null && !relation.equals("")) {
                            allEventMap.put("relation", relation);
                        }
                        LogUtil.e("************onActivityResult ---> ***************状态选择===== " +
                                "\n sid=***" +
                                "\n userid=" + SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "userid", "") +
                                "\n begindate=" + begindate + "\n enddate=" + enddate +
                                "\n relation=" + relation + "\n process_state=" + process_state + "\n beginindex=" + beginindex);

                        getAllEvent(allEventMap);
                    } else {
                        // An unrecognised label only logs the unchanged dates: no request is sent
                        // and the label text keeps its old value.
                        LogUtil.e("========== QueryAllTourStoreRecordsActivity ========== onActivityResult() --->" +
                                " case 1://requestCode==1//表示时间选择的窗口返回的结果:" + "begindate =" + begindate + "enddate =" + enddate);
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // As with "date", the "type" extra must be present when the type selector
                    // returns RESULT_OK.
                    String type = intent.getExtras().getString("type");
                    if (allEventMap != null) {
                        allEventMap.clear();
                    }
                    if (type.equals("我创建的")) {
                        tv_type_select.setText(type);
                        // The chosen relation, "0", "1" or null, is kept in the field, so refresh,
                        // load-more and later filter choices reuse it.
                        relation = "0";
                        /* 准备参数的Map，添加需请求的参数：*/
                        allEventMap.put("sid", SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "sid", ""));
                        allEventMap.put("userid", SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "userid", ""));
                        allEventMap.put("begindate", begindate);
                        allEventMap.put("enddate", enddate);
                        allEventMap.put("event_type", "0");
                        allEventMap.put("beginindex", beginindex + "");

                        if (process_state != null && !process_state.equals("")) {
                            allEventMap.put("process_state", process_state);
                        }

                        if (relation != null && !relation.equals("")) {
                            allEventMap.put("relation", relation);
                        }
                        LogUtil.e("************onActivityResult ---> ***************状态选择===== " +
                                "\n sid=***" +
                                "\n userid=" + SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "userid", "") +
                                "\n begindate=" + begindate + "\n enddate=" + enddate +
                                "\n relation=" + relation + "\n process_state=" + process_state + "\n beginindex=" + beginindex);

                        getAllEvent(allEventMap);
                    } else if (type.equals("被分配的")) {
                        tv_type_select.setText(type);
                        relation = "1";
                        /* 准备参数的Map，添加需请求的参数：*/
                        allEventMap.put("sid", SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "sid", ""));
                        allEventMap.put("userid", SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "userid", ""));
                        allEventMap.put("begindate", begindate);
                        allEventMap.put("enddate", enddate);
                        allEventMap.put("event_type", "0");
                        allEventMap.put("beginindex", beginindex + "");

                        if (process_state != null && !process_state.equals("")) {
                            allEventMap.put("process_state", process_state);
                        }

                        if (relation != null && !relation.equals("")) {
                            allEventMap.put("relation", relation);
                        }
                        LogUtil.e("************onActivityResult ---> ***************状态选择===== " +
                                "\n sid=***" +
                                "\n userid=" + SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "userid", "") +
                                "\n begindate=" + begindate + "\n enddate=" + enddate +
                                "\n relation=" + relation + "\n process_state=" + process_state + "\n beginindex=" + beginindex);

                        getAllEvent(allEventMap);
                    } else if (type.equals("所有类型")) {
                        tv_type_select.setText(type);
                        // null keeps relation out of every later rebuilt request until another
                        // type is chosen.
                        relation = null;
                        /* 准备参数的Map，添加需请求的参数：*/
                        allEventMap.put("sid", SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "sid", ""));
                        allEventMap.put("userid", SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "userid", ""));
                        allEventMap.put("begindate", begindate);
                        allEventMap.put("enddate", enddate);
                        allEventMap.put("event_type", "0");
                        allEventMap.put("beginindex", beginindex + "");

                        if (process_state != null && !process_state.equals("")) {
                            allEventMap.put("process_state", process_state);
                        }

                        if (relation != null && !relation.equals("")) {
                            allEventMap.put("relation", relation);
                        }
                        LogUtil.e("************onActivityResult ---> ***************状态选择===== " +
                                "\n sid=***" +
                                "\n userid=" + SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "userid", "") +
                                "\n begindate=" + begindate + "\n enddate=" + enddate +
                                "\n relation=" + relation + "\n process_state=" + process_state + "\n beginindex=" + beginindex);

                        getAllEvent(allEventMap);
                    }
                }
                // An unrecognised type clears the map and sends nothing; the next refresh puts
                // back the keys it needs.
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    // As with "date", the "status" extra must be present when the status selector
                    // returns RESULT_OK.
                    String status = intent.getExtras().getString("status");
                    if (allEventMap != null) {
                        allEventMap.clear();
                    }
                    if (status.equals("未处理")) {
                        tv_status_select.setText(status);
                        // The chosen process_state, "0" or "1", is kept in the field and reused by
                        // later requests.
                        process_state = "0";
                        /* 准备参数的Map，添加需请求的参数：*/
                        allEventMap.put("sid", SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "sid", ""));
                        allEventMap.put("userid", SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "userid", ""));
                        allEventMap.put("begindate", begindate);
                        allEventMap.put("enddate", enddate);
                        allEventMap.put("event_type", "0");
                        allEventMap.put("beginindex", beginindex + "");

                        if (process_state != null && !process_state.equals("")) {
                            allEventMap.put("process_state", process_state);
                        }

                        if (relation != null && !relation.equals("")) {
                            allEventMap.put("relation", relation);
                        }
                        LogUtil.e("************onActivityResult ---> ***************状态选择===== " +
                                "\n sid=***" +
                                "\n userid=" + SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "userid", "") +
                                "\n begindate=" + begindate + "\n enddate=" + enddate +
                                "\n relation=" + relation + "\n process_state=" + process_state + "\n beginindex=" + beginindex);

                        getAllEvent(allEventMap);
                    } else if (status.equals("已处理")) {
                        tv_status_select.setText(status);
                        process_state = "1";
                        /* 准备参数的Map，添加需请求的参数：*/
                        allEventMap.put("sid", SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "sid", ""));
                        allEventMap.put("userid", SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "userid", ""));
                        allEventMap.put("begindate", begindate);
                        allEventMap.put("enddate", enddate);
                        allEventMap.put("event_type", "0");
                        allEventMap.put("beginindex", beginindex + "");

                        if (process_state != null && !process_state.equals("")) {
                            allEventMap.put("process_state", process_state);
                        }

                        if (relation != null && !relation.equals("")) {
                            allEventMap.put("relation", relation);
                        }
                        LogUtil.e("************onActivityResult ---> ***************状态选择===== " +
                                "\n sid=***" +
                                "\n userid=" + SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "userid", "") +
                                "\n begindate=" + begindate + "\n enddate=" + enddate +
                                "\n relation=" + relation + "\n process_state=" + process_state + "\n beginindex=" + beginindex);

                        getAllEvent(allEventMap);
                    } else if (status.equals("所有状态")) {
                        tv_status_select.setText(status);
                        // The empty string, like null, keeps process_state out of a rebuilt map.
                        process_state = "";
                        /* 准备参数的Map，添加需请求的参数：*/
                        allEventMap.put("sid", SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "sid", ""));
                        allEventMap.put("userid", SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "userid", ""));
                        allEventMap.put("begindate", begindate);
                        allEventMap.put("enddate", enddate);
                        allEventMap.put("event_type", "0");
                        allEventMap.put("beginindex", beginindex + "");

                        if (process_state != null && !process_state.equals("")) {
                            allEventMap.put("process_state", process_state);
                        }

                        if (relation != null && !relation.equals("")) {
                            allEventMap.put("relation", relation);
                        }
                        LogUtil.e("************onActivityResult ---> ***************状态选择===== " +
                                "\n sid=***" +
                                "\n userid=" + SharedPreferencesUtils.getString(TourStoreMessageActivity.this, "userid", "") +
                                "\n begindate=" + begindate + "\n enddate=" + enddate +
                                "\n relation=" + relation + "\n process_state=" + process_state + "\n beginindex=" + beginindex);

                        getAllEvent(allEventMap);
                    }
                }
                // An unrecognised status clears the map and sends nothing, the same as for the
                // type selector.
                break;
            default:
                break;
        }
    }


    @NonNull
    private String getDateTimeStr(Date dateTime) {
        // A new SimpleDateFormat on each call, using the device's default time zone, gives 19
        // characters: year-month-day, a space, then 24-hour hours:minutes:seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr = sdf.format(dateTime);
        return dateStr;
    }
}
