/*
 * Loads the store list with one asynchronous POST, then fetches each store's sensor list one
 * request at a time and shows stores as groups and sensors as children in an expandable list. The
 * chain runs through `handler`. Each sensor response stores one list at index
 * `post_success_counts` of `storeSensorBeanGroupList`, whether it succeeded, failed or threw, and
 * then posts `HTTP_POST_SENSOR_LIST`. That message raises the counter and either requests the next
 * store or, after the last one, builds or refreshes the adapter. `allStoreList`,
 * `storeSensorBeanGroupList` and the counter are shared by both callbacks and the handler, so
 * their indices must stay in step.
 */
package com.pritevo.smartretail.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.adapter.StoreAndSensorAdapter;
import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.model.QueryAllStoresALLSensorModel;
import com.pritevo.smartretail.model.QueryStoreAllSensor;
import com.pritevo.smartretail.server.entity.QueryAllDomainModel;
import com.pritevo.smartretail.utils.GLog;
import com.pritevo.smartretail.utils.HttpUrlconnectionUtils;
import com.pritevo.smartretail.utils.HttpUtils;
import com.pritevo.smartretail.utils.LogUtil;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;
import com.pritevo.smartretail.utils.ToastUtils;
import com.pritevo.smartretail.utils.UserHandshakCheckUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 所有传感器列表集合
 */
public class SensorFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "SensorFragment";
    /**
     * Set by getInstance and reset to null in onDestroy.
     */
    private static SensorFragment instance;
    /**
     * Request parameters reused by every sensor request; refilled on each call, so only the latest
     * store id is in it.
     */
    private Map<String, String> map = new HashMap<>();
    private String sid;
    private String userid;
    private Context mContext;
    private int checkedTextId = 0;

    /**
     * Store id of the most recent sensor request; read only by the failure log.
     */
    private String temp_Storeid;

    private ImageView iv_back;
    private TextView tv_top_title;
    private ExpandableListView lv_store;

    /**
     * Group data for the adapter: entry i is the store whose sensors are at entry i of
     * storeSensorBeanGroupList.
     */
    private ArrayList<QueryAllStoresALLSensorModel.StoreBean> allStoreList = new ArrayList<>();//所有门店集合数据
    private ArrayList<QueryAllDomainModel.DomainInfoBean> domainInfoBeanList = new ArrayList<>();//所有区域(域)
    /**
     * One inner list per store, in the same order as allStoreList, appended as each sensor
     * response arrives.
     */
    private ArrayList<ArrayList<QueryStoreAllSensor.StoreSensorBean>> storeSensorBeanGroupList = new ArrayList<>();
    private StoreAndSensorAdapter mStoreAndSensorAdapter;
    private QueryAllDomainModel queryAllDomainModel;//域对象model
    private QueryAllStoresALLSensorModel queryAllStoresModel;//所有门店对象model
    private QueryStoreAllSensor queryStoreAllSensor;

    private StringBuilder sbDomainname = new StringBuilder();//门店对应区域名称

    /**
     * Index in allStoreList of the store whose sensor request is in flight; set to 0 by
     * queryAllStores and raised only in the HTTP_POST_SENSOR_LIST case. With 3 stores, requests go
     * out for 0, 1 and 2; after the third result it becomes 3, equal to the size, so the refresh
     * message is sent.
     */
    public int post_success_counts = 0;// 已处理的门店传感器列表请求次数

    private static final int LOAD_STORE_NEXT_NULL = 112;
    private static final int RESULT_OK = 0;

    private static final int NOTIFY_STORE_LIST_DATA_CHANGED = 110;// 刷新门店列表适配器
    private static final int NOTIFY_SENSOR_LIST_DATA_CHANGED = 111;// 刷新传感器列表适配器
    public static final int HTTP_POST_SENSOR_LIST = 1017;// 请求下一个门店的传感器列表
    /**
     * Sent as the beginindex parameter of the store query.
     */
    private int beginindex = 0;
    private int count = 0;
    private ArrayList<String> storeid_List = new ArrayList<>();
    private String store;
    private String storeid;
    private boolean hasNetwork;

    /**
     * Returns one shared fragment, created on the first call; every later call returns that same
     * object until it is destroyed with its activity.
     */
    public static SensorFragment getInstance() {
        if (instance == null) {
            synchronized (SensorFragment.class) {
                if (instance == null) {
                    synchronized (SensorFragment.class) {
                        instance = new SensorFragment();
                    }
                }
            }
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next host gets a new fragment, not this one with the old activity's context and views.
        instance = null;
    }

    @Override
    public void onAttach(Context context) {
        // Fills domainInfoBeanList from the JSON cached in shared preferences under "allAreas"; an
        // empty or missing value only logs.
        super.onAttach(context);
        //获取所有区域→判断sp中域(所有区域)是否为空
        String allAreas = SharedPreferencesUtils.getString(context, "allAreas", "");
        if (allAreas != null && !allAreas.equals("")) {//先从sp获取域数据
            QueryAllDomainModel queryAllDomainModel = new Gson().fromJson(allAreas, QueryAllDomainModel.class);
            // When the parsed model has no domain_info, the list keeps its previous contents.
            if (queryAllDomainModel.getDomain_info() != null) {//已经获取到域
                domainInfoBeanList.clear();//先清空
                domainInfoBeanList.addAll(queryAllDomainModel.getDomain_info());
                GLog.I(TAG, "0. onAttach(Context context)---获取所有区域集合长度：domainInfoBeanList.size()=" + domainInfoBeanList.size());
            }
        } else {
            GLog.I(TAG, "onAttach(Context context)---获取所有区域为空了 allAreas=" + allAreas);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params from the XML are not applied
        // against the container.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_sensor_list2, null);
        mContext = getActivity();
        mStoreAndSensorAdapter = null;// 新视图需重新设置适配器
        initView(viewGroup);
        //请求获取所有门店列表
        queryAllStores();
        return viewGroup;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setLoadRefreshListener();
    }


    private void setLoadRefreshListener() {

    }

    private void initView(ViewGroup viewGroup) {

        iv_back = (ImageView) viewGroup.findViewById(R.id.iv_back);
        tv_top_title = (TextView) viewGroup.findViewById(R.id.tv_top_title);

        lv_store = (ExpandableListView) viewGroup.findViewById(R.id.lv_store);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:

                break;
        }
    }


    /**
     * 查询所有门店
     */
    private void queryAllStores() {
        // Restarts the chain at the first store.
        post_success_counts = 0;
        Map<String, String> queryAllStoresMap = new HashMap<>();
        // Missing preference values are sent as empty strings.
        queryAllStoresMap.put("sid", SharedPreferencesUtils.getString(getActivity(), "sid", ""));
        queryAllStoresMap.put("userid", SharedPreferencesUtils.getString(getActivity(), "userid", ""));
        queryAllStoresMap.put("beginindex", beginindex + "");
        LogUtil.I("************"+TAG+" ---> queryAllStores()***************queryAllStoresMap.get(\"sid\")="
                + queryAllStoresMap.get("sid") + "queryAllStoresMap.get(\"userid\")=" + queryAllStoresMap.get("userid"));
        try {
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(queryAllStoresMap, ApiUrl.URL_QUERY_ALL_STORE
                    , "", null, "", new HttpUrlconnectionUtils.CallBack() {
                        @Override
                        public void onRequestComplete(String result) {
                            // A null result only logs the static retcode kept by
                            // UserHandshakCheckUtils.
                            if (result != null) {
                                queryAllStoresModel = new Gson().fromJson(result, QueryAllStoresALLSensorModel.class);
                                if (queryAllStoresModel.getRetcode().equals("0")) {
                                    if (queryAllStoresModel.getStore() != null) {//门店数据不为空时重新赋值给allStoreList
                                        // Both lists are cleared together, so the group list
                                        // starts empty and add(post_success_counts, …) at 0 is a
                                        // valid append.
                                        allStoreList.clear();
                                        storeSensorBeanGroupList.clear();
                                        allStoreList.addAll(queryAllStoresModel.getStore());
                                        LogUtil.e("=======打印lists集合的数量,如果queryAllStoresModel.getStore()==null就不请求，allStoreList.size = " + allStoreList.size());
                                        // With no stores, no sensor request is made and the
                                        // handler goes straight to building an empty adapter.
                                        if (allStoreList.isEmpty()) {
                                            handler.sendEmptyMessage(NOTIFY_SENSOR_LIST_DATA_CHANGED);
                                        } else {
                                            // Only the first store is requested here; the others
                                            // follow one by one through HTTP_POST_SENSOR_LIST.
                                            queryStoreAllSensor(allStoreList.get(0).getStore_id());
                                        }
                                    } else {
                                        handler.sendEmptyMessage(LOAD_STORE_NEXT_NULL);
                                    }
                                } else {
                                    LogUtil.I("************" + TAG + " ---> URL_QUERY_ALL_STORE***************queryAllStoresModel.getStore()=" + queryAllStoresModel.getStore());
                                }
                            } else {
                                LogUtil.I("************" + TAG + " ---> URL_QUERY_ALL_STORE***************retcode="+UserHandshakCheckUtils.retcode);
                            }
                        }
            });
        } catch (Exception e) {

        }
    }


    /**
     * 查询门店所有传感器列表
     */
    private void queryStoreAllSensor(String storeid_new) {
        //请求参数map
        map.clear();
        sid = SharedPreferencesUtils.getString(mContext, "sid", "");
        userid = SharedPreferencesUtils.getString(mContext, "userid", "");
        Log.i(TAG, "LoadData() sid " + sid + " \n userid " + userid + " \n");
        map.clear();
        map.put("userid", userid);
        map.put("sid", sid);
        map.put("storeid", storeid_new);
        temp_Storeid = storeid_new;
        GLog.I(TAG, "查询门店所有传感器列表_queryStoreAllSensor ---> url=" + ApiUrl.URL_QUERY_ALL_STORE_SENSOR + "\n sid="
                + map.get("sid")
                + "\n userid=" + map.get("userid")
                + "\n storeid=" + map.get("storeid"));
        HttpUtils utils = HttpUtils.getInstance();
        utils.doInit(map, mContext, ApiUrl.URL_QUERY_ALL_STORE_SENSOR);
        utils.setResposeListener(new HttpUtils.ResposeListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                GLog.I(TAG, "测试 1 queryStoreAllSensor()--->onSuccess()中 sonObject.toString()" + jsonObject.toString());
                // A new list per response, so each store gets its own inner list even when the
                // body holds no sensors.
                ArrayList<QueryStoreAllSensor.StoreSensorBean> storeSensorBeanList = new ArrayList<>();
                try {
                    // A non-zero retcode still stores an empty list, which keeps the index in
                    // step; a missing retcode key throws into the catch below.
                    if (jsonObject.getInt("retcode") == 0) {
                        queryStoreAllSensor = new Gson().fromJson(jsonObject.toString(), QueryStoreAllSensor.class);
                        if (queryStoreAllSensor.getStore_sensor() != null) {
                            storeSensorBeanList.addAll(queryStoreAllSensor.getStore_sensor());
                        }
                    }
                    //类型为8的传感器和继电器(光感)直接过滤掉，不添加
                    for (int i = 0; i < storeSensorBeanList.size(); i++) {
                        if (storeSensorBeanList.get(i).getType().equals("8")||storeSensorBeanList.get(i).getName().equals("继电器(光感)")) {
                            storeSensorBeanList.remove(i);
                            i--;
                        }
                    }
                    // List.add(index, e) needs index <= size; in the one-at-a-time chain the size
                    // equals post_success_counts, so this appends.
                    storeSensorBeanGroupList.add(post_success_counts, storeSensorBeanList);//将storeSensorBeanList添加到storeSensorBeanGroupList中
                    GLog.I(TAG, "测试 2 queryStoreAllSensor()--->onSuccess()中 " +
                            "将storeSensorBeanList添加到storeSensorBeanGroupList中 \n " +
                            "对应的  门店列表---外层---位置：post_success_counts=" + post_success_counts + " \n " +
                            "对应的  传感器列表---外层---长度：storeSensorBeanGroupList.size()=" + storeSensorBeanGroupList.size() + " \n " +
                            "对应的  传感器列表---里层---长度：storeSensorBeanList.size()=" + storeSensorBeanList.size() + " \n " +
                            "验证刚存进去的  传感器列表---里层---长度：storeSensorBeanGroupList.get(" + post_success_counts + ").size()=" + storeSensorBeanGroupList.get(post_success_counts).size() );
                    for (int k = 0; k < storeSensorBeanGroupList.size(); k++) {
                        GLog.I(TAG, "每次循环后：外层数组的长度：storeSensorBeanGroupList.get(" + k + ").size()" + storeSensorBeanGroupList.get(k).size());
                    }
                    // The handler, not this callback, raises the counter and decides whether a
                    // further request or the refresh follows.
                    if (post_success_counts < allStoreList.size()) {
                        handler.sendEmptyMessage(HTTP_POST_SENSOR_LIST);
                    }
                } catch (Exception e) {
                    GLog.E(TAG, "*** 查询门店所有传感器列表：post_success_counts=" + post_success_counts + "catch 异常了 e.getCause()=" + e.getCause());
                    // Adds a placeholder only if the exception came before this store's list was
                    // stored, so a late exception does not add a second entry for the same store.
                    if (storeSensorBeanGroupList.size() <= post_success_counts) {
                        storeSensorBeanGroupList.add(post_success_counts, new ArrayList<QueryStoreAllSensor.StoreSensorBean>());
                    }
                    // Advances even after an error, so one bad response does not stop the stores
                    // after it.
                    if (post_success_counts < allStoreList.size()) {
                        handler.sendEmptyMessage(HTTP_POST_SENSOR_LIST);
                    }
                }
            }


            @Override
            public void onFailure(VolleyError volleyError, String errStr) {
                GLog.I(TAG, "查询门店所有传感器列表_queryStoreAllSensor onFailure temp_Storeid=" + temp_Storeid + errStr);
                ArrayList<QueryStoreAllSensor.StoreSensorBean> storeSensorBeanList = new ArrayList<>();
                // The placeholder and the advance happen before the error is classified, so the
                // chain goes on whatever the error text is.
                storeSensorBeanGroupList.add(post_success_counts, storeSensorBeanList);//失败时添加空的传感器列表占位
                if (post_success_counts < allStoreList.size()) {
                    handler.sendEmptyMessage(HTTP_POST_SENSOR_LIST);
                }
                try {
                    // Timeout maps to 100 and no connection to 101, both shown as toasts. A JSON
                    // error body sends its retcode as the message code, so a retcode equal to any
                    // case value below is handled as that case.
                    if (errStr != null && (-1 != (errStr.indexOf("com.android.volley.TimeoutError")))) {
                        handler.sendEmptyMessage(100);
                        return;
                    } else if (errStr != null && (-1 != (errStr.indexOf("com.android.volley.NoConnectionError")))) {
                        handler.sendEmptyMessage(101);
                        return;
                    } else if (errStr != null && errStr.length()>0&&errStr.contains("{")) {
                        JSONObject jsonObject = new JSONObject(errStr);
                        int retCode = jsonObject.getInt("retcode");
                        handler.sendEmptyMessage(retCode);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * The no-argument Handler uses the Looper of the thread that constructs the fragment, and
     * messages run on that thread in order.
     */
    public Handler handler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HTTP_POST_SENSOR_LIST://请求下一个门店的传感器列表
                    // Runs once after each stored result, so the counter also equals the number of
                    // stores answered.
                    post_success_counts++;
                    if (post_success_counts < allStoreList.size()) {
                        queryStoreAllSensor(allStoreList.get(post_success_counts).getStore_id());
                    } else {//当post_success_counts==allStoreList.size()所有门店列表中的传感器都全部请求完毕！
                        // Reached when the counter equals the store count: every store has a list,
                        // and the adapter can be built.
                        handler.sendEmptyMessage(NOTIFY_SENSOR_LIST_DATA_CHANGED);
                    }
                    break;

                case NOTIFY_SENSOR_LIST_DATA_CHANGED://刷新传感器列表适配器
                    if (mStoreAndSensorAdapter == null) {
                        GLog.I(TAG, "测试 4 44444");
                        // The adapter holds the same list objects, so later changes only need
                        // notifyDataSetChanged; a new view (onCreateView) gets a new adapter.
                        mStoreAndSensorAdapter = new StoreAndSensorAdapter(mContext, allStoreList, storeSensorBeanGroupList);
                        lv_store.setAdapter(mStoreAndSensorAdapter);
                        // Every group is expanded, so all sensors show without tapping a store.
                        lv_store.setGroupIndicator(null);// 去掉组指示器（1 级条目前面那个打开关闭的图标)
                        if (mStoreAndSensorAdapter.getGroupCount() > 0) {
                            for (int i = 0; i < mStoreAndSensorAdapter.getGroupCount(); i++) {
                                lv_store.expandGroup(i);
                            }
                        }
                    } else {
                        mStoreAndSensorAdapter.notifyDataSetChanged();
                    }
                    break;

                // Toasts use mContext, which onCreateView sets.
                case 100:
                    ToastUtils.showShort(mContext, "联网超时，请检查网络设置！");
                    break;

                case 101:
                    ToastUtils.showShort(mContext, "网络无连接，请检查！");
                    break;
                default:
                    break;
            }
        }
    };
}
