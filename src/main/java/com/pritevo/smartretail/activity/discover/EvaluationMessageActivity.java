/*
 * Shows a paged list of events fetched from the all-event query endpoint, filtered by a time
 * range, a relation type and a processing state that three picker activities return. Every query
 * goes through getAllEvent, which posts the shared allEventMap parameters and parses the JSON with
 * Gson. When the retcode is "0", it replaces or extends allEventList on the UI thread. The outcome
 * reaches MyHandler as message 1, -1 or 0, which closes the progress dialog, updates the adapter
 * or undoes the page step, and ends the pull indicator. Paging moves in steps of 12 through
 * beginindex: a refresh or any accepted filter change resets it to 0, load-more advances it, and a
 * request that cannot be sent or fails moves it back. The filter fields persist between requests,
 * so refresh and load-more repeat the last chosen filters.
 */
package com.pritevo.smartretail.activity.discover;

import android.app.Activity;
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
 * 功    能：评审信息界面
 */
public class EvaluationMessageActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_time_select,tv_type_select,tv_status_select;//时间、类型、状态选择的下拉框
    private LinearLayout ll_time_select,ll_type_select,ll_status_select;//时间、类型、状态小的布局控件
    /**
     * MyHandler reaches this through its weak reference to the activity.
     */
    private DavidAutoPullListView lv_assigned_to_me;//事件列表
    /**
     * MyHandler reaches this the same way as the list view, and calls notifyDataSetChanged on
     * it after each successful response.
     */
    private AllEventAdapter allEventAdapter;//适配器
    /**
     * Request parameters shared by every query: initData, refresh, load-more and each filter
     * branch write into this one map before passing it to getAllEvent. Filter branches clear it
     * first, while refresh and load-more only overwrite keys, so a key disappears only through a
     * filter change.
     */
    private Map<String,String> allEventMap=new HashMap<>();
    /**
     * Current filter values reused by every request. begindate and enddate come from
     * getDateTimeStr. relation and process_state are put only when non-null and non-empty, so null
     * or "" means the key is left out of a freshly cleared map.
     */
    private String begindate,enddate,relation,process_state,plan_flag,patrol_result,storeid,storename;
    /**
     * Offset of the page being requested, always a non-negative multiple of 12 here: 0 for the
     * first page, raised by 12 for each load-more, and lowered by 12 when that request cannot be
     * sent or fails.
     */
    private int beginindex=0;
    /**
     * Backing list handed to AllEventAdapter in initData. getAllEvent changes it only inside
     * runOnUiThread, clearing it when beginindex is 0 and appending each page's events.
     */
    private List<QueryAllEventModel.EventBean> allEventList=new ArrayList<>();
    /**
     * Last parsed response, overwritten by every callback; the success path therefore reads it
     * through a final local copy.
     */
    private QueryAllEventModel queryAllEventModel;//查询事件接口的Model
    /**
     * Created while the activity is being constructed on the main thread, so it is bound to the
     * main looper. Network callbacks post result codes -1, 0 and 1 here, and MyHandler handles
     * them on the UI thread.
     */
    private final Handler mHandler=new MyHandler(this);
    private QueryAllStoresModel queryAllStoresModel;//查询店铺列表接口的Model
    ArrayList<QueryAllStoresModel.StoreBean> allStoreList=new ArrayList<>();
    private String TAG="EvaluationMessageActivity";
    /**
     * noMoreData stays true after a short page until a load-more check sees exactly 12 loaded
     * items. hasNetwork only holds the result of the latest connectivity check.
     */
    private boolean noMoreData,hasNetwork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_message);
        // initView must run first: initData attaches the adapter to lv_assigned_to_me and then
        // sends the first query for today's range, before any listener is set.
        initView();
        initData();
        setListener();
        //下拉刷新，重新调用查询事件接口获取数据
        lv_assigned_to_me.performRefresh();
        //设置listview的刷新和加载监听
        setLoadRefreshListener();
    }

    //初始化控件
    private void initView() {
        iv_back=(ImageView)findViewById(R.id.iv_back);
        tv_time_select=(TextView)findViewById(R.id.tv_time_select);
        tv_type_select=(TextView)findViewById(R.id.tv_type_select);
        tv_status_select=(TextView)findViewById(R.id.tv_status_select);
        ll_time_select=(LinearLayout)findViewById(R.id.ll_time_select);
        ll_type_select=(LinearLayout)findViewById(R.id.ll_type_select);
        ll_status_select=(LinearLayout)findViewById(R.id.ll_status_select);
        lv_assigned_to_me=(DavidAutoPullListView)findViewById(R.id.lv_assigned_to_me);
    }


    //初始化数据
    private void initData() {
        //初始化适配器
        allEventAdapter=new AllEventAdapter(this,allEventList);
        lv_assigned_to_me.setAdapter(allEventAdapter);
        //默认查询今天的
        begindate=getDateTimeStr(DateUtils.getCurrentDayStartTime());
        enddate = getDateTimeStr(DateUtils.getCurrentDayEndTime());
        // sid and userid are read from SharedPreferences with "" as the default. Every later
        // request reads them again, so a changed session is picked up on the next refresh,
        // load-more or filter change.
        allEventMap.put("userid", SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"userid",""));
        allEventMap.put("sid",SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"sid",""));
        // Every request in this class sends event_type "1".
        allEventMap.put("event_type","1");
        allEventMap.put("begindate",begindate);
        allEventMap.put("enddate",enddate);
        // relation "1" (assigned to me, the label's default) is kept for refreshes and filter changes.
        relation="1";
        allEventMap.put("relation",relation);
        // Sent as a decimal string; 0 asks for the first page.
        allEventMap.put("beginindex",""+beginindex);

        //默认显示今天的事件列表
        getAllEvent(allEventMap);
    }

    //设置listview的刷新和加载监听
    private void setLoadRefreshListener() {
        //下拉刷新监听
        lv_assigned_to_me.setOnRefreshListener(new DavidAutoPullListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down refresh, like a filter change in onActivityResult, starts again at 0.
                beginindex=0;//下拉刷新，从0开始重新获取
                // Without a connection only a toast is shown; no request is sent and no handler
                // message follows.
                hasNetwork= NetworkAvailableUtils.isNetworkAvailable(EvaluationMessageActivity.this);
                if(hasNetwork){
                    allEventMap.put("sid", SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"sid",""));//sid:session ID
                    allEventMap.put("userid", SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"userid",""));
                    allEventMap.put("begindate",begindate);
                    allEventMap.put("enddate",enddate);
                    allEventMap.put("event_type","1");
                    allEventMap.put("beginindex",""+beginindex);

                    // process_state starts null and becomes "" for the all-states choice, so the
                    // key is put only after a specific status was picked. relation works the same
                    // way, with null for all types.
                    if(process_state!=null&&!process_state.equals("")){
                        allEventMap.put("process_state",process_state);
                    }
                    if(relation!=null&&!relation.equals("")){
                        allEventMap.put("relation",relation);
                    }
                    LogUtil.e("************onActivityResult ---> ***************状态选择===== \n sid=***"+"\n userid="+SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"userid","")+"\n begindate="+begindate+"\n enddate="+enddate+"\n relation="+relation+"\n process_state="+process_state+"\n beginindex="+beginindex);
                    getAllEvent(allEventMap);
                }else {
                    ToastUtils.showShort(EvaluationMessageActivity.this,"网络连接异常，请检查您的网络!");
                }
            }
        });

        //底部加载更多数据监听,加载更多：每次加载12条数据
        lv_assigned_to_me.setOnGetMoreListener(new DavidAutoPullListView.OnGetMoreListener() {
            @Override
            public void onGetMore() {
                //上一页数据少于12条说明已经没有更多数据，不再请求
                if(allEventList.size()<beginindex+12){
                    noMoreData=true;
                    lv_assigned_to_me.setNoMore();
                }else {
                    // Exactly 12 items can only mean one full first page, as after a refresh or a
                    // filter change. That clears a noMoreData flag left over from an earlier short
                    // page.
                    if(allEventList.size()==12){
                        noMoreData=false;
                    }
                    if(!noMoreData){//可以加载更多数据
                        //每次加载更多，起始位置后移12条
                        beginindex=beginindex+12;
                        //再次根据查询条件获取更多数据
                        hasNetwork= NetworkAvailableUtils.isNetworkAvailable(EvaluationMessageActivity.this);
                        if(hasNetwork){
                            allEventMap.put("sid",SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"sid",""));
                            allEventMap.put("userid",SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"userid",""));
                            allEventMap.put("begindate",begindate);
                            allEventMap.put("enddate",enddate);
                            allEventMap.put("event_type","1");
                            allEventMap.put("beginindex",""+beginindex);

                            if(process_state!=null&&!process_state.equals("")){
                                allEventMap.put("process_state",process_state);
                            }
                            if(relation!=null&&!relation.equals("")){
                                allEventMap.put("relation",relation);

                            }
                            LogUtil.e("************onActivityResult ---> ***************状态选择===== \n sid=***"+"\n userid="+SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"userid","")+"\n begindate="+begindate+"\n enddate="+enddate+"\n relation="+relation+"\n process_state="+process_state+"\n beginindex="+beginindex);

                            getAllEvent(allEventMap);
                        }else{
                            // No request goes out, so no handler message will undo the step. It is
                            // undone here so the next load-more asks for the same offset again.
                            beginindex=beginindex-12;
                            ToastUtils.showShort(EvaluationMessageActivity.this, "网络连接异常，请检查您的网络!");
                        }
                    }else{//没有更多数据了！
                        // Reached when an earlier check set noMoreData and the list is now at
                        // least beginindex+12 long without being exactly 12 items.
                        ToastUtils.showShort(EvaluationMessageActivity.this,"没有更多数据了！");
                        lv_assigned_to_me.setNoMore();
                    }
                }
            }
        });
    }

    /**
     * Shows the red progress dialog and posts map as multipart form data to the all-event URL.
     * Every path ends in a handler message, and cases 0 and 1 close the dialog. The map is handed
     * over as it is, so callers put every key before calling.
     */
    private void getAllEvent(Map<String,String> map){
        showProgressDialogRed();
        try {
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(map, ApiUrl.URL_QUERY_ALL_EVENT,"", null,"", new HttpUrlconnectionUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    // A null or empty body skips parsing and falls through to message 0 at the
                    // end.
                    if(result!=null&&!result.equals("")){
                        LogUtil.e(TAG,"======== getAllEvent() ========\n result="+result);
                        try {
                            // A malformed body throws JsonParseException. That becomes message 0
                            // and returns at once, so the final send is not repeated.
                            queryAllEventModel =new Gson().fromJson(result, QueryAllEventModel.class);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(0);
                            return;
                        }
                        String retcode = queryAllEventModel.getRetcode();
                        // Only retcode "0" updates the list. An empty result, a missing retcode or
                        // any other code posts 0, which closes the progress dialog and the pull
                        // state.
                        if (retcode != null && !retcode.equals("")) {
                            if (retcode.equals("0")) {
                                // The adapter's list is changed on the UI thread only: the first
                                // page replaces it, a later page is added to it.
                                final QueryAllEventModel page = queryAllEventModel;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // beginindex is read when the Runnable runs, not when the
                                        // request was sent, so a reset to 0 made in between also
                                        // clears the list.
                                        if (beginindex == 0) {
                                            allEventList.clear();
                                        }
                                        if(page.getEvent()!=null){
                                            allEventList.addAll(page.getEvent());
                                        }else {
                                            // A null event list leaves allEventList empty after a
                                            // first-page clear. -1 shows the empty-result toast,
                                            // and the 1 queued right after it refreshes the
                                            // adapter and ends the pull state.
                                            mHandler.sendEmptyMessage(-1);
                                        }
                                        mHandler.sendEmptyMessage(1);
                                    }
                                });
                                // Returning here skips the failure message below; only this path
                                // posts 1.
                                return;
                            }
                        }
                    }
                    // Reached for an empty body, a missing or empty retcode, or any retcode other
                    // than "0". Message 0 also moves beginindex back by 12 if a later page was
                    // being loaded.
                    mHandler.sendEmptyMessage(0);
                }
            });
        } catch (Exception e) {
            // An exception thrown while starting the request is reported as message 0, like a
            // failed response.
            mHandler.sendEmptyMessage(0);
            e.printStackTrace();
        }

    }


    //设置事件监听
    private void setListener() {
        // The back button and the three filter layouts all route their clicks to onClick.
        iv_back.setOnClickListener(this);
        ll_time_select.setOnClickListener(this);
        ll_type_select.setOnClickListener(this);
        ll_status_select.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_time_select://时间选择
                Intent intent1=new Intent(EvaluationMessageActivity.this,SelectTimeActivity.class);
                // Request codes 1, 2 and 3 tell onActivityResult which picker answered: time, type
                // or status.
                startActivityForResult(intent1,1);
                break;
            case R.id.ll_type_select://类型选择
                Intent intent2=new Intent(EvaluationMessageActivity.this,SelectAssignedTypeActivity.class);
                startActivityForResult(intent2,2);
                break;
            case R.id.ll_status_select://状态选择
                Intent intent3=new Intent(EvaluationMessageActivity.this,SelectStatus2Activity.class);
                startActivityForResult(intent3,3);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.E("111111111111111111111:onActivityResult："+"\n requestCode="+requestCode+"\n resultCode="+ resultCode);
        // Any accepted result, whatever its request code, resets the offset before the switch.
        // Each branch below then sends beginindex 0, and the response replaces the list.
        if (resultCode == Activity.RESULT_OK) {
            beginindex = 0;// 新的筛选条件从第一页开始
        }
        switch (requestCode){
            case 1://requestCode==1//表示时间选择的窗口返回的结果
                if(resultCode== Activity.RESULT_OK){
                    // The extras are read without a null check, so the time picker is expected to
                    // return an Intent carrying a date string.
                    Bundle bundle1=data.getExtras();
                    String date=bundle1.getString("date");
                    if(allEventMap!=null){
                        // Each branch rebuilds the map from the current fields after this clear,
                        // which is what drops a relation or process_state that is now null or "".
                        allEventMap.clear();
                    }

                    // 今天 queries from the start to the end of the current day, the same range
                    // initData uses.
                    if(date.equals("今天")){
                        tv_time_select.setText(date);
                        begindate = getDateTimeStr(DateUtils.getCurrentDayStartTime());
                        enddate = getDateTimeStr(DateUtils.getCurrentDayEndTime());
                        LogUtil.e("参数打印：今天===== begindate="+begindate+"enddate="+enddate);

                        allEventMap.put("sid",SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"sid",""));//sid:session ID
                        allEventMap.put("userid",SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"userid",""));
                        allEventMap.put("begindate",begindate);
                        allEventMap.put("enddate",enddate);
                        allEventMap.put("event_type","1");
                        allEventMap.put("beginindex",""+beginindex);

                        if(process_state!=null&&!process_state.equals("")){
                            allEventMap.put("process_state",process_state);
                        }
                        if(relation!=null&&!relation.equals("")){
                            allEventMap.put("relation",relation);
                        }
                        LogUtil.e("************onActivityResult ---> ***************状态选择===== \n sid=***"+"\n userid="+SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"userid","")+"\n begindate="+begindate+"\n enddate="+enddate+"\n relation="+relation+"\n process_state="+process_state+"\n beginindex="+beginindex);

                        getAllEvent(allEventMap);
                    }else if(date.equals("近一周")){
                        tv_time_select.setText(date);
                        begindate=getDateTimeStr(DateUtils.getRecent7daysTime());
                        enddate=getDateTimeStr(new Date());
                        LogUtil.e("参数打印：近一周===== begindate="+begindate+"enddate="+enddate);

                        allEventMap.put("sid",SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"sid",""));//sid:session ID
                        allEventMap.put("userid",SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"userid",""));
                        allEventMap.put("begindate",begindate);
                        allEventMap.put("enddate",enddate);
                        allEventMap.put("event_type","1");
                        allEventMap.put("beginindex",""+beginindex);

                        if(process_state!=null&&!process_state.equals("")){
                            allEventMap.put("process_state",process_state);
                        }
                        if(relation!=null&&!relation.equals("")){
                            allEventMap.put("relation",relation);
                        }
                        LogUtil.e("************onActivityResult ---> ***************状态选择===== \n sid=***"+"\n userid="+SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"userid","")+"\n begindate="+begindate+"\n enddate="+enddate+"\n relation="+relation+"\n process_state="+process_state+"\n beginindex="+beginindex);

                        getAllEvent(allEventMap);
                    }else if(date.equals("近一个月")){
                        tv_time_select.setText(date);
                        begindate=getDateTimeStr(DateUtils.getRecent1monthTime());
                        enddate=getDateTimeStr(new Date());
                        LogUtil.e("参数打印：近一个月===== begindate="+begindate+"enddate="+enddate);

                        allEventMap.put("sid",SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"sid",""));//sid:session ID
                        allEventMap.put("userid",SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"userid",""));
                        allEventMap.put("begindate",begindate);
                        allEventMap.put("enddate",enddate);
                        allEventMap.put("event_type","1");
                        allEventMap.put("beginindex",""+beginindex);

                        if(process_state!=null&&!process_state.equals("")){
                            allEventMap.put("process_state",process_state);
                        }
                        if(relation!=null&&!relation.equals("")){
                            allEventMap.put("relation",relation);
                        }
                        LogUtil.e("************onActivityResult ---> ***************状态选择===== \n sid=***"+"\n userid="+SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"userid","")+"\n begindate="+begindate+"\n enddate="+enddate+"\n relation="+relation+"\n process_state="+process_state+"\n beginindex="+beginindex);

                        getAllEvent(allEventMap);
                    }else if(date.equals("近三个月")){
                        tv_time_select.setText(date);
                        begindate=getDateTimeStr(DateUtils.getRecent3monthTime());
                        enddate=getDateTimeStr(new Date());
                        LogUtil.e("参数打印：近三个月===== begindate="+begindate+"enddate="+enddate);

                        allEventMap.put("sid",SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"sid",""));//sid:session ID
                        allEventMap.put("userid",SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"userid",""));
                        allEventMap.put("begindate",begindate);
                        allEventMap.put("enddate",enddate);
                        allEventMap.put("event_type","1");
                        allEventMap.put("beginindex",""+beginindex);

                        if(process_state!=null&&!process_state.equals("")){
                            allEventMap.put("process_state",process_state);
                        }
                        if(relation!=null&&!relation.equals("")){
                            allEventMap.put("relation",relation);
                        }
                        LogUtil.e("************onActivityResult ---> ***************状态选择===== \n sid=***"+"\n userid="+SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"userid","")+"\n begindate="+begindate+"\n enddate="+enddate+"\n relation="+relation+"\n process_state="+process_state+"\n beginindex="+beginindex);

                        getAllEvent(allEventMap);
                    }else if(date.equals("近半年")){
                        tv_time_select.setText(date);
                        begindate=getDateTimeStr(DateUtils.getRecent6monthTime());
                        enddate=getDateTimeStr(new Date());
                        LogUtil.e("参数打印：近半年===== begindate="+begindate+"enddate="+enddate);

                        allEventMap.put("sid",SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"sid",""));//sid:session ID
                        allEventMap.put("userid",SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"userid",""));
                        allEventMap.put("begindate",begindate);
                        allEventMap.put("enddate",enddate);
                        allEventMap.put("event_type","1");
                        allEventMap.put("beginindex",""+beginindex);

                        if(process_state!=null&&!process_state.equals("")){
                            allEventMap.put("process_state",process_state);
                        }
                        if(relation!=null&&!relation.equals("")){
                            allEventMap.put("relation",relation);
                        }
                        LogUtil.e("************onActivityResult ---> ***************状态选择===== \n sid=***"+"\n userid="+SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"userid","")+"\n begindate="+begindate+"\n enddate="+enddate+"\n relation="+relation+"\n process_state="+process_state+"\n beginindex="+beginindex);

                        getAllEvent(allEventMap);
                    }else if(date.equals("近一年")){
                        tv_time_select.setText(date);
                        begindate=getDateTimeStr(DateUtils.getRecent1yearTime());
                        enddate=getDateTimeStr(new Date());
                        LogUtil.e("参数打印：近一年===== begindate="+begindate+"enddate="+enddate);

                        allEventMap.put("sid",SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"sid",""));//sid:session ID
                        allEventMap.put("userid",SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"userid",""));
                        allEventMap.put("begindate",begindate);
                        allEventMap.put("enddate",enddate);
                        allEventMap.put("event_type","1");
                        allEventMap.put("beginindex",""+beginindex);

                        if(process_state!=null&&!process_state.equals("")){
                            allEventMap.put("process_state",process_state);
                        }
                        if(relation!=null&&!relation.equals("")){
                            allEventMap.put("relation",relation);
                        }
                        LogUtil.e("************onActivityResult ---> ***************状态选择===== \n sid=***"+"\n userid="+SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"userid","")+"\n begindate="+begindate+"\n enddate="+enddate+"\n relation="+relation+"\n process_state="+process_state+"\n beginindex="+beginindex);

                        getAllEvent(allEventMap);
                    }else{
                        LogUtil.e("========== QueryAllTourStoreRecordsActivity ========== onActivityResult() ---> case 1://requestCode==1//表示时间选择的窗口返回的结果:begindate ="+begindate+"enddate ="+enddate);
                    }
                }
                break;
            case 2://requestCode==2//表示类型选择的窗口返回的结果
                if(resultCode==Activity.RESULT_OK){
                    Bundle bundle2=data.getExtras();
                    // The type picker is expected to return a type string in its extras.
                    String type=bundle2.getString("type");
                    if(allEventMap!=null){
                        allEventMap.clear();
                    }

                    // 我创建的 sets relation "0", 被分配的 sets "1", and 所有类型 sets null. Any other label
                    // leaves the map cleared and sends no request.
                    if(type.equals("我创建的")){
                        tv_type_select.setText(type);
                        relation="0";

                        allEventMap.put("sid",SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"sid",""));//sid:session ID
                        allEventMap.put("userid",SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"userid",""));
                        allEventMap.put("begindate",begindate);
                        allEventMap.put("enddate",enddate);
                        allEventMap.put("event_type","1");
                        allEventMap.put("beginindex",""+beginindex);

                        if(process_state!=null&&!process_state.equals("")){
                            allEventMap.put("process_state",process_state);
                        }
                        if(relation!=null&&!relation.equals("")){
                            allEventMap.put("relation",relation);
                        }
                        LogUtil.e("************onActivityResult ---> ***************状态选择===== \n sid=***"+"\n userid="+SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"userid","")+"\n begindate="+begindate+"\n enddate="+enddate+"\n relation="+relation+"\n process_state="+process_state+"\n beginindex="+beginindex);

                        getAllEvent(allEventMap);

                    }else if(type.equals("被分配的")){
                        tv_type_select.setText(type);
                        relation="1";

                        allEventMap.put("sid",SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"sid",""));//sid:session ID
                        allEventMap.put("userid",SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"userid",""));
                        allEventMap.put("begindate",begindate);
                        allEventMap.put("enddate",enddate);
                        allEventMap.put("event_type","1");
                        allEventMap.put("beginindex",""+beginindex);

                        if(process_state!=null&&!process_state.equals("")){
                            allEventMap.put("process_state",process_state);
                        }
                        if(relation!=null&&!relation.equals("")){
                            allEventMap.put("relation",relation);
                        }
                        LogUtil.e("************onActivityResult ---> ***************状态选择===== \n sid=***"+"\n userid="+SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"userid","")+"\n begindate="+begindate+"\n enddate="+enddate+"\n relation="+relation+"\n process_state="+process_state+"\n beginindex="+beginindex);

                        getAllEvent(allEventMap);

                    }else if(type.equals("所有类型")){
                        tv_type_select.setText(type);
                        // null keeps relation out of this request and every later one until a
                        // specific type is chosen again.
                        relation=null;

                        allEventMap.put("sid",SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"sid",""));//sid:session ID
                        allEventMap.put("userid",SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"userid",""));
                        allEventMap.put("begindate",begindate);
                        allEventMap.put("enddate",enddate);
                        allEventMap.put("event_type","1");
                        allEventMap.put("beginindex",""+beginindex);

                        if(process_state!=null&&!process_state.equals("")){
                            allEventMap.put("process_state",process_state);
                        }
                        if(relation!=null&&!relation.equals("")){
                            allEventMap.put("relation",relation);
                        }
                        LogUtil.e("************onActivityResult ---> ***************状态选择===== \n sid=***"+"\n userid="+SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"userid","")+"\n begindate="+begindate+"\n enddate="+enddate+"\n relation="+relation+"\n process_state="+process_state+"\n beginindex="+beginindex);

                        getAllEvent(allEventMap);

                    }
                }
                break;
            case 3://requestCode==3//表示状态选择的窗口返回的结果
                if(resultCode==Activity.RESULT_OK){
                    Bundle bundle3=data.getExtras();
                    // The status picker is expected to return a status string in its extras. Any
                    // label other than the three below leaves the map cleared and sends nothing.
                    String status=bundle3.getString("status");
                    if(allEventMap!=null){
                        allEventMap.clear();
                    }
                    if(status.equals("未处理")){
                        tv_status_select.setText(status);
                        // 未处理 sets process_state "0" and 已处理 sets "1". 所有状态 sets "", which the
                        // checks treat like null, so the key is left out.
                        process_state="0";

                        allEventMap.put("sid",SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"sid",""));//sid:session ID
                        allEventMap.put("userid",SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"userid",""));
                        allEventMap.put("begindate",begindate);
                        allEventMap.put("enddate",enddate);
                        allEventMap.put("event_type","1");
                        allEventMap.put("beginindex",""+beginindex);

                        if(process_state!=null&&!process_state.equals("")){
                            allEventMap.put("process_state",process_state);
                        }
                        if(relation!=null&&!relation.equals("")){
                            allEventMap.put("relation",relation);
                        }
                        LogUtil.e("************onActivityResult ---> ***************状态选择===== \n sid=***"+"\n userid="+SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"userid","")+"\n begindate="+begindate+"\n enddate="+enddate+"\n relation="+relation+"\n process_state="+process_state+"\n beginindex="+beginindex);

                        getAllEvent(allEventMap);

                    }else if(status.equals("已处理")){
                        tv_status_select.setText(status);
                        process_state="1";

                        allEventMap.put("sid",SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"sid",""));//sid:session ID
                        allEventMap.put("userid",SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"userid",""));
                        allEventMap.put("begindate",begindate);
                        allEventMap.put("enddate",enddate);
                        allEventMap.put("event_type","1");
                        allEventMap.put("beginindex",""+beginindex);

                        if(process_state!=null&&!process_state.equals("")){
                            allEventMap.put("process_state",process_state);
                        }
                        if(relation!=null&&!relation.equals("")){
                            allEventMap.put("relation",relation);
                        }
                        LogUtil.e("************onActivityResult ---> ***************状态选择===== \n sid=***"+"\n userid="+SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"userid","")+"\n begindate="+begindate+"\n enddate="+enddate+"\n relation="+relation+"\n process_state="+process_state+"\n beginindex="+beginindex);

                        getAllEvent(allEventMap);

                    }else if(status.equals("所有状态")){
                        tv_status_select.setText(status);
                        process_state="";

                        allEventMap.put("sid",SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"sid",""));//sid:session ID
                        allEventMap.put("userid",SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"userid",""));
                        allEventMap.put("begindate",begindate);
                        allEventMap.put("enddate",enddate);
                        allEventMap.put("event_type","1");
                        allEventMap.put("beginindex",""+beginindex);

                        if(process_state!=null&&!process_state.equals("")){
                            allEventMap.put("process_state",process_state);
                        }
                        if(relation!=null&&!relation.equals("")){
                            allEventMap.put("relation",relation);
                        }
                        LogUtil.e("************onActivityResult ---> ***************状态选择===== \n sid=***"+"\n userid="+SharedPreferencesUtils.getString(EvaluationMessageActivity.this,"userid","")+"\n begindate="+begindate+"\n enddate="+enddate+"\n relation="+relation+"\n process_state="+process_state+"\n beginindex="+beginindex);

                        getAllEvent(allEventMap);

                    }

                }
                break;
            default:
                break;
        }
    }


    @NonNull
    private String getDateTimeStr(Date dateTime) {
        // A new SimpleDateFormat per call means no instance is shared between threads. It formats
        // in the default time zone and gives 19 characters: year-month-day, a space, then hours,
        // minutes and seconds.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr=sdf.format(dateTime);
        return dateStr;
    }



    /**
     * Static and holding only a weak reference, so queued messages do not keep a finished activity
     * in memory. It reads and writes the activity's private fields directly.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<EvaluationMessageActivity> mActivity;

        public MyHandler(EvaluationMessageActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // null means the activity has already been collected, and the message is then ignored.
            EvaluationMessageActivity activity = mActivity.get();
            super.handleMessage(msg);
            if (activity != null) {
                switch (msg.what) {
                    // Only ever sent right before a 1. This case shows the toast and leaves the
                    // adapter update and pull completion to the 1 that follows.
                    case -1://没有事件数据
                        cancelProgressDialogRed();
                        ToastUtils.showShort(activity,"您当前查询的记录为空！");
                        break;
                    // 0 means the request failed. It closes the dialog, restores the page offset
                    // and ends the pull state, leaving the list untouched.
                    case 0://代表网络请求有异常
                        cancelProgressDialogRed();
                        // Example: a load-more from 12 to 24 fails, so beginindex returns to 12
                        // and the next onGetMore asks for 24 again. A failed first page stays at
                        // 0.
                        if(activity.beginindex>0){
                            activity.beginindex=activity.beginindex-12;
                        }
                        PullListViewCompleteUtils.pullListviewComplete(activity.lv_assigned_to_me);
                        break;
                    case 1://代表获取到了网络请求获取了的成功数据
                        cancelProgressDialogRed();
                        // Runs on the main thread after the Runnable in getAllEvent has already
                        // changed allEventList, so the adapter sees the new rows here.
                        activity.allEventAdapter.notifyDataSetChanged();
                        // The pull-down or load-more indicator is ended here and in case 0. The
                        // -1 case leaves it running, and 1 follows it.
                        PullListViewCompleteUtils.pullListviewComplete(activity.lv_assigned_to_me);
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
