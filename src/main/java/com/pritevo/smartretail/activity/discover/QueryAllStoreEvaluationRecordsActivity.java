/*
 * Shows a paged, pull-to-refresh list of store evaluation records for one store and date range,
 * where each row can be deleted or opened for details. On creation it loads the user's stores,
 * picks the first store and today's range, and requests the first page. The time and store pickers
 * return through onActivityResult, which resets the offset and queries again. Every records query
 * goes through getAllAssessmentRecords with the shared recordsMap, whose beginindex offset moves
 * in steps of 12 on load-more and is stepped back by restorePageIndex when a page fails. Replies
 * change evaluationList on the UI thread, and MyHandler then closes the progress dialog, ends the
 * pull state or shows a toast.
 */
package com.pritevo.smartretail.activity.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.BaseActivity;
import com.pritevo.smartretail.activity.select.SelectStoresActivity;
import com.pritevo.smartretail.activity.select.SelectTimeActivity;
import com.pritevo.smartretail.adapter.CommonBaseAdapter;
import com.pritevo.smartretail.adapter.QueryTourStorePlanItemAdapter;
import com.pritevo.smartretail.adapter.ViewHolder;
import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.model.QueryAllStoreEvaluationModel;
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
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 店面巡店查询评估记录
 */

public class QueryAllStoreEvaluationRecordsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * View references bound once in initView. The two TextViews show the chosen date range label
     * and the store name.
     */
    private ImageView iv_back;
    private TextView tv_time_select;
    private TextView tv_store_select;
    private LinearLayout ll_time_select;
    private LinearLayout ll_store_select;
    /**
     * Pull list whose refresh and load-more callbacks drive paging. PullListViewCompleteUtils ends
     * its pull state after a reply.
     */
    private DavidAutoPullListView lv_assessment_records;

    private String sid;
    private String userid;
    /**
     * storeid and storename start from the first store returned by queryAllStores and are replaced
     * by the store picker. Both are sent to the detail screen when a row is tapped.
     */
    private String storeid;
    private String storename;
    //开始日期
    private String begindate;
    //结束日期
    private String enddate;

    /**
     * Request parameters shared by every records query: sid, userid, storeid, begindate, enddate
     * and beginindex. Each caller writes all six keys before calling getAllAssessmentRecords, so
     * every value from an earlier query is overwritten.
     */
    HashMap<String, String> recordsMap = new HashMap<String, String>();
    /**
     * Filled from the stores reply and handed to the store picker. Its first entry seeds the
     * initial query.
     */
    ArrayList<QueryAllStoresModel.StoreBean> allStoreList = new ArrayList<>();
    private QueryAllStoresModel queryAllStoresModel;
    private AssessmentListAdapter assessmentListAdapter;
    /**
     * Rows shown by the adapter. The first page replaces its content, later pages are appended,
     * and a successful delete removes one entry. Its size is what onGetMore compares against the
     * offset.
     */
    ArrayList<QueryAllStoreEvaluationModel.EvaluationInfoBean> evaluationList = new ArrayList<>();
    private QueryAllStoreEvaluationModel queryAllStoreEvaluationModel;
    /**
     * hasNetwork holds the result of the last connectivity check. noMoreData is set once a
     * load-more finds a short page.
     */
    private boolean hasNetwork;
    private boolean noMoreData;

    /**
     * Created with the activity. Its pending messages are removed in onDestroy.
     */
    private final Handler mHandler = new MyHandler(this);

    /**
     * Holds the activity only through a WeakReference, so a pending message does not keep a
     * finished activity in memory. Messages that arrive after the activity has been collected are
     * dropped by the null check below.
     */
    private static class MyHandler extends android.os.Handler {
        private final WeakReference<QueryAllStoreEvaluationRecordsActivity> mActivity;

        public MyHandler(QueryAllStoreEvaluationRecordsActivity activity) {
            mActivity = new WeakReference<QueryAllStoreEvaluationRecordsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity is fetched once per message. The base Handler.handleMessage does
            // nothing for these codes.
            QueryAllStoreEvaluationRecordsActivity activity = mActivity.get();
            super.handleMessage(msg);
            if (activity != null) {
                // Codes: -1 means the reply had no record list, 0 means the query failed, and 1
                // means the list was updated. A successful reply with a null evaluation_info sends
                // both -1 and 1, so the toast is shown and the list still redraws and ends its
                // pull state.
                switch (msg.what) {
                    // -1 only closes the dialog and shows the toast. Ending the pull state is left
                    // to the message 1 that follows it.
                    case -1:
                        cancelProgressDialogRed();
                        ToastUtils.showLong(activity, "您当前查询的记录为空！");
                        break;
                    // 0 means no usable reply (null result or an exception while sending). It
                    // hides the progress dialog and ends the pull state; the list is left as it is.
                    case 0:
                        cancelProgressDialogRed();
                        PullListViewCompleteUtils.pullListviewComplete(activity.lv_assessment_records);
                        break;
                    // Sent after a successful reply, once the UI thread has already changed
                    // evaluationList. The adapter only has to redraw.
                    case 1:
                        cancelProgressDialogRed();
                        activity.assessmentListAdapter.notifyDataSetChanged();
                        PullListViewCompleteUtils.pullListviewComplete(activity.lv_assessment_records);
                        break;
                }
            }
        }
    }

    /**
     * Offset of the page being requested: 0 for the first page, then multiples of 12. Refresh and
     * any confirmed picker result reset it to 0, onGetMore raises it, and restorePageIndex lowers
     * it.
     */
    private int beginindex = 0;
    private String patrol_result;
    private String plan_flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before initData attaches the adapter. The adapter must exist before
        // any reply reaches the handler, because message 1 calls notifyDataSetChanged on it.
        // queryAllStores starts the first load from inside initData.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_all_store_evaluation);
        initView();
        initData();
        setListener();
        lv_assessment_records.performRefresh();
        setLoadRefreshListener();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_time_select = (TextView) findViewById(R.id.tv_time_select);
        tv_store_select = (TextView) findViewById(R.id.tv_store_select);
        ll_time_select = (LinearLayout) findViewById(R.id.ll_time_select);
        ll_store_select = (LinearLayout) findViewById(R.id.ll_store_select);
        lv_assessment_records = (DavidAutoPullListView) findViewById(R.id.lv_assessment_records);
    }

    private void initData() {
        // The adapter is built on evaluationList, and getView reads rows from that field directly.
        // The list is changed in place and never reassigned.
        assessmentListAdapter = new AssessmentListAdapter(mContext, evaluationList);
        lv_assessment_records.setAdapter(assessmentListAdapter);
        // Called after the adapter is set, because its success path ends in a records query whose
        // reply notifies the adapter.
        queryAllStores();
    }

    private void setLoadRefreshListener() {
//        添加下拉刷新监听
        lv_assessment_records.setOnRefreshListener(new DavidAutoPullListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at the first page. The reply, seen at beginindex 0,
                // clears the list before adding rows.
                beginindex = 0;
                // Without a connection only a toast is shown, and the list keeps its rows.
                hasNetwork = NetworkAvailableUtils.isNetworkAvailable(QueryAllStoreEvaluationRecordsActivity.this);
                if (hasNetwork) {
                    // sid and userid are read from SharedPreferences on every request, with an
                    // empty string as the default.
                    recordsMap.put("sid", SharedPreferencesUtils.getString(mContext, "sid", ""));
                    recordsMap.put("userid", SharedPreferencesUtils.getString(mContext, "userid", ""));
                    recordsMap.put("storeid", storeid);
                    recordsMap.put("begindate", begindate);
                    recordsMap.put("enddate", enddate);
                    recordsMap.put("beginindex", "" + beginindex);
                    LogUtil.e("************onActivityResult ---> ***************状态选择===== \n sid=" + SharedPreferencesUtils.getString(QueryAllStoreEvaluationRecordsActivity.this, "sid", "")
                            + "\n userid=" + SharedPreferencesUtils.getString(QueryAllStoreEvaluationRecordsActivity.this, "userid", ""
                    ) + "\n storeid=" + storeid + "\n begindate=" + begindate + "\n enddate=" + enddate
                            + "\n beginindex=" + beginindex);
                    // The refreshed first page goes through the same request path as the picker
                    // results.
                    getAllAssessmentRecords(recordsMap);
                } else {
                    ToastUtils.showShort(QueryAllStoreEvaluationRecordsActivity.this, "网络连接异常，请检查您的网络!");
                }
            }
        });

        // 加载更多监听
        lv_assessment_records.setOnGetMoreListener(new DavidAutoPullListView.OnGetMoreListener() {
            @Override
            public void onGetMore() {
                // The page size is 12. A last page of fewer than 12 rows means there is no more,
                // so no further request is made. A full page advances the offset by 12: 0, 12, 24
                // and so on. noMoreData is only reset to false by a list of exactly 12.
                if (evaluationList.size() < beginindex + 12) {
                    noMoreData = true;
                    lv_assessment_records.setNoMore();
                } else {
                    // Example: after a first page of 12 rows at beginindex 0, the check is 12 <
                    // 12, which is false, and the size is 12, so the next request uses beginindex
                    // 12. After a second full page the size is 24 and 24 < 24 is false, so the
                    // offset goes to 24. A second page of only 5 rows gives 17 < 24, and load-more
                    // stops.
                    if (evaluationList.size() == 12) {
                        noMoreData = false;
                    }
                    if (!noMoreData) {
                        // The offset is bumped before the network check and stepped back when the
                        // page can't be had.
                        beginindex = beginindex + 12;
                        hasNetwork = NetworkAvailableUtils.isNetworkAvailable(QueryAllStoreEvaluationRecordsActivity.this);
                        if (hasNetwork) {
                            recordsMap.put("sid", SharedPreferencesUtils.getString(mContext, "sid", ""));
                            recordsMap.put("userid", SharedPreferencesUtils.getString(mContext, "userid", ""));
                            recordsMap.put("storeid", storeid);
                            recordsMap.put("begindate", begindate);
                            recordsMap.put("enddate", enddate);
                            recordsMap.put("beginindex", "" + beginindex);
                            LogUtil.e("************onActivityResult ---> ***************状态选择===== \n " +
                                    "sid=" + SharedPreferencesUtils.getString(QueryAllStoreEvaluationRecordsActivity.this, "sid", "")
                                    + "\n userid=" + SharedPreferencesUtils.getString(QueryAllStoreEvaluationRecordsActivity.this, "userid", "")
                                    + "\n storeid=" + storeid + "\n begindate=" + begindate + "\n enddate=" + enddate
                                    + "\n beginindex=" + beginindex);
                            // If this page fails, the reply path steps beginindex back by 12
                            // through restorePageIndex.
                            getAllAssessmentRecords(recordsMap);
                        } else {
                            // Steps the offset back so the next load-more asks for the same page
                            // again. This runs on the UI thread, where runOnUiThread runs the step
                            // at once.
                            restorePageIndex();
                            ToastUtils.showShort(QueryAllStoreEvaluationRecordsActivity.this, "网络连接异常，请检查您的网络!");
                        }
                    } else {
                        // Reached only while noMoreData is still true and the list size is neither
                        // below beginindex + 12 nor exactly 12.
                        ToastUtils.showShort(QueryAllStoreEvaluationRecordsActivity.this, "没有更多数据了！");
                        lv_assessment_records.setNoMore();
                    }
                }
            }
        });
    }

    /**
     * Loads the stores the user may pick from. On success it selects the first store and today's
     * range, then issues the first records query. When the reply is null, has a non-"0" retcode or
     * has no store, only a log line is written. The store label and the list then stay
     * empty.
     */
    private void queryAllStores() {
        // Only sid and userid are sent. The reply is parsed with Gson into QueryAllStoresModel.
        Map<String, String> queryAllStoresMap = new HashMap<String, String>();
        queryAllStoresMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
        queryAllStoresMap.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));
        LogUtil.e("************QueryAllStoreEvaluationRecordsActivity ---> queryAllStores()***************" +
                "queryAllStoresMap.get(\"sid\")=" + queryAllStoresMap.get("sid") + "queryAllStoresMap.get(\"userid\")=" + queryAllStoresMap.get("userid"));
        try {
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(queryAllStoresMap, ApiUrl.URL_QUERY_ALL_STORE, "", null, "",
                    new HttpUrlconnectionUtils.CallBack() {
                        @Override
                        public void onRequestComplete(String result) {
                            if (result != null) {
                                queryAllStoresModel = new Gson().fromJson(result, QueryAllStoresModel.class);
                                String retcode = queryAllStoresModel.getRetcode();
                                if (retcode != null && !retcode.equals("")) {
                                    if (retcode.equals("0")) {
                                        if (queryAllStoresModel.getStore() != null && !queryAllStoresModel.getStore().isEmpty()) {
                                            // The store list is replaced rather than merged, so a
                                            // second stores reply cannot leave duplicates.
                                            allStoreList.clear();
                                            allStoreList.addAll(queryAllStoresModel.getStore());
                                            // The labels are set on the UI thread. The fields
                                            // below are set directly in the callback, and the
                                            // first records query is sent from here with
                                            // beginindex as it currently stands.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    tv_time_select.setText("今天");
                                                    tv_store_select.setText(allStoreList.get(0).getStore_name());
                                                }
                                            });
                                            // storeid and storename come from the same first entry
                                            // that is shown in the store label.
                                            storeid = allStoreList.get(0).getStore_id();
                                            storename = allStoreList.get(0).getStore_name();
                                            // The initial range runs from the start of today to
                                            // its end, matching the 今天 label set above.
                                            begindate = DateUtils.getDateTimeStr(DateUtils.getCurrentDayStartTime());
                                            enddate = DateUtils.getDateTimeStr(DateUtils.getCurrentDayEndTime());
                                            recordsMap.put("sid", SharedPreferencesUtils.getString(mContext, "sid", ""));
                                            recordsMap.put("userid", SharedPreferencesUtils.getString(mContext, "userid", ""));
                                            recordsMap.put("storeid", storeid);
                                            recordsMap.put("begindate", begindate);
                                            recordsMap.put("enddate", enddate);
                                            recordsMap.put("beginindex", "" + beginindex);
                                            LogUtil.e("************onActivityResult ---> ***************状态选择===== \n " +
                                                    "sid=" + SharedPreferencesUtils.getString(QueryAllStoreEvaluationRecordsActivity.this, "sid", "") +
                                                    "\n userid=" + SharedPreferencesUtils.getString(QueryAllStoreEvaluationRecordsActivity.this, "userid", "") +
                                                    "\n storeid=" + storeid + "\n begindate=" + begindate + "\n enddate=" + enddate + "\n beginindex=" + beginindex);
                                            // This is the first records request. No progress
                                            // dialog is shown for it here.
                                            getAllAssessmentRecords(recordsMap);
                                            LogUtil.e("************QueryAllStoreEvaluationRecordsActivity ---> URL_QUERY_ALL_STORE***************" +
                                                    "allStoreList.size()=" + allStoreList.size() + "retcode=" + retcode);
                                        } else {
                                            LogUtil.e("************QueryAllStoreEvaluationRecordsActivity ---> URL_QUERY_ALL_STORE***************queryAllStoresModel.getStore()=" + queryAllStoresModel.getStore());
                                        }
                                    } else {
                                        LogUtil.e("************QueryAllStoreEvaluationRecordsActivity ---> URL_QUERY_ALL_STORE***************retcode=" + retcode);
                                    }
                                } else {
                                    LogUtil.e("************QueryAllStoreEvaluationRecordsActivity ---> URL_QUERY_ALL_STORE***************retcode=" + retcode);
                                }
                            } else {
                                LogUtil.e("************QueryAllStoreEvaluationRecordsActivity ---> URL_QUERY_ALL_STORE*************** result为空了，result =" + result);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询收集的评估记录
     */
    private void getAllAssessmentRecords(HashMap<String, String> map) {
        // Posts the map as multipart form data to the evaluation query URL. Every failure path
        // ends the same way: a null reply, an empty or non-"0" retcode, or an exception from the
        // request call steps the offset back one page and sends 0 to the handler. Success goes
        // through the UI-thread runnable below, which sends 1.
        try {
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(map, ApiUrl.URL_QUERY_ALL_STORE_EVALUATION,
                    "", null, "", new HttpUrlconnectionUtils.CallBack() {
                        @Override
                        public void onRequestComplete(String result) {
                            if (result != null) {
                                // The parsed model is kept in a field as the latest reply.
                                queryAllStoreEvaluationModel = new Gson().fromJson(result, QueryAllStoreEvaluationModel.class);
                                String retcode = queryAllStoreEvaluationModel.getRetcode();
                                if (retcode != null && !retcode.equals("")) {
                                    // Only retcode "0" touches the list. Any other code steps the
                                    // offset back and ends the loading state.
                                    if (retcode.equals("0")) {
                                        // The adapter's list is changed on the UI thread only: the first
                                        // page replaces it, a later page is added to it.
                                        final QueryAllStoreEvaluationModel page = queryAllStoreEvaluationModel;
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // beginindex is read when the runnable runs on the
                                                // UI thread, not when the request was sent. A value
                                                // of 0 means a refresh or a new filter, so the old
                                                // rows are dropped first.
                                                if (beginindex == 0) {
                                                    evaluationList.clear();
                                                }
                                                if (page.getEvaluation_info() != null) {
                                                    evaluationList.addAll(page.getEvaluation_info());
                                                } else {
                                                    // A null evaluation_info sends -1 for the
                                                    // empty-record toast. On the first page the list has
                                                    // already been cleared, so the screen then shows no
                                                    // rows.
                                                    mHandler.sendEmptyMessage(-1);
                                                }
                                                mHandler.sendEmptyMessage(1);
                                            }
                                        });
                                    } else {
                                        // Covers a retcode other than "0"; the branches below
                                        // cover an empty retcode and a null reply.
                                        restorePageIndex();
                                        mHandler.sendEmptyMessage(0);
                                    }
                                } else {
                                    restorePageIndex();
                                    mHandler.sendEmptyMessage(0);
                                }
                            } else {
                                restorePageIndex();
                                mHandler.sendEmptyMessage(0);
                            }
                        }
                    });
        } catch (Exception e) {
            restorePageIndex();
            mHandler.sendEmptyMessage(0);
            e.printStackTrace();
        }
        // Logged as soon as the request has been handed off, before its reply arrives.
        LogUtil.e("================getTourStoreRecords()=============");
    }

    /**
     * Steps a load-more offset back by one page so the same page is requested again next time.
     */
    private void restorePageIndex() {
        // Wrapped in runOnUiThread so the change happens on the thread where onGetMore and the
        // reply runnable read and write beginindex.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The guard keeps the offset at 0 or above, so a failed first page leaves it at 0.
                // Example: a failed load at 24 returns it to 12.
                if (beginindex > 0) beginindex = beginindex - 12;
            }
        });
    }

    /**
     * Row adapter for the evaluation list. Each row is a SwipeMenuLayout whose delete button and
     * content area get new listeners, bound to the row's position, on every getView.
     */
    public class AssessmentListAdapter extends CommonBaseAdapter<QueryAllStoreEvaluationModel.EvaluationInfoBean> {
        private QueryTourStorePlanItemAdapter queryTourStorePlanItemAdapter;

        public AssessmentListAdapter(Context context, ArrayList<QueryAllStoreEvaluationModel.EvaluationInfoBean> datas) {
            super(context, datas);
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The holder is built from convertView and the position, so the listeners below are
            // set again on each call to match the current row.
            final ViewHolder holder = ViewHolder.getHolder(mContext, convertView, parent, R.layout.query_assessment_records_list_item, position);
            LinearLayout ll_content = holder.getView(R.id.ll_content);
            TextView tv_assessment_score = holder.getView(R.id.tv_assessment_score);
            TextView tv_assessment_total_score = holder.getView(R.id.tv_assessment_total_score);
            TextView tv_assessment_result = holder.getView(R.id.tv_assessment_result);
            TextView tv_assessment_time = holder.getView(R.id.tv_assessment_time);
            Button btnDelete = holder.getView(R.id.btnDelete);
            // The score and the template total are prefixed with "" so the getter values become
            // strings for setText.
            tv_assessment_score.setText("" + evaluationList.get(position).getEvaluation_total_value());
            tv_assessment_total_score.setText("" + evaluationList.get(position).getEvaluation_template_total_value());
            // Only check_status "1" shows the passed label. Any other value shows the failed
            // label.
            if (evaluationList.get(position).getCheck_status().equals("1")) {
                tv_assessment_result.setText("审核通过");
            } else {
                tv_assessment_result.setText("审核不通过");
            }
            // Shows the first 16 characters of the evaluation date string.
            tv_assessment_time.setText(evaluationList.get(position).getEvaluation_date().substring(0, 16));
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SwipeMenuLayout) holder.getmConvertView()).quickClose();
                    deleteEvaluationRecord(position);
                }
            });
            ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, QueryStoreEvaluationRecordDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("storeid", storeid);
                    bundle.putString("storename", storename);
                    // The detail screen receives the current store id and name, plus this row's
                    // evaluation id as a string.
                    bundle.putString("store_evaluation_id", "" + evaluationList.get(position).getStore_evaluation_id());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
            return holder.getmConvertView();
        }

    }

    /**
     * Sends sid, userid and the record's store_evaluation_id to the delete URL. The list changes
     * only after a reply with retcode "0". A null or empty reply, another retcode or a JSON error
     * leaves the list unchanged and shows nothing.
     */
    private void deleteEvaluationRecord(final int position) {
        Map<String, String> deleteMap = new HashMap<String, String>();
        deleteMap.put("sid", SharedPreferencesUtils.getString(mContext, "sid", ""));
        deleteMap.put("userid", SharedPreferencesUtils.getString(mContext, "userid", ""));
        deleteMap.put("store_evaluation_id", "" + evaluationList.get(position).getStore_evaluation_id());
        // The record object is captured now, so the later removal hits this record even if
        // positions shift before the reply.
        final QueryAllStoreEvaluationModel.EvaluationInfoBean record = evaluationList.get(position);
        LogUtil.e("sid=" + SharedPreferencesUtils.getString(mContext, "sid", "")
                + "\n userid=" + SharedPreferencesUtils.getString(mContext, "userid", "")
                + "\n store_evaluation_id=" + evaluationList.get(position).getStore_evaluation_id());
        try {
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(deleteMap, ApiUrl.URL_DELETE_TOUR_EVALUATION_RECORDS,
                    "", null, "", new HttpUrlconnectionUtils.CallBack() {
                        @Override
                        public void onRequestComplete(String result) {
                            if (result != null && !result.equals("")) {
                                try {
                                    JSONObject json = new JSONObject(result);
                                    // org.json's getString throws JSONException when retcode is
                                    // absent, and that lands in the catch below.
                                    String retcode = json.getString("retcode");
                                    //网络访问成功
                                    if (retcode != null && !retcode.equals("")) {
                                        //服务器逻辑执行成功
                                        if (retcode.equals("0")) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The record picked when the delete button was
                                                    // pressed is removed and the adapter notified on
                                                    // the UI thread, because this callback comes from
                                                    // the request.
                                                    evaluationList.remove(record);
                                                    assessmentListAdapter.notifyDataSetChanged();
                                                    ToastUtils.showShort(mContext, "删除成功！");
                                                }
                                            });
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setListener() {
        // All three click targets share this activity's onClick.
        iv_back.setOnClickListener(this);
        ll_time_select.setOnClickListener(this);
        ll_store_select.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Closes the screen. Pending handler messages are cleared in onDestroy.
                finish();
                break;

            case R.id.ll_time_select:
                Intent intent1 = new Intent(QueryAllStoreEvaluationRecordsActivity.this, SelectTimeActivity.class);
                // Request code 1 marks the time picker. onActivityResult reads its "date" extra.
                startActivityForResult(intent1, 1);
                break;

            case R.id.ll_store_select:
                // Opens the store picker with the loaded stores as a parcelable list, under
                // request code 4.
                if (allStoreList != null && !allStoreList.equals("")) {
                    Intent intent4 = new Intent(QueryAllStoreEvaluationRecordsActivity.this, SelectStoresActivity.class);
                    Bundle bundle4 = new Bundle();
                    bundle4.putParcelableArrayList("allStoreList", allStoreList);
                    LogUtil.e("************QueryAllStoreEvaluationRecordsActivity ---> case R.id.ll_store_select:***************allStoreList.size()=" + allStoreList.size());
                    intent4.putExtras(bundle4);
                    startActivityForResult(intent4, 4);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogUtil.E("111111111111111111111:onActivityResult：\n requestCode=" + requestCode + "\n resultCode=" + resultCode);
        // Any confirmed pick restarts paging, whichever picker returned.
        if (resultCode == RESULT_OK) {
            beginindex = 0;// 新的筛选条件从第一页开始
        }
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The date label returned by the picker selects the range. Each branch sets
                    // the label, begindate and enddate, rebuilds recordsMap, shows the progress
                    // dialog and queries from the first page.
                    String date = intent.getExtras().getString("date");
                    if (recordsMap != null) {
                        // Cleared before the refill. Each matching branch below puts all six keys
                        // back.
                        recordsMap.clear();
                    }
                    if (date.equals("今天")) {
                        tv_time_select.setText(date);
                        // Today runs from the day's start to its end. Each other range runs from a
                        // point in the past up to the current time.
                        begindate = DateUtils.getDateTimeStr(DateUtils.getCurrentDayStartTime());
                        enddate = DateUtils.getDateTimeStr(DateUtils.getCurrentDayEndTime());
                        LogUtil.e("参数打印：今天===== begindate=" + begindate + "enddate=" + enddate);
                        recordsMap.put("sid", SharedPreferencesUtils.getString(mContext, "sid", ""));
                        recordsMap.put("userid", SharedPreferencesUtils.getString(mContext, "userid", ""));
                        recordsMap.put("storeid", storeid);
                        recordsMap.put("begindate", begindate);
                        recordsMap.put("enddate", enddate);
                        recordsMap.put("beginindex", "" + beginindex);
                        LogUtil.e("************onActivityResult ---> ***************状态选择===== \n " +
                                "sid=" + SharedPreferencesUtils.getString(QueryAllStoreEvaluationRecordsActivity.this, "sid", "")
                                + "\n userid=" + SharedPreferencesUtils.getString(QueryAllStoreEvaluationRecordsActivity.this, "userid", "")
                                + "\n storeid=" + storeid + "\n begindate=" + begindate + "\n enddate=" + enddate + "\n beginindex=" + beginindex);
                        showProgressDialogRed();
                        getAllAssessmentRecords(recordsMap);
                    } else if (date.equals("近一周")) {
                        tv_time_select.setText(date);
                        begindate = DateUtils.getDateTimeStr(DateUtils.getRecent7daysTime());
                        // For 近一周 the range ends at new Date(), the moment this result is handled.
                        enddate = DateUtils.getDateTimeStr(new Date());
                        LogUtil.e("参数打印：近一周===== begindate=" + begindate + "enddate=" + enddate);
                        recordsMap.put("sid", SharedPreferencesUtils.getString(mContext, "sid", ""));
                        recordsMap.put("userid", SharedPreferencesUtils.getString(mContext, "userid", ""));
                        recordsMap.put("storeid", storeid);
                        recordsMap.put("begindate", begindate);
                        recordsMap.put("enddate", enddate);
                        recordsMap.put("beginindex", "" + beginindex);
                        LogUtil.e("************onActivityResult ---> ***************状态选择===== " +
                                "\n sid=" + SharedPreferencesUtils.getString(QueryAllStoreEvaluationRecordsActivity.this, "sid", "")
                                + "\n userid=" + SharedPreferencesUtils.getString(QueryAllStoreEvaluationRecordsActivity.this, "userid", "")
                                + "\n storeid=" + storeid + "\n begindate=" + begindate + "\n enddate=" + enddate + "\n beginindex=" + beginindex);
                        showProgressDialogRed();
                        getAllAssessmentRecords(recordsMap);
                    } else if (date.equals("近一个月")) {
                        tv_time_select.setText(date);
                        begindate = DateUtils.getDateTimeStr(DateUtils.getRecent1monthTime());
                        enddate = DateUtils.getDateTimeStr(new Date());
                        LogUtil.e("参数打印：近一个月===== begindate=" + begindate + "enddate=" + enddate);
                        recordsMap.put("sid", SharedPreferencesUtils.getString(mContext, "sid", ""));
                        recordsMap.put("userid", SharedPreferencesUtils.getString(mContext, "userid", ""));
                        recordsMap.put("storeid", storeid);
                        recordsMap.put("begindate", begindate);
                        recordsMap.put("enddate", enddate);
                        recordsMap.put("beginindex", "" + beginindex);
                        LogUtil.e("************onActivityResult ---> ***************状态选择===== \n " +
                                "sid=" + SharedPreferencesUtils.getString(QueryAllStoreEvaluationRecordsActivity.this, "sid", "")
                                + "\n userid=" + SharedPreferencesUtils.getString(QueryAllStoreEvaluationRecordsActivity.this, "userid", "")
                                + "\n storeid=" + storeid + "\n begindate=" + begindate + "\n enddate=" + enddate + "\n beginindex=" + beginindex);
                        showProgressDialogRed();
                        getAllAssessmentRecords(recordsMap);
                    } else if (date.equals("近三个月")) {
                        tv_time_select.setText(date);
                        begindate = DateUtils.getDateTimeStr(DateUtils.getRecent3monthTime());
                        enddate = DateUtils.getDateTimeStr(new Date());
                        LogUtil.e("参数打印：近三个月===== begindate=" + begindate + "enddate=" + enddate);
                        recordsMap.put("sid", SharedPreferencesUtils.getString(mContext, "sid", ""));
                        recordsMap.put("userid", SharedPreferencesUtils.getString(mContext, "userid", ""));
                        recordsMap.put("storeid", storeid);
                        recordsMap.put("begindate", begindate);
                        recordsMap.put("enddate", enddate);
                        recordsMap.put("beginindex", "" + beginindex);
                        LogUtil.e("************onActivityResult ---> ***************状态选择===== \n " +
                                "sid=" + SharedPreferencesUtils.getString(QueryAllStoreEvaluationRecordsActivity.this, "sid", "")
                                + "\n userid=" + SharedPreferencesUtils.getString(QueryAllStoreEvaluationRecordsActivity.this, "userid", "")
                                + "\n storeid=" + storeid + "\n begindate=" + begindate + "\n enddate=" + enddate + "\n beginindex=" + beginindex);
                        showProgressDialogRed();
                        getAllAssessmentRecords(recordsMap);
                    } else if (date.equals("近半年")) {
                        tv_time_select.setText(date);
                        begindate = DateUtils.getDateTimeStr(DateUtils.getRecent6monthTime());
                        enddate = DateUtils.getDateTimeStr(new Date());
                        LogUtil.e("参数打印：近半年===== begindate=" + begindate + "enddate=" + enddate);
                        recordsMap.put("sid", SharedPreferencesUtils.getString(mContext, "sid", ""));
                        recordsMap.put("userid", SharedPreferencesUtils.getString(mContext, "userid", ""));
                        recordsMap.put("storeid", storeid);
                        recordsMap.put("begindate", begindate);
                        recordsMap.put("enddate", enddate);
                        recordsMap.put("beginindex", "" + beginindex);
                        LogUtil.e("************onActivityResult ---> ***************状态选择===== \n " +
                                "sid=" + SharedPreferencesUtils.getString(QueryAllStoreEvaluationRecordsActivity.this, "sid", "")
                                + "\n userid=" + SharedPreferencesUtils.getString(QueryAllStoreEvaluationRecordsActivity.this, "userid", "")
                                + "\n storeid=" + storeid + "\n begindate=" + begindate + "\n enddate=" + enddate + "\n beginindex=" + beginindex);
                        showProgressDialogRed();
                        getAllAssessmentRecords(recordsMap);
                    } else if (date.equals("近一年")) {
                        tv_time_select.setText(date);
                        begindate = DateUtils.getDateTimeStr(DateUtils.getRecent1yearTime());
                        enddate = DateUtils.getDateTimeStr(new Date());
                        LogUtil.e("参数打印：近一年===== begindate=" + begindate + "enddate=" + enddate);
                        recordsMap.put("sid", SharedPreferencesUtils.getString(mContext, "sid", ""));
                        recordsMap.put("userid", SharedPreferencesUtils.getString(mContext, "userid", ""));
                        recordsMap.put("storeid", storeid);
                        recordsMap.put("begindate", begindate);
                        recordsMap.put("enddate", enddate);
                        recordsMap.put("beginindex", "" + beginindex);
                        LogUtil.e("************onActivityResult ---> ***************状态选择===== \n " +
                                "sid=" + SharedPreferencesUtils.getString(QueryAllStoreEvaluationRecordsActivity.this, "sid", "")
                                + "\n userid=" + SharedPreferencesUtils.getString(QueryAllStoreEvaluationRecordsActivity.this, "userid", "")
                                + "\n storeid=" + storeid + "\n begindate=" + begindate + "\n enddate=" + enddate + "\n beginindex=" + beginindex);
                        showProgressDialogRed();
                        getAllAssessmentRecords(recordsMap);
                    } else {
                        // A label that matches no branch is only logged. Dates, labels and rows
                        // stay as they were, and no request is sent.
                        LogUtil.e("========== QueryAllStoreEvaluationRecordsActivity ========== onActivityResult() ---> case 1://requestCode==1//表示时间选择的窗口返回的结果" + ":begindate =" + begindate + "enddate =" + enddate);
                    }
                }
                break;
            case 4:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = intent.getExtras();
                    bundle.getString("store");
                    // The picker returns the id under "storeid" and the display name under
                    // "store". The current date range is kept.
                    storeid = bundle.getString("storeid");
                    storename = bundle.getString("store");
                    if (recordsMap != null) {
                        recordsMap.clear();
                    }
                    tv_store_select.setText(storename);
                    recordsMap.put("sid", SharedPreferencesUtils.getString(mContext, "sid", ""));
                    recordsMap.put("userid", SharedPreferencesUtils.getString(mContext, "userid", ""));
                    recordsMap.put("storeid", storeid);
                    recordsMap.put("begindate", begindate);
                    recordsMap.put("enddate", enddate);
                    recordsMap.put("beginindex", "" + beginindex);
                    LogUtil.e("************onActivityResult ---> ***************状态选择===== \n " +
                            "sid=" + SharedPreferencesUtils.getString(QueryAllStoreEvaluationRecordsActivity.this, "sid", "")
                            + "\n userid=" + SharedPreferencesUtils.getString(QueryAllStoreEvaluationRecordsActivity.this, "userid", "")
                            + "\n storeid=" + storeid + "\n begindate=" + begindate + "\n enddate=" + enddate + "\n beginindex=" + beginindex);
                    // Every handler message (-1, 0 or 1) closes this dialog, so both success and
                    // failure dismiss it.
                    showProgressDialogRed();
                    getAllAssessmentRecords(recordsMap);
                } else {
                    LogUtil.e("========== QueryAllStoreEvaluationRecordsActivity ========== onActivityResult() ---> case 4:requestCode==4 门店选择" + ":storename =" + storename);
                }
                // Logged for every result on this request code, whether confirmed or not.
                LogUtil.e("========== QueryAllStoreEvaluationRecordsActivity ========== onActivityResult() ---> case 4:requestCode==4 门店选择" + ":storename =" + storename);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Queued -1, 0 or 1 messages are dropped before the activity goes away, so none of them is
        // handled after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
