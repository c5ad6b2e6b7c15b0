/*
 * Runs a form screen for creating or editing a timed store-patrol plan. The form holds a plan
 * name, one daily hour-and-minute time, an on/off switch, one store, one entrance of that store
 * and a handler. On start it requests the full store list and the full user list in parallel. In
 * "modify" mode the user-list callback then loads the existing plan, so that handler ids can be
 * turned into names. Picker screens return choices through onActivityResult into shared fields,
 * and the submit button checks the labels before posting those fields to the create or modify
 * endpoint.
 */
package com.pritevo.smartretail.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.BaseActivity;
import com.pritevo.smartretail.activity.select.MultiSelectStoresActivity;
import com.pritevo.smartretail.activity.select.MultiSelectStoresEntrancesActivity;
import com.pritevo.smartretail.activity.select.SelectEntranceActivity;
import com.pritevo.smartretail.activity.select.SelectStoresActivity;
import com.pritevo.smartretail.activity.select.SelectUserActivity;
import com.pritevo.smartretail.adapter.QueryAllTourStoreRecodsAdapter;
import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.model.MultiSelectStoresBean;
import com.pritevo.smartretail.model.QueryAllStoresModel;
import com.pritevo.smartretail.model.QueryAllTourStoreRecordsModel;
import com.pritevo.smartretail.model.QueryAllUserListModel;
import com.pritevo.smartretail.model.QueryStoreDetailModel;
import com.pritevo.smartretail.model.QueryTourStorePlanDetailsModel;
import com.pritevo.smartretail.model.SerializableMap;
import com.pritevo.smartretail.utils.HttpUrlconnectionUtils;
import com.pritevo.smartretail.utils.LogUtil;
import com.pritevo.smartretail.utils.NetworkAvailableUtils;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;
import com.pritevo.smartretail.utils.ToastUtils;
import com.pritevo.smartretail.view.MyScrollView;
import com.google.gson.Gson;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick switch can serve the back icon, the submit
 * text and the four selector rows registered in setListener.
 */
public class CreateTimerTourStorePlanActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_apply_new_plan;
    private TextView tv_top_title;

    private QueryAllTourStoreRecodsAdapter queryAllTourStoreRecodsAdapter;
    private QueryAllStoresModel queryAllStoresModel;
    private QueryStoreDetailModel queryStoreDetailModel;
    private QueryTourStorePlanDetailsModel queryTourStorePlanDetailsModel;


    List<QueryAllTourStoreRecordsModel.PatrolRecordInfoBean> tourStoreRecordsList = new ArrayList<>();

    //集合
    private Map<String, String> planDetailsMap = new HashMap<>();
    private Map<String, String> allRecordsMap = new HashMap<>();


    private TextView tv_time_selector;
    private Switch switch_enable;
    private TextView tv_select_stores_count;
    private TextView tv_plan_stores;
    private TextView tv_plan_positions;
    private TextView tv_plan_people;

    private RelativeLayout rl_time_selector;
    private RelativeLayout rl_plan_stores;
    private RelativeLayout rl_plan_positions;
    private RelativeLayout rl_plan_people;

    private LinearLayout ll_time_selector;
    private MyScrollView myScrollView;
    private EditText et_plan_name;


    private String planid;
    private String sid;
    private String userid;

    private String plan_name;
    private String type;
    private String forType;
    /**
     * Sent as the "enable" form value. The switch listener sets it to "yes" or "no", and a loaded
     * plan overwrites it with the server's value. It stays "no" until the switch is toggled.
     */
    private String enable = "no";
    /**
     * Holds a full "HH:mm:ss" string, either from the time picker or from the first patrol_time of
     * a loaded plan. Labels show only its first five characters, so "08:30:00" is displayed as
     * "08:30", while the full value is what gets submitted.
     */
    private String dateTime;

    private int hour = 0;
    private int minute = 0;

    /**
     * Ten years of 365 days in milliseconds: 10 × 365 × 86,400,000 = 315,360,000,000. The leading
     * 10L keeps the product in long arithmetic so it cannot overflow int. Leap days are ignored.
     */
    private long tenYears = 10L * 365 * 1000 * 60 * 60 * 24L;


    private SimpleDateFormat sf_YMD = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Used by getDateToString to turn the picker's milliseconds into a 24-hour "HH:mm:ss" string
     * in the device's default time zone.
     */
    private SimpleDateFormat sf_HMS = new SimpleDateFormat("HH:mm:ss");
    private SimpleDateFormat sf_YMDHMS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Both request maps are fields that are refilled on every submit. put overwrites the same
     * keys, so a repeated submit sends the latest values.
     */
    private Map<String, String> createPlanMap = new HashMap<>();
    private Map<String, String> modifyPlanMap = new HashMap<>();
    private boolean inputFinished = false;
    HashMap<String, String> recordsMap = new HashMap<String, String>();
    /**
     * Shared request map for getStoreDetails, filled both by the plan-details load and by a new
     * store choice. Its "storeid" key decides whose entrances are fetched.
     */
    private Map<String, String> storeDetailsMap = new HashMap<>();

    //存放 当前用户 可以选择 的 所有门店集合
    ArrayList<QueryAllStoresModel.StoreBean> allStoreList = new ArrayList<>();

    //存放 当前用户选择 的 门店
    ArrayList<QueryAllStoresModel.StoreBean> allStoreSelectedList = new ArrayList<>();


    //存放 当前用户选择 的 门店位置集合
    ArrayList<QueryStoreDetailModel.EntranceBean> entrancesList = new ArrayList<>();

    /**
     * Filled by getUserList, which appends without clearing. It is used to map handler ids to
     * names when a plan is loaded and is passed to the user picker.
     */
    ArrayList<QueryAllUserListModel.UserListBean> allUsersList = new ArrayList<>();
    ArrayList<QueryAllUserListModel.UserListBean> allSelectUsersList = new ArrayList<>();

    List<MultiSelectStoresBean> selectStoresList = new ArrayList<>();


    private String user_id;
    private String user_name;
    private String entrance_id;
    private String entrance_name;

    /**
     * store_id and entrance_id are the pair actually sent in the "entrance" form field. They are
     * set by the pickers or by the last store/entrance of a loaded plan.
     */
    private String store_id;
    private String store_name;

    private String areaNames;
    private String storeNames;
    private String positionName;

    /**
     * JSON array of selected handler user ids, for example ["12","34"], produced by Gson from
     * selectUseridList and sent as the "handler" form value.
     */
    private String handlersids;
    private String handlerpeople;

    private int tourStoreCounts;


    /**
     * Written on the network callback and then read inside the runOnUiThread runnable to choose
     * the success or failure toast.
     */
    private boolean isSuccess = false;
    private Map<String, String> userListMap = new HashMap<String, String>();
    private ArrayList store_id_List = new ArrayList();
    private ArrayList store_name_List = new ArrayList();


    //    用于显示当前的计划详情
    private ArrayList<QueryTourStorePlanDetailsModel.StoreBean> planDetailsStoresEntrancesList = new ArrayList<>();

    private ArrayList<String> selectUseridList = new ArrayList<>();
    private ArrayList<String> selectUsernameList = new ArrayList<>();


    /**
     * Kept as a field so the dialog object built by selectTime stays referenced after it is shown.
     */
    private TimePickerDialog mDialogAll;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initView must look up the views first, because initData writes titles
        // and attaches the switch listener. setListener then wires the clickable rows.
        setContentView(R.layout.activity_create_timer_tour_store_plan);
        initView();
        initData();
        setListener();

    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_apply_new_plan = (TextView) findViewById(R.id.tv_apply_new_plan);
        et_plan_name = (EditText) findViewById(R.id.et_plan_name);//计划名称  自填写

        tv_time_selector = (TextView) findViewById(R.id.tv_time_selector);
        switch_enable = (Switch) findViewById(R.id.switch_enable);
        tv_select_stores_count = (TextView) findViewById(R.id.tv_select_stores_count);
        tv_plan_stores = (TextView) findViewById(R.id.tv_plan_stores);
        tv_plan_positions = (TextView) findViewById(R.id.tv_plan_positions);
        tv_plan_people = (TextView) findViewById(R.id.tv_plan_people);

        rl_time_selector = (RelativeLayout) findViewById(R.id.rl_time_selector);
        rl_plan_stores = (RelativeLayout) findViewById(R.id.rl_plan_stores);
        rl_plan_positions = (RelativeLayout) findViewById(R.id.rl_plan_positions);
        rl_plan_people = (RelativeLayout) findViewById(R.id.rl_plan_people);


        myScrollView = (MyScrollView) findViewById(R.id.myScrollView);
        // Starts the form scrolled to the top.
        myScrollView.smoothScrollTo(0, 0);

    }

    private void initData() {

        // Without extras, type stays null and the title keeps its layout default. Only "modify"
        // changes the title and button text here.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            type = bundle.getString("type");
            LogUtil.e("============= CreateTimerTourStorePlanActivity =============\n" +
                    " 初始化 initData()" + "参数打印：" + "\n" +
                    " type=" + type);
            if (type.equals("modify")) {
                tv_top_title.setText("修改巡店计划");
                tv_apply_new_plan.setText("提交修改");
                planid = bundle.getString("planid");//计划详情在用户列表到了之后再查（getUserList），才能显示负责人名字
            } else if (type.equals("create")) {

            }

        }


        // Keeps enable in step with the switch. Programmatic setChecked calls during a plan load
        // also pass through here whenever they change the switch state.
        switch_enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    enable = "yes";
                } else {
                    enable = "no";
                }
            }
        });


        //查询所有门店
        queryAllStores();
        //查询所有用户
        getUserList();


    }

    /**
     * Fetches one plan by planid using the session sid and userid from SharedPreferences, then
     * fills every form field on the UI thread. It is called only from getUserList's callback, so
     * allUsersList is already populated for the handler-name lookup. The local planDetailsMap
     * shadows the field of the same name.
     */
    private void getTourStorePlanDetails() {
        Map<String, String> planDetailsMap = new HashMap<>();
        sid = SharedPreferencesUtils.getString(this, "sid", "");
        userid = SharedPreferencesUtils.getString(this, "userid", "");
        planDetailsMap.put("sid", sid);
        planDetailsMap.put("userid", userid);
        planDetailsMap.put("planid", planid);


        LogUtil.e("============= QueryTimerTourStoePlanDetailsActivity=============\n" +
                " 获得当某个选点计划的详情 getTourStorePlanDetails()" + "参数打印：" + "\n" +
                " userid=" + userid + "\n" +
                " planid=" + planid);
        // Without a network the request is skipped and a toast is shown instead.
        boolean hasNetwork = NetworkAvailableUtils.isNetworkAvailable(CreateTimerTourStorePlanActivity.this);
        if (hasNetwork) {
            try {
                showProgressDialogRed();
                // The request runs asynchronously. Everything inside onRequestComplete happens
                // later, after this method has returned.
                HttpUrlconnectionUtils.doPostAsynMultipartFormData(planDetailsMap, ApiUrl.URL_QUERY_TIMER_TOUR_STORE_PLAN_DETAILS, "", null, "", new HttpUrlconnectionUtils.CallBack() {
                    @Override
                    public void onRequestComplete(String result) {

                        LogUtil.e("===========URL_QUERY_TIMER_TOUR_STORE_PLAN_DETAILS=======“查询定时巡店计划详情”成功：result = " + result);

                        // A null or empty body is only logged, and the form stays blank.
                        if (result != null && !result.equals("")) {
                            queryTourStorePlanDetailsModel = new Gson().fromJson(result, QueryTourStorePlanDetailsModel.class);
                            String retcode = queryTourStorePlanDetailsModel.getRetcode();
                            // Only retcode "0" fills the form. Any other code is logged and
                            // nothing is shown to the user.
                            if (retcode.equals("0")) {
                                LogUtil.e("=============“查询定时巡店计划详情”请求数据成功！retcode = " + retcode);
                                if (queryTourStorePlanDetailsModel != null) {
                                    LogUtil.e("=============1****");

                                    // All view updates are posted to the main thread with
                                    // runOnUiThread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            cancelProgressDialogRed();
                                            et_plan_name.setText(queryTourStorePlanDetailsModel.getPlan_name());

                                            LogUtil.e("=============2****计划名称：" + queryTourStorePlanDetailsModel.getPlan_name());
                                            if (queryTourStorePlanDetailsModel.getPatrol_time() != null) {
                                                // Only the first entry of patrol_time is used,
                                                // although the server returns a list.
                                                dateTime = queryTourStorePlanDetailsModel.getPatrol_time().get(0);
                                                tv_time_selector.setText(dateTime.substring(0, 5));
                                            }


                                            // Counts stores in the plan and shows the number
                                            // without a unit, unlike the "1个" that a store pick
                                            // writes.
                                            tourStoreCounts = queryTourStorePlanDetailsModel.getStore().size();
                                            tv_select_stores_count.setText("" + tourStoreCounts);

                                            enable = queryTourStorePlanDetailsModel.getEnable();
                                            if (dateTime != null) {
                                                tv_time_selector.setText(dateTime.substring(0, 5));
                                            }
                                            if (enable != null) {
                                                if (enable.equals("yes")) {
                                                    switch_enable.setChecked(true);
                                                } else {
                                                    switch_enable.setChecked(false);
                                                }
                                            }

                                            //计划详情 所 选的 门店 与位置
                                            LogUtil.e("=============3****");

                                            //计划详情 所 选的 门店 与位置
                                            planDetailsStoresEntrancesList.addAll(queryTourStorePlanDetailsModel.getStore());
                                            LogUtil.e("=============“查询定时巡店计划详情”请求数据成功！打印lists集合的数量lists.size() = " + planDetailsStoresEntrancesList.size());
                                            // The loop overwrites the same fields on every
                                            // entrance, so afterwards they describe only the last
                                            // entrance of the last store that has one. For stores
                                            // A with entrances e1 and e2 and B with e3, the result
                                            // is store_id=B, entrance_id=e3 and positionName
                                            // "B：e3". A store with an empty entrance list is never
                                            // visited by the inner loop.
                                            for (int i = 0; i < planDetailsStoresEntrancesList.size(); i++) {
                                                for (int j = 0; j < planDetailsStoresEntrancesList.get(i).getEntrance().size(); j++) {
                                                    positionName = queryTourStorePlanDetailsModel.getStore().get(i).getStore_name() + "：" + queryTourStorePlanDetailsModel.getStore().get(i).getEntrance().get(j).getEntrance_name();
                                                    store_id = queryTourStorePlanDetailsModel.getStore().get(i).getStore_id();
                                                    storeNames = store_name = queryTourStorePlanDetailsModel.getStore().get(i).getStore_name();
                                                    entrance_id = queryTourStorePlanDetailsModel.getStore().get(i).getEntrance().get(j).getEntrance_id();
                                                }
                                            }


                                            //计划详情列表
                                            if (storeNames != null) {
                                                tv_plan_stores.setText(storeNames);
                                                tv_plan_positions.setText(positionName);
                                                storeDetailsMap.put("sid", SharedPreferencesUtils.getString(mContext, "sid", ""));
                                                storeDetailsMap.put("userid", SharedPreferencesUtils.getString(mContext, "userid", ""));
                                                storeDetailsMap.put("storeid", store_id);//该门店的出入口供巡店位置选择
                                                // Loads that store's entrances into entrancesList so
                                                // that the position picker has choices after editing
                                                // begins.
                                                getStoreDetails(storeDetailsMap, ApiUrl.URL_QUERY_STORE_DETAILS, "", null, "");
                                            }

                                            //计划详情 所 选的 人名
                                            selectUseridList = new ArrayList<String>();
                                            selectUsernameList = new ArrayList<>();

                                            StringBuilder sbSelectUserids = new StringBuilder();
                                            StringBuilder sbSelectUsernames = new StringBuilder();
                                            // For each handler id, the id is recorded and
                                            // allUsersList is scanned linearly for a matching
                                            // user_id. Each match adds the name followed by ";".
                                            // An id with no matching user is still submitted but
                                            // shows no name.
                                            for (int k = 0; k < queryTourStorePlanDetailsModel.getHandler().size(); k++) {
                                                String handlerpeoplename = "";
                                                handlerpeople = queryTourStorePlanDetailsModel.getHandler().get(k);//处理人
                                                sbSelectUserids = sbSelectUserids.append(handlerpeople).append(";");
                                                selectUseridList.add(handlerpeople);
                                                if (allUsersList != null) {
                                                    //根据处理人的 id 从allUsersList 找到对应的 UserName
                                                    for (int n = 0; n < allUsersList.size(); n++) {
                                                        LogUtil.e("========== allUsersList.get(n).getUser_id() =========== \n" +
                                                                " allUsersList.get(n=" + n + ").getUser_id()=" + allUsersList.get(n).getUser_id() + "\n" + " allUsersList.get(n=" + n + ").getUser_name()=" + allUsersList.get(n).getUser_name() + "\n" + " handlerpeople=" + handlerpeople);
                                                        if (allUsersList.get(n).getUser_id().equals(handlerpeople)) {
                                                            handlerpeoplename = allUsersList.get(n).getUser_name();
                                                            selectUsernameList.add(handlerpeoplename);
                                                            sbSelectUsernames = sbSelectUsernames.append(handlerpeoplename).append(";");
                                                        }

                                                    }

                                                }

                                            }
                                            String handlernames = sbSelectUsernames.toString();
                                            LogUtil.e("=============“查询定时巡店计划详情”请求数据成功！handlernames=" + handlernames);

                                            // Drops the trailing ";", so "Ann;Bob;" becomes
                                            // "Ann;Bob". When no names matched, the string is
                                            // empty and the label is left untouched.
                                            if (handlernames.length() > 1) {
                                                tv_plan_people.setText(handlernames.substring(0, handlernames.length() - 1));
                                            }

                                            Gson gson = new Gson();
                                            // Rebuilds the handler JSON from the loaded ids, so
                                            // resubmitting without reopening the user picker keeps
                                            // the same handlers.
                                            handlersids = gson.toJson(selectUseridList);


                                        }
                                    });


                                } else {
                                    LogUtil.e("=============“查询定时巡店计划详情”请求数据成功！但是queryTourStorePlanDetailsModel == null了");

                                }


                            } else {
                                LogUtil.e("“查询定时巡店计划详情”请求数据失败，请稍后重试！retcode = " + retcode);
                            }


                        } else {
                            LogUtil.e("===========222222222222222：“查询定时巡店计划详情”result == null && result.equals(\"\")");
                        }

                    }
                });
            } catch (Exception e) {
                // Reached only if dispatching the request throws, not when the server replies with
                // an error.
                cancelProgressDialogRed();
                e.printStackTrace();
            }
        } else {
            cancelProgressDialogRed();
            ToastUtils.showShort(this, "网络连接异常，请检查您的网络!");
        }


        // Since the request is asynchronous, this runs right after dispatch, before any response.
        cancelProgressDialogRed();
    }

    /*给UI设置数据*/
    private void setData() {
        plan_name = queryTourStorePlanDetailsModel.getPlan_name();
        et_plan_name.setText(plan_name);
        dateTime = queryTourStorePlanDetailsModel.getPatrol_time().get(0).substring(0, 5);
        tv_time_selector.setText(dateTime);
        enable = queryTourStorePlanDetailsModel.getEnable();
        if (enable != null && !enable.equals("")) {
            if (enable.equals("yes")) {
                switch_enable.setChecked(true);
            } else {
                switch_enable.setChecked(false);
            }
        }


    }

    /**
     * 查询所有门店
     */
    private void queryAllStores() {

        // Requests every store visible to the session user. The result is kept only in
        // allStoreList for the store picker.
        Map<String, String> queryAllStoresMap = new HashMap<String, String>();
        queryAllStoresMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
        queryAllStoresMap.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));


        LogUtil.e("************QueryAllStoreEvaluationRecordsActivity ---> queryAllStores()***************" +
                "queryAllStoresMap.get(\"userid\")=" + queryAllStoresMap.get("userid")

        );
        try {
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(queryAllStoresMap, ApiUrl.URL_QUERY_ALL_STORE, "", null, "", new HttpUrlconnectionUtils.CallBack() {
                @Override
                public void onRequestComplete(final String result) {

                    // A null body is only logged, and allStoreList keeps whatever it held before.
                    if (result != null) {
                        queryAllStoresModel = new Gson().fromJson(result, QueryAllStoresModel.class);
                        // Guards against Gson returning null, and "0".equals(...) also tolerates a
                        // null retcode.
                        String retcode = queryAllStoresModel != null ? queryAllStoresModel.getRetcode() : null;
                        if ("0".equals(retcode)) {

                            if (queryAllStoresModel.getStore() != null) {
                                // Clearing before adding makes a repeated query replace the list
                                // instead of duplicating entries.
                                allStoreList.clear();
                                allStoreList.addAll(queryAllStoresModel.getStore());
                                LogUtil.e("************QueryAllStoreEvaluationRecordsActivity ---> URL_QUERY_ALL_STORE***************" +
                                        "allStoreList.size()=" + allStoreList.size() +
                                        "retcode=" + retcode
                                );
                            } else {
                                LogUtil.e("************QueryAllStoreEvaluationRecordsActivity ---> URL_QUERY_ALL_STORE***************" +
                                        "queryAllStoresModel.getStore()=" + queryAllStoresModel.getStore()
                                );
                            }

                        } else {
                            LogUtil.e("************QueryAllStoreEvaluationRecordsActivity ---> URL_QUERY_ALL_STORE***************" +
                                    "retcode=" + retcode
                            );
                        }

                    } else {
                        LogUtil.e("************QueryAllStoreEvaluationRecordsActivity ---> URL_QUERY_ALL_STORE***************" +
                                " result为空了，result =" + result
                        );
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches one store's details and keeps its entrances for the position picker. The parameters
     * are passed straight through to the multipart POST helper. Callers pass an empty file name
     * and a null file, so only form fields are sent.
     */
    private void getStoreDetails(Map<String, String> params, String urlStr, String fileFormName,
                                 File uploadFile, String newFileName) {
        showProgressDialogRed();
        try {
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(params, urlStr, fileFormName, uploadFile, newFileName, new HttpUrlconnectionUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {

                    LogUtil.e("=============eeeeeeeeeeeeeeeeeee=");
                    // Gson returns null for a null or empty body, and the early return then leaves
                    // the previous entrances in place.
                    queryStoreDetailModel = new Gson().fromJson(result, QueryStoreDetailModel.class);
                    if (queryStoreDetailModel == null) {
                        return;
                    }
                    LogUtil.e("=============ffffffffffffffff=");
                    // A non-"0" retcode also keeps the previous entrances and store_name.
                    if (!"0".equals(queryStoreDetailModel.getRetcode())) {
                        return;
                    }
                    queryStoreDetailModel.getRetmsg();
                    // store_name is replaced by the server's name. selectSingleEntrance checks
                    // this field, so a store must be known before positions can be picked.
                    store_name = queryStoreDetailModel.getStore_name();
                    queryStoreDetailModel.getGoods_category();
                    queryStoreDetailModel.getAddress();

                    // A missing entrance list leaves the old list unchanged, while a present one,
                    // even an empty one, replaces it.
                    if (queryStoreDetailModel.getEntrance() != null) {
                        entrancesList.clear();
                        entrancesList.addAll(queryStoreDetailModel.getEntrance());
                    }
                }

            });
        } catch (Exception e) {
            cancelProgressDialogRed();
            e.printStackTrace();
        }

        // Runs immediately after dispatch, because the response is handled later on the callback.
        cancelProgressDialogRed();

    }


    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_apply_new_plan.setOnClickListener(this);
        rl_time_selector.setOnClickListener(this);
        rl_plan_stores.setOnClickListener(this);
        rl_plan_people.setOnClickListener(this);
        rl_plan_positions.setOnClickListener(this);

    }

    /**
     * Requests all users for the session. The same userListMap field is reused, and put overwrites
     * its keys.
     */
    private void getUserList() {
        userListMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
        userListMap.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));

        try {
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(userListMap, ApiUrl.URL_QUERY_ALL_USER_LIST, "", null, "", new HttpUrlconnectionUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {

                    if (result != null && !result.equals("")) {
                        QueryAllUserListModel queryAllUserListModel = new Gson().fromJson(result, QueryAllUserListModel.class);
                        if (queryAllUserListModel != null && queryAllUserListModel.getUser_list() != null) {
                            // Appends without clearing, so repeated calls would accumulate
                            // duplicate users.
                            allUsersList.addAll(queryAllUserListModel.getUser_list());
                        }
                        // The plan load is chained here so that handler ids can be resolved to
                        // names. It happens only when the user-list body is non-empty.
                        if ("modify".equals(type)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Posted to the main thread because getTourStorePlanDetails
                                    // shows dialogs and toasts.
                                    getTourStorePlanDetails();
                                }
                            });
                        }

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View v) {
        // Request codes used here must match the cases in onActivityResult: 1 for users, 4 for a
        // store and 5 for an entrance.
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_apply_new_plan:
                checkInputComplete();
                break;
            case R.id.rl_time_selector:
                selectTime();
                break;
            case R.id.rl_plan_stores:
                singleSelectStore();
                break;
            case R.id.rl_plan_positions:
                selectSingleEntrance();
                break;
            case R.id.rl_plan_people:

                if (allUsersList != null) {
                    Intent intent1 = new Intent(CreateTimerTourStorePlanActivity.this, SelectUserActivity.class);
                    Bundle bundle1 = new Bundle();
                    // Sends the whole user list to the picker, which replies under request code 1
                    // with one "user_id" and "user_name".
                    bundle1.putParcelableArrayList("allUsersList", allUsersList);
                    LogUtil.e("************CreateTimerTourStorePlanActivity ---> case R.id.rl_plan_people:***************" +
                            "allStoreList.size()=" + allStoreList.size()
                    );

                    intent1.putExtras(bundle1);
                    startActivityForResult(intent1, 1);
                }
                break;
        }
    }

    private void SelectMultiEntrances() {
        if (store_name != null && !store_name.equals("")) {
            if (allStoreSelectedList != null) {
                Intent intent5 = new Intent(CreateTimerTourStorePlanActivity.this, MultiSelectStoresEntrancesActivity.class);
                Bundle bundle5 = new Bundle();
                bundle5.putString("store_name", store_name);
                bundle5.putParcelableArrayList("allStoreSelectedList", allStoreSelectedList);
                LogUtil.e("************CreateTimerTourStorePlanActivity ---> case R.id.rl_plan_positions:***************" +
                        "allStoreSelectedList.size()=" + allStoreSelectedList.size()
                );

                intent5.putExtras(bundle5);
                startActivityForResult(intent5, 5);
            }


        } else {
            ToastUtils.showShort(mContext, "请先选择门店");
        }


    }

    /**
     * Opens the entrance picker for the current store. It requires a non-empty store_name, which
     * is set by a store pick, a plan load or a store-details response. entrancesList may still be
     * empty if the details request has not returned yet.
     */
    private void selectSingleEntrance() {
        if (store_name != null && !store_name.equals("")) {
            if (entrancesList != null) {
                Intent intent5 = new Intent(CreateTimerTourStorePlanActivity.this, SelectEntranceActivity.class);
                Bundle bundle5 = new Bundle();
                bundle5.putString("store_name", store_name);
                bundle5.putParcelableArrayList("entrancesList", entrancesList);
                LogUtil.e("************CreateTimerTourStorePlanActivity ---> case R.id.rl_plan_positions:***************" +
                        "allStoreList.size()=" + allStoreList.size()
                );

                intent5.putExtras(bundle5);
                // Request code 5 routes the answer to selectSingleEntranceResult.
                startActivityForResult(intent5, 5);
            }


        } else {
            ToastUtils.showShort(mContext, "请先选择门店");
        }
    }

    private void selectMultipleStores() {
        if (allStoreList != null) {
            Intent intent4 = new Intent(CreateTimerTourStorePlanActivity.this, MultiSelectStoresActivity.class);
            Bundle bundle4 = new Bundle();
            bundle4.putParcelableArrayList("allStoreList", allStoreList);
            LogUtil.e("************CreateTimerTourStorePlanActivity ---> case R.id.ll_store_select:***************" +
                    "allStoreList.size()=" + allStoreList.size()
            );

            intent4.putExtras(bundle4);
            startActivityForResult(intent4, 4);
        } else {
            LogUtil.e("************CreateTimerTourStorePlanActivity ---> case R.id.ll_store_select:***************" +
                    "allStoreList.size()=" + allStoreList.size()
            );
        }
    }

    /**
     * Opens the single-store picker with every store from queryAllStores. The list is empty if
     * that request has not finished or failed.
     */
    private void singleSelectStore() {
//门店选择
        if (allStoreList != null) {
            Intent intent4 = new Intent(CreateTimerTourStorePlanActivity.this, SelectStoresActivity.class);
            Bundle bundle4 = new Bundle();
            bundle4.putParcelableArrayList("allStoreList", allStoreList);
            LogUtil.e("************CreateTimerTourStorePlanActivity ---> case R.id.ll_store_select:***************" +
                    "allStoreList.size()=" + allStoreList.size()
            );

            intent4.putExtras(bundle4);
            // Request code 4 routes the answer to singleSelectStoreResult.
            startActivityForResult(intent4, 4);
        } else {
            LogUtil.e("************CreateTimerTourStorePlanActivity ---> case R.id.ll_store_select:***************" +
                    "allStoreList.size()=" + allStoreList.size()
            );
        }
    }

    /**
     * Checks the visible labels in a fixed order and stops at the first empty one. It marks that
     * label with an error and a toast, and for time, store and position it also opens the matching
     * picker. The underlying ids are not checked, only the text shown. When all labels are filled,
     * type picks create or modify, and any other type sends nothing.
     */
    private void checkInputComplete() {
        if (et_plan_name.getText().toString().trim().isEmpty()) {
            LogUtil.E("============et_plan_name.getText().toString().trim()=" + et_plan_name.getText().toString().trim());

            et_plan_name.setError("巡店计划名称不能为空");
            ToastUtils.showShort(this, "请输入巡店计划名称");
        } else if (tv_time_selector.getText().toString().trim().isEmpty()) {
            LogUtil.E("============tv_time_selector.getText().toString().trim().isEmpty()=" + tv_time_selector.getText().toString().trim().isEmpty());
            tv_time_selector.setError("巡店时间不能为空");
            ToastUtils.showShort(this, "请选择巡店时间！");
            selectTime();
        } else if (tv_plan_stores.getText().toString().trim().isEmpty()) {

            LogUtil.E("============tv_plan_stores.getText().toString().trim().isEmpty()=" + tv_plan_stores.getText().toString().trim().isEmpty());
            tv_plan_stores.setError("门店不能为空");
            ToastUtils.showShort(this, "请选择门店！");
            singleSelectStore();
        } else if (tv_plan_positions.getText().toString().trim().isEmpty()) {
            LogUtil.E("============tv_plan_positions.getText().toString().trim().isEmpty()=" + tv_plan_positions.getText().toString().trim().isEmpty());

            tv_plan_positions.setError("门店位置不能为空");
            ToastUtils.showShort(this, "请选择门店位置！");
            selectSingleEntrance();
        } else if (tv_plan_people.getText().toString().trim().isEmpty()) {
            LogUtil.E("============tv_plan_people.getText().toString().trim().isEmpty()=" + tv_plan_people.getText().toString().trim().isEmpty());

            tv_plan_people.setError("处理人不能为空");
            ToastUtils.showShort(this, "请选择处理人！");
        } else {

            inputFinished = true;
            // Each branch first fills its request map and then posts it, so the map already holds
            // current field values when the request starts.
            if (type.equals("create")) {
                getCreateTourStorePlanMap();
                createTimerTourStorePlan(createPlanMap);
            } else if (type.equals("modify")) {
                getModifyTourStorePlanMap();
                modifyTimerTourStorePlan(modifyPlanMap);
            }
        }
    }

    /**
     * Assembles the create request from shared fields. The text fields are strings built by hand,
     * not through a JSON library.
     */
    private void getCreateTourStorePlanMap() {
        String patrol_time;
        String entranceids;


        // Wraps the single time in a one-element JSON array, so "08:30:00" becomes ["08:30:00"].
        patrol_time = "[" + "\"" + dateTime + "\"" + "]";
        // Builds a one-key object mapping the store to a one-entrance list. For store_id "s1" and
        // entrance_id "e9" it gives {"s1":["e9"]}.
        entranceids = "{\"" + store_id + "\":[\"" + entrance_id + "\"]}";

        plan_name = et_plan_name.getText().toString().trim();

        createPlanMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
        createPlanMap.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));
        createPlanMap.put("plan_name", plan_name);
        createPlanMap.put("patrol_time", patrol_time);
        createPlanMap.put("enable", enable);
        createPlanMap.put("entrance", entranceids);
        // handlersids comes from the user picker or from a loaded plan. If neither has run, it is
        // null.
        createPlanMap.put("handler", handlersids);

        LogUtil.e("============= CreateTimerTourStorePlanActivity =============\n" +
                " 创建 巡店计划 createTimerTourStorePlan()" + "参数打印：" + "\n" +
                " forType=" + forType + "\n" +
                " userid=" + SharedPreferencesUtils.getString(this, "userid", "") + "\n" +
                " plan_name=" + plan_name + "\n" +
                " patrol_time=" + patrol_time + "\n" +
                " enable=" + enable + "\n" +
                " entranceids=" + entranceids + "\n" +
                " handlersids=" + handlersids);

    }

    /**
     * Same as the create map plus "planid", which identifies the plan being edited. The planid is
     * the one read from the launching intent.
     */
    private void getModifyTourStorePlanMap() {
        String patrol_time;
        String entranceids;


        patrol_time = "[" + "\"" + dateTime + "\"" + "]";
        entranceids = "{\"" + store_id + "\":[\"" + entrance_id + "\"]}";

        plan_name = et_plan_name.getText().toString().trim();

        modifyPlanMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
        modifyPlanMap.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));
        modifyPlanMap.put("planid", planid);
        modifyPlanMap.put("plan_name", plan_name);
        modifyPlanMap.put("patrol_time", patrol_time);
        modifyPlanMap.put("enable", enable);
        modifyPlanMap.put("entrance", entranceids);
        modifyPlanMap.put("handler", handlersids);

        LogUtil.e("============= CreateTimerTourStorePlanActivity =============\n" +
                " 修改 巡店计划 createTimerTourStorePlan()" + "参数打印：" + "\n" +
                " forType=" + forType + "\n" +
                " userid=" + SharedPreferencesUtils.getString(this, "userid", "") + "\n" +
                " plan_name=" + plan_name + "\n" +
                " patrol_time=" + patrol_time + "\n" +
                " enable=" + enable + "\n" +
                " entranceids=" + entranceids + "\n" +
                " handlersids=" + handlersids);

    }

    /*创建巡店计划并处理返回值*/
    private void createTimerTourStorePlan(Map<String, String> map) {
        try {
            // On retcode "0" it shows a success toast and closes the screen. Any other code shows
            // a failure toast and leaves the form open for another attempt.
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(map, ApiUrl.URL_CREATE_TIMER_TOUR_STORE_PLANS, "", null, "", new HttpUrlconnectionUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    try {
                        // A null body produces no toast, so the user gets no feedback.
                        if (result != null) {
                            JSONObject jsonObject = null;
                            jsonObject = new JSONObject(result);
                            // getString throws JSONException when retcode is absent. That
                            // exception, or any parse failure, is only printed.
                            String retcode = jsonObject.getString("retcode");
                            if (retcode.equals("0")) {
                                isSuccess = true;
                            } else {
                                isSuccess = false;
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isSuccess) {
                                        ToastUtils.showShort(CreateTimerTourStorePlanActivity.this, "创建 定时巡店计划 成功！");
                                        CreateTimerTourStorePlanActivity.this.finish();
                                    } else {
                                        ToastUtils.showShort(CreateTimerTourStorePlanActivity.this, "创建 定时巡店计划 失败！");


                                    }
                                }
                            });

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*修改巡店计划并处理返回值*/
    private void modifyTimerTourStorePlan(Map<String, String> map) {
        try {
            // Same result handling as the create call, but the endpoint is the modify URL.
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(map, ApiUrl.URL_MODIFY_TIMER_TOUR_STORE_PLANS, "", null, "", new HttpUrlconnectionUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {

                    // Empty or null bodies are ignored without any toast.
                    if (result != null && !result.equals("")) {
                        try {
                            JSONObject jsonObject = null;
                            jsonObject = new JSONObject(result);


                            String retcode = jsonObject.getString("retcode");
                            // A blank retcode skips both toasts, and the screen stays open.
                            if (retcode != null && !retcode.equals("")) {
                                if (retcode.equals("0")) {
                                    isSuccess = true;
                                } else {
                                    isSuccess = false;
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isSuccess) {
                                            ToastUtils.showShort(CreateTimerTourStorePlanActivity.this, "修改 定时巡店计划 成功！");
                                            CreateTimerTourStorePlanActivity.this.finish();

                                        } else {
                                            ToastUtils.showShort(CreateTimerTourStorePlanActivity.this, "修改 定时巡店计划 失败！");


                                        }
                                    }
                                });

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

    /**
     * 启动时间选择器
     */
    private void selectTime() {
        LogUtil.e("*********111********");
        // Builds an hour-and-minute wheel picker, with the wheels set to wrap around. The chosen
        // instant goes through getDateToString, so only its time of day is kept.
        mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        LogUtil.e("时间选择的是：" + millseconds);
                        // Stores the full "HH:mm:ss" string for submission, while the label shows
                        // only "HH:mm".
                        dateTime = getDateToString(millseconds);
                        tv_time_selector.setText(dateTime.substring(0, 5));
                        // Clears any error that checkInputComplete placed on the time label.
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
                .setThemeColor(getResources().getColor(R.color.timepicker_dialog_bg))
                .setType(Type.HOURS_MINS)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(12)
                .build();
        mDialogAll.show(getSupportFragmentManager(), "year_month_day");
        LogUtil.e("**********2222******");


    }


    /**
     * Formats epoch milliseconds as 24-hour "HH:mm:ss" in the default time zone. For example, a
     * value at 14:05 local time gives "14:05:00".
     */
    public String getDateToString(long time) {
        Date d = new Date(time);
        return sf_HMS.format(d);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogUtil.E("111111111111111111111:onActivityResult：\n" +
                " requestCode=" + requestCode + "\n" +
                " resultCode=" + resultCode);
        // Results other than RESULT_OK are ignored for every code, so cancelling a picker keeps
        // the earlier choice.
        switch (requestCode) {
            // Picks one user, which replaces any handlers loaded from the plan. For user_id "7"
            // this yields handlersids ["7"].
            case 1: //人员选择
                if (resultCode == RESULT_OK) {

                    Bundle bundle = intent.getExtras();
                    user_id = bundle.getString("user_id");//user_id是选择的人员的
                    selectUseridList.clear();
                    selectUseridList.add(user_id);
                    Gson gson = new Gson();
                    handlersids = gson.toJson(selectUseridList);
                    user_name = bundle.getString("user_name");
                    tv_plan_people.setText(user_name);
                    tv_plan_people.setError(null);

                }
                break;
            case 4: //门店选择
                if (resultCode == RESULT_OK) {
                    singleSelectStoreResult(intent);
                }
                break;

            case 5: //位置（单选）选择
                if (resultCode == RESULT_OK) {
                    selectSingleEntranceResult(intent);
                }
                break;
        }

    }

    /**
     * Overwrites entrance_id, the value paired with store_id in the submitted "entrance" field,
     * and clears the position label's error.
     */
    private void selectSingleEntranceResult(Intent intent) {
        Bundle bundle = intent.getExtras();
        entrance_id = bundle.getString("entrance_id");
        entrance_name = bundle.getString("entrance_name");
        tv_plan_positions.setText(entrance_name);
        tv_plan_positions.setError(null);
    }


    /**
     * Takes the picked store from the "storeid" and "store" extras. Clearing the position label
     * forces a new entrance choice before validation passes, although entrance_id keeps its old
     * value until then.
     */
    private void singleSelectStoreResult(Intent intent) {
        Bundle bundle = intent.getExtras();
        store_id = bundle.getString("storeid");//store_id是选择的
        store_name = bundle.getString("store");
        tv_plan_stores.setText(store_name);
        tv_plan_stores.setError(null);
        // A single-store pick always shows a count of "1个".
        tv_select_stores_count.setText("1个");
        tv_plan_positions.setText("");
        // Fetches the new store's entrances only when its id is not blank, so the entrance picker
        // gets that store's choices.
        if (store_id != null && !"".equals(store_id.trim())) {
            storeDetailsMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
            storeDetailsMap.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));
            storeDetailsMap.put("storeid", store_id);
            getStoreDetails(storeDetailsMap, ApiUrl.URL_QUERY_STORE_DETAILS, "", null, "");

        }

    }

    private void multiSelectStoresResult(Intent intent) {
        SerializableMap serializableMap = (SerializableMap) intent.getExtras().get("selectStoresMap");//获取所有选择的门店
        LogUtil.e("case 4://requestCode==4 门店选择：" + "serializableMap.getMap().size()=" + serializableMap.getMap().size() + "\n"
                        + " +serializableMap.getMap().toString()=" + serializableMap.getMap().toString()
        );
        tv_select_stores_count.setText(serializableMap.getMap().size() + "个");

        StringBuilder sb = new StringBuilder();
        Map<String, Object> map = serializableMap.getMap();//把集合转成Map集合

        if (selectStoresList != null) {
            selectStoresList.clear();
        }

        for (String key : map.keySet()) {//遍历
            selectStoresList.add(new MultiSelectStoresBean(key, (String) map.get(key)));
            sb = sb.append(map.get(key)).append(",");
        }
        String temp = sb.toString();

        if (temp != null && !temp.equals("")) {
            store_name = temp.toString().substring(0, temp.toString().length() - 1);
        }

        tv_plan_stores.setText(store_name);
        tv_plan_stores.setError(null);
        tv_plan_positions.setText("");
        if (allStoreSelectedList != null) {
            allStoreSelectedList.clear();
        }

        for (int i = 0; i < selectStoresList.size(); i++) {
            store_id = selectStoresList.get(i).getStore_id();
            for (int j = 0; j < allStoreList.size(); j++) {
                if (allStoreList.get(j).getStore_id().equals(store_id)) {
                    allStoreSelectedList.add(allStoreList.get(j));
                }
            }
        }
        LogUtil.e("case 4://requestCode==4 门店选择：" + "allStoreSelectedList.size()=" + allStoreSelectedList.size());

    }
}
