/*
 * Shows pictures stored in the local database in a grid, filtered by a time range, a store and an
 * entrance that the user picks on separate screens. On creation it asks the server for the store
 * list asynchronously, binds the grid adapter to entrancePicListNew, sets the range to today with
 * no store or entrance, and loads from the database. Each picker is started for a result with
 * request code 1 (time), 4 (store) or 5 (entrance). onActivityResult then updates
 * begindate/enddate, store_id or entrance_id and calls getBitmapListFromDB, which queries
 * tb_picture by the set ids and keeps only rows whose _date lies in the range. Choosing a store
 * also fetches that store's entrances online, which the entrance picker needs.
 */
package com.pritevo.smartretail.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.BaseActivity;
import com.pritevo.smartretail.activity.select.SelectEntranceActivity;
import com.pritevo.smartretail.activity.select.SelectStoresActivity;
import com.pritevo.smartretail.activity.select.SelectTimeActivity;
import com.pritevo.smartretail.adapter.MyAlbumsFromDBAdapter;
import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.db.DBService;
import com.pritevo.smartretail.model.QueryAllStoresModel;
import com.pritevo.smartretail.model.QueryStoreDetailModel;
import com.pritevo.smartretail.utils.DateUtils;
import com.pritevo.smartretail.utils.HttpUrlconnectionUtils;
import com.pritevo.smartretail.utils.LogUtil;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;
import com.pritevo.smartretail.utils.ToastUtils;
import com.pritevo.smartretail.utils.UserHandshakCheckUtils;
import com.pritevo.smartretail.view.MyGridView;
import com.google.gson.Gson;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener, so one onClick switch handles the back button and the three
 * filter rows.
 */
public class MyAlbumsFromDBActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private LinearLayout ll_time_select, ll_store_select, ll_entrance_select;
    private TextView tv_time_select, tv_store_select, tv_entrance_select;
    private MyAlbumsFromDBAdapter myAlbumsFromDBAdapter;
    private MyGridView gv_photos;
    HashMap<String, String> recordsMap = new HashMap<String, String>();


    /**
     * Filled only by the queryAllStores reply and passed as it stands to the store picker, so it
     * is empty until that reply arrives.
     */
    ArrayList<QueryAllStoresModel.StoreBean> allStoreList = new ArrayList<>();   // 门店列表
    /**
     * Handed to the entrance picker as the choices for the currently chosen store.
     */
    ArrayList<QueryStoreDetailModel.EntranceBean> entrancesList = new ArrayList<>();     // 入口列表


    /**
     * 加载网络图片的图片的集合
     */
    private ArrayList<Bitmap> bitmapList = new ArrayList<Bitmap>();
    // 从数据库中读取到的图片
    private ArrayList<String> imagePathList = new ArrayList<String>();
    // 根据入口存储图片
    private ArrayList<String> picEntrranceNameList = new ArrayList<String>();

    /**
     * Last parsed store-detail reply; a field because it is assigned inside the anonymous
     * callback, which cannot assign a non-final local.
     */
    private QueryStoreDetailModel queryStoreDetailModel;
    private String sid;
    private String userid;
    /**
     * Parameters for the store-detail request, kept across store choices; each store choice
     * overwrites its sid, userid and storeid keys.
     */
    private Map<String, String> storeDetailsMap = new HashMap<String, String>();
    /**
     * Null means all stores; together with entrance_id it decides which query branch
     * getBitmapListFromDB takes.
     */
    private String store_id;
    /**
     * Null means all entrances of the chosen store; set only from the entrance picker and reset to
     * null on every store choice.
     */
    private String entrance_id;
    /**
     * Set from the store picker, then replaced by the name in the store-detail reply; the entrance
     * picker will not open while it is null or empty.
     */
    private String store_name;
    private String entrance_name;
    private String plan_flag;
    private String patrol_result;
    private String user_name;
    private String user_id;


    /**
     * Raw rows from tb_picture before date filtering; each row maps column names such as _date,
     * _store_id and _entrance_id to their values.
     */
    ArrayList<HashMap<String, Object>> entrancePicList = new ArrayList();
    /**
     * Date-filtered rows that the grid shows; the adapter holds this very list, so loads clear and
     * refill it in place and must never reassign it.
     */
    ArrayList<HashMap<String, Object>> entrancePicListNew = new ArrayList();
    /**
     * Range bounds as "yyyy-MM-dd HH:mm:ss" strings, converted by getTimeMillions; both bounds are
     * inclusive.
     */
    private String begindate;
    private String enddate;
    private String storename;
    private ArrayAdapter<String> adapter;


    private String TAG = "MyAlbumsFromDBActivity";
    /**
     * Last parsed store-list reply, assigned inside the asynchronous callback.
     */
    private QueryAllStoresModel queryAllStoresModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_albums_from_db);
        // Order matters: initView must find the views before initData touches gv_photos and
        // setListener attaches listeners.
        initView();
        initData();
        setListener();
    }

    /**
     * Looks up every view once; the ll_* rows receive clicks, while the tv_* labels only display
     * the current choice.
     */
    private void initView() {
        //  0.初始化控件
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_time_select = (TextView) findViewById(R.id.tv_time_select);
        tv_store_select = (TextView) findViewById(R.id.tv_store_select);
        tv_entrance_select = (TextView) findViewById(R.id.tv_entrance_select);

        ll_time_select = (LinearLayout) findViewById(R.id.ll_time_select);
        ll_store_select = (LinearLayout) findViewById(R.id.ll_store_select);
        ll_entrance_select = (LinearLayout) findViewById(R.id.ll_entrance_select);
        gv_photos = (MyGridView) findViewById(R.id.gv_photos);
    }

    /**
     * The online store query is started first but completes later; the adapter is bound before the
     * first load because getBitmapListFromDB calls notifyDataSetChanged on it.
     */
    private void initData() {
        /**
         *  1.在线查询到门店列表（不用本地存储查询）
         */
        queryAllStores();  // 在线查询所有门店

        /**
         *  2.查询到的图片信息绑定Adapter
         */

        // 绑定Adapter
        myAlbumsFromDBAdapter = new MyAlbumsFromDBAdapter(this, entrancePicListNew);
        gv_photos.setAdapter(myAlbumsFromDBAdapter);

        /*
         * 初始化日期：今天
         */
        begindate = DateUtils.getDateTimeStr(DateUtils.getCurrentDayStartTime());
        // The range starts as the whole current day, from the start-of-day to the end-of-day times
        // that DateUtils gives.
        enddate = DateUtils.getDateTimeStr(DateUtils.getCurrentDayEndTime());
        /*
         * 初始化门店=所有门店；
         * 初始化入口=所有入口;
         */
        store_id = null;
        // With both ids null, the first load takes the all-pictures branch.
        entrance_id = null;

        /*
         * 打印日志
         */
        LogUtil.e(TAG, "参数打印：今天===== begindate=" + begindate + "enddate=" + enddate);

        // 3.从数据库中读取图片信息
        getBitmapListFromDB();

        // Logs the first raw, unfiltered row, and only when the query returned something, so
        // get(0) cannot fail on an empty list.
        if (entrancePicList.size() != 0) {
            LogUtil.e(TAG, "***3.从数据库中读取图片信息：entrancePicList.size()=" + entrancePicList.size() + "\n entrancePicList.get(0).get(DB.Picture.id)=" + entrancePicList.get(0).get("_id")
                    + "\n entrancePicList.get(0).get(DB.Picture.filename)=" + entrancePicList.get(0).get("_filename")
                    + "\n entrancePicList.get(0).get(DB.Picture.date)=" + entrancePicList.get(0).get("_date")
                    + "\n entrancePicList.get(0).get(DB.Picture.store_id)=" + entrancePicList.get(0).get("_store_id")
                    + "\n entrancePicList.get(0).get(DB.Picture.store_name)=" + entrancePicList.get(0).get("_store_name")
                    + "\n entrancePicList.get(0).get(DB.Picture.entrance_id)=" + entrancePicList.get(0).get("_entrance_id")
                    + "\n entrancePicList.get(0).get(DB.Picture.entrance_name)=" + entrancePicList.get(0).get("_entrance_name")
            );

        }

    }

    /**
     * Picks the SQL by which ids are set: both set filters by store and entrance, store only
     * filters by store, and neither returns every picture. The date range is then applied in Java
     * by converting each row's _date to milliseconds. When store_id is null but entrance_id is
     * set, no branch runs and the lists are left as they were.
     */
    private void getBitmapListFromDB() { //本地图片获取
        // 打印日志：参数日志
        LogUtil.e(TAG, "************getBitmapListFromDB()***************日值打印：=====" + " \n begindate=" + begindate + "\n enddate=" + enddate
                + "\n storeid=" + store_id + "\n entrance_id=" + entrance_id);
        // 3.从数据库中读取图片信息：store_id和entrance_id都能确定时
        if (store_id != null && entrance_id != null) {
            // A new DBService is opened for each load and closed at the end of the branch, after
            // the rows have been copied into the lists.
            DBService db = new DBService(this);
            // Both lists are cleared first, so a new filter never keeps rows from the previous
            // one.
            entrancePicList.clear();
            entrancePicListNew.clear();
            // Bounds are converted once per load; for today, the window runs from the start-of-day
            // millis to the end-of-day millis that the two strings parse to.
            long begindateL = getTimeMillions(begindate);
            long enddateL = getTimeMillions(enddate);
            LogUtil.e("对应毫秒=====" + "\n begindate=" + begindateL + "\n enddateL=" + enddateL);
            // 查询当前门店、当前入口的图片
            db.queryPictures(entrancePicList, "select * from tb_picture where _store_id=? and _entrance_id=?", new String[]{store_id, entrance_id});
            // 按日期筛选图片
            for (int i = 0; i < entrancePicList.size(); i++) {
                // _date is read as a String and must match the pattern getTimeMillions parses, or
                // the row is compared using the current time.
                String date = (String) entrancePicList.get(i).get("_date");
                long dateL = getTimeMillions(date);
                // Inclusive at both ends, so a picture stamped exactly at begindate or enddate is
                // kept.
                if ((dateL >= begindateL) && (dateL <= enddateL)) {// 属于时间段，加入要显示的图片list
                    entrancePicListNew.add(entrancePicList.get(i));
                }
            }
            // 通知数据刷新
            myAlbumsFromDBAdapter.notifyDataSetChanged();
            //如果查询的结果集没有内容，弹出提示
            if (entrancePicListNew.size() == 0) {
                // The digit in each empty-result message tells which of the three branches
                // produced it.
                ToastUtils.showShort(this, "当前查询结果为空1！");
            }
            db.close();
        } else if (store_id != null && entrance_id == null) {
            // Same steps as the branch above, but the query matches only _store_id, so pictures
            // from every entrance of the store are included.
            DBService db = new DBService(this);
            entrancePicList.clear();
            entrancePicListNew.clear();
            long begindateL = getTimeMillions(begindate);
            long enddateL = getTimeMillions(enddate);
            LogUtil.e("对应毫秒=====" + "\n begindate=" + begindateL + "\n enddateL=" + enddateL);
            // 查询当前门店所有入口的图片
            db.queryPictures(entrancePicList, "select * from tb_picture where _store_id=?", new String[]{store_id});
            // 按日期筛选图片
            for (int i = 0; i < entrancePicList.size(); i++) {
                String date = (String) entrancePicList.get(i).get("_date");
                long dateL = getTimeMillions(date);
                if ((dateL >= begindateL) && (dateL <= enddateL)) {// 属于时间段，加入要显示的图片list
                    entrancePicListNew.add(entrancePicList.get(i));
                }
            }
            // 通知数据刷新
            myAlbumsFromDBAdapter.notifyDataSetChanged();
            //如果查询的结果集没有内容，弹出提示
            if (entrancePicListNew.size() == 0) {
                ToastUtils.showShort(this, "当前查询结果为空2！");
            }
            db.close();


        } else if (store_id == null && entrance_id == null) {
            // Same steps with no WHERE clause: every stored picture, filtered by date only.
            DBService db = new DBService(this);
            entrancePicList.clear();
            entrancePicListNew.clear();
            long begindateL = getTimeMillions(begindate);
            long enddateL = getTimeMillions(enddate);
            LogUtil.e("对应毫秒=====" + "\n begindate=" + begindateL + "\n enddateL=" + enddateL);
            // 查询所有图片
            db.queryPictures(entrancePicList, "select * from tb_picture", null);
            // 按日期筛选图片
            for (int i = 0; i < entrancePicList.size(); i++) {
                String date = (String) entrancePicList.get(i).get("_date");
                long dateL = getTimeMillions(date);
                if ((dateL >= begindateL) && (dateL <= enddateL)) {// 属于时间段，加入要显示的图片list
                    entrancePicListNew.add(entrancePicList.get(i));

                }
            }
            // 通知数据刷新
            myAlbumsFromDBAdapter.notifyDataSetChanged();
            //如果查询的结果集没有内容，弹出提示
            if (entrancePicListNew.size() == 0) {
                ToastUtils.showShort(this, "当前查询结果为空3！");
            }
            db.close();
        }

    }

    /*
     * 获取毫秒数方法：
     * @param String dateTime ,格式yyyy-MM-dd HH:mm:ss
     */
    private long getTimeMillions(String dateTime) {
        // The calendar starts at the current time, so if parsing fails the method returns now
        // instead of the parsed instant.
        Calendar calendar = Calendar.getInstance();

        // The pattern expects milliseconds, so " 000" is appended to the input; "yyyy-MM-dd
        // 08:15:30" becomes "yyyy-MM-dd 08:15:30 000" and parses to that second with zero
        // milliseconds, in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
        try {
            calendar.setTime(sdf.parse(dateTime + " 000"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        System.out.println(TAG + "日期" + dateTime + "对应毫秒：" + calendar.getTimeInMillis());
        long time = calendar.getTimeInMillis();

        return time;
    }


    /**
     * All four clickable views route to this activity's onClick.
     */
    private void setListener() {
        iv_back.setOnClickListener(this);
        ll_time_select.setOnClickListener(this);
        ll_store_select.setOnClickListener(this);
        ll_entrance_select.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each picker is started for a result, and onActivityResult switches on the request code
        // used here (1, 4 or 5).
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_time_select:
                Intent intent1 = new Intent(MyAlbumsFromDBActivity.this, SelectTimeActivity.class);
                startActivityForResult(intent1, 1);
                break;

            case R.id.ll_store_select:
                // The list is passed as it stands, so it is still empty if the store-list reply
                // has not arrived yet.
                if (allStoreList != null && !allStoreList.equals("")) {
                    Intent intent4 = new Intent(MyAlbumsFromDBActivity.this, SelectStoresActivity.class);
                    Bundle bundle4 = new Bundle();
                    bundle4.putParcelableArrayList("allStoreList", allStoreList);
                    LogUtil.e(TAG, "************MyAlbumsFromDBActivity ---> case R.id.ll_store_select:***************allStoreList.size()=" + allStoreList.size());

                    intent4.putExtras(bundle4);

                    startActivityForResult(intent4, 4);


                }
                break;
            case R.id.ll_entrance_select:
                // The entrance picker opens only after a store has been chosen, because
                // entrancesList holds that store's entrances.
                if (store_name != null && !store_name.equals("")) {

                    if (entrancesList != null) {
                        Intent intent5 = new Intent(MyAlbumsFromDBActivity.this, SelectEntranceActivity.class);
                        Bundle bundle5 = new Bundle();
                        bundle5.putString("store_name", store_name);
                        bundle5.putParcelableArrayList("entrancesList", entrancesList);
                        LogUtil.e(TAG, "************MyAlbumsFromDBActivity ---> case R.id.ll_entrance_select:***************allStoreList.size()=" + allStoreList.size());

                        intent5.putExtras(bundle5);

                        startActivityForResult(intent5, 5);
                    }

                } else {
                    ToastUtils.showShort(mContext, "请先选择门店");
                }
                break;
            default:
                break;
        }
    }


    /**
     * 异步请求：在线查询所有门店
     */
    private void queryAllStores() {
        // sid and userid are read from shared preferences and default to empty strings when they
        // are not stored.
        Map<String, String> queryAllStoresMap = new HashMap<String, String>();
        queryAllStoresMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
        queryAllStoresMap.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));
        /**
         * 参数打印：
         */
        LogUtil.e(TAG, "************MyAlbumsFromDBActivity ---> queryAllStores()***************queryAllStoresMap.get(\"sid\")="
                + queryAllStoresMap.get("sid") + "queryAllStoresMap.get(\"userid\")=" + queryAllStoresMap.get("userid"));

        try {
            // Posts as multipart form data with no file (empty form key, null file, empty file
            // name); the reply comes later in onRequestComplete, so initData goes on before
            // allStoreList is filled.
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(queryAllStoresMap, ApiUrl.URL_QUERY_ALL_STORE, "", null, "",
                    new HttpUrlconnectionUtils.CallBack() {
                        @Override
                        public void onRequestComplete(String result) {

                            if (result != null) {
                                LogUtil.e(TAG, "===========URL_QUERY_ALL_STORE=======result=" + result);
                                // The reply body is parsed with Gson into QueryAllStoresModel.
                                queryAllStoresModel = new Gson().fromJson(result, QueryAllStoresModel.class);

                                if (queryAllStoresModel.getRetcode() != null) {
                                    String retcode = queryAllStoresModel.getRetcode();

                                    // retcode---》0 为成功
                                    if (retcode.equals("0")) {
                                        // The list is replaced only on retcode "0" with a non-null
                                        // store list; every other reply is only logged and leaves
                                        // the previous list unchanged.
                                        if (queryAllStoresModel.getStore() != null) {
                                            allStoreList.clear();
                                            allStoreList.addAll(queryAllStoresModel.getStore());
                                            /**
                                             * 打印storeList.size()
                                             */
                                            LogUtil.e(TAG, "************MyAlbumsFromDBActivity ---> URL_QUERY_ALL_STORE***************allStoreList.size()=" + allStoreList.size()
                                                    + "retcode=" + retcode);
                                        } else {
                                            LogUtil.e(TAG, "************MyAlbumsFromDBActivity ---> URL_QUERY_ALL_STORE***************queryAllStoresModel.getStore()=" + queryAllStoresModel.getStore());
                                        }

                                    }
                                    // retcode---》非0 为失败
                                    else {
                                        LogUtil.e(TAG, "************MyAlbumsFromDBActivity ---> URL_QUERY_ALL_STORE***************retcode=" + retcode);
                                    }
                                } else {
                                    LogUtil.e(TAG, "************MyAlbumsFromDBActivity ---> URL_QUERY_ALL_STORE***************queryAllStoresModel.getRetcode()=null" + UserHandshakCheckUtils.retcode);
                                }
                            } else {
                                LogUtil.e(TAG, "************MyAlbumsFromDBActivity ---> URL_QUERY_ALL_STORE*************** result为空了，result =" + result);
                            }

                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Dispatches on the request codes set in onClick; each case acts only on RESULT_OK, so a
     * cancelled picker leaves the filters and the grid unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        LogUtil.E(TAG, "111111111111111111111:onActivityResult：\n requestCode=" + requestCode + "\n resultCode=" + resultCode);
        switch (requestCode) {
            /*
             * 选择时间结束后，按所选日期范围刷新图片
             */
            case 1:
                if (resultCode == RESULT_OK) {
                    // The time picker returns one of six labels; each one sets the label text and
                    // both bounds, then reloads. A label that matches none of them changes
                    // nothing.
                    String date = intent.getExtras().getString("date");
                    if (recordsMap != null) {
                        recordsMap.clear();
                    }
                    if (date.equals("今天")) {
                        tv_time_select.setText(date);
                        // 今天 spans the current day from its start to its end.
                        begindate = DateUtils.getDateTimeStr(DateUtils.getCurrentDayStartTime());
                        enddate = DateUtils.getDateTimeStr(DateUtils.getCurrentDayEndTime());

                        /*
                         * 参数日志打印：日期、门店、入口
                         */
                        LogUtil.e(TAG, "************onActivityResult ---> ***************今天=====" + " \n begindate=" + begindate + "\n enddate=" + enddate
                                + "\n storeid=" + store_id + "\n entrance_id=" + entrance_id);
                        getBitmapListFromDB();
                    } else if (date.equals("近一周")) {
                        tv_time_select.setText(date);
                        // This range and the longer ones below start at the point DateUtils gives
                        // and end at the current moment, not at the end of the day.
                        begindate = DateUtils.getDateTimeStr(DateUtils.getRecent7daysTime());
                        enddate = DateUtils.getDateTimeStr(new Date());
                        /*
                         * 参数日志打印：日期、门店、入口
                         */
                        LogUtil.e(TAG, "************onActivityResult ---> ***************近一周=====" + " \n begindate=" + begindate + "\n enddate=" + enddate
                                + "\n storeid=" + store_id + "\n entrance_id=" + entrance_id);
                        getBitmapListFromDB();
                    } else if (date.equals("近一个月")) {
                        tv_time_select.setText(date);
                        begindate = DateUtils.getDateTimeStr(DateUtils.getRecent1monthTime());
                        enddate = DateUtils.getDateTimeStr(new Date());
                        LogUtil.e(TAG, "************onActivityResult ---> ***************近一个月=====" + " \n begindate=" + begindate + "\n enddate=" + enddate
                                + "\n storeid=" + store_id + "\n entrance_id=" + entrance_id);
                        getBitmapListFromDB();
                    } else if (date.equals("近三个月")) {
                        tv_time_select.setText(date);
                        begindate = DateUtils.getDateTimeStr(DateUtils.getRecent3monthTime());
                        enddate = DateUtils.getDateTimeStr(new Date());
                        LogUtil.e(TAG, "************onActivityResult ---> ***************近三个月=====" + " \n begindate=" + begindate + "\n enddate=" + enddate
                                + "\n storeid=" + store_id + "\n entrance_id=" + entrance_id);
                        getBitmapListFromDB();
                    } else if (date.equals("近半年")) {
                        tv_time_select.setText(date);
                        begindate = DateUtils.getDateTimeStr(DateUtils.getRecent6monthTime());
                        enddate = DateUtils.getDateTimeStr(new Date());
                        LogUtil.e(TAG, "************onActivityResult ---> ***************近半年=====" + " \n begindate=" + begindate + "\n enddate=" + enddate
                                + "\n storeid=" + store_id + "\n entrance_id=" + entrance_id);
                        getBitmapListFromDB();
                    } else if (date.equals("近一年")) {
                        tv_time_select.setText(date);
                        begindate = DateUtils.getDateTimeStr(DateUtils.getRecent1yearTime());
                        enddate = DateUtils.getDateTimeStr(new Date());
                        LogUtil.e(TAG, "************onActivityResult ---> ***************近一年=====" + " \n begindate=" + begindate + "\n enddate=" + enddate
                                + "\n storeid=" + store_id + "\n entrance_id=" + entrance_id);
                        getBitmapListFromDB();
                    }
                }
                break;

            case 4:
                /*
                 * 门店选择完成之后，查询入口信息
                 */

                if (resultCode == RESULT_OK) {
                    Bundle bundle = intent.getExtras();
                    // If the picker returns no storeid, store_id becomes null, the reload below
                    // falls back to all pictures, and no entrance request is sent.
                    store_id = bundle.getString("storeid");
                    store_name = bundle.getString("store");
                    tv_store_select.setText(store_name);

                    LogUtil.e(TAG, "************onActivityResult ---> ***************门店选择=====" + " \n begindate=" + begindate + "\n enddate=" + enddate
                            + "\n storeid=" + store_id + "\n entrance_id=" + entrance_id);
                    // The entrance is reset to "all" once a store is chosen. entrancesList is
                    // refilled only by getStoreDetails below.
                    entrancesList.clear();   // 清空入口列表
                    entrance_id = null;
                    entrance_name = "所有";
                    tv_entrance_select.setText(entrance_name);
                    // entrance_id is now cleared, so this reload takes the store-only branch and
                    // shows every entrance of the new store.
                    getBitmapListFromDB();

                    // Entrances are requested only for a non-blank id; the request fills
                    // entrancesList later and does not reload the grid.
                    if (store_id != null && !"".equals(store_id.trim())) {
                        storeDetailsMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
                        storeDetailsMap.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));
                        storeDetailsMap.put("storeid", store_id);

                        // 请求入口列表信息
                        getStoreDetails(storeDetailsMap, ApiUrl.URL_QUERY_STORE_DETAILS, "", null, "");

                    }

                }
                break;

            case 5:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = intent.getExtras();
                    // Only the entrance changes; store_id and the date range stay as they are, so
                    // a non-null entrance_id makes the reload take the store-and-entrance branch.
                    entrance_id = bundle.getString("entrance_id");
                    entrance_name = bundle.getString("entrance_name");
                    tv_entrance_select.setText(entrance_name);
                    LogUtil.e(TAG, "************onActivityResult ---> ***************门店位置选择=====" + " \n begindate=" + begindate + "\n enddate=" + enddate
                            + "\n storeid=" + store_id + "\n entrance_id=" + entrance_id);
                    getBitmapListFromDB();
                }
                break;

            default:
                break;

        }

    }


    /**
     * 获取门店入口详情
     *
     * @param params     参数
     * @param urlStr     地址
     * @param fileFormat 文件的表单key
     * @param uploadFile 要上传的文件
     * @param newFileName 上传后的文件名
     */
    private void getStoreDetails(Map<String, String> params, String urlStr, final String fileFormat, File uploadFile, final String newFileName) {
        // Sends the store-detail request; its only caller passes an empty form key, a null file
        // and an empty file name, so no file is uploaded.
        try {
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(params, urlStr, fileFormat,uploadFile,newFileName,
                    new HttpUrlconnectionUtils.CallBack() {
                        @Override
                        public void onRequestComplete(String result) {
                            // 解析返回的json数据
                            LogUtil.e(TAG, "=============eeeeeeeeeeeeeeeeeee=");
                            // Gson returns null for a null result, so the check below also covers
                            // an empty reply. The store name and entrance list are replaced only
                            // when the retcode is "0".
                            queryStoreDetailModel = new Gson().fromJson(result, QueryStoreDetailModel.class);
                            LogUtil.e(TAG, "=============ffffffffffffffff=");
                            // 请求失败或返回为空时不做处理
                            if (queryStoreDetailModel == null) {
                                return;
                            }
                            String retcode = queryStoreDetailModel.getRetcode();
                            String retmsg = queryStoreDetailModel.getRetmsg();
                            // "0".equals is used, so a null retcode also counts as failure and
                            // ends the callback before store_name or entrancesList change.
                            if (!"0".equals(retcode)) {
                                return;
                            }

                            // Replaces the store_name set by the store picker with the server's
                            // name for the same store.
                            store_name = queryStoreDetailModel.getStore_name();
                            String goods_category = queryStoreDetailModel.getGoods_category();
                            String address = queryStoreDetailModel.getAddress();

                            // 获取入口列表
                            entrancesList.clear();   // 清空入口列表
                            // A reply without entrances leaves the list empty, so the entrance
                            // picker then opens with no choices.
                            if (queryStoreDetailModel.getEntrance()!=null){

                                entrancesList.addAll(queryStoreDetailModel.getEntrance());
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
