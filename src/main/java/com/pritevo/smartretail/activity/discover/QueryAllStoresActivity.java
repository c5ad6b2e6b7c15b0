/*
 * Shows the signed-in user's stores in a pull-to-refresh list that loads 10 stores at a time, and
 * turns each store entrance's camera into a P2P device entry. The list shows a refresh spinner,
 * then getAllStoresData posts the session id, user id and page offset asynchronously. Its callback
 * asks for device details for each entrance, one call at a time, and decodes the Base64
 * devinnerinfo into P2P credentials. It copies these onto the entrance and saves any new gid into
 * tb_device. It then resets every stored status, registers each gid with GlnkClient, and merges
 * the page into the list on the UI thread. GlnkClient status callbacks write device status back
 * into tb_device, and tapping an entrance cell opens CreateOnlineEvaluationActivity with that
 * device's credentials.
 */
package com.pritevo.smartretail.activity.discover;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.BaseActivity;
import com.pritevo.smartretail.activity.store.VersionManager;
import com.pritevo.smartretail.adapter.CommonBaseAdapter;
import com.pritevo.smartretail.adapter.VideoGridViewAdapter;
import com.pritevo.smartretail.adapter.VideoListAdapter;
import com.pritevo.smartretail.adapter.ViewHolder;
import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.db.DBService;
import com.pritevo.smartretail.model.QueryAllStoresModel;
import com.pritevo.smartretail.utils.HttpUrlconnectionUtils;
import com.pritevo.smartretail.utils.LoadingDialog;
import com.pritevo.smartretail.utils.LogUtil;
import com.pritevo.smartretail.utils.NetworkAvailableUtils;
import com.pritevo.smartretail.utils.PullListViewCompleteUtils;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;
import com.pritevo.smartretail.utils.TelephoneDialog;
import com.pritevo.smartretail.utils.ToastUtils;
import com.pritevo.smartretail.view.DavidAutoPullListView;
import com.pritevo.smartretail.view.MyGridView;
import com.google.gson.Gson;

import glnk.client.GlnkClient;
import glnk.io.OnDeviceStatusChangedListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询所有门店的信息
 */
public class QueryAllStoresActivity extends BaseActivity implements OnDeviceStatusChangedListener, View.OnClickListener{

    public LoadingDialog mDialog;

    /**
     * Assigned only inside getInstance(); no lifecycle method of this class sets it.
     */
    public static QueryAllStoresActivity instance;
    /**
     * The user id and session id come from SharedPreferences, defaulting to the empty string. They
     * are re-read on every getAllStoresData call and forwarded to the evaluation screen.
     */
    private String userid;
    private String sid;
    public QueryAllStoresModel queryAllStoresModel;
    private ImageView iv_back, iv_top_search, iv_top_filter;
    /**
     * The pull list hosts one row per store. Its refresh and get-more listeners drive beginindex
     * and the reloads.
     */
    private DavidAutoPullListView lsv_video;
    /**
     * This field is reassigned each time a row is bound in getView, so it holds the grid adapter
     * of the most recently bound row.
     */
    public VideoGridViewAdapter mVideoGridViewAdapter;
    private VideoListAdapter mVideoListAdapter;

    /**
     * Opened by updateStatus() on every resume, which closes the previous one first. It is closed
     * in onDestroy.
     */
    private DBService db;
    private boolean hasNetwork;
    private static ProgressDialog mProgressDialog;
    private MyCommonAdapter adapter;
    /**
     * Holds the stores accumulated across pages. It is cleared when a page arrives with beginindex
     * 0, appended to otherwise, and replaced wholesale by handler case 0.
     */
    public ArrayList<QueryAllStoresModel.StoreBean> dataList =new ArrayList<QueryAllStoresModel.StoreBean>();
    public int i,j;
    /**
     * The offset sent as "beginindex": 0 after a refresh, plus 10 for each successful get-more.
     * For example, a refresh followed by two get-mores requests offset 20.
     */
    private int beginindex=0;
    /**
     * One request map is reused across calls. Each call overwrites the same three keys, so no
     * stale keys build up.
     */
    private HashMap<String,String> map=new HashMap<String ,String >();
    /**
     * devname, devpwd, devtype, online and the p2p_ fields are scratch values. getDeviceInfo
     * rewrites them for each entrance before copying them onto that entrance.
     */
    private String devname;
    private String devpwd;
    private String devtype;
    private String online;
    private String p2p_userName;
    private String p2p_passWord;
    private String p2p_p2pID;
    /**
     * Filled with the tb_device rows by updateStatus(DBService).
     */
    private ArrayList<HashMap<String, Object>> list0 = new ArrayList<HashMap<String, Object>>();
    /**
     * Last push-server report, formatted as gid:ip:port.
     */
    private String pushInfo = "";
    /**
     * When non-null and its _gid equals the gid being saved, save() updates that row instead of
     * inserting a new one.
     */
    private HashMap<String, Object> dev = null;

    /**
     * Creates the instance lazily under the class lock. It checks for null both before and inside
     * the lock, so callers racing past the first check create at most one.
     */
    public static QueryAllStoresActivity getInstance() {
        if (instance == null) {
            synchronized (QueryAllStoresActivity.class) {
                if (instance == null)
                    instance = new QueryAllStoresActivity();
            }
        }
        return instance;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_all_stores);
        // Views must be looked up first, because initData, the refresh call and the listener setup
        // all use lsv_video and the top buttons.
        inintView();
        //读取已保存的账户信息
        userid = SharedPreferencesUtils.getString(this, "userid", "");
        sid = SharedPreferencesUtils.getString(this, "sid", "");
        // Sends the first page request (beginindex is still 0) when the network is available.
        initData();
        //初始化ListView刷新控件，模拟刷新操作
        lsv_video.performRefresh();
        //设置listview刷新监听
        setLoadRefreshListener();
        //绑定顶部按钮的点击事件
        setListener();
    }
    //初始化glinkclient 客户端
    private void initGlinkClient() {
        // On an unsupported phone the method only shows a toast; the client is neither initialised
        // nor started.
        if (!GlnkClient.supported()) {
            Toast.makeText(this, "暂不支持的手机", Toast.LENGTH_SHORT).show();
        } else {
            GlnkClient gClient = GlnkClient.getInstance();
            // The client is initialised with the application context, then status auto-update is
            // turned on and the app key set, and only after that is it started.
            gClient.init(getApplication(), "langtao", "YOUR_GLNK_SRV_APP_KEY", "YOUR_GLNK_SRV_SESSION_KEY", 1, 1);
            gClient.setStatusAutoUpdate(true);
            gClient.setAppKey("YOUR_GLNK_APP_KEY");
            gClient.start();
        }
    }
    private void inintView() {
        iv_back=(ImageView) findViewById(R.id.iv_back);
        iv_top_search= (ImageView) findViewById(R.id.iv_top_search);
        iv_top_filter= (ImageView) findViewById(R.id.iv_top_filter);
        lsv_video = (DavidAutoPullListView) findViewById(R.id.lsv_video);

        VersionManager.getInstance().setContext(this);
        // The activity registers itself as the device-status listener on the shared GlnkClient.
        // onDestroy clears this, so the singleton stops calling back into a destroyed activity.
        GlnkClient.getInstance().setOnDeviceStatusChangedListener(this);
    }
    /**
     * 网络可用时获取店铺列表
     */
    private void initData() {
        //判断网络是否可用
        hasNetwork = NetworkAvailableUtils.isNetworkAvailable(QueryAllStoresActivity.this);
        // getAllStoresData repeats this network check itself, so both paths show the same toast
        // when offline.
        if(hasNetwork){
            //获取店铺列表
            getAllStoresData();
        }else{
            //网络不可用，提示用户
            ToastUtils.showShort(QueryAllStoresActivity.this,"网络连接异常，请检查您的网络!");
        }
    }
    /**
     * 绑定顶部按钮的点击事件
     */
    private void setListener() {
        // onClick only handles iv_back; taps on search and filter reach onClick but match no case.
        iv_back.setOnClickListener(this);
        iv_top_search.setOnClickListener(this);
        iv_top_filter.setOnClickListener(this);
    }

    /**
     * 对ListView的刷新操作，上拉、下拉
     */
    private void setLoadRefreshListener() {
        lsv_video.setOnRefreshListener(new DavidAutoPullListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //一旦刷新表示是初次获取网络数据，从第0条开始
                beginindex=0;
                //判断网络是否可用
                hasNetwork = NetworkAvailableUtils.isNetworkAvailable(QueryAllStoresActivity.this);
                // Resetting the offset before the request makes the success callback clear
                // dataList rather than append to it.
                if(hasNetwork){
                    getAllStoresData();
                }else{
                    //网络不可用，提示用户
                    ToastUtils.showShort(QueryAllStoresActivity.this,"网络连接异常，请检查您的网络!");
                }
            }
        });
        //绑定加载更多
        lsv_video.setOnGetMoreListener(new DavidAutoPullListView.OnGetMoreListener() {
            @Override
            public void onGetMore() {
                //判断网络是否可用
                hasNetwork = NetworkAvailableUtils.isNetworkAvailable(QueryAllStoresActivity.this);
                // The offset is advanced only after the network check passes, so an offline
                // get-more leaves it unchanged. Nothing in this class moves it back if the request
                // later returns no data.
                if(hasNetwork){
                    //加10条
                    beginindex=beginindex+10;
                    getAllStoresData();
                }else{
                    //网络不可用，提示用户
                    ToastUtils.showShort(QueryAllStoresActivity.this,"网络连接异常，请检查您的网络!");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button has a case and finishes the activity; other ids fall through.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads the device rows from tb_device each time the activity comes back to the
        // foreground.
        updateStatus();
    }

    private void updateStatus(){
        // Closing the previous DBService before opening a new one keeps at most one open
        // connection in the field.
        if (db != null) {
            db.close();
        }
        db = new DBService(this);
        updateStatus(db);
    }
    /**
     * Runs the select against the connection the caller passes in; the caller keeps ownership and
     * closes it.
     */
    private void updateStatus(DBService db){
        db.queryDevice(list0, "select * from tb_device", null);
        LogUtil.e("StoreFragment.java中--->onResume()--->updateStatus()方法中=======设备集合的设备数量：list0.size()="+list0.size());
    }
    @Override
    public void onChanged(String p2p_p2pID, int status) {
        DBService db = new DBService(this);
        try {
            LogUtil.e("StoreFragment.java中--->onChanged()回调方法执行了=======p2p_p2pID =" + p2p_p2pID +" , status =" + status);
            db.executeSQL("update tb_device set _status=? where _gid=?", new Object[] { status, p2p_p2pID });
            updateStatus(db);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }
    @Override
    public void onPushSvrInfo(String gid, String sPushIp, int nPushPort) {
        // Records the push server reported for a gid as a single string, for example gid "A1" on
        // port 6000 gives "A1:<ip>:6000".
        pushInfo = gid + ":" + sPushIp + ":" + nPushPort;
        LogUtil.e("StoreFragment.java中--->onPushSvrInfo()中推送日志信息：onPushSvrInfo ==> pushInfo=" + pushInfo);
    }
    @Override
    public void onDevFunInfo(String gid, String funInfo) {
    }
    @Override
    public void onStAuthResult(String authResult) {
    }
    @Override
    public void onStDevList(String gid, String devList) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        db.close();
        // Dropping queued handler messages keeps case -1 from touching the dialog and list after
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        // Unregisters from the shared client so later status changes are no longer delivered here.
        GlnkClient.getInstance().setOnDeviceStatusChangedListener(null);
    }

    /**
     * Posts one page request. A non-empty result with retcode "0" and stores goes on to
     * getDeviceInfo. A missing store array goes to handler case -1. Empty results or other
     * retcodes go to finishLoading.
     */
    public void getAllStoresData() {
        //判断网络是否可用
        boolean hasNetwork = NetworkAvailableUtils.isNetworkAvailable(QueryAllStoresActivity.this);
        if(hasNetwork) {
            userid = SharedPreferencesUtils.getString(this, "userid", "");
            sid = SharedPreferencesUtils.getString(this, "sid", "");
            // The dialog shown here is dismissed after all device queries in getDeviceInfo, by
            // handler case -1, or when the request fails.
            showProgressDialogRed();
            sid = SharedPreferencesUtils.getString(this, "sid", "");
            userid = SharedPreferencesUtils.getString(this, "userid", "");
            LogUtil.e("StoreFragment.java中getAllStoresData()方法登录前检查map的参数值，打印如下：\nsid = " + sid + "\nuserid = " + userid);
            // Both ids default to "" rather than null. If either is empty the request is not sent.
            if (sid == null || userid == null) {
                LogUtil.e("sid==null值，请检查！");
            } else if (!sid.equals("") && !userid.equals("")) {
                map.put("sid", sid);
                map.put("userid", userid);
                // The offset travels as text, for example "10" after one get-more.
                map.put("beginindex", beginindex + "");
                LogUtil.e("=============URL_QUERY_ALL_STORE============加载更多：下标：" + "beginindex=" + beginindex);
                try {
                    // The POST is asynchronous: this method returns at once, and the work
                    // continues in onRequestComplete.
                    HttpUrlconnectionUtils.doPostAsynMultipartFormData(map, ApiUrl.URL_QUERY_ALL_STORE, "", null, "", new HttpUrlconnectionUtils.CallBack() {
                        // Holds the first device id of the entrance currently being processed in
                        // getDeviceInfo.
                        public String dev_id;

                        @Override
                        public void onRequestComplete(String result) {
                            // A null or empty result ends the load: finishLoading dismisses the
                            // dialog and stops the pull animation on the UI thread.
                            if (result == null || result.equals("")) {
                                //result为空说明网络异常
                                LogUtil.e("============URL_QUERY_ALL_STORE============" + "3333333333:lianwangyichgn联网异常了，请稍后重试！" + "result =" + result);
                                finishLoading();
                            } else {
                                //联网请求成功！
                                Gson gson = new Gson();
                                QueryAllStoresModel queryAllStoresModel = gson.fromJson(result, QueryAllStoresModel.class);
                                String retcode = queryAllStoresModel.getRetcode();
                                // A retcode of "0" means success. Any other code is logged, the
                                // loading state ends and the list is left as it was.
                                if (retcode.equals("0")) {
                                    ArrayList<QueryAllStoresModel.StoreBean> lists = new ArrayList<QueryAllStoresModel.StoreBean>();
                                    // With no store array, handler case -1 dismisses the dialog
                                    // and marks the list as having no more pages.
                                    if (queryAllStoresModel.getStore() == null) {
                                        Message msg = Message.obtain();
                                        msg.what = -1;
                                        msg.obj = dataList;
                                        handler.sendMessage(msg);
                                    } else {
                                        // Each page gets a fresh list, so the device details
                                        // written onto its entrances and the later merge touch
                                        // only this page.
                                        lists.addAll(queryAllStoresModel.getStore());
                                        LogUtil.e("=======打印lists集合的数量,如果queryAllStoresModel.getStore()==null就不请求，dataList.size = " + lists.size());
                                        if (lists != null) {
                                            HashMap<String, String> queryDevMap = new HashMap<String, String>();
                                            LogUtil.e("============URL_QUERY_ALL_STORE=00000000000");
                                            if (queryDevMap != null) {
                                                queryDevMap.clear();
                                            }
                                            // Only the session id is set here; getDeviceInfo adds
                                            // devid and dev_shared for each entrance, overwriting
                                            // them on every iteration.
                                            queryDevMap.put("sid", SharedPreferencesUtils.getString(QueryAllStoresActivity.this, "sid", ""));
                                            // getDeviceInfo runs on the thread that delivers
                                            // onRequestComplete. It makes one synchronous request
                                            // per entrance and hands the list update to the UI
                                            // thread itself.
                                            getDeviceInfo(lists, queryDevMap);
                                        }
                                        //请求数据成功
                                        LogUtil.e("============URL_QUERY_ALL_STORE============1111111111:请求数据成功！打印lists集合的数量lists.size() = " + lists.size());
                                    }
                                } else {
                                    LogUtil.e("============URL_QUERY_ALL_STORE============" + "2222222222:请求数据失败，请稍后重试！retcode =" + retcode);
                                    // Any retcode other than "0" leaves dataList as it was and
                                    // only ends the loading state.
                                    finishLoading();
                                }
                            }
                        }

                        // Walks every store and every entrance in it, skipping entrances whose
                        // device-id list is null or empty. For two stores with three and two
                        // entrances, up to five device requests are made, one after another.
                        public void getDeviceInfo(final ArrayList<QueryAllStoresModel.StoreBean> lists, HashMap<String, String> queryDevMap) {
                            for (int i = 0; i < lists.size(); i++) {
                                LogUtil.e("============URL_QUERY_DEVICE_INFO============1111111111");
                                //嵌套循环通过 i,j 两个变量值 从集合中获取数据
                                for (int j = 0; j < lists.get(i).getEntrance().size(); j++) {
                                    LogUtil.e("============URL_QUERY_DEVICE_INFO============2222222222" + "嵌套循环的变量值：\n " + "i = " + i + "\n j = " + j);
                                    if (lists.get(i).getEntrance().get(j).getDevice_id() == null || lists.get(i).getEntrance().get(j).getDevice_id().isEmpty()) {
                                        continue;
                                    }
                                    // Only the first id of each entrance's device list is queried
                                    // and later passed on when the cell is tapped.
                                    dev_id = lists.get(i).getEntrance().get(j).getDevice_id().get(0);
                                    p2p_userName = p2p_passWord = p2p_p2pID = null;//每个入口只用自己的P2P信息
                                    LogUtil.e("============URL_QUERY_DEVICE_INFO============3333333333");
                                    queryDevMap.put("devid", dev_id);
                                    queryDevMap.put("dev_shared", "0");
                                    String result="";
                                    try {
                                        // postMultiFormMultiForm returns the response body
                                        // directly; if it throws, result stays "" and the entrance
                                        // is only logged.
                                        result = HttpUrlconnectionUtils.postMultiFormMultiForm(queryDevMap, ApiUrl.URL_QUERY_DEVICE_INFO,"",null,""  );
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (result == null || result.equals("")) {
                                        LogUtil.e("=============URL_QUERY_DEVICE_INFO ---> “查询设备信息”  的请求result的数据为空了，result = " + result);
                                    } else {
                                        JSONObject dataJson = null;
                                        try {
                                            // Every getString below throws JSONException when its
                                            // key is missing. That jumps to the outer catch, so
                                            // this entrance gets no details and is not saved, but
                                            // the loop goes on to the next one.
                                            dataJson = new JSONObject(result);
                                            dataJson.getString("retcode");
                                            devname = dataJson.getString("devname");
                                            devpwd = dataJson.getString("devpwd");
                                            devtype = dataJson.getString("devtype");
                                            online = dataJson.getString("online");
                                            String devid = dataJson.getString("devid");
                                            //此处的p2pID等信息需要从devinnerinfo对象中提取出来
                                            String devinnerinfo = dataJson.getString("devinnerinfo");
                                            if (devinnerinfo != null && !devinnerinfo.equals("")) {
                                                // devinnerinfo is Base64 text whose decoded bytes
                                                // form a JSON object with userName, passWord and
                                                // p2pID. If that inner JSON does not parse, the P2P
                                                // fields stay null from the reset above, while the
                                                // plain device fields are still copied.
                                                byte[] bytes = Base64.decode(devinnerinfo, Base64.DEFAULT);
                                                String devinnerinfoJsonStr = new String(bytes);
                                                try {
                                                    JSONObject jsonObj = new JSONObject(devinnerinfoJsonStr);
                                                    p2p_userName = jsonObj.getString("userName");
                                                    p2p_passWord = jsonObj.getString("passWord");
                                                    p2p_p2pID = jsonObj.getString("p2pID");
                                                    LogUtil.e("============URL_QUERY_DEVICE_INFO============4444444444 ---> "
                                                            + "“查询设备信息”"
                                                            + "  的请求拿到的参数： \n "
                                                            + "嵌套循环：lists.get("+i+").getEntrance().get("+j+")\n"
                                                            + " dev_id = " + dev_id + "\n" + " devid = " + devid + "\n" + " devname = " + devname + "\n" + " devpwd = ***" + "\n" + " devtype = " + devtype
                                                            + "\n" + " online = " + online
                                                            + "\n" + " p2p_userName = " + p2p_userName
                                                            + "\n" + " p2p_passWord = ***"
                                                            + "\n" + " p2p_p2pID = " + p2p_p2pID
                                                    );
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // The details are stored on the entrance so the grid
                                            // click handler can read them later without another
                                            // request.
                                            lists.get(i).getEntrance().get(j).setDevname(dev_id);
                                            lists.get(i).getEntrance().get(j).setDevname(devname);
                                            lists.get(i).getEntrance().get(j).setDevpwd(devpwd);
                                            lists.get(i).getEntrance().get(j).setOnline(online);
                                            lists.get(i).getEntrance().get(j).setDevtype(devtype);
                                            lists.get(i).getEntrance().get(j).setP2p_userName(p2p_userName);
                                            lists.get(i).getEntrance().get(j).setP2p_passWord(p2p_passWord);
                                            lists.get(i).getEntrance().get(j).setP2p_p2pID(p2p_p2pID);

                                            // 添加设备至数据库
                                            boolean saveSeccess = save(p2p_p2pID, p2p_userName, p2p_passWord, devname);
                                            // save() returns false when the P2P id is null or
                                            // blank, or when a row with that gid already exists.
                                            // Either way the entrance keeps its copied details.
                                            if (saveSeccess) {
                                                LogUtil.e("=============URL_QUERY_DEVICE_INFO"
                                                        + " ---> "
                                                        + "查询设备信息"
                                                        + "getDeviceInfo() ---> "
                                                        + "存数据库"
                                                        + "============= ---> "
                                                        + p2p_p2pID + "添加设备到数据库 成功！");
                                            } else {
                                                LogUtil.e("=============URL_QUERY_DEVICE_INFO"
                                                        + " ---> "
                                                        + "查询设备信息"
                                                        + "getDeviceInfo() ---> "
                                                        + "存数据库"
                                                        + "============= ---> "
                                                        + p2p_p2pID + "添加设备到数据库 失败！");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            // The dialog is dismissed only after every entrance has been
                            // processed.
                            cancelProgressDialogRed();
                            //重置设备状态，再从数据库读取设备列表
                            ArrayList<HashMap<String, Object>> list1 = new ArrayList<HashMap<String, Object>>();
                            DBService db = new DBService(QueryAllStoresActivity.this);
                            // Every stored status is reset to 0 before the gids are registered;
                            // onChanged then writes the real status as the client reports it.
                            db.executeSQL("update tb_device set _status=?", new Object[] { 0 });
                            db.queryDevice(list1, "select * from tb_device", null);
                            db.close();
                            //将设备添加到GlnkClient
                            GlnkClient gClient = GlnkClient.getInstance();
                            // Every row in tb_device is registered with the client, including
                            // devices saved on earlier loads, not just this page's.
                            for (int i = 0; i < list1.size(); i++) {
                                HashMap<String, Object> map = list1.get(i);
                                gClient.addGID("" + map.get("_gid"));
                            }
                            // List and adapter changes must run on the UI thread, because this
                            // method runs on the callback's thread.
                            QueryAllStoresActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.e("=============getAllStoresData() ---> this.runOnUiThread()方法执行了");
                                    // An empty page only stops the pull animation; dataList and
                                    // the current adapter stay as they were.
                                    if (lists == null || lists.size() == 0) {
                                        LogUtil.e("=============getAllStoresData() ---> this.runOnUiThread()中数据为空了，\n lists =" + lists + "\n lists.size() = " + lists.size() + "\n dataList==" + dataList + "\n dataList.size() = " + dataList.size());
                                        PullListViewCompleteUtils.pullListviewComplete(lsv_video);
                                    } else {
                                        // A page with offset 0 replaces the list and later pages
                                        // are appended. For example, a refresh returning 10 stores
                                        // followed by a get-more returning 10 leaves 20 rows.
                                        if (beginindex == 0) {
                                            dataList.clear();
                                        }
                                        dataList.addAll(lists);
                                        // A new adapter is built for each page. Its constructor
                                        // copies the list into datasList, while getView reads
                                        // mDatas.
                                        adapter = new MyCommonAdapter(QueryAllStoresActivity.this, dataList);
                                        adapter.notifyDataSetChanged();
                                        //调用刷新列表的时候一定要先停止刷新，刷新列表的方法adapter.notifyDataSetChanged();最好放在listView.setAdapter之前调用
                                        PullListViewCompleteUtils.pullListviewComplete(lsv_video);
                                        lsv_video.setAdapter(adapter);
                                    }
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else{
            ToastUtils.showShort(this,"网络连接异常，请检查您的网络!");
        }
    }
    /**
     * 添加设备到数据库
     *
     * @param gid
     * @param user
     * @param pwd
     * @param name
     * @return 是否已添加
     */
    private boolean save(String gid, String user, String pwd, String name) {
        // A null or whitespace-only gid is rejected before the database is opened.
        if ((gid == null) || ("".equals(gid.trim()))) {
            return false;
        }
        // nConnType is fixed at 0, so the type column is written as "0" and the insert branch runs
        // whenever the update branch does not.
        int nConnType = 0;
        DBService db = new DBService(this);
        boolean result = true;
        ArrayList<HashMap<String, Object>> list0 = new ArrayList<>();
        //检查设备列表是否已存在此设备
        db.queryDevice(list0, "select * from tb_device", null);
        // Rows are compared by the string form of _gid. On a match the connection is closed before
        // returning false, so the early return does not leave it open.
        for (int temp = 0; temp < list0.size(); temp++) {
            if (list0.get(temp).get("_gid").toString().equals(gid)) {
                LogUtil.e("=============URL_QUERY_DEVICE_INFO"
                        + " ---> "
                        + "查询设备信息"
                        + "getDeviceInfo() ---> "
                        + "存数据库"
                        + "save()"
                        + "============= ---> "
                        + gid + "添加设备到数据库:该设备列表中已存在！");
                db.close();
                return false;
            }
        }
        int channels = 1;
        int alarmSW = 0;
        int alarmCount = 0;
        int validation = 0;

        String version = "";
        String type = Integer.toString(nConnType);

        // Updates the row only when dev is set and its _gid equals the gid being saved.
        if ((this.dev != null) && (gid.equals(this.dev.get("_gid")))) {
            String ip = "" + this.dev.get("_id");
            String port = "" + this.dev.get("_port");
            db.executeSQL("update tb_device set _name=?,_gid=?,_ip=?,_port=?,_username=?,_passwd=?,_channels=?,_alarmSW=?,_alarmCount=?,_validation=?,_status=?,_version=?,_type=?,_descrip=?,_reserve1=? where _id=?", new Object[] { name, gid, ip, port, user, pwd, Integer.valueOf(channels), Integer.valueOf(alarmSW), Integer.valueOf(alarmCount), Integer.valueOf(validation), version, type, "", "", this.dev.get("_id") });
        } else if (nConnType != 1) {
            // A new row gets a null _id, empty ip and port, one channel, alarms off and a status
            // of 0.
            db.executeSQL("insert into tb_device (_id,_name,_gid,_ip,_port,_username,_passwd,_channels,_alarmSW,_alarmCount,_validation,_status,_version,_type,_descrip,_reserve1) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] { null, name, gid, "", "", user, pwd, Integer.valueOf(channels), Integer.valueOf(alarmSW), Integer.valueOf(alarmCount), Integer.valueOf(validation), 0, version, type, "", "" });
        }
        db.close();
        // result is never changed from true in this method, so any call that gets past the
        // duplicate check returns true.
        return result;
    }

    /**
     * Used when a request yields nothing or fails. It posts both the dialog dismissal and the
     * pull-list reset to the UI thread, because the request callback may run elsewhere.
     */
    private void finishLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cancelProgressDialogRed();
                PullListViewCompleteUtils.pullListviewComplete(lsv_video);
            }
        });
    }

    private void dialPhoneNumber(FragmentActivity fragmentActivity, String telephoneNumber) {
        String phone = telephoneNumber;
        // Every run of non-digits is removed, so "+1 (555) 010-0199" dials "15550100199".
        phone = phone.replaceAll("\\D+", "");
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        // Without the CALL_PHONE permission the method returns quietly; it neither dials nor asks
        // for the permission.
        if (ActivityCompat.checkSelfPermission(fragmentActivity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            fragmentActivity.startActivity(intent);
        }
    }
    //门店列表适配器
    class MyCommonAdapter extends CommonBaseAdapter<QueryAllStoresModel.StoreBean> {
        /**
         * This single flag is flipped on every toggle and only logged; each grid toggles by its own visibility.
         */
        boolean isGridItemOpen = true;
        /**
         * A separate copy of the rows taken at construction; binding in getView uses the base
         * class's mDatas instead.
         */
        private ArrayList<QueryAllStoresModel.StoreBean> datasList = new ArrayList<QueryAllStoresModel.StoreBean>();

        public MyCommonAdapter(Context context, ArrayList<QueryAllStoresModel.StoreBean> datas) {
            super(context, datas);
            datasList.clear();
            datasList.addAll(datas);
            LogUtil.e("=============ffffffffffffffff=");
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // ViewHolder.getHolder reuses convertView when one is passed, so the listeners below
            // are set again on every bind.
            final ViewHolder holder = ViewHolder.getHolder(mContext, convertView, parent, R.layout.video_list_item, position);
            TextView tv_item_store_name  = holder.getView(R.id.tv_item_store_name);
            TextView tv_item_area_name = holder.getView(R.id.tv_item_area_name);
            ImageView iv_item_store_contact  = holder.getView(R.id.iv_item_store_contact);
            final MyGridView gridv_video = holder.getView(R.id.lv_plan_store);
            LogUtil.e("=============getView方法中： " + "datasList.size() = " + mDatas.size());
            mDatas.get(position).getOpen_state();
            tv_item_store_name.setText(mDatas.get(position).getStore_name());
            // The area text is set only when the domain name is non-null.
            if (mDatas.get(position).getDomain().getName() != null) {
                tv_item_area_name.setText(mDatas.get(position).getDomain().getName());
            }
            iv_item_store_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first phone number of the store is offered in the phone dialog.
                    String phoneNumber = mDatas.get(position).getPhone().get(0);
                    TelephoneDialog.showPhoneDialog(QueryAllStoresActivity.this, phoneNumber);
                }
            });
                    //将标题与内容联系起来
                    mVideoGridViewAdapter = new VideoGridViewAdapter(parent.getContext(), mDatas.get(position).getEntrance());
                    // Each row gets its own grid adapter built from that store's entrance list.
                    gridv_video.setAdapter(mVideoGridViewAdapter);
                    //添加GridView的item条目的点击监听
                    gridv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                            String storeid = mDatas.get(position).getStore_id();
                            // Tapping an entrance that has no device id does nothing.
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
                            LogUtil.e("StoreFragment.java中--->ListView--->GridView--->"
                                    + "item被点击了，打印跳转前传递的参数的值如下："
                                    + "\n deviceid = " + deviceid
                                    + "\n devname = " + devname
                                    + "\n devpwd = ***"
                                    + "\n devtype = " + devtype
                                    + "\n online = " + online
                                    + "\n p2p_userName = " + p2p_userName
                                    + "\n p2p_passWord = ***"
                                    + "\n p2p_p2pID = " + p2p_p2pID
                            );
                            //跳转到创建在线评估界面
                            Intent intent = new Intent(QueryAllStoresActivity.this, CreateOnlineEvaluationActivity.class);
                            Bundle bundle = new Bundle();
                            // The evaluation screen is opened in "create" mode with the session,
                            // the store, the device fields and the P2P credentials the device-info
                            // step stored on this entrance.
                            bundle.putString("type", "create");
                            bundle.putString("sid", sid);
                            bundle.putString("userid", userid);
                            bundle.putString("storeid", storeid);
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
            //itemText展开收起监听
            tv_item_store_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both branches call listItemChange, so every tap toggles the grid whatever
                    // isExpend holds.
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
         * isExpend is only read, by the store-name click handler.
         */
        boolean isExpend = false;

        /**
         * 当ListView某个Item条目的状态改变时，与此相关联的GridView的item部分应该随着改变
         *
         * @param view 状态改变的子GridView表
         */
        private void listItemChange(View view) {
            // Each row's grid toggles from its own current visibility: a hidden grid is shown and
            // a shown grid is hidden.
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
                LogUtil.E("..............", "isGridItemOpen=" + isGridItemOpen);
            } else {
                view.setVisibility(View.GONE);
                LogUtil.E("..............", "isGridItemOpen=" + isGridItemOpen);
            }
            // Flips the flag so its logged value alternates, for example true becomes false after
            // one tap.
            isGridItemOpen = !isGridItemOpen ? true : false;
        }
    }

    /**
     * The handler is created when the activity is constructed, so it handles messages on the main
     * thread and can touch views.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Case 0 empties the current list, adopts the list carried in msg.obj as
                    // dataList, and rebuilds the adapter when that list has rows.
                    if (dataList != null) {
                        dataList.clear();
                    }
                    dataList = (ArrayList<QueryAllStoresModel.StoreBean>) msg.obj;
                    LogUtil.e("=============handler收到的数据：打印lists集合的数量lists.size() = " + dataList.size());
                    if (dataList == null || dataList.size() == 0) {
                        LogUtil.e("=============0000000000= dataList.size() = " + dataList.size());
                    } else {
                        adapter = new MyCommonAdapter(QueryAllStoresActivity.this, dataList);
                        adapter.notifyDataSetChanged();
                        //调用刷新列表的时候一定要先停止刷新，刷新列表的方法adapter.notifyDataSetChanged();最好放在listView.setAdapter之前调用
                        PullListViewCompleteUtils.pullListviewComplete(lsv_video);
                        lsv_video.setAdapter(adapter);
                    }
                    break;
                // Case -1 is sent when the server returns no store array; it dismisses the dialog
                // and stops further get-more loading.
                case -1:
                    //服务器上没有店铺数据时，取消进度框
                    //找不到所有店铺列表的时候，设置listview为上拉不能！
                    cancelProgressDialogRed();
                    lsv_video.setNoMore();
                    break;
                default:
                    break;
            }
        }
    };
}
