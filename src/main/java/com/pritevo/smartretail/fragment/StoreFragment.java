/*
 * Loads the stores for the saved sid and userid page by page and lists each with an area path and
 * a grid of entrances that opens video playback. A request posts sid, userid and beginindex. Its
 * callback sorts the stores by name and builds each area path from the areas cached in onAttach.
 * getDeviceInfo then fetches device details for each entrance that has a device id, records new
 * P2P ids in tb_device, registers them with GlnkClient and posts the page to the list. GlnkClient
 * status callbacks update tb_device and set matching entrances online. Handler codes 0, 1, -1 and
 * 2 show a list, reload, end paging or offer a retry.
 */
package com.pritevo.smartretail.fragment;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.store.CreateStoreActivity;
import com.pritevo.smartretail.activity.store.DeviceAddActivity;
import com.pritevo.smartretail.activity.store.VersionManager;
import com.pritevo.smartretail.activity.store.VideoPlayActivity;
import com.pritevo.smartretail.adapter.CommonBaseAdapter;
import com.pritevo.smartretail.adapter.VideoGridViewAdapter;
import com.pritevo.smartretail.adapter.VideoListAdapter;
import com.pritevo.smartretail.adapter.ViewHolder;
import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.db.DBService;
import com.pritevo.smartretail.model.QueryAllStoresModel;
import com.pritevo.smartretail.model.QueryStoreAllSensor;
import com.pritevo.smartretail.server.entity.QueryAllDomainModel;
import com.pritevo.smartretail.utils.GLog;
import com.pritevo.smartretail.utils.HttpUrlconnectionUtils;
import com.pritevo.smartretail.utils.LoadingDialog;
import com.pritevo.smartretail.utils.LogUtil;
import com.pritevo.smartretail.utils.NetworkAvailableUtils;
import com.pritevo.smartretail.utils.PullListViewCompleteUtils;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;
import com.pritevo.smartretail.utils.TelephoneDialog;
import com.pritevo.smartretail.utils.ToastUtils;
import com.pritevo.smartretail.utils.UserHandshakCheckUtils;
import com.pritevo.smartretail.view.CommomDialog;
import com.pritevo.smartretail.view.CommomDialogSingleButton;
import com.pritevo.smartretail.view.DavidAutoPullListView;
import com.pritevo.smartretail.view.MyGridView;
import com.google.gson.Gson;

import glnk.client.GlnkClient;
import glnk.io.OnDeviceStatusChangedListener;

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
 * Acts as the GlnkClient status listener (registered in inintView) and as the click listener for
 * the two top icons.
 */
public class StoreFragment extends BaseFragment implements OnDeviceStatusChangedListener, View.OnClickListener {
    /**
     * Set by getInstance and cleared in onDestroy, so each new host gets a fresh fragment.
     */
    public static StoreFragment instance = null;
    private ImageView iv_top_search;
    private ImageView iv_top_filter;
    private DavidAutoPullListView lsv_video;
    /**
     * Stores currently shown. A refresh replaces this list and builds a new adapter over it; a
     * load-more page is appended to it, and then the adapter is notified. onChanged edits the
     * entrances in it in place.
     */
    public ArrayList<QueryAllStoresModel.StoreBean> dataList = new ArrayList<>();
    private MyCommonAdapter adapter;
    public VideoGridViewAdapter mVideoGridViewAdapter;
    private VideoListAdapter mVideoListAdapter;
    private Context mContext;

    private String userid, sid;
    private boolean hasNetwork;
    private QueryAllDomainModel queryAllDomainModel;
    public QueryAllStoresModel queryAllStoresModel;

    /**
     * Offset of the page being requested. It is 0 on refresh and grows by 10 per load-more.
     * Cancelling the retry dialog steps it back by 10. It also decides whether a finished page
     * replaces or extends the list, and whether an empty response clears the list.
     */
    private int beginindex = 0;
    /**
     * Request parameters reused by getAllStoresData; each call overwrites the same three keys
     * rather than building a new map.
     */
    private HashMap<String, String> map = new HashMap<>();
    /**
     * Filled from tb_device on resume and on each status change; the row count is logged.
     */
    private ArrayList<HashMap<String, Object>> list0 = new ArrayList<>();
    /**
     * Set by onPushSvrInfo as gid, ip and port joined by colons, and logged there.
     */
    private String pushInfo = "";
    private static ProgressDialog mProgressDialog;
    /**
     * When non-null and its _gid equals the gid passed to save, save updates the row with that _id
     * instead of inserting a new one.
     */
    private HashMap<String, Object> dev = null;
    /**
     * P2P credentials of the entrance being processed in getDeviceInfo. They are reset to null
     * before each entrance, filled from the decoded devinnerinfo, copied onto the entrance and
     * passed to save.
     */
    private String p2p_userName, p2p_passWord, p2p_p2pID;
    /**
     * Handler code whose msg.obj must be the ArrayList of stores to show.
     */
    private static final int MSG_SHOW_STORES = 0;
    /**
     * devname, devpwd, devtype and online hold the latest device-info response. Unlike the P2P
     * fields, they are not reset per entrance; each is overwritten only when its key is read.
     */
    private String devname;
    private String devpwd;
    private String devtype;
    private String online;
    private QueryStoreAllSensor queryStoreAllSensor;

    private String TAG = "StoreFragment";
    public LoadingDialog mDialog;
    /**
     * Flat list of every area, each with its own id, parent id and name. It is read in onAttach
     * and walked upward to build a store's area path.
     */
    private ArrayList<QueryAllDomainModel.DomainInfoBean> domainInfoBeanList = new ArrayList<>();
    //区域的组合名称
    private StringBuilder sbDomainname = new StringBuilder();
    /**
     * DBService opened on each resume; the previous one is closed first, and onDestroy closes the
     * last one.
     */
    private DBService db;

    @Override
    public void onAttach(Context context) {
        // The area list is read here, before onCreateView starts the first store request, so area
        // paths can be built when that page arrives.
        super.onAttach(context);
        String allAreas = SharedPreferencesUtils.getString(context, "allAreas", "");
        if (allAreas == null || allAreas.equals("")) {
            GLog.I(TAG, "onAttach(Context context)---获取所有区域为空了 allAreas=" + allAreas);
        } else {
            // The JSON is parsed into a local variable, so the field of the same name is not set
            // here.
            QueryAllDomainModel queryAllDomainModel = new Gson().fromJson(allAreas, QueryAllDomainModel.class);
            if (queryAllDomainModel.getDomain_info() != null) {
                // Clearing before adding keeps a second attach from doubling the list. A cache
                // without domain_info leaves the previous list as it was.
                domainInfoBeanList.clear();
                domainInfoBeanList.addAll(queryAllDomainModel.getDomain_info());
                GLog.I(TAG, "0. onAttach(Context context)---获取所有区域集合长度：domainInfoBeanList.size()=" + domainInfoBeanList.size());
            }
        }
    }

    /**
     * Returns the unique instance of this class, until it is destroyed with its activity.
     */
    public static StoreFragment getInstance() {
        // The unlocked check skips synchronisation once an instance exists. The check inside the
        // lock makes a caller that waited return the fragment the first caller created.
        if (instance == null) {
            synchronized (StoreFragment.class) {
                if (instance == null) {
                    instance = new StoreFragment();
                }
            }
        }

        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the returned view is attached by the fragment system.
        ViewGroup mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_tab_store, null);
        // mContext is kept for later use by the adapter, save and the DBService calls in
        // getDeviceInfo and onChanged.
        mContext = getActivity();
        inintView(mRootView);
        // sid and userid are kept in fields because the grid click passes them to
        // VideoPlayActivity. getAllStoresData reads them again before each request.
        userid = SharedPreferencesUtils.getString(getActivity(), "userid", "");
        sid = SharedPreferencesUtils.getString(getActivity(), "sid", "");
        GLog.I(TAG, "StoreFragment.java中onCreateView()***0--->UserHandshakCheckUtils.checkedSidIsUseful()方法执行前，打印如下：" +
                "\nsid = " + sid + "\nuserid = " + userid);
        lsv_video.performRefresh();//模拟下拉刷新
        beginindex = 0;//同一个Fragment再次显示（重新登录）时也从第一页开始
        // initData sends the first request directly; the refresh and load-more listeners are only
        // attached later, in onActivityCreated.
        initData();
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so inintView has already found the views these listeners
        // are attached to.
        setLoadRefreshListener();
        setListener();
    }

    /**
     * Starts the shared GlnkClient with the Application rather than the activity, turns on
     * automatic status callbacks and sets the app key before start.
     */
    private void initGlinkClient() {
        GlnkClient gClient = GlnkClient.getInstance();
        gClient.init(getActivity().getApplication(), "YOUR_GLNK_USER", "YOUR_GLNK_PASSWORD", "1234567890", 1, 1);
        gClient.setStatusAutoUpdate(true);          //开启设备状态自动回调
        gClient.setAppKey("YOUR_GLNK_APP_KEY");
        gClient.start();
    }

    /**
     * Besides finding the three views, this hands the activity to VersionManager and makes this
     * fragment the target of GlnkClient status callbacks such as onChanged.
     */
    private void inintView(ViewGroup mRootView) {
        iv_top_search = (ImageView) mRootView.findViewById(R.id.iv_top_search);
        iv_top_filter = (ImageView) mRootView.findViewById(R.id.iv_top_filter);
        lsv_video = (DavidAutoPullListView) mRootView.findViewById(R.id.lsv_video);

        VersionManager.getInstance().setContext(getActivity());
        GlnkClient.getInstance().setOnDeviceStatusChangedListener(this);
    }

    private void initData() {
        // The result is stored in hasNetwork; getAllStoresData checks connectivity again on its
        // own.
        hasNetwork = NetworkAvailableUtils.isNetworkAvailable(getActivity());
        if (hasNetwork) {
            getAllStoresData();
        } else {
            ToastUtils.showShort(getActivity(), "网络连接异常，请检查您的网络!");
        }
    }

    private void setListener() {
        // Both icons go to onClick, which tells them apart by view id.
        iv_top_search.setOnClickListener(StoreFragment.this);
        iv_top_filter.setOnClickListener(StoreFragment.this);
    }

    private void setLoadRefreshListener() {
        //下拉刷新
        lsv_video.setOnRefreshListener(new DavidAutoPullListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the offset before the request makes getDeviceInfo replace the shown
                // list with a new adapter instead of appending.
                beginindex = 0;//规定每次下啦刷新请求接口参数beginindex=0
                hasNetwork = NetworkAvailableUtils.isNetworkAvailable(getActivity());
                if (hasNetwork) {
                    getAllStoresData();
                } else {
                    ToastUtils.showShort(getActivity(), "网络连接异常，请检查您的网络!");
                }
            }
        });
        lsv_video.setOnGetMoreListener(new DavidAutoPullListView.OnGetMoreListener() {
            @Override
            public void onGetMore() { //点击加载更多触发
                // Pages are 10 stores: the second request uses beginindex 10, the third 20. The
                // offset advances only when a request is sent.
                hasNetwork = NetworkAvailableUtils.isNetworkAvailable(getActivity());
                if (hasNetwork) {
                    beginindex = beginindex + 10;//加载更多，接口参数beginindex += 10
                    getAllStoresData();
                } else {
                    ToastUtils.showShort(getActivity(), "网络连接异常，请检查您的网络!");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The search icon opens CreateStoreActivity and the filter icon opens DeviceAddActivity;
        // any other id does nothing.
        switch (v.getId()) {
            case R.id.iv_top_search:
                startActivity(new Intent(getActivity(), CreateStoreActivity.class));
                break;
            case R.id.iv_top_filter:
                startActivity(new Intent(getActivity(), DeviceAddActivity.class));
                break;
        }
    }

    public int i;
    public int j;

    @Override
    public void onResume() {
        super.onResume();
        GLog.I(TAG, "========== StoeFragmenet--->onResume() ==========");
        // Re-reads the device table each time the fragment returns to the foreground.
        updateStatus();
    }

    private void updateStatus() {
        // Closing the old DBService before opening a new one means the field holds only one open
        // instance across repeated resumes.
        if (db != null) {
            db.close();
        }
        db = new DBService(getActivity());
        updateStatus(db);
    }

    private void updateStatus(DBService db) {
        // The rows land in list0; only their count is logged here.
        db.queryDevice(list0, "select * from tb_device", null);

        GLog.I(TAG, "StoreFragment.java中--->onResume()--->updateStatus()方法中=======设备集合的设备数量：list0.size()=" + list0.size());
    }

    @Override
    public void onChanged(String p2p_p2pID, int status) {
        // A local DBService, separate from the field, is opened and closed within this call.
        DBService db = new DBService(mContext);
        GLog.I(TAG, "StoreFragment.java中--->onChanged()回调方法执行了=======p2p_p2pID =" + p2p_p2pID + " , status =" + status);
        db.executeSQL("update tb_device set _status=? where _gid=?", new Object[]{status, p2p_p2pID});
        updateStatus(db);
        db.close();
        handler.post(new Runnable() {//排在门店列表显示之后：把设备状态显示到它的出入口上
            @Override
            public void run() {
                // Every store and every entrance is checked, so an id that appears at several
                // entrances updates all of them. Stores with no entrance list are skipped by the
                // loop condition.
                for (QueryAllStoresModel.StoreBean store : dataList) {
                    for (int e = 0; store.getEntrance() != null && e < store.getEntrance().size(); e++) {
                        if (p2p_p2pID.equals(store.getEntrance().get(e).getP2p_p2pID())) {
                            store.getEntrance().get(e).setOnline(status > 0 ? "1" : "0");
                        }
                    }
                }
                // Before the first page is shown there is no adapter; only the model is updated
                // then.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onPushSvrInfo(String gid, String sPushIp, int nPushPort) {
        // The three values are joined with colons, gid first.
        pushInfo = gid + ":" + sPushIp + ":" + nPushPort;
        GLog.I(TAG, "StoreFragment.java中--->onPushSvrInfo()中推送日志信息：onPushSvrInfo ==> pushInfo=" + pushInfo);
    }

    /**
     * This callback and the next two are required by OnDeviceStatusChangedListener and do nothing
     * here.
     */
    @Override
    public void onDevFunInfo(String s, String s1) {

    }

    @Override
    public void onStAuthResult(String s) {

    }

    @Override
    public void onStDevList(String s, String s1) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        db.close();
        // Drops pending handler messages and posted runnables, such as list display and status
        // marking, so none run after destroy.
        handler.removeCallbacksAndMessages(null);
        // The next host gets a new fragment, not this one with the old activity's context and views.
        instance = null;
    }

    /**
     * Same store request as getAllStoresData, with differences. There is no progress dialog and no
     * handler message on failure; failures are only logged. Stores are sorted by area name
     * descending. The area path is built in one forward pass.
     */
    private void queryAllStores() {
        Map<String, String> queryAllStoresMap = new HashMap<>();
        queryAllStoresMap.put("sid", SharedPreferencesUtils.getString(getActivity(), "sid", ""));
        queryAllStoresMap.put("userid", SharedPreferencesUtils.getString(getActivity(), "userid", ""));
        queryAllStoresMap.put("beginindex", beginindex + "");
        LogUtil.I("************" + TAG + " ---> queryAllStores()***************queryAllStoresMap.get(\"sid\")=" + queryAllStoresMap.get("sid")
                + "queryAllStoresMap.get(\"userid\")=" + queryAllStoresMap.get("userid"));
        try {
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(queryAllStoresMap, ApiUrl.URL_QUERY_ALL_STORE, "", null, "", new HttpUrlconnectionUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {

                    // Unlike getAllStoresData, an empty string is not treated as a failure here;
                    // only null is.
                    if (result != null) {
                        QueryAllStoresModel queryAllStoresModel = new Gson().fromJson(result, QueryAllStoresModel.class);
                        String retcode = queryAllStoresModel.getRetcode();
                        if (retcode.equals("0")) {
                            if (queryAllStoresModel.getStore() != null) {
                                ArrayList<QueryAllStoresModel.StoreBean> allStoreList = new ArrayList<>();
                                allStoreList.clear();
                                allStoreList.addAll(queryAllStoresModel.getStore());
                                LogUtil.e("=======打印lists集合的数量,如果queryAllStoresModel.getStore()==null就不请求，allStoreList.size = " + allStoreList.size());

                                if (allStoreList != null) {
                                    // Single-pass path example: with areas [B (id b, parent a), A
                                    // (id a, parent r)] and a store in b, d=0 matches B and writes
                                    // "B", then d=1 matches A and prepends "A>", giving "A>B". An
                                    // ancestor listed before its child is not found, because the
                                    // loop never restarts.
                                    for (int i = 0; i < allStoreList.size(); i++) {
                                        //区域名称
                                        String domainid = allStoreList.get(i).getDomain().getDomainid();
                                        String domainid_temp = domainid;
                                        if (domainInfoBeanList.size() > 0) {
                                            for (int d = 0; d < domainInfoBeanList.size(); d++) {
                                                if (domainInfoBeanList.get(d) != null) {
                                                    if (domainInfoBeanList.get(d).getDomainid() != null) {
                                                        if (domainid_temp.equals(domainInfoBeanList.get(d).getDomainid())) {
                                                            if (domainInfoBeanList.get(d).getParent_domainid() != null) {
                                                                domainid_temp = domainInfoBeanList.get(d).getParent_domainid();
                                                                if (domainInfoBeanList.get(d).getName() != null && !domainInfoBeanList.get(d).getName().equals("")) {
                                                                    // The separator depends on the area's position in
                                                                    // the list, not on whether a name was already
                                                                    // written.
                                                                    if (d == 0) {
                                                                        sbDomainname.insert(0, domainInfoBeanList.get(d).getName());
                                                                    } else {
                                                                        sbDomainname.insert(0, ">");
                                                                        sbDomainname.insert(0, domainInfoBeanList.get(d).getName());
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // The built path replaces the area name the server sent,
                                        // and the shared builder is emptied so the next store
                                        // starts from nothing.
                                        allStoreList.get(i).getDomain().setName(sbDomainname.toString());
                                        LogUtil.D(TAG, "第" + i + "个门店的 原始编号是：" + domainid + " ，区域名称是：" + sbDomainname.toString().substring(0, sbDomainname.toString().length() - 1));
                                        sbDomainname.delete(0, sbDomainname.length());
                                    }

                                    //依照区域名称倒序排序
                                    java.util.Collections.sort(allStoreList, new Comparator<QueryAllStoresModel.StoreBean>() {
                                        @Override
                                        public int compare(QueryAllStoresModel.StoreBean storeBean1, QueryAllStoresModel.StoreBean storeBean2) {
                                            Comparator<Object> comparator = Collator.getInstance(Locale.CHINA);
                                            return comparator.compare(storeBean2.getDomain().getName(), storeBean1.getDomain().getName());
                                        }
                                    });

                                    GLog.I(TAG, "=======ArrayList<QueryAllStoresModel.StoreBean> lists 集合的数量：" + " = " + allStoreList.size());
                                    // Only sid is set here; getDeviceInfo adds devid and
                                    // dev_shared for each entrance.
                                    HashMap<String, String> queryDevMap = new HashMap<>();
                                    GLog.I(TAG, "============URL_QUERY_ALL_STORE=00000000000");
                                    if (queryDevMap != null) {
                                        queryDevMap.clear();
                                    }
                                    queryDevMap.put("sid", SharedPreferencesUtils.getString(getActivity(), "sid", ""));
                                    getDeviceInfo(allStoreList, queryDevMap);
                                }
                            }
                        } else {
                            LogUtil.I("************" + TAG + " ---> URL_QUERY_ALL_STORE***************queryAllStoresModel.getStore()="
                                    + queryAllStoresModel.getStore());
                        }
                    } else {
                        LogUtil.I("************" + TAG + " ---> URL_QUERY_ALL_STORE***************retcode="
                                + UserHandshakCheckUtils.retcode);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    //请求所有门店
    public void getAllStoresData() {
        // Entry point for every store load: initData, pull-to-refresh, load-more, handler code 1
        // and the retry button. It reads sid and userid fresh, shows the progress dialog and posts
        // the current page offset. The callback then sorts, names the areas and hands the page to
        // getDeviceInfo.
        GLog.I(TAG, "queryAllDomain()---555");
        boolean hasNetwork = NetworkAvailableUtils.isNetworkAvailable(getActivity());
        if (hasNetwork) {
            userid = SharedPreferencesUtils.getString(getActivity(), "userid", "");
            sid = SharedPreferencesUtils.getString(getActivity(), "sid", "");
            GLog.I(TAG, "getAllStoresData() sid = " + sid + " userid = " + userid);

            // The preference reads default to "". If sid or userid is empty, nothing is sent and
            // no dialog, toast or handler message follows.
            if (sid == null || userid == null) {
                GLog.I(TAG, "sid==null值，请检查！");
            } else {
                if (!sid.equals("") && !userid.equals("")) {
                    // The dialog opened here is closed by getDeviceInfo, by handler code -1 or 2,
                    // or by cancelling the retry dialog.
                    showProgressDialogRed();
                    map.put("sid", sid);
                    map.put("userid", userid);
                    // The offset is sent as a string; the third page, for example, sends "20".
                    map.put("beginindex", beginindex + "");
                    try {
                        HttpUrlconnectionUtils.doPostAsynMultipartFormData(map, ApiUrl.URL_QUERY_ALL_STORE, "", null
                                , "", new HttpUrlconnectionUtils.CallBack() {

                            public String dev_id;

                            @Override
                            public void onRequestComplete(String result) {
                                GLog.I(TAG, "queryAllDomain()---666");
                                // A null or empty body and a non-zero retcode both end in handler
                                // code 2, which opens the retry dialog.
                                if (result != null && !result.equals("")) {
                                    QueryAllStoresModel queryAllStoresModel = new Gson().fromJson(result, QueryAllStoresModel.class);
                                    String retcode = queryAllStoresModel.getRetcode();
                                    GLog.I(TAG, "queryAllDomain()---777");
                                    if (retcode.equals("0")) {
                                        ArrayList<QueryAllStoresModel.StoreBean> allStoreList = new ArrayList<>();

                                        if (queryAllStoresModel.getStore() != null) {
                                            GLog.I(TAG, "queryAllDomain()---888");
                                            allStoreList.addAll(queryAllStoresModel.getStore());
                                            // Stores are ordered ascending by store name, using a
                                            // collator for Locale.CHINA so Chinese names compare
                                            // by locale rules rather than char values.
                                            Collections.sort(allStoreList, new Comparator<QueryAllStoresModel.StoreBean>() {
                                                @Override
                                                public int compare(QueryAllStoresModel.StoreBean storeBean1, QueryAllStoresModel.StoreBean storeBean2) {
                                                    Comparator<Object> comparator = Collator.getInstance(Locale.CHINA);
                                                    return comparator.compare(storeBean1.getStore_name(), storeBean2.getStore_name());
                                                }
                                            });
                                            LogUtil.e("=======打印lists集合的数量,如果queryAllStoresModel.getStore()==null就不请求，allStoreList.size = " + allStoreList.size());
                                            GLog.I(TAG, "queryAllDomain()---999");
                                            if (allStoreList != null) {
                                                // Area-path example: areas [A (id a, parent r, name
                                                // East), B (id b, parent a, name Shop)] and a store
                                                // in b. B matches, giving "Shop" with target a; the
                                                // scan restarts, A matches, giving "East>Shop" with
                                                // target r; the next scan finds nothing, so the name
                                                // is "East>Shop".
                                                for (int i = 0; i < allStoreList.size(); i++) {
                                                    //区域名称
                                                    String domainid = allStoreList.get(i).getDomain().getDomainid();
                                                    String domainid_temp = domainid;
                                                    GLog.I(TAG, "queryAllDomain()---101010 domainInfoBeanList.size()=" + domainInfoBeanList.size());
                                                    if (domainInfoBeanList.size() > 0) {
                                                        for (int d = 0; d < domainInfoBeanList.size(); d++) {
                                                            if (domainInfoBeanList.get(d) != null) {
                                                                if (domainInfoBeanList.get(d).getDomainid() != null) {
                                                                    if (domainid_temp.equals(domainInfoBeanList.get(d).getDomainid())) {
                                                                        // An area with no parent id stops the walk and is
                                                                        // not added to the name. An area with an empty name
                                                                        // is skipped, but the walk still moves to its
                                                                        // parent.
                                                                        if (domainInfoBeanList.get(d).getParent_domainid() != null) {
                                                                            domainid_temp = domainInfoBeanList.get(d).getParent_domainid();
                                                                            if (domainInfoBeanList.get(d).getName() != null && !domainInfoBeanList.get(d).getName().equals("")) {
                                                                                // The separator is added only once a name is already
                                                                                // in the builder, so the path never starts with ">".
                                                                                // A store whose area id is not in the list gets an
                                                                                // empty name.
                                                                                if (sbDomainname.length() == 0) {
                                                                                    sbDomainname.insert(0, domainInfoBeanList.get(d).getName());
                                                                                } else {
                                                                                    sbDomainname.insert(0, ">");
                                                                                    sbDomainname.insert(0, domainInfoBeanList.get(d).getName());
                                                                                }
                                                                            }
                                                                            d = -1;//从头再找上级区域
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                    GLog.I(TAG, "queryAllDomain()---111111");
                                                    allStoreList.get(i).getDomain().setName(sbDomainname.toString());
                                                    // sbDomainname is a shared field, so it must be
                                                    // emptied after each store; otherwise the next
                                                    // store's path would start with this one's.
                                                    sbDomainname.delete(0, sbDomainname.length());
                                                }

                                                if (allStoreList != null) {
                                                    GLog.I(TAG, "queryAllDomain()---121212");
                                                    HashMap<String, String> queryDevMap = new HashMap<>();
                                                    GLog.I(TAG, "============URL_QUERY_ALL_STORE=00000000000");
                                                    if (queryDevMap != null) {
                                                        queryDevMap.clear();
                                                    }
                                                    queryDevMap.put("sid", SharedPreferencesUtils.getString(mContext, "sid", ""));
                                                    // getDeviceInfo runs inside this callback and sends
                                                    // one request per entrance in turn before the page
                                                    // is shown.
                                                    getDeviceInfo(allStoreList, queryDevMap);
                                                }
                                            }
                                        } else {
                                            // A success without a store array tells the handler to
                                            // close the dialog, end the refresh and stop offering
                                            // more pages; on the first page the list is emptied.
                                            Message msg = Message.obtain();
                                            msg.what = -1;
                                            msg.obj = dataList;
                                            handler.sendMessage(msg);
                                        }
                                    } else {
                                        GLog.I(TAG, "============URL_QUERY_ALL_STORE============2222222222:请求数据失败，请稍后重试！retcode =" + retcode);
                                        handler.sendEmptyMessage(2);
                                    }
                                } else {
                                    GLog.I(TAG, "============URL_QUERY_ALL_STORE============3333333333:lianwangyichgn联网异常了，请稍后重试！result =" + result);
                                    handler.sendEmptyMessage(2);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            ToastUtils.showShort(getActivity(), "网络连接异常，请检查您的网络!");
        }
    }

    //请求设备信息
    public void getDeviceInfo(final ArrayList<QueryAllStoresModel.StoreBean> lists, HashMap<String, String> queryDevMap) {
        // For each entrance with at least one device id, fetches that device's details, copies
        // them onto the entrance and saves new P2P ids. It then sets every stored status to 0,
        // registers every stored gid with GlnkClient and posts the page for display. Entrances
        // without device ids keep their fields unchanged.
        int i;
        for (i = 0; i < lists.size(); i++) {
            GLog.I(TAG, "============URL_QUERY_DEVICE_INFO============1111111111");
            if (lists.get(i).getEntrance() != null) {
                for (int j = 0; j < lists.get(i).getEntrance().size(); j++) {
                    GLog.I(TAG, "============URL_QUERY_DEVICE_INFO============2222222222" + "嵌套循环的变量值：" + "\n i = " + i + "\n j = " + j);
                    if (lists.get(i).getEntrance().get(j).getDevice_id() == null || lists.get(i).getEntrance().get(j).getDevice_id().isEmpty()) {
                        continue;
                    }
                    // Only the first device id of an entrance is queried.
                    String dev_id = lists.get(i).getEntrance().get(j).getDevice_id().get(0);//获取入口关联的设备
                    p2p_userName = p2p_passWord = p2p_p2pID = null;//每个入口只用自己的P2P信息
                    GLog.I(TAG, "============URL_QUERY_DEVICE_INFO============3333333333");
                    queryDevMap.put("devid", dev_id);
                    // dev_shared is always sent as "0".
                    queryDevMap.put("dev_shared", "0");
                    String result = "";

                    try {
                        // postMultiFormMultiForm returns the body directly. If it throws, result
                        // stays "" and the entrance is logged and left unchanged.
                        result = HttpUrlconnectionUtils.postMultiFormMultiForm(queryDevMap, ApiUrl.URL_QUERY_DEVICE_INFO, "", null, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (result == null || result.equals("")) {
                        GLog.I(TAG, "=============URL_QUERY_DEVICE_INFO ---> “查询设备信息”  的请求result的数据为空了，result = " + result);
                    } else {
                        try {
                            // getString throws when a key is missing, which jumps to the outer
                            // catch and skips the setters and save for this entrance. For example,
                            // if "online" is missing, devname, devpwd and devtype are already
                            // overwritten, online keeps the previous entrance's value and nothing
                            // is copied.
                            JSONObject dataJson = new JSONObject(result);
                            String retcode = dataJson.getString("retcode");
                            devname = dataJson.getString("devname");
                            devpwd = dataJson.getString("devpwd");
                            devtype = dataJson.getString("devtype");
                            online = dataJson.getString("online");
                            String devid = dataJson.getString("devid");
                            String devinnerinfo = dataJson.getString("devinnerinfo");

                            if (devinnerinfo != null && !devinnerinfo.equals("")) {
                                // Base64.DEFAULT decoding; the bytes become a String in the
                                // platform default charset before JSON parsing.
                                String devinnerinfoJsonStr = new String(Base64.decode(devinnerinfo, Base64.DEFAULT));

                                GLog.I(TAG, "打印 \n i=" + i + "\n j=" + j + "\n dev_id=" + dev_id + "devinnerinfoJsonStr.length()=" + devinnerinfoJsonStr.length());

                                try {
                                    // Decoded info that contains "deviceUser" anywhere is not
                                    // parsed, and the entrance keeps no P2P id.
                                    if (!devinnerinfoJsonStr.contains("deviceUser")) {
                                        JSONObject jsonObj = new JSONObject(devinnerinfoJsonStr);
                                        // The three keys are read in order. If a later key is
                                        // missing, the earlier ones are already set while the rest
                                        // stay empty.
                                        if (jsonObj.getString("userName") != null) {
                                            p2p_userName = jsonObj.getString("userName");
                                        }
                                        if (jsonObj.getString("passWord") != null) {
                                            p2p_passWord = jsonObj.getString("passWord");
                                        }
                                        if (jsonObj.getString("p2pID") != null) {
                                            p2p_p2pID = jsonObj.getString("p2pID");
                                        }
                                        GLog.I(TAG, "============URL_QUERY_DEVICE_INFO============4444444444" + " ---> “查询设备信息”  的请求拿到的参数：" +
                                                " \n 嵌套循环：lists.get(" + i + ").getEntrance().get(" + j + ")" +
                                                "\n dev_id = " + dev_id +
                                                "\n devid = " + devid +
                                                "\n devname = " + devname +
                                                "\n devpwd = ***" +
                                                "\n devtype = " + devtype +
                                                "\n online = " + online +
                                                "\n p2p_userName = " + p2p_userName +
                                                "\n p2p_passWord = ***" +
                                                "\n p2p_p2pID = " + p2p_p2pID);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }


                            // The entrance takes devname, devpwd, online and devtype from the
                            // response. Its P2P fields stay null when devinnerinfo was empty,
                            // contained "deviceUser" or failed to parse as JSON.
                            lists.get(i).getEntrance().get(j).setDevname(dev_id);
                            lists.get(i).getEntrance().get(j).setDevname(devname);
                            lists.get(i).getEntrance().get(j).setDevpwd(devpwd);
                            lists.get(i).getEntrance().get(j).setOnline(online);
                            lists.get(i).getEntrance().get(j).setDevtype(devtype);
                            lists.get(i).getEntrance().get(j).setP2p_userName(p2p_userName);
                            lists.get(i).getEntrance().get(j).setP2p_passWord(p2p_passWord);
                            lists.get(i).getEntrance().get(j).setP2p_p2pID(p2p_p2pID);

                            // save returns false for a null or blank P2P id and for one already in
                            // tb_device, so each id gets one row and the first entrance seen with
                            // it wins.
                            boolean saveSeccess = save(p2p_p2pID, p2p_userName, p2p_passWord, devname);
                            if (saveSeccess) {
                                GLog.I(TAG, "=============URL_QUERY_DEVICE_INFO ---> 查询设备信息" +
                                        "getDeviceInfo() ---> 存数据库=============" + " ---> " + p2p_p2pID + "添加设备到数据库 成功！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                GLog.I(TAG, "lists.get(i).getEntrance()为空了");
            }
        }

        // The progress dialog closes only after every device request of the page has finished.
        cancelProgressDialogRed();
        ArrayList<HashMap<String, Object>> list1 = new ArrayList<HashMap<String, Object>>();
        DBService db = new DBService(mContext);
        // Every stored device is first marked offline, so none shows as online until GlnkClient
        // reports a status through onChanged.
        db.executeSQL("update tb_device set _status=?", new Object[]{0});
        db.queryDevice(list1, "select * from tb_device", null);
        db.close();
        GlnkClient gClient = GlnkClient.getInstance();
        // Every gid in the table is registered, including those saved by earlier pages or earlier
        // loads, not only this page's.
        for (i = 0; i < list1.size(); i++) {
            HashMap<String, Object> map = list1.get(i);
            gClient.addGID("" + map.get("_gid"));
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                GLog.I(TAG, "=============getAllStoresData() ---> getActivity().runOnUiThread()方法执行了");
                // An empty page goes to handler code -1, which ends paging and, on the first page,
                // empties the list.
                if (lists == null || lists.size() == 0) {
                    GLog.I(TAG, "=============getAllStoresData() ---> getActivity().runOnUiThread()中数据为空了，\n lists =" + String.valueOf(lists)
                            + "\n lists.size() = " + lists.size()
                            + "\n dataList==" + dataList
                            + "\n dataList.size() = " + dataList.size());
                    handler.sendEmptyMessage(-1);
                } else {
                    // A "more" page is appended to the shown stores; a refresh starts a new list.
                    if (beginindex == 0 || adapter == null) {
                        // Example: at offset 0 the earlier stores are dropped and a new adapter is
                        // set; at offset 10 the page is added after the first ten.
                        dataList = new ArrayList<>();
                        adapter = new MyCommonAdapter(getActivity(), dataList);
                        lsv_video.setAdapter(adapter);
                    }
                    dataList.addAll(lists);
                    adapter.notifyDataSetChanged();
                    PullListViewCompleteUtils.pullListviewComplete(lsv_video);//取消刷新动画
                }
            }
        });
    }

    /**
     * Opened by handler code 2 after a failed or non-zero response; the dialog uses "温馨提示" as its
     * title.
     */
    private void requestDataAgain() {
        CommomDialog dialog = new CommomDialog(getActivity(), R.style.dialog, "网络请求超时，请检查网络或者点击按钮重试！", new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                // Confirm reruns the whole store load. Cancel closes the progress dialog and steps
                // the offset back to the last loaded page.
                if (confirm) {
                    getAllStoresData();//重试
                    dialog.dismiss();
                } else {
                    cancelProgressDialogRed();
                    // The guard keeps the offset from going below 0. For example, a failed request
                    // at offset 20 leaves 10, so the next load-more asks for 20 again.
                    if (beginindex > 0) {
                        beginindex = beginindex - 10;
                    }
                }
            }
        }).setTitle("温馨提示");
        dialog.setNegativeButton("取消");
        dialog.setPositiveButton("重试");
        dialog.show();
    }

    /**
     * Adds a P2P device row to tb_device. It returns true after writing and false when the id is
     * null or blank or already stored. Each call reads the whole table to check for a duplicate.
     */
    private boolean save(String gid, String user, String pwd, String name) {
        int nConnType = 0;

        if (gid != null && !"".equals(gid.trim())) {
            String ip, port;
            DBService db = new DBService(mContext);

            ArrayList<HashMap<String, Object>> list0 = new ArrayList<HashMap<String, Object>>();
            db.queryDevice(list0, "select * from tb_device", null);
            for (int temp = 0; temp < list0.size(); temp++) {
                if (list0.get(temp).get("_gid").toString().equals(gid)) {
                    // The DBService is closed before the early return as well as at the end.
                    db.close();
                    return false;
                }
            }
            // Fixed defaults for new rows: one channel, alarms off, no validation, empty version,
            // and type from nConnType.
            int channels = 1, alarmSW = 0, alarmCount = 0, validation = 0;
            String version = "", type = Integer.toString(nConnType);
            if (dev != null && gid.equals(dev.get("_gid"))) {
                ip = dev.get("_id") + "";
                port = dev.get("_port") + "";
                db.executeSQL("update tb_device set _name=?,_gid=?,_ip=?,_port=?,_username=?,_passwd=?,_channels=?,_alarmSW=?,_alarmCount=?,_validation=?,_status=?,_version=?,_type=?,_descrip=?,_reserve1=? where _id=?",
                        new Object[]{name, gid, ip, port, user, pwd, channels, alarmSW, alarmCount, validation, version, type, "", "", dev.get("_id")});
            } else {
                ip = "";
                port = "";
                // nConnType is 0, so this branch always inserts, with _status 0 and an empty ip
                // and port.
                if (nConnType != 1) {
                    db.executeSQL("insert into tb_device (_id,_name,_gid,_ip,_port,_username,_passwd,_channels,_alarmSW,_alarmCount,_validation,_status,_version,_type,_descrip,_reserve1) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                            new Object[]{null, name, gid, ip, port, user, pwd, channels, alarmSW, alarmCount, validation, 0, version, type, "", ""});
                }
            }
            db.close();
            return true;
        }
        return false;
    }

    //自定义提示框弹出
    private void showMessageDialog(String title, String message) {
        // Single-button notice; only confirm dismisses it. The contact icon uses it when a store
        // has no phone number.
        CommomDialogSingleButton dialog = new CommomDialogSingleButton(mContext, R.style.dialog, message, new CommomDialogSingleButton.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    dialog.dismiss();
                }
            }
        }).setTitle(title);
        dialog.show();
    }

    //拨打电话方法
    private void dialPhoneNumber(FragmentActivity activity, String phoneNumber) {
        String telString = phoneNumber;
        //去除字符串中的所有非数字字符
        telString = telString.replaceAll("\\D+", "");
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telString));
        // The call starts only if CALL_PHONE is already granted; otherwise nothing happens and no
        // permission is requested.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            activity.startActivity(intent);
        }
    }

    /**
     * Codes: 1 reloads the stores, 0 shows the list carried in msg.obj, -1 ends paging, and 2
     * reports a failure and offers a retry.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    getAllStoresData();
                    break;
                // -1 is this handler's "no more pages" code.
                case MSG_SHOW_STORES:
                    // The previous list object is emptied before the field is pointed at the new
                    // one.
                    if (dataList != null) {
                        dataList.clear();
                    }
                    dataList = (ArrayList<QueryAllStoresModel.StoreBean>) msg.obj;
                    GLog.I(TAG, "=============handler收到的数据：打印lists集合的数量lists.size() = " + dataList.size());
                    if (dataList == null || dataList.size() == 0) {
                        GLog.I(TAG, "=============0000000000= dataList.size() = " + dataList.size());
                    } else {
                        // A new adapter is built for each list shown through this code.
                        adapter = new MyCommonAdapter(getActivity(), dataList);
                        lsv_video.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        PullListViewCompleteUtils.pullListviewComplete(lsv_video);//取消刷新动画
                    }
                    break;
                case -1:
                    cancelProgressDialogRed();
                    PullListViewCompleteUtils.pullListviewComplete(lsv_video);
                    // Later pages keep the stores already shown and only stop offering more.
                    if (beginindex == 0 && adapter != null) {//第一页就没有门店：显示空列表
                        dataList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    lsv_video.setNoMore();
                    break;
                case 2://请求失败：收起刷新，提示重试
                    // The progress dialog and refresh animation are closed before the retry dialog
                    // opens.
                    cancelProgressDialogRed();
                    PullListViewCompleteUtils.pullListviewComplete(lsv_video);
                    requestDataAgain();
                    break;
            }
        }

    };

    /**
     * Builds one row per store with its name, area path, contact icon and a grid of entrances.
     * getView reads mDatas from CommonBaseAdapter; datasList is a copy taken at construction.
     */
    class MyCommonAdapter extends CommonBaseAdapter<QueryAllStoresModel.StoreBean> {
        private ArrayList<QueryAllStoresModel.StoreBean> datasList = new ArrayList<>();
        private boolean isExpend = false;

        public MyCommonAdapter(Context context, ArrayList<QueryAllStoresModel.StoreBean> datas) {
            super(context, datas);
            datasList.clear();
            datasList.addAll(datas);
            GLog.I(TAG, "=============ffffffffffffffff=");
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Row views are looked up through the holder for the video_list_item layout.
            ViewHolder holder = ViewHolder.getHolder(mContext, convertView, parent, R.layout.video_list_item, position);
            TextView tv_item_store_name = holder.getView(R.id.tv_item_store_name);
            TextView tv_item_area_name = holder.getView(R.id.tv_item_area_name);
            ImageView iv_item_store_contact = holder.getView(R.id.iv_item_store_contact);
            MyGridView gridv_video = holder.getView(R.id.lv_plan_store);

            GLog.I(TAG, "=============getView方法中： datasList.size() = " + mDatas.size());

            String open_state = mDatas.get(position).getOpen_state();//营业状态

            tv_item_store_name.setText(mDatas.get(position).getStore_name());
            // The area name shown is the path built in getAllStoresData, such as "East>Shop".
            tv_item_area_name.setText(mDatas.get(position).getDomain().getName());

            // Only the first phone number of the store is used. A missing or empty list, or an
            // empty first number, shows a notice instead of the phone dialog.
            iv_item_store_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GLog.I(TAG, "111mDatas.size()=" + mDatas.size());
                    GLog.I(TAG, "222position=" + position);
                    String phoneNumber = "";
                    if (mDatas.get(position).getPhone() != null
                            && !mDatas.get(position).getPhone().isEmpty()) {
                        phoneNumber = mDatas.get(position).getPhone().get(0);
                        GLog.I(TAG, "phoneNumber=" + phoneNumber);
                    } else {
                        GLog.I(TAG, "phoneNumber=" + phoneNumber);
                    }

                    if (phoneNumber == null || phoneNumber.equals("")) {
                        showMessageDialog("提示", "该店铺暂无电话号码");
                    } else {
                        TelephoneDialog.showPhoneDialog(getActivity(), phoneNumber);
                    }

                }
            });

            // A new grid adapter is created over this store's entrances on every getView call. The
            // public field ends up holding the adapter of the row bound last.
            mVideoGridViewAdapter = new VideoGridViewAdapter(parent.getContext(), mDatas.get(position).getEntrance());
            gridv_video.setAdapter(mVideoGridViewAdapter);
            // position is the store row and pos is the entrance in its grid. Entrances without a
            // device id ignore the tap; others open VideoPlayActivity with the store, device and
            // P2P values from getDeviceInfo.
            gridv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    String storeid = mDatas.get(position).getStore_id();
                    String storename = mDatas.get(position).getStore_name();
                    if (mDatas.get(position).getEntrance().get(pos).getDevice_id() == null || mDatas.get(position).getEntrance().get(pos).getDevice_id().isEmpty()) {
                        return;
                    }
                    String deviceid = mDatas.get(position).getEntrance().get(pos).getDevice_id().get(0);
                    String devname = mDatas.get(position).getEntrance().get(pos).getDevname();
                    String devpwd = mDatas.get(position).getEntrance().get(pos).getDevpwd();
                    String devtype = mDatas.get(position).getEntrance().get(pos).getDevtype();
                    String online = mDatas.get(position).getEntrance().get(pos).getOnline();
                    String p2p_p2pID = mDatas.get(position).getEntrance().get(pos).getP2p_p2pID();
                    String p2p_userName = mDatas.get(position).getEntrance().get(pos).getP2p_userName();
                    String p2p_passWord = mDatas.get(position).getEntrance().get(pos).getP2p_passWord();
                    GLog.I(TAG, "StoreFragment.java中--->ListView--->GridView--->item被点击了，打印跳转前传递的参数的值如下：" +
                            "\n deviceid = " + deviceid +
                            "\n devname = " + devname +
                            "\n devpwd = ***" +
                            "\n devtype = " + devtype +
                            "\n online = " + online +
                            "\n p2p_userName = " + p2p_userName +
                            "\n p2p_passWord = ***" +
                            "\n p2p_p2pID = " + p2p_p2pID
                    );

                    Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
                    Bundle bundle = new Bundle();
                    // sid and userid come from the fragment fields, which getAllStoresData
                    // refreshes before each request.
                    bundle.putString("sid", sid);
                    bundle.putString("userid", userid);
                    bundle.putString("storeid", storeid);
                    bundle.putString("storename", storename);
                    bundle.putString("deviceid", deviceid);
                    bundle.putString("devname", devname);
                    bundle.putString("devtype", devtype);
                    bundle.putString("online", online);
                    bundle.putString("p2p_p2pID", p2p_p2pID);
                    bundle.putString("p2p_userName", p2p_userName);
                    bundle.putString("p2p_passWord", p2p_passWord);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            // Tapping the store name shows or hides that row's entrance grid.
            tv_item_store_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isExpend) {
                        listItemChange(gridv_video);
                    } else {
                        listItemChange(gridv_video);
                    }
                }
            });

            return holder.getmConvertView();
        }

        /**
         * Flipped on every toggle of any row and only logged; the visibility decision comes from
         * the grid itself.
         */
        boolean isGridItemOpen = true;

        // Each tap toggles the tapped row's own grid: a hidden grid is shown and a shown grid is
        // hidden.
        private void listItemChange(View view) {
            // INVISIBLE and GONE both count as hidden, so either one becomes VISIBLE. Hiding uses
            // GONE so the grid's space is freed.
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
                GLog.I(TAG, "..............isGridItemOpen=" + isGridItemOpen);
            } else {
                view.setVisibility(View.GONE);
                GLog.I(TAG, "..............isGridItemOpen=" + isGridItemOpen);
            }
            isGridItemOpen = !isGridItemOpen;
        }
    }
}
