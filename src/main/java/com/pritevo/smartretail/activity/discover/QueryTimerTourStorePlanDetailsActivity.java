/*
 * Shows the details of one scheduled store-patrol plan, chosen by the "planid" extra, together
 * with the patrol records filed under that plan. onCreate binds the views, then initData reads sid
 * and userid from shared preferences. When planid is non-blank, initData starts two asynchronous
 * posts: one for the user list, whose callback then requests the plan details, and one for the
 * record list. The plan details are drawn on the UI thread and use allUsersList to turn handler
 * ids into user names, so the user list has to be filled before getTourStorePlanDetails runs.
 * Clicks go through onClick to go back, pick a time, or reopen the plan in
 * CreateTimerTourStorePlanActivity for editing.
 */
package com.pritevo.smartretail.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.BaseActivity;
import com.pritevo.smartretail.adapter.QueryAllTourStoreRecodsAdapter;
import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.model.EntranceBean;
import com.pritevo.smartretail.model.QueryAllTourStoreRecordsModel;
import com.pritevo.smartretail.model.QueryAllUserListModel;
import com.pritevo.smartretail.model.QueryTourStorePlanDetailsModel;
import com.pritevo.smartretail.model.StoreBean;
import com.pritevo.smartretail.utils.GLog;
import com.pritevo.smartretail.utils.HttpUrlconnectionUtils;
import com.pritevo.smartretail.utils.LogUtil;
import com.pritevo.smartretail.utils.NetworkAvailableUtils;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;
import com.pritevo.smartretail.utils.ToastUtils;
import com.pritevo.smartretail.view.MarqueTextView;
import com.pritevo.smartretail.view.MyListView;
import com.pritevo.smartretail.view.MyScrollView;
import com.google.gson.Gson;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 类名：QueryTimerTourStorePlanDetailsActivity
 * 功能：查询定时巡店计划的详细信息
 **/
public class QueryTimerTourStorePlanDetailsActivity extends BaseActivity implements View.OnClickListener{
    private ImageView iv_back;
    private TextView tv_modify, tv_plan_status;
    private TextView tv_plan_name, tv_time_selector;
    private Switch switch_enable; //启用
    private TextView tv_plan_count;
    private MarqueTextView tv_plan_stores;
    private MarqueTextView tv_plan_positions;//入口展示
    private TextView tv_plan_handler;
    private TextView tv_plan_update_time;
    private TextView tv_record_update_time;
    private RelativeLayout rl_plan_stores, rl_plan_positions;
    private Button bt_check_edit, bt_check_all, bt_check_cancel;
    private MyListView lv_tour_plan_details;//巡店记录 列表
    private MyScrollView myScrollView;
    private QueryTourStorePlanDetailsModel queryTourStorePlanDetailsModel;
    ArrayList<QueryTourStorePlanDetailsModel.StoreBean> tourStoreDetailsList = new ArrayList<>();
    /**
     * Holds the patrol records from getAllTourStoreRecords; each successful response is appended,
     * and the whole list is handed to a new adapter.
     */
    ArrayList<QueryAllTourStoreRecordsModel.PatrolRecordInfoBean> tourStoreRecordsList = new ArrayList<>();//所有巡店记录
    private QueryAllTourStoreRecodsAdapter queryAllTourStoreRecodsAdapter;
    private String sid, userid;
    private String planid;//计划id
    /**
     * Form fields for the records request; the map is reused, so a later call overwrites the same
     * five keys in place.
     */
    private Map<String,String> allRecordsMap = new HashMap<>();
    private String tourStoreCounts;//巡店计划中的店铺数量
    private int hour = 0, minute = 0;
    /**
     * 10 * 365 days in milliseconds is 315,360,000,000, ignoring leap days; the L suffixes keep
     * the product in long arithmetic, because it is far beyond the int range.
     */
    private long tenYears = 10L * 365L * 24L * 60L * 60L * 1000L;
    private TimePickerDialog mDialogAll;
    private SimpleDateFormat sf_YMD = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * getDateToString formats with this one, using the default time zone, so the picker's
     * millisecond value becomes a local time of day.
     */
    private SimpleDateFormat sf_HMS = new SimpleDateFormat("HH:mm:ss");
    private SimpleDateFormat sf_YMDHMS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Shared display state written by the response callbacks; enable holds "yes" or "no" and is
     * also updated by the switch listener.
     */
    private String patroltime, handlerpeople, storeNames, positionName, enable, dateTime;//巡店时间，负责人，店铺名称以及入口名称，和是否启用
    /**
     * Sent as the beginindex form field of the records request; nothing in this class changes it
     * from 0.
     */
    private int beginindex = 0;
    List<StoreBean> storeBeanList = new ArrayList<>();
    List<EntranceBean> entranceBeanList = new ArrayList<>();
    /**
     * Collects the stores returned by the plan-details response with addAll, so a second identical
     * response would append the same stores again.
     */
    private ArrayList<QueryTourStorePlanDetailsModel.StoreBean> planDetailsStoresEntrancesList = new ArrayList<>();
    private Map<String, String> userListMap = new HashMap<>();
    /**
     * Filled by getUserList's callback before that callback calls getTourStorePlanDetails, which
     * searches it to resolve handler names.
     */
    ArrayList<QueryAllUserListModel.UserListBean> allUsersList = new ArrayList<>();
    private final String TAG = this.getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_timer_tour_store_plan_details);
        // initView must run first because initData writes to tv_plan_stores and attaches a
        // listener to switch_enable.
        initView();
        initData();
        setListener();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_modify = (TextView) findViewById(R.id.tv_modify);
        tv_plan_name = (TextView) findViewById(R.id.et_plan_name);
        tv_time_selector = (TextView) findViewById(R.id.tv_time_selector);
        switch_enable = (Switch) findViewById(R.id.switch_enable);
        tv_plan_count = (TextView) findViewById(R.id.tv_select_stores_count);
        tv_plan_stores = (MarqueTextView) findViewById(R.id.tv_plan_stores);
        tv_plan_positions = (MarqueTextView) findViewById(R.id.tv_plan_positions);
        tv_plan_handler = (TextView) findViewById(R.id.tv_plan_handler);
        tv_plan_status = (TextView) findViewById(R.id.tv_plan_status);
        tv_plan_update_time = (TextView) findViewById(R.id.tv_plan_update_time);
        bt_check_edit = (Button) findViewById(R.id.bt_check_edit);
        bt_check_all = (Button) findViewById(R.id.bt_check_all);
        bt_check_cancel = (Button) findViewById(R.id.bt_check_cancel);
        tv_plan_handler = (TextView) findViewById(R.id.tv_plan_handler);//负责人
        tv_record_update_time = (TextView) findViewById(R.id.tv_record_update_time);
        rl_plan_stores = (RelativeLayout) findViewById(R.id.rl_plan_stores);
        rl_plan_positions = (RelativeLayout) findViewById(R.id.rl_plan_positions);
        lv_tour_plan_details = (MyListView) findViewById(R.id.lv_tour_plan_details);
        myScrollView = (MyScrollView) findViewById(R.id.myScrollView);
        // Starts the screen at the top of the scroll view.
        myScrollView.smoothScrollTo(0,0);
    }

    private void initData() {
        // The plan details are requested once the user list has arrived (see getUserList), so
        // handler names can be resolved.
        Bundle bundle = getIntent().getExtras();//获得上一个Activity传送过来的数据
        sid = SharedPreferencesUtils.getString(this,"sid","");
        userid = SharedPreferencesUtils.getString(this,"userid","");
        // getExtras returns null when the starting intent carries no extras, so this screen
        // expects to be opened with a bundle holding planid and storeNames.
        planid = bundle.getString("planid");
        storeNames = bundle.getString("storeNames");
        // The store names come from the caller and are shown at once, before any network response
        // arrives.
        tv_plan_stores.setText(storeNames);//巡店门店
        LogUtil.e("QueryTimerTourStorePlanDetailsActivity.java中接收上一个窗口传递过来的参数值打印如下：\n sid = "+sid+"\n userid = "+userid+"\n planid = "+planid+"\n areaNames = "+"\n storeNames = "+storeNames);
        // A null or blank planid skips both requests, so only the passed-in store names appear and
        // the rest of the fields keep their layout defaults.
        if(planid != null && !"".equals(planid.trim())){
            getUserList();
            getAllTourStoreRecords();
        }else{
            LogUtil.e("allTourStorePlansMap中的参数有null值，请检查！");
        }

        // Keeps enable in step with the switch. setChecked in the details callback also fires this
        // listener when the state changes, and it then writes the same value the response
        // supplied.
        switch_enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    enable = "yes";
                } else {
                    enable = "no";
                }
            }
        });
    }

    /**
     * A new picker is built on every tap of the time field. Type.HOURS_MINS shows only hour and
     * minute wheels, and the callback shows the first five characters of the HH:mm:ss text, so
     * 14:05:00 becomes "14:05". The error marker on the field is also cleared.
     */
    private void selectTime(){
        LogUtil.e("*********111********");
        mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long  millseconds) {
                        LogUtil.e("时间选择的是："+millseconds);
                        dateTime = getDateToString(millseconds);
                        tv_time_selector.setText(dateTime.substring(0,5));
                        tv_time_selector.setError(null);
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("请选择时间")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(true)
                .setMinMillseconds(System.currentTimeMillis() - tenYears * 6)
                .setMaxMillseconds(System.currentTimeMillis() + tenYears * 6)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.timepicker_dialog_bg))//主题颜色
                .setType(Type.HOURS_MINS)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(12)
                .build();

        // Shown through the support fragment manager under a fixed tag.
        mDialogAll.show(getSupportFragmentManager(), "year_month_day");
        LogUtil.e("**********2222******");
    }

    /**
     * Only the time of day survives: sf_HMS drops the date, so any instant at 9:30 local time
     * gives "09:30:00".
     */
    public String getDateToString(long time) {
                Date d = new Date(time);
                return sf_HMS.format(d);
    }

    /**
     * Posts sid, userid and planid as multipart form data and parses the reply into
     * QueryTourStorePlanDetailsModel. On retcode "0" it fills the name, times, handlers, store
     * count, status and entrances on the UI thread. sid and userid are re-read from preferences so
     * the request uses the stored session values.
     */
    private void getTourStorePlanDetails(){
        Map<String, String> planDetailsMap = new HashMap<>();
        sid = SharedPreferencesUtils.getString(this,"sid","");
        userid = SharedPreferencesUtils.getString(this,"userid","");
        planDetailsMap.put("sid",sid);
        planDetailsMap.put("userid",userid);
        planDetailsMap.put("planid",planid);
        LogUtil.e("============= QueryTimerTourStoePlanDetailsActivity=============\n 获得当某个选点计划的详情"+
                " getTourStorePlanDetails()参数打印："
                +"\n sid"+sid
                +"\n userid="+userid
                +"\n planid="+planid
        );
        boolean hasNetwork = NetworkAvailableUtils.isNetworkAvailable(this);
        // Without a network connection no request is sent; the user only sees a toast.
        if(hasNetwork){
            try {
                HttpUrlconnectionUtils.doPostAsynMultipartFormData(planDetailsMap, ApiUrl.URL_QUERY_TIMER_TOUR_STORE_PLAN_DETAILS, "", null, "", new HttpUrlconnectionUtils.CallBack() {
                    @Override
                    public void onRequestComplete(String result) {
                        LogUtil.e("===========URL_QUERY_TIMER_TOUR_STORE_PLAN_DETAILS=======“查询定时巡店计划详情”成功：result = "+result);
                        if( result != null && !result.equals("")){
                            queryTourStorePlanDetailsModel = new Gson().fromJson(result, QueryTourStorePlanDetailsModel.class);
                            String retcode = queryTourStorePlanDetailsModel.getRetcode();
                            if(retcode.equals("0")){//请求数据成功
                                LogUtil.e( "=============“查询定时巡店计划详情”请求数据成功！retcode = " + retcode);
                                if( queryTourStorePlanDetailsModel != null){
                                    LogUtil.e( "=============1****");
                                    // The view updates are posted with runOnUiThread, because
                                    // Android views may only be changed on the main thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            tv_plan_name.setText(queryTourStorePlanDetailsModel.getPlan_name());//计划名称
                                            LogUtil.e( "=============2****计划名称："+queryTourStorePlanDetailsModel.getPlan_name());
                                            StringBuilder startTimeSB = new StringBuilder();//存储所有巡店的时间
                                            for(int i = 0; i< queryTourStorePlanDetailsModel.getPatrol_time().size(); i++){
                                                // Keeps the first eight characters of each patrol
                                                // time: "08:30:00" stays the same and longer values
                                                // are cut to eight characters. A value shorter than
                                                // eight characters throws
                                                // StringIndexOutOfBoundsException.
                                                patroltime = queryTourStorePlanDetailsModel.getPatrol_time().get(i).substring(0,8) + "";
                                                startTimeSB = startTimeSB.append(patroltime).append("、");
                                            }
                                            if(startTimeSB.length() != 0){
                                                // Drops the trailing separator, so
                                                // "08:00:00、12:00:00、" becomes "08:00:00、12:00:00".
                                                // An empty time list leaves the field unchanged.
                                                patroltime = startTimeSB.toString().substring(0,startTimeSB.toString().length()-1);
                                                tv_time_selector.setText(patroltime);//巡店时间
                                            }
                                            StringBuilder handlerSB = new StringBuilder();//存储所有负责人
                                            String handler;
                                            // For each handler id the whole user list is scanned.
                                            // Every user whose user_id matches adds their name
                                            // followed by ";". Ids with no match add nothing, so
                                            // they are missing from the shown text.
                                            for(int i = 0; i< queryTourStorePlanDetailsModel.getHandler().size(); i++) {
                                                for(int j = 0; j< allUsersList.size(); j++){
                                                    if(allUsersList.get(j).getUser_id().equals(queryTourStorePlanDetailsModel.getHandler().get(i))){//用户的user_id与计划的负责人一致时记录其用户名
                                                        handler = allUsersList.get(j).getUser_name();
                                                        GLog.I(TAG, "1. handler="+handler);
                                                        handlerSB = handlerSB.append(handler).append(";");
                                                    }
                                                }
                                            }
                                            GLog.I(TAG, "2. handlerSB.toString()="+handlerSB.toString());
                                            if(handlerSB.length() != 0){
                                                // Removes the final ";", so "Li;Wang;" is shown as
                                                // "Li;Wang". If no handler matched, the field keeps
                                                // its earlier text.
                                                handler = handlerSB.toString().substring(0, handlerSB.toString().length() - 1);
                                                tv_plan_handler.setText(handler);//巡店的负责人
                                            }
                                            //巡店计划中的店铺数量
                                            tourStoreCounts = queryTourStorePlanDetailsModel.getStore().size() + "";
                                            tv_plan_count.setText(tourStoreCounts);
                                            enable = queryTourStorePlanDetailsModel.getEnable();
                                            // A missing enable value leaves the switch and status
                                            // label as they were. Any value other than "yes" is
                                            // shown as not enabled.
                                            if(enable != null){
                                                if(enable.equals("yes")){
                                                    switch_enable.setChecked(true);
                                                    tv_plan_status.setText("正在执行");
                                                    tv_plan_status.setBackground(getResources().getDrawable(R.drawable.store_status_open_style));//设置TextView背景
                                                } else {
                                                    switch_enable.setChecked(false);
                                                    tv_plan_status.setText("未启用");
                                                    tv_plan_status.setBackground(getResources().getDrawable(R.drawable.store_status_close_style));//设置TextView背景
                                                }
                                            }
                                            LogUtil.e( "=============3****");
                                            planDetailsStoresEntrancesList.addAll(queryTourStorePlanDetailsModel.getStore());
                                            LogUtil.e( "=============“查询定时巡店计划详情”请求数据成功！打印lists集合的数量lists.size() = " + planDetailsStoresEntrancesList.size() );
                                            StringBuilder positionSB = new StringBuilder();//存储所有巡店位置
                                            // Builds one "store：entrance" entry per entrance and
                                            // adds "、" only after the first entry. Store A with
                                            // entrances E1 and E2 gives "A：E1、A：E2".
                                            for(int i = 0; i< planDetailsStoresEntrancesList.size(); i++){
                                                for(int j = 0; j< planDetailsStoresEntrancesList.get(i).getEntrance().size(); j++){
                                                        positionSB.append(positionSB.length() == 0 ? "" : "、").append(queryTourStorePlanDetailsModel.getStore().get(i).getStore_name()+"："+queryTourStorePlanDetailsModel.getStore().get(i).getEntrance().get(j).getEntrance_name());//入口名称
                                                }
                                            }
                                            positionName = positionSB.toString();
                                            tv_plan_positions.setText(positionName);//计划详情中的入口
                                        }
                                    });
                                }else {
                                    LogUtil.e( "=============“查询定时巡店计划详情”请求数据成功！但是queryTourStorePlanDetailsModel == null了");
                                }
                            }else{
                                LogUtil.e( "“查询定时巡店计划详情”请求数据失败，请稍后重试！retcode = "+retcode);
                            }
                        }else {
                            LogUtil.e("===========222222222222222：“查询定时巡店计划详情”"+ "result == null && result.equals(\"\")");
                        }
                    }
                });
            } catch (Exception e) {
                // A failure while starting the request is only printed; the fields stay as they
                // were.
                e.printStackTrace();
            }
        }else {
            ToastUtils.showShort(this,"网络连接异常，请检查您的网络!");
        }
    }

    /**
     * Requests the patrol records for this plan with plan_flag "1" and the current beginindex. On
     * retcode "0" with a non-null record list, the records are appended on the UI thread and shown
     * through a new adapter.
     */
    private void getAllTourStoreRecords() {
        LogUtil.e("============= QueryTimerTourStoePlanDetailsActivity=============\n 获某当前计划下的所有巡店记录"+
                " getAllTourStoreRecords()参数打印："
                +"\n sid"+sid
                +"\n userid="+userid
                +"\n planid="+planid
                +"\n planid"+planid
                +"\n beginindex="+beginindex
                +"\n plan_flag=1"
        );
        boolean hasNetwork = NetworkAvailableUtils.isNetworkAvailable(this);
        if(hasNetwork){
            try {
                sid = SharedPreferencesUtils.getString(this,"sid","");
                userid = SharedPreferencesUtils.getString(this,"userid","");
                allRecordsMap.put("sid",sid);
                allRecordsMap.put("userid",userid);
                allRecordsMap.put("planid",planid);
                allRecordsMap.put("plan_flag","1");
                // The integer is sent as text, for example beginindex 0 becomes "0".
                allRecordsMap.put("beginindex", "" + beginindex);
                HttpUrlconnectionUtils.doPostAsynMultipartFormData(allRecordsMap, ApiUrl.URL_QUERY_ALL_TOUR_STORE_RECORDS, "", null, "", new HttpUrlconnectionUtils.CallBack() {
                    @Override
                    public void onRequestComplete(String result) {
                        // An empty or null reply is shown to the user as a network-error toast
                        // from inside the callback.
                        if( result != null && !result.equals("")){
                            final QueryAllTourStoreRecordsModel queryAllTourStoreRecordsModel = new Gson().fromJson(result, QueryAllTourStoreRecordsModel.class);
                            String retcode = queryAllTourStoreRecordsModel.getRetcode();
                            // Any non-zero retcode is logged only, and the record list keeps its
                            // earlier contents.
                            if(retcode.equals("0")){//请求数据成功
                                LogUtil.e( "=============“URL_QUERY_ALL_TOUR_STORE_RECORDS”请求数据成功！retcode = " + retcode);
                                if( queryAllTourStoreRecordsModel.getPatrol_record_info() != null){
                                    LogUtil.e( "=============1****");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            LogUtil.e( "=============" + "3****");
                                            // The records are appended to the existing list and a
                                            // fresh adapter is built over it, so the list view
                                            // shows all records received so far.
                                            tourStoreRecordsList.addAll(queryAllTourStoreRecordsModel.getPatrol_record_info());
                                            queryAllTourStoreRecodsAdapter = new QueryAllTourStoreRecodsAdapter(QueryTimerTourStorePlanDetailsActivity.this,tourStoreRecordsList);
                                            lv_tour_plan_details.setAdapter(queryAllTourStoreRecodsAdapter);
                                        }
                                    });
                                }else {
                                    LogUtil.e("=============“URL_QUERY_ALL_TOUR_STORE_RECORDS”请求数据成功！queryAllTourStoreRecordsModel == null了");
                                }
                            }else{
                                LogUtil.e("“URL_QUERY_ALL_TOUR_STORE_RECORDS”请求数据失败，请稍后重试！retcode = "+retcode);
                            }
                        }else {
                            ToastUtils.showShort(QueryTimerTourStorePlanDetailsActivity.this, "网络连接异常，请检查您的网络！");
                        }
                    }
                });
            } catch (Exception e) {
                // This toast covers exceptions thrown while the request is being built or started,
                // not failures reported later through the callback.
                ToastUtils.showShort(this,"网络连接异常了，请检查您的网络！");
                e.printStackTrace();
            }
        }else {
            ToastUtils.showShort(this,"网络连接异常，请检查您的网络!");
        }
    }

    /**
     * Loads all users for the session so that handler ids can be turned into names. The callback
     * calls getTourStorePlanDetails whether or not the reply parsed, so the plan still loads when
     * the user list is empty; in that case the handler field is not filled.
     */
    private void getUserList() {
        userListMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
        userListMap.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));;
        try {
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(userListMap, ApiUrl.URL_QUERY_ALL_USER_LIST, "", null, "", new HttpUrlconnectionUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    // Only a non-empty reply is parsed; for an empty one allUsersList stays as it
                    // was.
                    if (result != null && !result.equals("")) {
                        QueryAllUserListModel queryAllUserListModel = new Gson().fromJson(result, QueryAllUserListModel.class);

                        // Guards against a null parse result and a null user_list inside the model.
                        if (queryAllUserListModel != null && queryAllUserListModel.getUser_list() != null) {
                            allUsersList.addAll(queryAllUserListModel.getUser_list());
                        }
                    }
                    // The plan details are requested from inside this callback, which fixes the
                    // order: users first, then plan details. If the user request throws before
                    // sending, the plan details are never requested.
                    getTourStorePlanDetails();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only these five views get the click handler. The switch is handled by its own listener in
     * initData.
     */
    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_modify.setOnClickListener(this);
        rl_plan_stores.setOnClickListener(this);
        rl_plan_positions.setOnClickListener(this);
        tv_time_selector.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // finish() closes only this screen and returns to the one that opened it.
                finish();
                break;
            case R.id.tv_time_selector:
                selectTime();
                break;
            case R.id.tv_modify:
                // Opens the plan editor with type "modify" and this planid, so the editor can load
                // the same plan; this screen stays on the back stack.
                Intent intent = new Intent(QueryTimerTourStorePlanDetailsActivity.this, CreateTimerTourStorePlanActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type","modify");
                bundle.putString("planid",planid);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Pads hour and minute to two digits and joins them with a colon: (7, 5) gives "07:05" and
     * (14, 30) gives "14:30". Values from 0 to 9 get a leading "0", and larger two-digit values
     * pass through "%2d" unchanged.
     */
    private String timeFormat(int h,int m) {
        String htext,mtext;
        htext = (h>9)? String.format("%2d", h) : "0"+h;
        mtext = (m>9)? String.format("%2d", m) : "0"+m;
        return htext+":"+mtext;
    }
}
