/*
 * Shows the user's stores in a pull-to-refresh list, each row labelled with an area path and
 * holding a nested list of sensor readings. Pages of ten stores come from a multipart POST that
 * carries the cached session values and the beginindex offset. Each store's area path is built by
 * following the parent links in an area list that onAttach reads from preferences, and the stores
 * are then sorted by that path. Inflating a fresh view for store row 0 starts a chain of sensor
 * requests, one store at a time, which the handler drives through post_success_counts until it
 * reaches the store count. All nested sensor lists read one shared storeSensorBeanList, which each
 * successful sensor reply replaces.
 */
package com.pritevo.smartretail.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.sensor.SensorListDetailsActivity;
import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.model.QueryAllStoresALLSensorModel;
import com.pritevo.smartretail.model.QueryStoreAllSensor;
import com.pritevo.smartretail.server.entity.QueryAllDomainModel;
import com.pritevo.smartretail.utils.GLog;
import com.pritevo.smartretail.utils.HttpUrlconnectionUtils;
import com.pritevo.smartretail.utils.HttpUtils;
import com.pritevo.smartretail.utils.LogUtil;
import com.pritevo.smartretail.utils.NetworkAvailableUtils;
import com.pritevo.smartretail.utils.PullListViewCompleteUtils;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;
import com.pritevo.smartretail.utils.ToastUtils;
import com.pritevo.smartretail.utils.UserHandshakCheckUtils;
import com.pritevo.smartretail.view.DavidAutoPullListView;
import com.pritevo.smartretail.view.MyListView;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives in fields rather than being passed along: the network callbacks, both inner adapters
 * and the handler read and write the same lists and counters, so the order in which they run
 * decides what is shown.
 */
public class SensorFragmentCopy extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "SensorFragment";
    /**
     * Success code for the sensor query, compared with an integer retcode; the store query
     * compares the string "0" instead.
     */
    private static final int RESULT_OK = 0;
    /**
     * Message codes for the handler below. They share its switch with 100, 101 and with any
     * retcode forwarded from a failed sensor request.
     */
    private static final int NOTIFY_STORE_LIST_DATA_CHANGED = 110;
    private static final int NOTIFY_SENSOR_LIST_DATA_CHANGED = 111;
    private static final int LOAD_STORE_NEXT_NULL = 112;
    /**
     * Holds the one shared fragment; onDestroy sets it back to null.
     */
    private static SensorFragmentCopy instance;
    private ImageView iv_back;
    private TextView tv_top_title;
    private Context mContext;
    private int checkedTextId = 0;
    /**
     * Request parameters for the sensor query. Each call clears and refills them, so they only
     * hold the latest store's id.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * Stores loaded so far, across all pages. It is also the list behind storeListAdapter, so
     * changes appear once the adapter is notified.
     */
    private ArrayList<QueryAllStoresALLSensorModel.StoreBean> allStoreList = new ArrayList<>();
    /**
     * Flat area tree read in onAttach; each entry points to its parent through parent_domainid.
     */
    private ArrayList<QueryAllDomainModel.DomainInfoBean> domainInfoBeanList = new ArrayList<>();
    /**
     * Sensors of the store whose reply was handled last. Every SensorListAdapter created by the
     * store rows reads this same list.
     */
    private ArrayList<QueryStoreAllSensor.StoreSensorBean> storeSensorBeanList = new ArrayList<>();
    /**
     * Scratch buffer for one store's area path, emptied after each store.
     */
    private StringBuilder sbDomainname = new StringBuilder();
    private SensorListAdapter sensorListAdapter;
    private StoreListAdapter storeListAdapter;
    private DavidAutoPullListView lv_store;
    private QueryAllStoresALLSensorModel queryAllStoresModel;
    private QueryAllDomainModel queryAllDomainModel;
    private String store;
    private boolean hasNetwork;
    private QueryStoreAllSensor queryStoreAllSensor ;
    private String sid;
    private String userid;
    private String storeid;
    private String temp_Storeid;
    /**
     * Index of the store whose sensor request comes next or is in flight, which also equals the
     * number of sensor replies handled. queryAllStores resets it.
     */
    public int post_success_counts = 0;
    /**
     * Paging offset sent to the server: 0 for the first page, raised by 10 for each get-more pull.
     */
    private int beginindex = 0;
    private int count = 0;
    /**
     * Gets a store id appended each time a fresh store row view is inflated.
     */
    private ArrayList<String> storeid_List = new ArrayList<>();
    /**
     * Double-checked lazy singleton: the first caller creates the one shared fragment, and every
     * later call returns that same object until it is destroyed with its activity.
     */
    public static SensorFragmentCopy getInstance() {
        if (instance == null) {
            synchronized (SensorFragmentCopy.class) {//保证异步处理安全操作
                if (instance == null) {//双重检查机制
                    instance = new SensorFragmentCopy();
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

    /**
     * Handler code that moves the sensor request chain on to the next store.
     */
    public static  final  int HTTP_POST_SENSOR_LIST = 1017;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //获取本地所有区域数据
        String allAreas = SharedPreferencesUtils.getString(context, "allAreas", "");
        if(allAreas != null && !allAreas.equals("")){
            Gson gson = new Gson();
            // Gson maps the cached JSON onto QueryAllDomainModel; only its domain_info array is
            // kept.
            QueryAllDomainModel allDomain = gson.fromJson(allAreas, QueryAllDomainModel.class);
            if(allDomain.getDomain_info() != null){
                domainInfoBeanList.clear();//防止重复添加，先清空，再添加
                domainInfoBeanList.addAll(allDomain.getDomain_info());
                GLog.I(TAG,"0. onAttach(Context context)---获取所有区域集合长度：domainInfoBeanList.size()="+domainInfoBeanList.size());
            }
        }else {
            GLog.I(TAG,"onAttach(Context context)---获取所有区域为空了 allAreas="+allAreas);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent. mContext is set here because the listeners, both adapters and
        // the handler use it from this point on.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_sensor_list,null);
        mContext = getActivity();
        initView(rootView);
        // The refresh listeners are only attached in onViewCreated, which runs after this method
        // returns, so the first page is requested by the direct call below rather than through
        // onRefresh.
        lv_store.performRefresh();
        queryAllStores();//请求所有门店
        return rootView;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both listeners call queryAllStores and differ only in how they set beginindex first.
        setLoadRefreshListener();//设置上拉加载，下拉刷新监听器

    }

    /**
     * 上下拉刷新、加载
     */
    private void setLoadRefreshListener() {
        //下拉刷新
        lv_store.setOnRefreshListener(new DavidAutoPullListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //还原下标（刷新到最新）
                beginindex = 0;
                // Checks connectivity before requesting. When offline it only shows a toast, with
                // beginindex already set back to 0.
                hasNetwork = NetworkAvailableUtils.isNetworkAvailable(mContext);
                if(hasNetwork) {
                    queryAllStores();
                }else{
                    ToastUtils.showShort(mContext,"网络连接异常，请检查您的网络!");
                }
            }
        });
        //上拉加载
        lv_store.setOnGetMoreListener(new DavidAutoPullListView.OnGetMoreListener() {
            @Override
            public void onGetMore() {
                // Example: after two get-more pulls the offset is 20, which asks the server for
                // the third page of ten.
                beginindex = beginindex + 10;//设置下标（获取下一页数据）
                hasNetwork = NetworkAvailableUtils.isNetworkAvailable(mContext);
                if(hasNetwork) {
                    queryAllStores();
                }else{
                    ToastUtils.showShort(mContext,"网络连接异常，请检查您的网络!");
                }

            }
        });
    }
    /**
     * 初始化View
     * @param rootView
     */
    private void initView(ViewGroup rootView) {
        iv_back = (ImageView) rootView.findViewById(R.id.iv_back);
        tv_top_title = (TextView) rootView.findViewById(R.id.tv_top_title);
        lv_store = (DavidAutoPullListView) rootView.findViewById(R.id.lv_store);
        // The adapter keeps a reference to allStoreList itself, so the response handling only has
        // to change that list and notify the adapter.
        storeListAdapter = new StoreListAdapter(mContext,allStoreList);//给数据为空，就传size为0,也比空指针异常为null好
        lv_store.setAdapter(storeListAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                break;
        }
    }

    /**
     * 请求所有门店
     */
    private void queryAllStores() {
        //标记请求所有门店成功清零标记
        post_success_counts = 0;

        Map<String,String> queryAllStoresMap = new HashMap<>();

        // Session values cached in preferences, with "" as the default when none are stored.
        queryAllStoresMap.put("sid", SharedPreferencesUtils.getString(getActivity(),"sid",""));
        queryAllStoresMap.put("userid", SharedPreferencesUtils.getString(getActivity(),"userid",""));
        //10一页
        queryAllStoresMap.put("beginindex", ""+beginindex);
        LogUtil.I("************SensorFragment ---> queryAllStores()***************"+"queryAllStoresMap.get(\"sid\")="+queryAllStoresMap.get("sid")+"queryAllStoresMap.get(\"userid\")="+queryAllStoresMap.get("userid"));
        try {
            // Sends the parameters as multipart form data to the store-list endpoint. The reply
            // body arrives in onRequestComplete, and a null reply is only logged.
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(queryAllStoresMap, ApiUrl.URL_QUERY_ALL_STORE, "", null, "", new HttpUrlconnectionUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    //解析result
                    if(result != null ) {
                        queryAllStoresModel = new Gson().fromJson(result, QueryAllStoresALLSensorModel.class);
                        // retcode is compared as a string here. Any other code is only logged, so
                        // the list is unchanged and no message reaches the handler.
                        if (queryAllStoresModel.getRetcode().equals("0")) {
                            if (queryAllStoresModel.getStore() != null) {
                                // The first page replaces the list; a next page (beginindex > 0) is appended.
                                if (beginindex == 0) {
                                    allStoreList.clear();
                                }
                                // Gson has already mapped the reply onto the model, so the
                                // StoreBean objects added here are the server's, and their domain
                                // names get overwritten below.
                                allStoreList.addAll(queryAllStoresModel.getStore());
                                LogUtil.e("=======打印lists集合的数量,如果queryAllStoresModel.getStore()==null就不请求，allStoreList.size = "+ allStoreList.size());
                                //设置门店的区域名称
                                if(allStoreList != null){
                                    // Each store in the list, earlier pages included, has its area
                                    // path rebuilt from its domainid on every response.
                                    for (int i = 0; i < allStoreList.size(); i++) {
                                        //编号
                                        String domainid = allStoreList.get(i).getDomain().getDomainid();//首次是门店父级编号，然后是逐级向下面的父级编号查询
                                        // domainid keeps the store's own area id for the log,
                                        // while domainid_temp climbs the chain.
                                        String domainid_temp = domainid;
                                        if(domainInfoBeanList.size()>0) {
                                            //遍历所有区域对象集合
                                            for (int d = 0; d < domainInfoBeanList.size(); d++) {
                                                // On a match the walk moves to the parent id and
                                                // scans again from the start of the list.
                                                if (domainInfoBeanList.get(d) != null && domainInfoBeanList.get(d).getDomainid() != null && domainid_temp.equals(domainInfoBeanList.get(d).getDomainid())) {
                                                    // The walk ends when the current id matches no
                                                    // entry, or when the matching entry has a null
                                                    // parent. An entry with a blank name is passed
                                                    // through without adding any text.
                                                    if (domainInfoBeanList.get(d).getParent_domainid() != null) {
                                                        domainid_temp = domainInfoBeanList.get(d).getParent_domainid();
                                                        //如果名字不为空，才添加；否则跳过
                                                        if (domainInfoBeanList.get(d).getName() != null && !domainInfoBeanList.get(d).getName().equals("")) {
                                                            // Names are prepended, with ">" before all but the
                                                            // first. Example: {id s1, parent c1, Shop} and
                                                            // {id c1, parent p1, City} give "Shop" and then
                                                            // "City>Shop".
                                                            if (sbDomainname.length() == 0) {
                                                                sbDomainname.insert(0, domainInfoBeanList.get(d).getName());
                                                            } else {
                                                                sbDomainname.insert(0, ">");
                                                                sbDomainname.insert(0, domainInfoBeanList.get(d).getName());
                                                            }
                                                        }
                                                        // After the loop's d++ this becomes 0, so the search
                                                        // for the parent starts again at the first entry.
                                                        d = -1;//从头再找上级区域
                                                    }
                                                }
                                            }
                                        }
                                        // Overwrites the store's domain name with the built path,
                                        // so the rows, the sort and the click extras all use the
                                        // path.
                                        allStoreList.get(i).getDomain().setName(sbDomainname.toString());
                                        LogUtil.D(TAG,"第"+i+"个门店的 原始编号是："+domainid+" ，区域名称是："+sbDomainname.toString());
                                        //请求添加一次，就清空一次，避免重复添加
                                        sbDomainname.delete(0, sbDomainname.length());
                                    }
                                    //对门店列表按区域名称排序
                                    Collections.sort(allStoreList, new Comparator<QueryAllStoresALLSensorModel.StoreBean>() {
                                        @Override
                                        public int compare(QueryAllStoresALLSensorModel.StoreBean o1, QueryAllStoresALLSensorModel.StoreBean o2) {
                                            // The collator for Locale.CHINA orders names by that
                                            // locale's rules. o2 is compared with o1, so the list
                                            // ends up in descending order; Collections.sort is
                                            // stable, so stores with equal paths keep their
                                            // relative order.
                                            Comparator<Object> comparator = Collator.getInstance(Locale.CHINA);
                                            return comparator.compare(o2.getDomain().getName(), o1.getDomain().getName());
                                        }
                                    });
                                }
                                // The list redraws with the new page; drawing row 0 starts the sensor chain.
                                handler.sendEmptyMessage(NOTIFY_STORE_LIST_DATA_CHANGED);
                            } else {
                                //说明下一页没有数据了
                                handler.sendEmptyMessage(LOAD_STORE_NEXT_NULL);
                                // Sent after the no-more message, so the handler still notifies
                                // the adapter and ends the pull indicator.
                                handler.sendEmptyMessage(NOTIFY_STORE_LIST_DATA_CHANGED);
                            }
                        } else {
                            LogUtil.I("************SensorFragment ---> URL_QUERY_ALL_STORE***************" + "queryAllStoresModel.getStore()=" + queryAllStoresModel.getStore());
                        }
                    }else {
                        LogUtil.I("************SensorFragment ---> URL_QUERY_ALL_STORE***************"+"retcode="+ UserHandshakCheckUtils.retcode);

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
        map.clear();
        // The session is read from preferences on every call. The store id is kept in temp_Storeid
        // so the failure callback can log it.
        sid = SharedPreferencesUtils.getString(mContext, "sid", "");
        userid = SharedPreferencesUtils.getString(mContext, "userid", "");
        Log.i(TAG,"LoadData() sid " + sid + " \n userid " + userid + " \n ");
        map.clear();
        map.put("userid",userid);
        map.put("sid",sid);
        map.put("storeid",storeid_new);
        temp_Storeid = storeid_new;
        GLog.I(TAG, "查询门店所有传感器列表_queryStoreAllSensor ---> url=" + ApiUrl.URL_QUERY_ALL_STORE_SENSOR + "\n sid=" + map.get("sid") + "\n userid=" + map.get("userid") + "\n storeid=" + map.get("storeid"));

        // Uses HttpUtils through its shared instance: doInit receives the parameters and URL, then
        // the listener that gets this store's reply is set on that same instance.
        HttpUtils instance = HttpUtils.getInstance();
        instance.doInit(map, mContext, ApiUrl.URL_QUERY_ALL_STORE_SENSOR);
        instance.setResposeListener(new HttpUtils.ResposeListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                GLog.I(TAG,"测试 1 queryStoreAllSensor()--->onSuccess()中 sonObject.toString()"+jsonObject.toString());
                try {
                    // getInt throws JSONException when retcode is missing or not a number. The
                    // catch below only logs it, so no next request is sent for that reply.
                    int retCode = jsonObject.getInt("retcode");
                    if (retCode == RESULT_OK) {
                        //Gson解析
                        queryStoreAllSensor = new Gson().fromJson(jsonObject.toString(),QueryStoreAllSensor.class);
                        // A reply without a store_sensor array leaves the previous store's sensors
                        // in the shared list.
                        if((queryStoreAllSensor.getStore_sensor() != null)) {
                            //防止重复添加，先清空，再添加
                            storeSensorBeanList.clear();
                            storeSensorBeanList.addAll(queryStoreAllSensor.getStore_sensor());
                            GLog.I(TAG,"测试 2 queryStoreAllSensor()--->onSuccess()中 allStoreList.size()="+(allStoreList.size())+" post_success_counts="+post_success_counts);
                        }
                    }
                    // Asks the handler to move on while stores remain. The handler increments
                    // post_success_counts, not this callback.
                    if(post_success_counts < allStoreList.size()) {
                        handler.sendEmptyMessage(HTTP_POST_SENSOR_LIST);
                    }
                } catch (Exception e) {
                    GLog.E(TAG,"*** 查询门店所有传感器列表：post_success_counts="+post_success_counts+"catch 异常了 e.getCause()="+e.getCause());
                }
            }

            @Override
            public void onFailure(VolleyError volleyError, String s) {

                GLog.I(TAG, "测试 查询门店所有传感器列表_queryStoreAllSensor onFailure temp_Storeid=" + temp_Storeid+s);

                // A failed request moves the chain on just as a success does, so one store's error
                // does not stop the requests for the stores after it.
                if(post_success_counts < allStoreList.size()) {
                    handler.sendEmptyMessage(HTTP_POST_SENSOR_LIST);
                }
                try {
                    // Volley error class names in the message pick the code: 100 for a timeout,
                    // 101 for no connection. Any other message containing "{" is parsed as JSON
                    // and its retcode is sent as the message code, which the handler acts on only
                    // if it matches one of its cases.
                    if (s != null && -1 != s.indexOf("com.android.volley.TimeoutError")) {
                        handler.sendEmptyMessage(100);
                    } else if (s != null && -1 != s.indexOf("com.android.volley.NoConnectionError")) {
                        handler.sendEmptyMessage(101);
                    } else if (s != null && s.length() > 0 && s.contains("{")) {
                        int retCode = new JSONObject(s).getInt("retcode");
                        handler.sendEmptyMessage(retCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rows of a store's nested sensor list: the name, and the value with a unit, coloured red when
     * it is above the alarm threshold.
     */
    private class SensorListAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<QueryStoreAllSensor.StoreSensorBean> storeSensorBeanList;

        public SensorListAdapter(Context context) {
            this.context = context;

        }
        public SensorListAdapter(Context context,ArrayList<QueryStoreAllSensor.StoreSensorBean> storeSensorBeanList) {
            this.context = context;
            this.storeSensorBeanList = storeSensorBeanList;
        }

        @Override
        public int getCount() {
            // The one-argument constructor leaves the list null, which gives zero rows.
            return storeSensorBeanList == null ? 0 : storeSensorBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return storeSensorBeanList == null ? null : storeSensorBeanList.get(position);

        }

        @Override
        public long getItemId(int position) {
            return storeSensorBeanList == null ?  0L : position;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Standard holder reuse: a fresh view stores its TextViews in the tag, and a recycled
            // view reads them back.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.list_item_sensor_store_sensor, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_sensor_name = ((TextView) convertView.findViewById(R.id.tv_sensor_name));
                viewHolder.tv_sensor_value = ((TextView) convertView.findViewById(R.id.tv_sensor_value));

                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            //按传感器类型设置单位
            String unit = "";//单位初始化为空
            // Type codes map to units: 0, 3, 5 and 7 give ℃, 1 gives %RH, 2 gives ug/m³, 4 gives
            // mv/g, 6 gives Lux, and 8 and 9 give 开/关. A missing or other code gets no unit.
            if(storeSensorBeanList.get(position).getType()!= null && !storeSensorBeanList.get(position).getType().equals("")) {
                switch (storeSensorBeanList.get(position).getType()) {
                    case "0":
                        unit = " ℃";
                        break;
                    case "1":
                        unit = " %RH";
                        break;
                    case "2":
                        unit = " ug/m³";
                        break;
                    case "3":
                        unit = " ℃";
                        break;
                    case "4":
                        unit = " mv/g";
                        break;
                    case "5":
                        unit = " ℃";
                        break;
                    case "6":
                        unit = " Lux";
                        break;
                    case "7":
                        unit = " ℃";
                        break;
                    case "8":
                        unit = " 开/关";
                        break;
                    case "9":
                        unit = " 开/关";
                        break;
                    default:
                        break;
                }
            }
            double value = 0;
            if(storeSensorBeanList.get(position).getValue()!= null && !storeSensorBeanList.get(position).getValue().equals(""))
            {
                // Rounded to one decimal, half up: "23.45" gives 23.5 and "23.44" gives 23.4. A
                // blank or missing value shows as 0.0.
                value = new BigDecimal(storeSensorBeanList.get(position).getValue()).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            }

            if(storeSensorBeanList.get(position).getAlarm_threshold()!= null && storeSensorBeanList.get(position).getValue()!= null && !storeSensorBeanList.get(position).getValue().equals(""))
            {
                value = new BigDecimal(storeSensorBeanList.get(position).getValue()).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            }

            //报警阀值，Base64编码的JSON
            String alarm_thresholdJsonStr = "";
            String alarm_threshold = storeSensorBeanList.get(position).getAlarm_threshold();
            double threshold = 0;

            if(alarm_threshold != null && !alarm_threshold.equals("")) {
                // alarm_threshold is Base64 text holding JSON with a "threshold" key. Text that
                // isn't JSON, or a missing key, throws JSONException, which is caught and leaves
                // threshold at 0.
                alarm_thresholdJsonStr = new String(Base64.decode(alarm_threshold, Base64.DEFAULT));
                GLog.I(TAG, "base64解码后的数据：alarm_thresholdJsonStr=" + alarm_thresholdJsonStr);
                try {
                    JSONObject jsonObj = new JSONObject(alarm_thresholdJsonStr);
                    if(jsonObj.getString("threshold")!= null ) {
                        String threshold_str = jsonObj.getString("threshold");
                        GLog.I(TAG, "列表项的下标：position=" + position + " threshold=" + threshold_str);
                        if (threshold_str != null && !threshold_str.equals("")) {
                            // Rounded the same way as the value, so both are compared at one
                            // decimal: a value of 30.05 rounds to 30.1 and is above a threshold of
                            // 30.0.
                            threshold = new BigDecimal(threshold_str).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            viewHolder.tv_sensor_name.setText(storeSensorBeanList.get(position).getName());
            // Example: type "1" with value "55.26" shows as 55.3 %RH.
            viewHolder.tv_sensor_value.setText(value + unit);

            // With no threshold it is 0, so any positive value is shown in red. A recycled row
            // gets its normal colour back.
            if(value > threshold){
                viewHolder.tv_sensor_value.setTextColor(getResources().getColor(R.color.red));
            } else {
                viewHolder.tv_sensor_value.setTextColor(getResources().getColor(R.color.home_text_light_black));
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_sensor_name;
            TextView tv_sensor_value;

        }

    }

    /**
     * One row per store, with the store name, the area path and a nested sensor list. Inflating
     * row 0 also starts the sensor request chain.
     */
    private class StoreListAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<QueryAllStoresALLSensorModel.StoreBean> allStoreList;
        public StoreListAdapter(Context context) {
            this.context = context;

        }
        public StoreListAdapter(Context context, ArrayList<QueryAllStoresALLSensorModel.StoreBean> allStoreList) {
            this.context = context;
            this.allStoreList = allStoreList;

        }

        @Override
        public int getCount() {
            return allStoreList == null ? 0 : allStoreList.size();
        }

        @Override
        public Object getItem(int position) {
            return allStoreList == null ? null : allStoreList.get(position);

        }

        @Override
        public long getItemId(int position) {
            return allStoreList == null ? 0L : position;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                // The setup in this branch runs only when a new view is inflated, not when a
                // recycled one is bound. So the nested adapter, the storeid_List entry and the
                // row-0 request happen once per inflated view.
                convertView = View.inflate(context, R.layout.list_item_sensor_store, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_no_sensor = ((TextView) convertView.findViewById(R.id.tv_no_sensor));
                viewHolder.tv_item_store_name = ((TextView) convertView.findViewById(R.id.tv_item_store_name));
                viewHolder.tv_item_area_name = ((TextView) convertView.findViewById(R.id.tv_item_area_name));
                viewHolder.iv_item_store_contact = ((ImageView) convertView.findViewById(R.id.iv_item_store_contact));
                viewHolder.rl_lv_header = (RelativeLayout) convertView.findViewById(R.id.rl_lv_header);
                viewHolder.tv_no_sensor = ((TextView) convertView.findViewById(R.id.tv_no_sensor));
                //绑定控件
                viewHolder.lv_sensor = ((MyListView) convertView.findViewById(R.id.lv_sensor));

                GLog.I(TAG, "StoreListAdapter----" + position + " storeid=" + allStoreList.get(position).getStore_id() + "  tv_sensor_name=" + allStoreList.get(position).getStore_name());
                // Each new row gets its own SensorListAdapter over the shared storeSensorBeanList.
                // The sensorListAdapter field only keeps the most recent one, and that is the one
                // the handler notifies.
                sensorListAdapter = new SensorListAdapter(context,storeSensorBeanList);
                viewHolder.lv_sensor.setAdapter(sensorListAdapter);
                storeid = allStoreList.get(position).getStore_id();
                // The sensor header is shown only if some store's sensors were already loaded when
                // this row was inflated.
                if(storeSensorBeanList.size() != 0 ){
                    viewHolder.rl_lv_header.setVisibility(View.VISIBLE);
                }
                storeid_List.add(storeid);
                GLog.I(TAG,"测试 -1 StoreListAdapter中 门店位置：position="+position+" 标记变量：post_success_counts="+post_success_counts);
                // Only row 0 starts the chain; after that the handler steps post_success_counts
                // through the rest of the stores.
                if (position == 0){
                    GLog.I(TAG,"测试 0. StoreListAdapter中 queryStoreAllSensor()执行1次 post_success_counts="+post_success_counts+" 门店位置：position"+position);
                    queryStoreAllSensor(storeid);
                }

                convertView.setTag(viewHolder);

            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Set on every bind, so a recycled row opens the store it now shows. It passes
            // the shared sensor list to the details screen.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,SensorListDetailsActivity.class);
                    String storeid = allStoreList.get(position).getStore_id();
                    String storename = allStoreList.get(position).getStore_name();
                    String domainname = allStoreList.get(position).getDomain().getName();
                    GLog.I(TAG,"位置："+position+" storeid="+storeid+" storename="+storename);
                    // Each extra is added only if the field it is tested against is non-null. The
                    // store id test also guards the store name, and the area name test also guards
                    // the sensor list.
                    if(allStoreList.get(position).getStore_id() != null)
                    intent.putExtra("storeid",  storeid);
                    if(allStoreList.get(position).getStore_id() != null)
                    intent.putExtra("storename",  storename);
                    if(allStoreList.get(position).getDomain().getName() != null)
                    intent.putExtra("domainname",  domainname);
                    if(allStoreList.get(position).getDomain().getName() != null)
                    intent.putParcelableArrayListExtra("storeSensorBeanList",storeSensorBeanList);
                    mContext.startActivity(intent);

                }
            });
            viewHolder.tv_item_store_name.setText(allStoreList.get(position).getStore_name());
            if(allStoreList.get(position).getDomain().getName() != null) {
                viewHolder.tv_item_area_name.setText(allStoreList.get(position).getDomain().getName());
            }
            return convertView;
        }

        class ViewHolder {
            MyListView lv_sensor;
            ImageView iv_item_store_contact;
            TextView tv_item_store_name;
            TextView tv_item_area_name;
            RelativeLayout rl_lv_header;
            TextView tv_no_sensor;
        }

    }

    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that builds the fragment. The network callbacks post here, and list updates and chain steps
     * then run one at a time in the order they were sent.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Redraws the store rows and ends the pull indicator. It runs after a page loads
                // and again when the sensor chain finishes, so the rows are drawn with the final
                // data.
                case NOTIFY_STORE_LIST_DATA_CHANGED:
                    /* 通知UI更新界面   */
                    if (storeListAdapter == null) {
                        storeListAdapter = new StoreListAdapter(mContext, allStoreList);
                        storeListAdapter.notifyDataSetChanged();
                    } else {
                        // 自动刷新列表
                        storeListAdapter.notifyDataSetChanged();//数据集改变
                    }
                    /* 结束下拉刷新 */
                    PullListViewCompleteUtils.pullListviewComplete(lv_store);
                    break;
                    // One chain step. Example with 3 stores: row 0 requests store 0; each reply
                    // sends this message, which raises post_success_counts to 1, 2 and 3 and
                    // requests stores 1 and 2; at 3 the store list is redrawn instead.
                    case HTTP_POST_SENSOR_LIST:
                        // Queued now but handled after this message finishes, so the nested lists
                        // are notified after the next request has already been started.
                        handler.sendEmptyMessage(NOTIFY_SENSOR_LIST_DATA_CHANGED);
                        GLog.I(TAG,"测试 3 queryStoreAllSensor()--->onSuccess()中 ：更新传感器 列表数据------sensorListAdapter.notifyDataSetChanged()");
                        post_success_counts++;
                        GLog.I(TAG,"测试 4 handleMessage中 allStoreList.size()="+allStoreList.size()+" post_success_counts="+post_success_counts);
                        if(post_success_counts < allStoreList.size()) {
                            GLog.I(TAG,"测试 5 handleMessage中 post_success_counts="+post_success_counts+" queryStoreAllSensor（allStoreList.get(post_success_counts).getStore_id()）执行了");
                            queryStoreAllSensor(allStoreList.get(post_success_counts).getStore_id());
}
                    else {
                            //发送刷新数据通知
                            handler.sendEmptyMessage(NOTIFY_STORE_LIST_DATA_CHANGED);
                        }
                    break;
                // Notifies only the most recently created nested adapter; the other rows redraw
                // when the store list is notified.
                case NOTIFY_SENSOR_LIST_DATA_CHANGED:
                    /* 通知UI更新界面   */
                    if (sensorListAdapter == null) {
                        if(storeSensorBeanList.size()==0){
                        }
                        sensorListAdapter = new SensorListAdapter(mContext, storeSensorBeanList);
                        sensorListAdapter.notifyDataSetChanged();
                    } else {
                        sensorListAdapter.notifyDataSetChanged();
                    }
                    PullListViewCompleteUtils.pullListviewComplete(lv_store);
                    break;
                case LOAD_STORE_NEXT_NULL:
                    // Tells the pull list that no further pages exist.
                    lv_store.setNoMore();
                    break;
                // Toasts for the codes that onFailure derives from Volley error names.
                case 100:
                    ToastUtils.showShort(mContext,"联网超时，请检查网络设置！");
                    break;
                case 101:
                    ToastUtils.showShort(mContext,"网络无连接，请检查！");
                    break;

            }
        }

    };



}
