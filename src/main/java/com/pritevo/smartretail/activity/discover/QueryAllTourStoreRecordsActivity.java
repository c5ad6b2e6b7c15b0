/*
 * Shows a filterable, paged list of patrol records fetched from the server, lets the user delete a
 * record from its swipe menu, and opens a record's details on tap. Every record query goes through
 * getTourStoreRecords with the shared recordsMap. initData, the pull-to-refresh and load-more
 * listeners and onActivityResult each rebuild that map from begindate, enddate, plan_flag,
 * patrol_result, storeid and beginindex. Each reply's page is merged into tourStoreRecordsList
 * through runOnUiThread, and the store name of each record with a store id is then fetched one
 * request at a time. MyHandler messages redraw the list, close the spinner and end the pull
 * animation. The code treats a page as 12 records: beginindex moves in steps of 12 and steps back
 * through restorePageIndex when a load fails.
 */
package com.pritevo.smartretail.activity.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.BaseActivity;
import com.pritevo.smartretail.activity.select.SelectStatusActivity;
import com.pritevo.smartretail.activity.select.SelectStoresActivity;
import com.pritevo.smartretail.activity.select.SelectTimeActivity;
import com.pritevo.smartretail.activity.select.SelectTypeActivity;
import com.pritevo.smartretail.adapter.CommonBaseAdapter;
import com.pritevo.smartretail.adapter.QueryTourStorePlanItemAdapter;
import com.pritevo.smartretail.adapter.ViewHolder;
import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.model.QueryAllStoresModel;
import com.pritevo.smartretail.model.QueryAllTourStoreRecordsModel;
import com.pritevo.smartretail.model.QueryStoreDetailModel;
import com.pritevo.smartretail.utils.DateUtils;
import com.pritevo.smartretail.utils.HttpUrlconnectionUtils;
import com.pritevo.smartretail.utils.LoadingDialog;
import com.pritevo.smartretail.utils.LogUtil;
import com.pritevo.smartretail.utils.NetworkAvailableUtils;
import com.pritevo.smartretail.utils.PullListViewCompleteUtils;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;
import com.pritevo.smartretail.utils.ToastUtils;
import com.pritevo.smartretail.view.DavidAutoPullListView;
import com.google.gson.Gson;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//巡店记录
public class QueryAllTourStoreRecordsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    /**
     * The four filter rows. setListener sends their clicks to onClick, which opens a picker with
     * request code 1 (time), 2 (type), 3 (status) or 4 (store), and onActivityResult reads the
     * picker's reply by that same code.
     */
    private LinearLayout ll_time_select, ll_type_select, ll_status_select, ll_store_select;
    private TextView tv_time_select, tv_type_select, tv_status_select, tv_store_select;
    /**
     * Holds the last parsed reply of queryAllStores. It is read only inside that request's
     * callback, and only its store entries are kept, by adding them to allStoreList.
     */
    private QueryAllStoresModel queryAllStoresModel;
    /**
     * Holds the last parsed page of patrol records. Each reply overwrites it, and only the
     * callback that parsed it reads it.
     */
    private QueryAllTourStoreRecordsModel queryAllTourStoreRecordsModel;
    /**
     * Request parameters shared by initData, the refresh and load-more listeners and
     * onActivityResult. Each caller puts every key again before a request, but put never removes a
     * key. A filter that becomes empty only leaves the request because onActivityResult clears the
     * map first, so any new code that drops a filter has to clear the map the same way.
     */
    HashMap<String, String> recordsMap = new HashMap<>();
    /**
     * Stores offered to the store picker. It stays empty until queryAllStores gets a reply with
     * retcode "0" and a store list, and each such reply replaces its contents instead of adding to
     * them.
     */
    ArrayList<QueryAllStoresModel.StoreBean> allStoreList = new ArrayList<>();
    /**
     * MyHandler reaches it through its weak reference to the activity. initData assigns it each
     * time the activity is created.
     */
    private TourStoreRecordsListAdapter tourStoreRecordsListAdapter;
    /**
     * The list handed to the adapter in initData. getTourStoreRecords clears and fills it only
     * inside runOnUiThread, so it changes on the main thread, where MyHandler's
     * notifyDataSetChanged also runs.
     */
    private ArrayList<QueryAllTourStoreRecordsModel.PatrolRecordInfoBean> tourStoreRecordsList = new ArrayList<>();
    /**
     * MyHandler ends the pull animation through it, reached the same way as the adapter. initView
     * assigns it on each creation.
     */
    private DavidAutoPullListView lv_cruise_records;

    /**
     * Date bounds as yyyy-MM-dd HH:mm:ss text made by getDateTimeStr. initData sets them from
     * DateUtils' current-day start and end, the time picker replaces them, and every rebuild of
     * recordsMap reuses the current pair.
     */
    private String begindate;
    private String enddate;
    private String userid;
    private String sid;
    private String retcode;
    /**
     * Null on a fresh activity, so no type filter is sent until the type picker sets "1", "0" or
     * "" here. The empty string keeps the key out of recordsMap just as null does.
     */
    private String plan_flag; //0：实时巡店，1：定时巡店 空：全部（未选中任何一个类型的情况下）
    /**
     * Null on a fresh activity. The status picker sets "0", "1", "2" or "", and both null and ""
     * keep the key out of the request.
     */
    private String patrol_result;//0：合格，1：不合格，2：未处理 空：全部（未选中任何一个类型的情况下）
    /**
     * Store filter set by the store picker. A null or empty value sends no storeid key, which
     * means no store filter.
     */
    private String storeid;
    /**
     * Name shown for the chosen store. It is only used for tv_store_select and the log.
     */
    private String storename;
    private LoadingDialog mDialog;//转圈的动画
    /**
     * Created while the activity is constructed, which happens on the main thread, so
     * handleMessage runs there and may touch the list view. It keeps only a weak reference to this
     * activity.
     */
    private Handler mHandler = new MyHandler(this);
    /**
     * Checked again right before each refresh or load-more request. A false value means no request
     * is sent, only a toast is shown.
     */
    private boolean hasNetwork;//判断是否有网络
    /**
     * Set true when a load-more finds the list shorter than beginindex + 12. Only a later
     * load-more that finds exactly 12 rows sets it back to false, as traced in onGetMore.
     */
    private boolean noMoreData;
    /**
     * Offset of the last requested page, in steps of 12: 0 for the first page, 12 for the second,
     * 24 for the third. A refresh or an accepted picker result resets it to 0, and
     * restorePageIndex steps it back when a load fails.
     */
    private int beginindex = 0;
    private String TAG = "QueryAllTourStoreRecordsActivity";

    /**
     * The order matters. initView must find the views before initData attaches the adapter and
     * sends the first record query, and setListener needs the same views. The refresh and
     * load-more listeners are attached last, after performRefresh.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_all_tour_store_records);
        initView();
        initData();
        setListener();
        lv_cruise_records.performRefresh();
        setLoadRefreshListener();
    }

    /**
     * Binds the back button, the four filter labels and rows, and the pull list view. The other
     * setup methods dereference these fields, so this has to run first.
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        //四个上方选择查询条件
        tv_time_select = (TextView) findViewById(R.id.tv_time_select);
        tv_type_select = (TextView) findViewById(R.id.tv_type_select);
        tv_status_select = (TextView) findViewById(R.id.tv_status_select);
        tv_store_select = (TextView) findViewById(R.id.tv_store_select);
        //四个上方选择查询条件的按钮
        ll_time_select = (LinearLayout) findViewById(R.id.ll_time_select);
        ll_type_select = (LinearLayout) findViewById(R.id.ll_type_select);
        ll_status_select = (LinearLayout) findViewById(R.id.ll_status_select);
        ll_store_select = (LinearLayout) findViewById(R.id.ll_store_select);

        //记录列表
        lv_cruise_records = (DavidAutoPullListView) findViewById(R.id.lv_cruise_records);
    }


    /**
     * Builds the first request: sid and userid from shared preferences, the current-day bounds,
     * beginindex 0, and no filters on a fresh activity. It also starts the store list query, which
     * runs alongside the record query and fills allStoreList for the store picker.
     */
    private void initData() {
        //巡店记录列表
        tourStoreRecordsListAdapter = new TourStoreRecordsListAdapter(mContext, tourStoreRecordsList);
        // The adapter is attached before any reply arrives, so the list starts empty and MyHandler
        // redraws it once a page has been merged in.
        lv_cruise_records.setAdapter(tourStoreRecordsListAdapter);

        queryAllStores();

        //查询所有巡店记录传递的参数
        recordsMap.put("sid", SharedPreferencesUtils.getString(QueryAllTourStoreRecordsActivity.this, "sid", ""));
        recordsMap.put("userid", SharedPreferencesUtils.getString(QueryAllTourStoreRecordsActivity.this, "userid", ""));
        // The bounds come from DateUtils' current-day start and end. The "今天" choice in the time
        // picker rebuilds the same pair.
        begindate = getDateTimeStr(DateUtils.getCurrentDayStartTime());
        enddate = getDateTimeStr(DateUtils.getCurrentDayEndTime());
        recordsMap.put("sid", SharedPreferencesUtils.getString(QueryAllTourStoreRecordsActivity.this, "sid", ""));
        recordsMap.put("userid", SharedPreferencesUtils.getString(QueryAllTourStoreRecordsActivity.this, "userid", ""));
        recordsMap.put("begindate", begindate);
        recordsMap.put("enddate", enddate);
        // beginindex is still 0 on a new activity, so this request asks for the first page and its
        // reply replaces the empty list.
        recordsMap.put("beginindex", beginindex + "");

        // On a fresh activity all three filters are still null, so none of these keys is added.
        // The first request carries only sid, userid, the two dates and beginindex.
        if (plan_flag != null && !plan_flag.equals("")) {
            recordsMap.put("plan_flag", plan_flag);
        }
        if (patrol_result != null && !patrol_result.equals("")) {
            recordsMap.put("patrol_result", patrol_result);
        }
        if (storeid != null && !storeid.equals("")) {
            recordsMap.put("storeid", storeid);
        }
        LogUtil.e("************onActivityResult ---> ***************某个门店===== \n userid=" + SharedPreferencesUtils.getString(QueryAllTourStoreRecordsActivity.this, "userid", "") + "\n begindate=" + begindate + "\n enddate=" + enddate + "\n plan_flag=" + plan_flag + "\n patrol_result=" + patrol_result + "\n storeid=" + storeid);
        // The reply arrives asynchronously. Until then the spinner shown by getTourStoreRecords
        // stays up and the list stays empty.
        getTourStoreRecords(recordsMap);
    }

    /*
    * 下拉刷新，上拉加载
    * */
    private void setLoadRefreshListener() {
        // A pull-down starts again from the first page with the current filters. With beginindex
        // at 0, getTourStoreRecords clears the list before adding the new page, so a refresh
        // replaces rows and does not append them.
        lv_cruise_records.setOnRefreshListener(new DavidAutoPullListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //从头开始刷新数据
                beginindex = 0;
                // Without a connection only a toast is shown. No request goes out and beginindex
                // stays at 0.
                hasNetwork = NetworkAvailableUtils.isNetworkAvailable(QueryAllTourStoreRecordsActivity.this);
                if (hasNetwork) {
                    //查询所有巡店记录传递的参数
                    recordsMap.put("sid", SharedPreferencesUtils.getString(QueryAllTourStoreRecordsActivity.this, "sid", ""));
                    recordsMap.put("userid", SharedPreferencesUtils.getString(QueryAllTourStoreRecordsActivity.this, "userid", ""));
                    recordsMap.put("begindate", begindate);
                    recordsMap.put("enddate", enddate);
                    recordsMap.put("beginindex", beginindex + "");
                    if (plan_flag != null && !plan_flag.equals("")) {
                        recordsMap.put("plan_flag", plan_flag);
                    }
                    if (patrol_result != null && !patrol_result.equals("")) {
                        recordsMap.put("patrol_result", patrol_result);
                    }
                    if (storeid != null && !storeid.equals("")) {
                        recordsMap.put("storeid", storeid);
                    }
                    LogUtil.e("************onActivityResult ---> ***************某个门店===== \n userid=" + SharedPreferencesUtils.getString(QueryAllTourStoreRecordsActivity.this, "userid", "") + "\n begindate=" + begindate + "\n enddate=" + enddate + "\n plan_flag=" + plan_flag + "\n patrol_result=" + patrol_result + "\n storeid=" + storeid + "\n beginindex=" + beginindex);
                    getTourStoreRecords(recordsMap);
                } else {
                    ToastUtils.showShort(QueryAllTourStoreRecordsActivity.this, "网络连接异常，请检查您的网络!");
                }
            }
        });
        // Load-more decides from the current list size whether another page can exist. If one can,
        // it moves beginindex on by 12 and asks for that page with the same filters and dates.
        lv_cruise_records.setOnGetMoreListener(new DavidAutoPullListView.OnGetMoreListener() {
            @Override
            public void onGetMore() {
                // Worked example: after the first page beginindex is 0, and 12 rows pass this
                // check because 12 is not below 0 + 12, so page two is requested with beginindex
                // 12. If that page brings 5 rows, the list holds 17, and 17 < 12 + 12 ends paging
                // with setNoMore.
                if (tourStoreRecordsList.size() < beginindex + 12) {//上一页不满12条：没有更多
                    noMoreData = true;
                    lv_cruise_records.setNoMore();
                } else {
                    // A list of exactly 12 rows is a full first page, so a noMoreData left true by
                    // an earlier short page is cleared here. At 24 or more rows the flag keeps its
                    // previous value.
                    if (tourStoreRecordsList.size() == 12) {
                        noMoreData = false;
                    }
                    if (!noMoreData) {
                        // beginindex moves before the network check, so the no-network branch
                        // below steps it back through restorePageIndex and the next attempt asks
                        // for the same page.
                        beginindex = beginindex + 12;
                        hasNetwork = NetworkAvailableUtils.isNetworkAvailable(QueryAllTourStoreRecordsActivity.this);
                        if (hasNetwork) {
                            //查询所有巡店记录传递的参数
                            recordsMap.put("sid", SharedPreferencesUtils.getString(QueryAllTourStoreRecordsActivity.this, "sid", ""));
                            recordsMap.put("userid", SharedPreferencesUtils.getString(QueryAllTourStoreRecordsActivity.this, "userid", ""));
                            recordsMap.put("begindate", begindate);
                            recordsMap.put("enddate", enddate);
                            recordsMap.put("beginindex", beginindex + "");
                            if (plan_flag != null && !plan_flag.equals("")) {
                                recordsMap.put("plan_flag", plan_flag);
                            }
                            if (patrol_result != null && !patrol_result.equals("")) {
                                recordsMap.put("patrol_result", patrol_result);
                            }
                            if (storeid != null && !storeid.equals("")) {
                                recordsMap.put("storeid", storeid);
                            }
                            LogUtil.e("************onActivityResult ---> ***************某个门店===== \n userid=" + SharedPreferencesUtils.getString(QueryAllTourStoreRecordsActivity.this, "userid", "") + "\n begindate=" + begindate + "\n enddate=" + enddate + "\n plan_flag=" + plan_flag + "\n patrol_result=" + patrol_result + "\n storeid=" + storeid + "\n beginindex=" + beginindex);
                            getTourStoreRecords(recordsMap);
                        } else {
                            restorePageIndex();
                            ToastUtils.showShort(QueryAllTourStoreRecordsActivity.this, "网络连接异常，请检查您的网络!");
                        }
                    } else {
                        // Reached when noMoreData is still true from an earlier short page even
                        // though the size check above passed.
                        ToastUtils.showShort(QueryAllTourStoreRecordsActivity.this, "没有更多数据了！");
                        lv_cruise_records.setNoMore();
                    }
                }
            }
        });
    }

    /**
     * Asks for every store of this sid and userid without waiting for the answer. A reply with
     * retcode "0" and a store list replaces allStoreList and sends message 1. A null result, a
     * null or non-zero retcode or a null store list is only logged.
     */
    private void queryAllStores() {
        Map<String, String> queryAllStoresMap = new HashMap<>();
        queryAllStoresMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
        queryAllStoresMap.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));
        //请求urlStr
        String urlStr = ApiUrl.URL_QUERY_ALL_STORE;
        LogUtil.e("************QueryAllTourStoreRecordsActivity ---> queryAllStores()***************" + "queryAllStoresMap.get(\"userid\")=" + queryAllStoresMap.get("userid"));
        try {
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(queryAllStoresMap, urlStr, "", null, "", new HttpUrlconnectionUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    // A null result means the store query produced no body. It is logged and
                    // allStoreList keeps whatever stores it already had.
                    if (result != null) {
                        LogUtil.e("===========URL_QUERY_ALL_STORE=======" + "result=" + result);
                        // Gson maps the JSON onto QueryAllStoresModel. The retcode is checked for
                        // null next, before anything else in the model is used.
                        queryAllStoresModel = new Gson().fromJson(result, QueryAllStoresModel.class);
                        if (queryAllStoresModel.getRetcode() != null) {
                            String retcode = queryAllStoresModel.getRetcode();
                            // Only retcode "0" counts as success. Any other code is logged and the
                            // store list is left as it was.
                            if (retcode.equals("0")) {
                                if (queryAllStoresModel.getStore() != null) {
                                    // Clearing first makes a repeated query replace the stores
                                    // instead of duplicating them. The message 1 sent next also
                                    // closes the progress dialog and ends the pull animation, as
                                    // MyHandler does for every message 1.
                                    allStoreList.clear();
                                    allStoreList.addAll(queryAllStoresModel.getStore());
                                    //更新UI,通知allStoreList.size()和store等改变了
                                    mHandler.sendEmptyMessage(1);
                                    LogUtil.e("************QueryAllTourStoreRecordsActivity ---> URL_QUERY_ALL_STORE***************" + "allStoreList.size()=" + allStoreList.size() + "retcode=" + retcode);
                                } else {
                                    LogUtil.e("************QueryAllTourStoreRecordsActivity ---> URL_QUERY_ALL_STORE***************" + "queryAllStoresModel.getStore()=" + queryAllStoresModel.getStore());
                                }
                            } else {
                                LogUtil.e("************QueryAllTourStoreRecordsActivity ---> URL_QUERY_ALL_STORE***************" + "retcode=" + retcode);
                            }
                        } else {
                            LogUtil.e("************QueryAllTourStoreRecordsActivity ---> URL_QUERY_ALL_STORE***************" + "queryAllStoresModel.getRetcode()=null" + retcode);
                        }
                    } else {
                        LogUtil.e("************QueryAllTourStoreRecordsActivity ---> URL_QUERY_ALL_STORE***************" + " result为空了，result =" + result);
                    }
                }
            });
        } catch (Exception e) {
            // Only failures while starting the store request land here. They are printed, and the
            // store picker then gets an empty or older list.
            e.printStackTrace();
        }
    }

    /*
    * 查询所有记录，包括某个门店的,也包括类型等条件筛选后的结果
    * */
    private void getTourStoreRecords(final HashMap<String, String> recordsMap) {
        LogUtil.e("================getTourStoreRecords()=============");
        //请求urlStr
        String urlStr = ApiUrl.URL_QUERY_ALL_TOUR_STORE_RECORDS;
        showProgressDialogRed();
        try {
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(recordsMap, urlStr, "", null, "", new HttpUrlconnectionUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    if (result != null) {
                        //返回json
                        LogUtil.e(TAG, "======== getTourStoreRecords() ======== 的返回json=+" + "\n" + result);
                        // Gson parses the whole page here. A null record array from
                        // getPatrol_record_info takes the -1 branch further down.
                        queryAllTourStoreRecordsModel = new Gson().fromJson(result, QueryAllTourStoreRecordsModel.class);
                        String retcode = queryAllTourStoreRecordsModel.getRetcode();
                        // A null or empty retcode is handled like a missing reply: beginindex
                        // steps back, and message 0 closes the spinner and ends the pull animation
                        // without redrawing the list.
                        if (retcode != null && !retcode.equals("")) {
                            if (retcode.equals("0")) {//表示查询成功
                                // The adapter's list is changed on the UI thread only: a refresh or a
                                // new filter (beginindex 0) replaces it, a load-more appends the page.
                                final List<QueryAllTourStoreRecordsModel.PatrolRecordInfoBean> page = queryAllTourStoreRecordsModel.getPatrol_record_info();
                                // runOnUiThread either runs the update at once, when already on
                                // the main thread, or queues it on the main looper ahead of the
                                // messages sent below. Either way, message 1 finds the page
                                // already merged into the list.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The field is read when the runnable runs. With
                                        // beginindex at 12 after a load-more, the new rows are
                                        // appended after the first 12 instead of replacing them.
                                        if (beginindex == 0) tourStoreRecordsList.clear();
                                        // addAll puts the very bean objects held by page into the
                                        // list, so the store names set on page's entries further
                                        // down also show in these rows.
                                        if (page != null) tourStoreRecordsList.addAll(page);
                                        tourStoreRecordsListAdapter.notifyDataSetChanged();
                                    }
                                });
                                //将查询的结果展示到 lv_cruise_records 上
                                if (page != null) {
                                    LogUtil.e("====tourStoreRecordsList.size()=" + tourStoreRecordsList.size());
                                    //因为tourStoreRecordsList中的每个对象没有门店名称这个属性，所以在完成对 tourStoreRecordsList.addAll()这次操作后再遍历tourStoreRecordsList，根据每个storeid进行查询门店名称然后添加到每个对象中去
                                    for (int i = 0; i < page.size(); i++) {
                                        //门店id
                                        String storeid = page.get(i).getStoreid();
                                        // Records without a storeid are skipped and keep whatever
                                        // storename the JSON gave them. The adapter shows an empty
                                        // name when none is present.
                                        if (storeid != null && !storeid.equals("")) {
                                            //查询某个门店的详情数据，然后得到门店名称
                                            String sid = SharedPreferencesUtils.getString(mContext, "sid", "");
                                            String userid = SharedPreferencesUtils.getString(mContext, "userid", "");
                                            Map<String, String> storeDetailsMap = new HashMap<>();
                                            storeDetailsMap.put("sid", sid);
                                            storeDetailsMap.put("userid", userid);
                                            storeDetailsMap.put("storeid", storeid);
                                            // Each lookup has its own try, so one failed or
                                            // unreadable reply only loses that record's name and
                                            // the loop goes on with the next record.
                                            try {
                                                //接口urlStr
                                                String urlStr = ApiUrl.URL_QUERY_STORE_DETAILS;
                                                //同步请求
                                                String s = HttpUrlconnectionUtils.postMultiFormMultiForm(storeDetailsMap, urlStr, "", null, "");
                                                // postMultiFormMultiForm returns the reply body, so
                                                // each lookup finishes before the loop moves on. A
                                                // page of 12 records with store ids makes 12
                                                // requests in a row before the final messages are
                                                // sent.
                                                if (s != null) {
                                                    // Gson parses the detail reply. A body Gson cannot
                                                    // read throws and lands in the catch below, leaving
                                                    // this record's name unset.
                                                    QueryStoreDetailModel queryStoreDetailModel = new Gson().fromJson(s, QueryStoreDetailModel.class);
                                                    LogUtil.e("=============ffffffffffffffff=");
                                                    // Only a non-empty name replaces the record's
                                                    // storename. A missing name leaves the row as it was
                                                    // and sends no message.
                                                    if (queryStoreDetailModel.getStore_name() != null && !queryStoreDetailModel.getStore_name().equals("")) {
                                                        // page.get(i) is the same object now held by
                                                        // tourStoreRecordsList, so setting the name here
                                                        // changes the displayed row, and the message 1 that
                                                        // follows redraws it.
                                                        page.get(i).setStorename(queryStoreDetailModel.getStore_name());
                                                        //更新UI,通知门店名字内容等改变了
                                                        mHandler.sendEmptyMessage(1);
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    //更新UI,通知门店名字内容等改变了
                                    mHandler.sendEmptyMessage(1);
                                } else {
                                    // -1 is sent only when the response has no patrol_record_info.
                                    // A first page is then empty (the list was cleared), and the message 1
                                    // below still runs after it.
                                    mHandler.sendEmptyMessage(-1);
                                }
                                // Worked count: a page of 3 records whose names all resolve sends
                                // message 1 three times in the loop, once after it and once here,
                                // so 5 times in all. Each one closes the dialog and redraws the
                                // list. A reply without a record array sends -1 and then this 1.
                                mHandler.sendEmptyMessage(1);
                            } else {
                                // A non-zero retcode steps a load-more back by one page and still
                                // sends message 1, so the list is redrawn unchanged and the pull
                                // animation ends.
                                restorePageIndex();
                                mHandler.sendEmptyMessage(1);
                            }
                        } else {
                            restorePageIndex();
                            mHandler.sendEmptyMessage(0);
                        }
                    } else {
                        // No reply body at all: handled the same way as an empty retcode, with a
                        // page step back and message 0.
                        restorePageIndex();
                        mHandler.sendEmptyMessage(0);
                    }
                }
            });
        } catch (Exception e) {
            // The request could not be started, so no callback will follow. The page step is
            // undone and the dialog is closed here instead of by a message.
            restorePageIndex();
            cancelProgressDialogRed();
            e.printStackTrace();
        }
    }

    /**
     * Steps a load-more offset back by one page so the same page is requested again next time.
     */
    private void restorePageIndex() {
        // The change goes through runOnUiThread, the thread on which the listeners also change
        // beginindex. Example: a failed load-more at 24 returns it to 12. At 0, after a refresh or
        // on the first page, nothing changes, so it never goes below 0.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (beginindex > 0) beginindex = beginindex - 12;
            }
        });
    }


    /**
     * The handler is static and holds only a WeakReference, so pending messages do not keep a
     * finished activity alive. Messages that arrive after the activity is collected are ignored.
     * The codes are: -1 for an empty result with a toast, 0 for a failed or unreadable response
     * (spinner and pull animation), and 1 to refresh the list and end the pull animation. The
     * adapter, list view and toast all go through the referenced activity.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<QueryAllTourStoreRecordsActivity> mActivity;

        public MyHandler(QueryAllTourStoreRecordsActivity activity) {
            mActivity = new WeakReference<QueryAllTourStoreRecordsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            // The reference is read once per message. A null result skips every case below,
            // including the dialog cancel.
            QueryAllTourStoreRecordsActivity activity = mActivity.get();

            super.handleMessage(msg);
            if (activity != null) {
                switch (msg.what) {
                    case -1:
                        // -1 closes the dialog and shows a toast but neither redraws nor ends the
                        // pull. The message 1 that getTourStoreRecords sends right after -1 does
                        // both.
                        cancelProgressDialogRed();
                        ToastUtils.showShort(activity, "您当前查询的记录为空！");
                        break;
                    case 0:
                        cancelProgressDialogRed();
                        PullListViewCompleteUtils.pullListviewComplete(activity.lv_cruise_records);
                        break;
                    case 1:
                        cancelProgressDialogRed();
                        // Redrawing here keeps notifyDataSetChanged on the main thread, where this
                        // handler's looper runs, even when the message was sent from a callback
                        // thread.
                        activity.tourStoreRecordsListAdapter.notifyDataSetChanged();
                        PullListViewCompleteUtils.pullListviewComplete(activity.lv_cruise_records);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    //巡店记录列表的适配器
    public class TourStoreRecordsListAdapter extends CommonBaseAdapter<QueryAllTourStoreRecordsModel.PatrolRecordInfoBean> {

        private QueryTourStorePlanItemAdapter queryTourStorePlanItemAdapter;

        public TourStoreRecordsListAdapter(Context context, ArrayList<QueryAllTourStoreRecordsModel.PatrolRecordInfoBean> datas) {
            super(context, datas);
        }

        @Override
        public int getCount() {
            // A null data list counts as empty instead of failing.
            return mDatas == null ? 0 : mDatas.size();
        }

        /**
         * Binds one record to a new or recycled row: date, type, result, store name and first
         * photo, plus the delete and open-details clicks. Both click listeners capture position as
         * it was at bind time, and they read the record at that index when the click happens.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder = ViewHolder.getHolder(mContext, convertView, parent, R.layout.query_tour_store_records_list_item, position);

            LinearLayout ll_content = holder.getView(R.id.ll_content);
            TextView tv_store_name = holder.getView(R.id.tv_store_name);
            TextView tv_time = holder.getView(R.id.tv_time);
            TextView tv_type = holder.getView(R.id.tv_type);
            TextView tv_status = holder.getView(R.id.tv_status);
            ImageView iv_entrance = holder.getView(R.id.iv_entrance);
            Button btnDelete = holder.getView(R.id.btnDelete);

            // Keeps the first 16 characters. For a value in the yyyy-MM-dd HH:mm:ss layout that is
            // the date with hours and minutes. patrol_date must not be null and must hold at least
            // 16 characters, or substring throws.
            tv_time.setText((mDatas.get(position).getPatrol_date()).substring(0, 16));

            // planid must not be null here. An empty planid marks a real-time patrol, and any
            // other value a scheduled one.
            if (mDatas.get(position).getPlanid().equals("")) {//planid为空，说明是实时巡店
                tv_type.setText("实时巡店");
            } else {//planid不为空，说明是定时巡店
                tv_type.setText("定时巡店");
            }

            //巡店结果
            if (mDatas.get(position).getPatrol_result().equals("0")) {//patrol_result,0：合格，1：不合格，2：未处理
                tv_status.setText("合格");
            } else if (mDatas.get(position).getPatrol_result().equals("1")) {
                tv_status.setText("不合格");
            } else {
                // Any value other than "0" or "1", including "2" and an empty string, shows the
                // pending label.
                tv_status.setText("待处理");
            }

            // Store names are filled in later by the detail lookups, so a row can be bound before
            // its name arrives. The label stays empty until a non-empty name is present.
            if (mDatas.get(position).getStorename() != null && !mDatas.get(position).getStorename().equals("")) {
                tv_store_name.setText(mDatas.get(position).getStorename());
            } else {
                // Setting "" instead of skipping clears a name left in a recycled row by the
                // record it showed before.
                tv_store_name.setText("");
            }


            // Clearing first cancels any Glide load still pending for this recycled ImageView, so
            // an image requested for an earlier row cannot land here. The default image then shows
            // until a new load completes, or for good when the record has no picture.
            Glide.clear(iv_entrance);
            iv_entrance.setImageResource(R.mipmap.test_iv_entrance);
            if (mDatas.get(position).getPatrol_picture() != null) {
                // Only the first URL of the first picture group is checked and loaded. Both the
                // picture list and its pic list must be non-empty, or get(0) throws.
                if (mDatas.get(position).getPatrol_picture().get(0).getPic() != null && !mDatas.get(position).getPatrol_picture().get(0).getPic().get(0).equals("")) {
                    // dontAnimate turns off Glide's transition, and the placeholder is the same
                    // default image set above, so the row does not flicker while the photo loads.
                    Glide.with(mContext).load(mDatas.get(position).getPatrol_picture().get(0).getPic().get(0)).dontAnimate().placeholder(R.mipmap.test_iv_entrance).into(iv_entrance);
                }
            }


            //删除该巡店记录
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SwipeMenuLayout) holder.getmConvertView()).quickClose();
                    // The line above casts the row view to SwipeMenuLayout, so the item layout
                    // must use one as its root or the cast fails. The swipe menu closes before the
                    // server is asked to delete the record.
                    deleteRecord(position);
                }
            });

            //跳转到门店巡店记录详情界面
            ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen with patrol_id as a direct extra and storeid and
                    // storename in a bundle. putExtras merges that bundle into the same intent, so
                    // the receiver reads all three from its extras.
                    Intent intent = new Intent(mContext, QueryTourStoreRecordDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtra("patrol_id", mDatas.get(position).getPatrol_id());
                    bundle.putString("storeid", mDatas.get(position).getStoreid());
                    // storename may still be empty if its detail lookup has not finished or has
                    // failed. The detail screen gets the name as it is at the moment of the click.
                    bundle.putString("storename", mDatas.get(position).getStorename());
                    LogUtil.e("1111111111111111  patrol_id=" + tourStoreRecordsList.get(position).getPatrol_id());
                    LogUtil.e("1111111111111111  storeid=" + tourStoreRecordsList.get(position).getStoreid());
                    LogUtil.e("1111111111111111  storename=" + tourStoreRecordsList.get(position).getStorename());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });

            // Returning the holder's view lets the list reuse it. Every field is bound again on
            // each call because the view may have shown another record before.
            return holder.getmConvertView();
        }

        /**
         * 删除指定记录
         */
        private void deleteRecord(final int position) {
            // Deletes the record at position on the server, then removes that record from mDatas
            // once retcode "0" comes back.
            final QueryAllTourStoreRecordsModel.PatrolRecordInfoBean record = mDatas.get(position);
            // The record object is captured before the request, so the removal after the reply
            // targets this record by object and not by a position that other rows may have shifted
            // meanwhile.
            final Map<String, String> deleteMap = new HashMap<>();
            deleteMap.put("sid", SharedPreferencesUtils.getString(mContext, "sid", ""));
            deleteMap.put("userid", SharedPreferencesUtils.getString(mContext, "userid", ""));
            // patrol_id is turned into text by string concatenation, whatever its declared type.
            deleteMap.put("patrol_id", "" + mDatas.get(position).getPatrol_id());

            try {
                //请求urlStr
                String urlStr = ApiUrl.URL_DELETE_TOUR_STORE_RECORDS;
                HttpUrlconnectionUtils.doPostAsynMultipartFormData(deleteMap, urlStr, "", null, "", new HttpUrlconnectionUtils.CallBack() {
                    @Override
                    public void onRequestComplete(String result) {
                        // A null or empty reply is ignored: no toast is shown and the list does
                        // not change.
                        if (result != null && !result.equals("")) {
                            JSONObject json = null;
                            try {
                                json = new JSONObject(result);
                                // getString throws JSONException when the reply has no retcode.
                                // The catch below takes that case together with JSON that does not
                                // parse.
                                String retcode = json.getString("retcode");
                                if (retcode != null && !retcode.equals("")) {
                                    if (retcode.equals("0")) {//成功
                                        // Removal and notifyDataSetChanged happen only after a
                                        // retcode of "0". Any other reply, or JSON that does not
                                        // parse, leaves the row in place and shows nothing.
                                        //更新UI
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mDatas.remove(record);
                                                notifyDataSetChanged();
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
                // Covers failures while starting the delete request. The row stays in the list and
                // no toast is shown.
                e.printStackTrace();
            }
        }


    }

    /**
     * Registers this activity as the click handler of the back button and the four filter rows.
     * onClick tells them apart by view id.
     */
    private void setListener() {
        //返回按钮
        iv_back.setOnClickListener(this);
        //四个上方选择查询条件
        ll_time_select.setOnClickListener(this);
        ll_type_select.setOnClickListener(this);
        ll_status_select.setOnClickListener(this);
        ll_store_select.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回按钮
                DateUtils.main(null);
                finish();
                break;
            case R.id.ll_time_select://时间选择
                Intent intent1 = new Intent(this, SelectTimeActivity.class);
                // Request codes 1 to 4 used here are the cases onActivityResult switches on, so a
                // change to one side has to be made on the other too.
                startActivityForResult(intent1, 1);
                break;
            case R.id.ll_type_select://类型选择
                Intent intent2 = new Intent(this, SelectTypeActivity.class);
                startActivityForResult(intent2, 2);
                break;
            case R.id.ll_status_select://状态选择
                Intent intent3 = new Intent(this, SelectStatusActivity.class);
                startActivityForResult(intent3, 3);
                break;
            case R.id.ll_store_select://门店选择
                if (allStoreList != null && !allStoreList.equals("")) {
                    Intent intent4 = new Intent(this, SelectStoresActivity.class);
                    Bundle bundle4 = new Bundle();
                    // The store picker receives the current allStoreList. If queryAllStores has
                    // not answered yet, that list is empty.
                    bundle4.putParcelableArrayList("allStoreList", allStoreList);
                    LogUtil.e("************QueryAllTourStoreRecordsActivity ---> case R.id.ll_store_select:***************" + "allStoreList.size()=" + allStoreList.size());
                    intent4.putExtras(bundle4);
                    startActivityForResult(intent4, 4);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each handled result clears recordsMap, updates one filter field and its label, then rebuilds
     * the whole map from all filter fields. This keeps the choices made in the other pickers. A
     * null or empty filter value leaves its key out of the request, which means no filter on that
     * field. beginindex starts again at 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogUtil.E("111111111111111111111:onActivityResult：" + "\n requestCode=" + requestCode + "\n resultCode=" + resultCode);
        // A cancelled picker leaves beginindex, the filters and the list as they are. Any accepted
        // result restarts at the first page, even a time label that none of the branches below
        // recognises.
        if (resultCode == RESULT_OK) beginindex = 0;//新的筛选条件从第一页开始
        switch (requestCode) {

            //时间选择
            case 1://requestCode:用于区分同一个FragmentActivity里面的不同的子Activity
                //只处理 resultCode == RESULT_OK 的返回
                if (resultCode == RESULT_OK) {
                    // An OK result must carry extras with a date string. A null from getExtras or
                    // for date throws here.
                    String date = intent.getExtras().getString("date");
                    if (recordsMap != null) {
                        recordsMap.clear();
                    }
                    // The picker's label text selects the range, so these strings must match
                    // exactly what the time picker returns.
                    if (date.equals("今天")) {
                        tv_time_select.setText(date);
                        // This choice runs from the start to the end of the current day, while
                        // every other range below ends at the moment of selection, new Date().
                        begindate = getDateTimeStr(DateUtils.getCurrentDayStartTime());
                        enddate = getDateTimeStr(DateUtils.getCurrentDayEndTime());
                        LogUtil.e("参数打印：今天===== begindate=" + begindate + "enddate=" + enddate);

                        recordsMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
                        recordsMap.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));
                        recordsMap.put("begindate", begindate);
                        recordsMap.put("enddate", enddate);
                        // beginindex was set to 0 above for this OK result, so this request asks
                        // for the first page of the new range and its reply replaces the list.
                        recordsMap.put("beginindex", "" + beginindex);
                        if (plan_flag != null && !plan_flag.equals("")) {
                            recordsMap.put("plan_flag", plan_flag);
                        }
                        if (patrol_result != null && !patrol_result.equals("")) {
                            recordsMap.put("patrol_result", patrol_result);
                        }
                        if (storeid != null && !storeid.equals("")) {
                            recordsMap.put("storeid", storeid);
                        }
                        LogUtil.e("************onActivityResult ---> ***************某个门店===== \n userid=" + SharedPreferencesUtils.getString(this, "userid", "") + "\n begindate=" + begindate + "\n enddate=" + enddate + "\n plan_flag=" + plan_flag + "\n patrol_result=" + patrol_result + "\n storeid=" + storeid + "\n beginindex=" + beginindex);
                        getTourStoreRecords(recordsMap);
                    } else if (date.equals("近一周")) {
                        tv_time_select.setText(date);
                        begindate = getDateTimeStr(DateUtils.getRecent7daysTime());
                        enddate = getDateTimeStr(new Date());
                        LogUtil.e("参数打印：近一周===== begindate=" + begindate + "enddate=" + enddate);
                        recordsMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
                        recordsMap.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));
                        recordsMap.put("begindate", begindate);
                        recordsMap.put("enddate", enddate);
                        recordsMap.put("beginindex", "" + beginindex);
                        if (plan_flag != null && !plan_flag.equals("")) {
                            recordsMap.put("plan_flag", plan_flag);
                        }
                        if (patrol_result != null && !patrol_result.equals("")) {
                            recordsMap.put("patrol_result", patrol_result);
                        }
                        if (storeid != null && !storeid.equals("")) {
                            recordsMap.put("storeid", storeid);
                        }
                        LogUtil.e("************onActivityResult ---> ***************某个门店===== \n userid=" + SharedPreferencesUtils.getString(this, "userid", "") + "\n begindate=" + begindate + "\n enddate=" + enddate + "\n plan_flag=" + plan_flag + "\n patrol_result=" + patrol_result + "\n storeid=" + storeid + "\n beginindex=" + beginindex);
                        getTourStoreRecords(recordsMap);
                    } else if (date.equals("近一个月")) {
                        tv_time_select.setText(date);
                        begindate = getDateTimeStr(DateUtils.getRecent1monthTime());
                        enddate = getDateTimeStr(new Date());
                        LogUtil.e("参数打印：近一个月===== begindate=" + begindate + "enddate=" + enddate);
                        recordsMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
                        recordsMap.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));
                        recordsMap.put("begindate", begindate);
                        recordsMap.put("enddate", enddate);
                        recordsMap.put("beginindex", "" + beginindex);
                        if (plan_flag != null && !plan_flag.equals("")) {
                            recordsMap.put("plan_flag", plan_flag);
                        }
                        if (patrol_result != null && !patrol_result.equals("")) {
                            recordsMap.put("patrol_result", patrol_result);
                        }
                        if (storeid != null && !storeid.equals("")) {
                            recordsMap.put("storeid", storeid);
                        }
                        LogUtil.e("************onActivityResult ---> ***************某个门店===== \n userid=" + SharedPreferencesUtils.getString(this, "userid", "") + "\n begindate=" + begindate + "\n enddate=" + enddate + "\n plan_flag=" + plan_flag + "\n patrol_result=" + patrol_result + "\n storeid=" + storeid + "\n beginindex=" + beginindex);
                        getTourStoreRecords(recordsMap);
                    } else if (date.equals("近三个月")) {
                        tv_time_select.setText(date);
                        begindate = getDateTimeStr(DateUtils.getRecent3monthTime());
                        enddate = getDateTimeStr(new Date());
                        LogUtil.e("参数打印：近三个月===== begindate=" + begindate + "enddate=" + enddate);
                        recordsMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
                        recordsMap.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));
                        recordsMap.put("begindate", begindate);
                        recordsMap.put("enddate", enddate);
                        recordsMap.put("beginindex", "" + beginindex);
                        if (plan_flag != null && !plan_flag.equals("")) {
                            recordsMap.put("plan_flag", plan_flag);
                        }
                        if (patrol_result != null && !patrol_result.equals("")) {
                            recordsMap.put("patrol_result", patrol_result);
                        }
                        if (storeid != null && !storeid.equals("")) {
                            recordsMap.put("storeid", storeid);
                        }
                        LogUtil.e("************onActivityResult ---> ***************某个门店===== \n userid=" + SharedPreferencesUtils.getString(this, "userid", "") + "\n begindate=" + begindate + "\n enddate=" + enddate + "\n plan_flag=" + plan_flag + "\n patrol_result=" + patrol_result + "\n storeid=" + storeid + "\n beginindex=" + beginindex);
                        getTourStoreRecords(recordsMap);
                    } else if (date.equals("近半年")) {
                        tv_time_select.setText(date);
                        begindate = getDateTimeStr(DateUtils.getRecent6monthTime());
                        enddate = getDateTimeStr(new Date());
                        LogUtil.e("参数打印：近半年===== begindate=" + begindate + "enddate=" + enddate);
                        recordsMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
                        recordsMap.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));
                        recordsMap.put("begindate", begindate);
                        recordsMap.put("enddate", enddate);
                        recordsMap.put("beginindex", "" + beginindex);
                        if (plan_flag != null && !plan_flag.equals("")) {
                            recordsMap.put("plan_flag", plan_flag);
                        }
                        if (patrol_result != null && !patrol_result.equals("")) {
                            recordsMap.put("patrol_result", patrol_result);
                        }
                        if (storeid != null && !storeid.equals("")) {
                            recordsMap.put("storeid", storeid);
                        }
                        LogUtil.e("************onActivityResult ---> ***************某个门店===== \n userid=" + SharedPreferencesUtils.getString(this, "userid", "") + "\n begindate=" + begindate + "\n enddate=" + enddate + "\n plan_flag=" + plan_flag + "\n patrol_result=" + patrol_result + "\n storeid=" + storeid + "\n beginindex=" + beginindex);
                        getTourStoreRecords(recordsMap);
                    } else if (date.equals("近一年")) {
                        tv_time_select.setText(date);
                        begindate = getDateTimeStr(DateUtils.getRecent1yearTime());
                        enddate = getDateTimeStr(new Date());
                        LogUtil.e("参数打印：近一年===== begindate=" + begindate + "enddate=" + enddate);
                        recordsMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
                        recordsMap.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));
                        recordsMap.put("begindate", begindate);
                        recordsMap.put("enddate", enddate);
                        recordsMap.put("beginindex", "" + beginindex);
                        if (plan_flag != null && !plan_flag.equals("")) {
                            recordsMap.put("plan_flag", plan_flag);
                        }
                        if (patrol_result != null && !patrol_result.equals("")) {
                            recordsMap.put("patrol_result", patrol_result);
                        }
                        if (storeid != null && !storeid.equals("")) {
                            recordsMap.put("storeid", storeid);
                        }
                        LogUtil.e("************onActivityResult ---> ***************某个门店===== \n userid=" + SharedPreferencesUtils.getString(this, "userid", "") + "\n begindate=" + begindate + "\n enddate=" + enddate + "\n plan_flag=" + plan_flag + "\n patrol_result=" + patrol_result + "\n storeid=" + storeid + "\n beginindex=" + beginindex);
                        getTourStoreRecords(recordsMap);
                    } else {
                        // An unrecognised label sends no request, keeps the old time label and
                        // leaves recordsMap empty after the clear above. The next refresh or
                        // load-more puts every key back from the fields.
                        LogUtil.e("========== QueryAllTourStoreRecordsActivity ========== onActivityResult() ---> case 1://requestCode==1//表示时间选择的窗口返回的结果:begindate =" + begindate + "enddate =" + enddate);
                    }
                }
                break;
            //类型选择
            case 2:
                if (resultCode == RESULT_OK) {
                    // type must be present in the extras. "定时巡店" maps to plan_flag "1", "实时巡店" to
                    // "0", and any other text, the all option included, to "", which drops the
                    // filter.
                    String type = intent.getExtras().getString("type");
                    LogUtil.e("========== QueryAllTourStoreRecordsActivity ========== onActivityResult() ---> case 2:requestCode==2 类型选择:type =" + type);
                    if (recordsMap != null) {
                        recordsMap.clear();
                    }
                    if (type.equals("定时巡店")) {
                        tv_type_select.setText(type);//定时巡店：planid !=null && !planid。equals("")
                        // plan_flag keeps this value for every later refresh, load-more and picker
                        // result until the type picker changes it again.
                        plan_flag = "1";
                        recordsMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
                        recordsMap.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));
                        recordsMap.put("begindate", begindate);
                        recordsMap.put("enddate", enddate);
                        recordsMap.put("beginindex", "" + beginindex);
                        if (plan_flag != null && !plan_flag.equals("")) {
                            recordsMap.put("plan_flag", plan_flag);
                        }
                        if (patrol_result != null && !patrol_result.equals("")) {
                            recordsMap.put("patrol_result", patrol_result);
                        }
                        if (storeid != null && !storeid.equals("")) {
                            recordsMap.put("storeid", storeid);
                        }
                        LogUtil.e("************onActivityResult ---> ***************某个门店===== \n userid=" + SharedPreferencesUtils.getString(this, "userid", "") + "\n begindate=" + begindate + "\n enddate=" + enddate + "\n plan_flag=" + plan_flag + "\n patrol_result=" + patrol_result + "\n storeid=" + storeid + "\n beginindex=" + beginindex);
                        getTourStoreRecords(recordsMap);
                    } else if (type.equals("实时巡店")) {
                        tv_type_select.setText(type);//实时巡店：planid ==null || planid。equals("")
                        plan_flag = "0";
                        recordsMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
                        recordsMap.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));
                        recordsMap.put("begindate", begindate);
                        recordsMap.put("enddate", enddate);
                        recordsMap.put("beginindex", "" + beginindex);
                        if (plan_flag != null && !plan_flag.equals("")) {
                            recordsMap.put("plan_flag", plan_flag);
                        }
                        if (patrol_result != null && !patrol_result.equals("")) {
                            recordsMap.put("patrol_result", patrol_result);
                        }
                        if (storeid != null && !storeid.equals("")) {
                            recordsMap.put("storeid", storeid);
                        }
                        LogUtil.e("************onActivityResult ---> ***************某个门店===== \n userid=" + SharedPreferencesUtils.getString(this, "userid", "") + "\n begindate=" + begindate + "\n enddate=" + enddate + "\n plan_flag=" + plan_flag + "\n patrol_result=" + patrol_result + "\n storeid=" + storeid + "\n beginindex=" + beginindex);
                        getTourStoreRecords(recordsMap);
                    } else {//全部
                        tv_type_select.setText(type);
                        plan_flag = "";
                        recordsMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
                        recordsMap.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));
                        recordsMap.put("begindate", begindate);
                        recordsMap.put("enddate", enddate);
                        recordsMap.put("beginindex", "" + beginindex);
                        if (plan_flag != null && !plan_flag.equals("")) {
                            recordsMap.put("plan_flag", plan_flag);
                        }
                        if (patrol_result != null && !patrol_result.equals("")) {
                            recordsMap.put("patrol_result", patrol_result);
                        }
                        if (storeid != null && !storeid.equals("")) {
                            recordsMap.put("storeid", storeid);
                        }
                        LogUtil.e("************onActivityResult ---> ***************某个门店===== \n userid=" + SharedPreferencesUtils.getString(this, "userid", "") + "\n begindate=" + begindate + "\n enddate=" + enddate + "\n plan_flag=" + plan_flag + "\n patrol_result=" + patrol_result + "\n storeid=" + storeid + "\n beginindex=" + beginindex);
                        getTourStoreRecords(recordsMap);
                    }
                }
                break;
            //状态选择
            case 3:
                if (resultCode == RESULT_OK) {
                    // The status text maps to patrol_result: "合格" to "0", "不合格" to "1", "未处理" to
                    // "2", and anything else to "", with the label set to "所有".
                    String status = intent.getExtras().getString("status");
                    LogUtil.e("========== QueryAllTourStoreRecordsActivity ========== onActivityResult() ---> case 2:requestCode==3 状态选择:status =" + status);
                    if (recordsMap != null) {
                        recordsMap.clear();
                    }
                    if (status.equals("合格")) {
                        tv_status_select.setText(status);
                        // patrol_result likewise stays set for later refreshes, load-mores and
                        // other picker results until the status picker changes it.
                        patrol_result = "0";
                        recordsMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
                        recordsMap.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));
                        recordsMap.put("begindate", begindate);
                        recordsMap.put("enddate", enddate);
                        recordsMap.put("beginindex", "" + beginindex);
                        if (plan_flag != null && !plan_flag.equals("")) {
                            recordsMap.put("plan_flag", plan_flag);
                        }
                        if (patrol_result != null && !patrol_result.equals("")) {
                            recordsMap.put("patrol_result", patrol_result);
                        }
                        if (storeid != null && !storeid.equals("")) {
                            recordsMap.put("storeid", storeid);
                        }
                        LogUtil.e("************onActivityResult ---> ***************某个门店===== \n userid=" + SharedPreferencesUtils.getString(this, "userid", "") + "\n begindate=" + begindate + "\n enddate=" + enddate + "\n plan_flag=" + plan_flag + "\n patrol_result=" + patrol_result + "\n storeid=" + storeid + "\n beginindex=" + beginindex);
                        getTourStoreRecords(recordsMap);
                    } else if (status.equals("不合格")) {
                        tv_status_select.setText(status);
                        patrol_result = "1";
                        recordsMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
                        recordsMap.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));
                        recordsMap.put("begindate", begindate);
                        recordsMap.put("enddate", enddate);
                        recordsMap.put("beginindex", "" + beginindex);
                        if (plan_flag != null && !plan_flag.equals("")) {
                            recordsMap.put("plan_flag", plan_flag);
                        }
                        if (patrol_result != null && !patrol_result.equals("")) {
                            recordsMap.put("patrol_result", patrol_result);
                        }
                        if (storeid != null && !storeid.equals("")) {
                            recordsMap.put("storeid", storeid);
                        }
                        LogUtil.e("************onActivityResult ---> ***************某个门店===== \n userid=" + SharedPreferencesUtils.getString(this, "userid", "") + "\n begindate=" + begindate + "\n enddate=" + enddate + "\n plan_flag=" + plan_flag + "\n patrol_result=" + patrol_result + "\n storeid=" + storeid + "\n beginindex=" + beginindex);
                        getTourStoreRecords(recordsMap);
                    } else if (status.equals("未处理")) {
                        tv_status_select.setText(status);
                        patrol_result = "2";
                        recordsMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
                        recordsMap.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));
                        recordsMap.put("begindate", begindate);
                        recordsMap.put("enddate", enddate);
                        recordsMap.put("beginindex", "" + beginindex);
                        if (plan_flag != null && !plan_flag.equals("")) {
                            recordsMap.put("plan_flag", plan_flag);
                        }
                        if (patrol_result != null && !patrol_result.equals("")) {
                            recordsMap.put("patrol_result", patrol_result);
                        }
                        if (storeid != null && !storeid.equals("")) {
                            recordsMap.put("storeid", storeid);
                        }
                        LogUtil.e("************onActivityResult ---> ***************某个门店===== \n userid=" + SharedPreferencesUtils.getString(this, "userid", "") + "\n begindate=" + begindate + "\n enddate=" + enddate + "\n plan_flag=" + plan_flag + "\n patrol_result=" + patrol_result + "\n storeid=" + storeid + "\n beginindex=" + beginindex);
                        getTourStoreRecords(recordsMap);
                    } else {
                        tv_status_select.setText("所有");
                        patrol_result = "";
                        recordsMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
                        recordsMap.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));
                        recordsMap.put("begindate", begindate);
                        recordsMap.put("enddate", enddate);
                        recordsMap.put("beginindex", "" + beginindex);
                        if (plan_flag != null && !plan_flag.equals("")) {
                            recordsMap.put("plan_flag", plan_flag);
                        }
                        if (patrol_result != null && !patrol_result.equals("")) {
                            recordsMap.put("patrol_result", patrol_result);
                        }
                        if (storeid != null && !storeid.equals("")) {
                            recordsMap.put("storeid", storeid);
                        }
                        LogUtil.e("************onActivityResult ---> ***************某个门店===== \n userid=" + SharedPreferencesUtils.getString(this, "userid", "") + "\n begindate=" + begindate + "\n enddate=" + enddate + "\n plan_flag=" + plan_flag + "\n patrol_result=" + patrol_result + "\n storeid=" + storeid + "\n beginindex=" + beginindex);
                        getTourStoreRecords(recordsMap);
                    }
                }
                break;
            //门店选择
            case 4:
                if (resultCode == RESULT_OK) {
                    // The store picker returns the name under "store" and the id under "storeid".
                    // Only the id decides the filter, and the name is used only as the label.
                    Bundle bundle = intent.getExtras();
                    //从Bundle中提取包裹
                    storename = bundle.getString("store");
                    storeid = bundle.getString("storeid");
                    storename = bundle.getString("store");
                    if (recordsMap != null) {
                        recordsMap.clear();
                    }
                    // A non-empty id filters by that store. Otherwise the else branch stores "",
                    // so rebuilt requests send no storeid, and the label shows whatever name came
                    // back.
                    if (storeid != null && !storeid.equals("")) {
                        tv_store_select.setText(storename);
                        recordsMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
                        recordsMap.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));
                        recordsMap.put("begindate", begindate);
                        recordsMap.put("enddate", enddate);
                        recordsMap.put("beginindex", "" + beginindex);
                        if (plan_flag != null && !plan_flag.equals("")) {
                            recordsMap.put("plan_flag", plan_flag);
                        }
                        if (patrol_result != null && !patrol_result.equals("")) {
                            recordsMap.put("patrol_result", patrol_result);
                        }
                        if (storeid != null && !storeid.equals("")) {
                            recordsMap.put("storeid", storeid);
                        }
                        LogUtil.e("************onActivityResult ---> ***************某个门店===== \n userid=" + SharedPreferencesUtils.getString(this, "userid", "") + "\n begindate=" + begindate + "\n enddate=" + enddate + "\n plan_flag=" + plan_flag + "\n patrol_result=" + patrol_result + "\n storeid=" + storeid + "\n beginindex=" + beginindex);
                        getTourStoreRecords(recordsMap);
                    } else {//storeid==null || storeid.equals("")
                        storeid = "";
                        tv_store_select.setText(storename);
                        storeid = "";
                        recordsMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
                        recordsMap.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));
                        recordsMap.put("begindate", begindate);
                        recordsMap.put("enddate", enddate);
                        recordsMap.put("beginindex", "" + beginindex);
                        if (plan_flag != null && !plan_flag.equals("")) {
                            recordsMap.put("plan_flag", plan_flag);
                        }
                        if (patrol_result != null && !patrol_result.equals("")) {
                            recordsMap.put("patrol_result", patrol_result);
                        }
                        if (storeid != null && !storeid.equals("")) {
                            recordsMap.put("storeid", storeid);
                        }
                        LogUtil.e("************onActivityResult ---> ***************某个门店===== \n userid=" + SharedPreferencesUtils.getString(this, "userid", "") + "\n begindate=" + begindate + "\n enddate=" + enddate + "\n plan_flag=" + plan_flag + "\n patrol_result=" + patrol_result + "\n storeid=" + storeid + "\n beginindex=" + beginindex);
                        getTourStoreRecords(recordsMap);
                    }
                    LogUtil.e("========== QueryAllTourStoreRecordsActivity ========== onActivityResult() ---> case 2:requestCode==4 门店选择:storename =" + storename);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Formats with the device's default locale and time zone. A new SimpleDateFormat on each call
     * means no formatter instance is shared between calls.
     */
    @NonNull
    private String getDateTimeStr(Date dateTime) {
        //将指定时间格式化为字符串，格式：yyyy-MM-dd HH:mm:ss
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr = sdf.format(dateTime);
        return dateStr;
    }

    @Override
    protected void onDestroy() {
        // Drops every message still queued on mHandler, so no queued redraw or toast reaches this
        // screen after it is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
