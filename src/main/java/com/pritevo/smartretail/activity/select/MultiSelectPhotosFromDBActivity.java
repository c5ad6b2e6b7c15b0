/*
 * Lets the user pick photos stored in the local tb_picture table and returns the chosen ones to
 * the calling activity as a parcelable list of ShotBitmapBean objects. On start it loads every
 * photo of the store id passed in the intent extras into entrancePicListNew, which backs the grid
 * adapter. When the filter rows are visible, the time, store and entrance pickers report back
 * through onActivityResult, and each result reloads the grid through getBitmapList with the
 * current store_id, entrance_id and date range. Every selection handler updates four stores
 * together: the adapter's static position-to-Boolean map, selectPicturesMap keyed by file name,
 * entrancePicListNewSelected and the checkNum counter. Store and entrance lists come from the
 * server through asynchronous HttpUrlconnectionUtils callbacks and are parsed with Gson.
 */
package com.pritevo.smartretail.activity.select;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.BaseActivity;
import com.pritevo.smartretail.adapter.MultiSelectPhotosFromDBAdapter;
import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.db.DBService;
import com.pritevo.smartretail.model.QueryAllStoresModel;
import com.pritevo.smartretail.model.QueryStoreDetailModel;
import com.pritevo.smartretail.model.ShotBitmapBean;
import com.pritevo.smartretail.utils.DateUtils;
import com.pritevo.smartretail.utils.HttpUrlconnectionUtils;
import com.pritevo.smartretail.utils.LogUtil;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;
import com.pritevo.smartretail.utils.ToastUtils;
import com.pritevo.smartretail.utils.UserHandshakCheckUtils;
import com.pritevo.smartretail.view.MyGridView;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Implementing View.OnClickListener lets the single onClick switch serve the back and confirm
 * buttons, the three bulk selection buttons and the three filter rows that setListener registers.
 */
public class MultiSelectPhotosFromDBActivity extends BaseActivity implements View.OnClickListener{
    private ImageView iv_back;

    private String patrol_result;
    private String plan_flag;
    private String storename;

    private String store_name;
    /**
     * Current store filter, first read from the intent extra store_id and later from the store
     * picker; null means getBitmapList applies no store condition.
     */
    private String store_id;
    private String entrance_name;
    /**
     * Null selects all entrances of the store; the entrance picker (request 5) sets it and picking
     * a new store resets it to null.
     */
    private String entrance_id;
    /**
     * Both date bounds are strings that getTimeMillions parses, so they must be in yyyy-MM-dd
     * HH:mm:ss form; getBitmapList treats both ends as inclusive.
     */
    private String begindate;
    private String enddate;
    private String sid;
    private String userid;
    private String user_name;
    private String user_id;
    private MyGridView gv_photos;
    private int checkNum; // 记录选中的条目数量
    private TextView tv_show, tv_select_all,
            tv_des_select,tv_cancel_select,tv_entrance_select,
            tv_store_select,tv_time_select,tv_sure;

    private LinearLayout ll_time_select,ll_store_select,ll_entrance_select,ll_filter_conditions;
    /**
     * Because keys are file names, two rows with the same _filename collapse into one entry here,
     * while entrancePicListNewSelected still holds both rows.
     */
    HashMap<String, Object> selectPicturesMap = new HashMap<>();//{文件名：图片信息}，确定发给展示的时候需要的数据
    /**
     * After the confirm button it holds only selectPicturesMap; it is not put into the result
     * intent.
     */
    ArrayList<Map<String, Object>> bitmapResultList = new ArrayList<>();//{文件名：图片信息}，确定发给展示的时候需要的数据
    private String TAG = "MultiSelectPhotosFromDBActivity";
    HashMap<String, String> recordsMap = new HashMap<>();
    /**
     * Filled by the queryAllStores callback and handed to the store picker; it stays empty until
     * that request succeeds with retcode "0".
     */
    ArrayList<QueryAllStoresModel.StoreBean> allStoreList = new ArrayList<>();
    /**
     * Entrances of the chosen store; cleared when a store is picked, refilled by getStoreDetails,
     * and handed to the entrance picker.
     */
    ArrayList<QueryStoreDetailModel.EntranceBean> entrancesList = new ArrayList<>();
    private MultiSelectPhotosFromDBAdapter multiSelectPhotosFromDBAdapter;
    private ListAdapter selectAdapter;
    private ArrayAdapter<String> adapter;
    private QueryAllStoresModel queryAllStoresModel;
    private QueryStoreDetailModel queryStoreDetailModel;
    private ArrayList<Bitmap> bitmapList = new ArrayList<>();
    private ArrayList<String> imagePathList = new ArrayList<>();
    private ArrayList<String> picEntrranceNameList = new ArrayList<>();
    /**
     * Reused for every store-details request; each request overwrites the same three keys sid,
     * userid and storeid.
     */
    private Map<String/*传来的参数名字*/, String /*值*/> storeDetailsMap =
            new HashMap<String, String>();

    /**
     * Raw rows from the last tb_picture query, before the date filter.
     */
    ArrayList<HashMap<String, Object>> entrancePicList = new ArrayList<>();
    /**
     * Rows the grid shows; adapter positions, the static selection map and the click listener all
     * index into this list, and each time it is refilled a new adapter is built over it.
     */
    ArrayList<HashMap<String, Object>> entrancePicListNew = new ArrayList<>();
    /**
     * Selected rows in the order they were picked; the confirm button turns each one into a
     * ShotBitmapBean.
     */
    ArrayList<HashMap<String, Object>> entrancePicListNewSelected = new ArrayList<>();
    /**
     * Result sent back to the caller; the confirm button inserts entries into it by index.
     */
    ArrayList<ShotBitmapBean> shotBitmapBeanArrayList = new ArrayList<ShotBitmapBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_select_photos_from_db);

        // initView must run first because queryCurrentStorePicturesFromDB in initData uses
        // ll_filter_conditions and gv_photos, and setListener also needs the bound views.
        initView();
        initData();
        setListener();

    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        tv_select_all.setOnClickListener(this);
        tv_des_select.setOnClickListener(this);
        tv_cancel_select.setOnClickListener(this);
        ll_time_select.setOnClickListener(this);
        ll_store_select.setOnClickListener(this);
        ll_entrance_select.setOnClickListener(this);
        gv_photos.setOnItemClickListener(onItemClickListener());
    }

    @NonNull
    private AdapterView.OnItemClickListener onItemClickListener() {
        // Toggles the tapped cell's checkbox and copies the new state into all four selection
        // stores, so the confirm button and the bulk buttons see the same picks.
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long arg3) {
                // The view tag holds the adapter's ViewHolder, which gives direct access to the
                // cell's checkbox.
                MultiSelectPhotosFromDBAdapter.ViewHolder holder = (MultiSelectPhotosFromDBAdapter.ViewHolder) view
                        .getTag();
                holder.cb.toggle();
                // The static map is keyed by grid position, so the entry only means something
                // while entrancePicListNew keeps the same rows in the same order.
                MultiSelectPhotosFromDBAdapter.getIsSelected().put(position,
                        holder.cb.isChecked());
                // After toggle, isChecked is the new state: checked adds the row under its file
                // name and to the ordered list, unchecked removes it from both.
                if (holder.cb.isChecked() == true) {
                    selectPicturesMap.put((String) entrancePicListNew.get(position).get("_filename"),entrancePicListNew.get(position));
                    entrancePicListNewSelected.add(entrancePicListNew.get(position));
                    checkNum++;
                } else {
                    selectPicturesMap.remove((String) entrancePicListNew.get(position).get("_filename"));
                    // ArrayList.remove(Object) drops the first element equal to this row, so with
                    // identical rows in the list the earliest match is removed.
                    entrancePicListNewSelected.remove(entrancePicListNew.get(position));
                    checkNum--;
                }
                // The counter label is refreshed on every tap so it follows checkNum.
                tv_show.setText("已选中" + checkNum + "项");
                LogUtil.e("case onItemClick 后：selectPicturesMap.size()="+selectPicturesMap.size());
            }

        };
    }

    private void initData() {
        // At startup only the store given in the intent is shown, with no date filter and with the
        // filter rows hidden.
        queryCurrentStorePicturesFromDB();
        //打印查询结果entrancePicList的第一项
        if (entrancePicList.size()!=0){
            LogUtil.e(TAG, "***3.从数据库中读取图片信息：" +
                            "entrancePicList.size()=" + entrancePicList.size() +
                            "\n entrancePicList.get(0).get(DB.Picture.id)=" + entrancePicList.get(0).get("_id") +
                            "\n entrancePicList.get(0).get(DB.Picture.filename)=" + entrancePicList.get(0).get("_filename") +
                            "\n entrancePicList.get(0).get(DB.Picture.date)=" + entrancePicList.get(0).get("_date") +
                            "\n entrancePicList.get(0).get(DB.Picture.store_id)=" + entrancePicList.get(0).get("_store_id") +
                            "\n entrancePicList.get(0).get(DB.Picture.store_name)=" + entrancePicList.get(0).get("_store_name") +
                            "\n entrancePicList.get(0).get(DB.Picture.entrance_id)=" + entrancePicList.get(0).get("_entrance_id") +
                            "\n entrancePicList.get(0).get(DB.Picture.entrance_name)=" + entrancePicList.get(0).get("_entrance_name"));
        }


    }

    /**
     * Switches to the filtered view: shows the filter rows, starts the store list request, sets
     * the range to today and reloads every store's photos.
     */
    private void queryAllStorePicturesFromDB() {
        //显示过滤器条件选择
        ll_filter_conditions.setVisibility(View.VISIBLE);
        //获取门店列表
        queryAllStores();

        //计算出每次点击都是看的今天图片
        //获取当天0点时间
        begindate = DateUtils.getDateTimeStr(DateUtils.getCurrentDayStartTime());
        //获取当天结束时间
        enddate = DateUtils.getDateTimeStr(DateUtils.getCurrentDayEndTime());
        // Clearing both ids makes getBitmapList take its branch that reads the whole table.
        store_id = null;
        entrance_id = null;
        LogUtil.e(TAG, "参数打印：查一次===== " +
                        "\n begindate=" + begindate +
                        "\n enddate=" + enddate +
                        "\n store_id=" + store_id
        );
        getBitmapList();
    }

    /**
     * Reads all photos of one store without any date filter and builds the grid adapter over them.
     */
    private void queryCurrentStorePicturesFromDB() {
        //隐藏过滤器条件选择
        ll_filter_conditions.setVisibility(View.GONE);
        //只获取当前门店的所有位置的所有图片
        if (getIntent().getExtras() != null) {
            // Bundle.getString returns null for a missing key, so extras without store_id leave
            // store_id null.
            store_id = getIntent().getExtras().getString("store_id");
        }
        // With no store id no query runs, so the grid is built over the list as it stands, which
        // is empty at startup.
        if (store_id == null || store_id.equals("")) {
            if(entrancePicList.size()==0){
                ToastUtils.showShort(this, "当前查询结果为空1！");
            }
        } else {
            DBService db = new DBService(this);
            // queryPictures fills the given list with row maps; the rest of this class reads them
            // by the column keys _filename, _date, _store_id, _store_name, _entrance_id and
            // _entrance_name.
            db.queryPictures(entrancePicListNew, "select * from tb_picture where _store_id=?", new String[]{store_id});
            db.close();
        }
        LogUtil.e(TAG,"entrancePicListNew.size()="+entrancePicListNew.size());
        multiSelectPhotosFromDBAdapter = new MultiSelectPhotosFromDBAdapter(this, entrancePicListNew);
        gv_photos.setAdapter(multiSelectPhotosFromDBAdapter);
    }

    /**
     * Rebuilds the grid for the current store_id, entrance_id and date range. It first clears any
     * selection on the old list, then picks a query by which ids are set, keeps rows whose _date
     * falls within the range, and installs a new adapter. When only entrance_id is set, no branch
     * matches and the grid keeps its current list.
     */
    private void getBitmapList() {
        //所有数据重新拉取时，恢复默认情况下的所有数据
        for(int i=0;i<entrancePicListNew.size();i++){
            if(MultiSelectPhotosFromDBAdapter.getIsSelected().get(i)){
                MultiSelectPhotosFromDBAdapter.getIsSelected().put(i, false);
                selectPicturesMap.remove((String) entrancePicListNew.get(i).get("_filename"));
                checkNum--;
            }
        }
        // Emptied in one step after the loop so no row of the old list stays selected.
        entrancePicListNewSelected.clear();
        tv_show.setText("已选中" + checkNum + "项");

        LogUtil.e(TAG, "************getBitmapList()***************日值打印：===== " +
                "\n begindate=" + begindate +
                "\n enddate=" + enddate +
                "\n storeid=" + store_id+
                "\n entrance_id=" + entrance_id
        );
        //如果有entrance_id，直接查询出结果，结果为空代表没有照片
        if (store_id != null && entrance_id != null) {
            DBService db = new DBService(this);
            entrancePicList.clear();
            entrancePicListNew.clear();

            //获取日期对应毫秒
            long begindateL = getTimeMillions(begindate);
            //获取日期对应毫秒
            long enddateL = getTimeMillions(enddate);
            // Both bounds are converted once before the loop, while each row's date is converted
            // inside it.
            LogUtil.e("对应毫秒=====\n begindate=" + begindateL + "\n enddateL=" + enddateL);
            db.queryPictures(entrancePicList, "select * from tb_picture where _store_id=? and _entrance_id=?", new String[]{store_id, entrance_id});
            for (int i = 0; i < entrancePicList.size(); i++) {
                //照片对应日期
                String date = (String) entrancePicList.get(i).get("_date");
                //照片对应毫秒
                long dateL = getTimeMillions(date);
                // Worked example: with begindate at 00:00:00 and enddate at 23:59:59 of one day, a
                // photo stamped 23:59:59 that day is kept because both bounds are inclusive, while
                // one stamped 00:00:00 the next day is dropped.
                if (dateL >= begindateL && dateL <= enddateL) {
                    entrancePicListNew.add(entrancePicList.get(i));
                }
            }
            // A fresh adapter is needed because its list was cleared and refilled, so positions
            // from the old adapter no longer match the rows.
            multiSelectPhotosFromDBAdapter = new MultiSelectPhotosFromDBAdapter(this, entrancePicListNew);
            gv_photos.setAdapter(multiSelectPhotosFromDBAdapter);
            gv_photos.invalidate();
            // The toast checks the unfiltered list, so it appears only when the database holds no
            // rows for this store and entrance, not when the date range removes all of them.
            if(entrancePicList.size()==0){
                ToastUtils.showShort(this, "当前查询结果为空1！");
            }
            db.close();
        }
        //store_id不为空、entrance_id为空时，查询该门店所有位置的照片
        else if (store_id != null && entrance_id == null) {
            DBService db = new DBService(this);
            entrancePicList.clear();
            entrancePicListNew.clear();

            //获取日期对应毫秒
            long begindateL = getTimeMillions(begindate);
            //获取日期对应毫秒
            long enddateL = getTimeMillions(enddate);
            LogUtil.e("对应毫秒=====\n begindate=" + begindateL + "\n enddateL=" + enddateL);
            // Same filtering as the branch above, with only the store condition in the query.
            db.queryPictures(entrancePicList, "select * from tb_picture where _store_id=?", new String[]{store_id});
            for (int i = 0; i < entrancePicList.size(); i++) {
                //照片对应日期
                String date = (String) entrancePicList.get(i).get("_date");
                //照片对应毫秒
                long dateL = getTimeMillions(date);
                if (dateL >= begindateL && dateL <= enddateL) {
                    entrancePicListNew.add(entrancePicList.get(i));
                }
            }
            multiSelectPhotosFromDBAdapter = new MultiSelectPhotosFromDBAdapter(this, entrancePicListNew);
            gv_photos.setAdapter(multiSelectPhotosFromDBAdapter);
            gv_photos.invalidate();
            if(entrancePicList.size()==0){
                ToastUtils.showShort(this, "当前查询结果为空2！");
            }
            db.close();
        } else if (store_id == null && entrance_id == null) {
            DBService db = new DBService(this);
            entrancePicList.clear();
            entrancePicListNew.clear();
            //获取日期对应毫秒
            long begindateL = getTimeMillions(begindate);
            //获取日期对应毫秒
            long enddateL = getTimeMillions(enddate);
            LogUtil.e("对应毫秒=====\n begindate=" + begindateL + "\n enddateL=" + enddateL);
            // The selection args are null because this statement has no placeholders.
            db.queryPictures(entrancePicList, "select * from tb_picture", null);
            for (int i = 0; i < entrancePicList.size(); i++) {
                //照片对应日期
                String date = (String) entrancePicList.get(i).get("_date");
                //照片对应毫秒
                long dateL = getTimeMillions(date);
                if (dateL >= begindateL && dateL <= enddateL) {
                    entrancePicListNew.add(entrancePicList.get(i));
                }
            }
            multiSelectPhotosFromDBAdapter = new MultiSelectPhotosFromDBAdapter(this, entrancePicListNew);
            gv_photos.setAdapter(multiSelectPhotosFromDBAdapter);
            gv_photos.invalidate();
            if(entrancePicList.size()==0){
                ToastUtils.showShort(this, "当前查询结果为空3！");
            }
            db.close();
        }
    }

    /**
     * 获取指定日期对应的毫秒
     * @param dateTime
     * @return
     */
    private long getTimeMillions(String dateTime) {

        //获取当前Calendar对象
        Calendar calendar = Calendar.getInstance();
        // Appending " 000" fills in the millisecond field that the pattern requires, so the input
        // must be yyyy-MM-dd HH:mm:ss; a value ending in 08:30:15 parses as 08:30:15.000 in the
        // default time zone.
        try {
            //设置日期时间为查询到的时间
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS").parse(dateTime + " 000"));
        } catch (ParseException e) {
            // On a parse failure the calendar keeps the current time from Calendar.getInstance(),
            // so a bad date counts as now; a null dateTime becomes the text "null 000" and fails
            // the same way.
            e.printStackTrace();
        }
        //打印日期时间对应的毫秒数
        System.out.println(TAG + "日期" + dateTime + "对应毫秒：" + calendar.getTimeInMillis());

        // Epoch milliseconds, compared directly against the range bounds in getBitmapList.
        return calendar.getTimeInMillis();
    }

    /**
     * 查询所有门店名称
     */
    private void queryAllStores() {
        // Sends sid and userid from SharedPreferences as multipart form fields; a missing
        // preference is sent as an empty string.
        Map<String/*传来的参数名字*/, String /*值*/> queryAllStoresMap =
                new HashMap<String, String>();
        queryAllStoresMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
        queryAllStoresMap.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));
        LogUtil.e(TAG, "************MultiSelectPhotosFromDBActivity ---> queryAllStores()***************" +
                "queryAllStoresMap.get(\"sid\")=" + queryAllStoresMap.get("sid")
                +
                "queryAllStoresMap.get(\"userid\")=" + queryAllStoresMap.get("userid")
        );

        try {
            // The request is asynchronous, so allStoreList is filled later in the callback and the
            // store picker can open before it is filled.
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(queryAllStoresMap, ApiUrl.URL_QUERY_ALL_STORE, "", null, "", new HttpUrlconnectionUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    if (result != null) {
                        LogUtil.e(TAG, "===========URL_QUERY_ALL_STORE=======result=" + result);
                        // The response is parsed straight into QueryAllStoresModel; only a
                        // non-null result reaches this line.
                        queryAllStoresModel = new Gson().fromJson(result, QueryAllStoresModel.class);
                        if(queryAllStoresModel.getRetcode()!=null){
                            String retcode = queryAllStoresModel.getRetcode();
                            // Only retcode "0" counts as success; any other code is logged and
                            // allStoreList stays unchanged.
                            if (retcode.equals("0")) {
                                if (queryAllStoresModel.getStore() != null) {
                                    // Cleared before adding so a repeated request replaces the
                                    // list rather than appending to it.
                                    allStoreList.clear();
                                    allStoreList.addAll(queryAllStoresModel.getStore());// 要显示的数据

                                    LogUtil.e(TAG, "************MultiSelectPhotosFromDBActivity ---> URL_QUERY_ALL_STORE***************" +
                                                    "allStoreList.size()=" + allStoreList.size()+
                                                    "retcode="+retcode
                                    );
                                } else {
                                    LogUtil.e(TAG, "************MultiSelectPhotosFromDBActivity ---> URL_QUERY_ALL_STORE***************" +
                                                    "queryAllStoresModel.getStore()=" + queryAllStoresModel.getStore()
                                    );
                                }
                                // The grid refresh goes through runOnUiThread because Android
                                // views must be updated on the UI thread; it runs on every
                                // success, even when no stores came back.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        multiSelectPhotosFromDBAdapter.notifyDataSetChanged();
                                    }
                                });
                            } else {
                                LogUtil.e(TAG, "************MultiSelectPhotosFromDBActivity ---> URL_QUERY_ALL_STORE***************" +
                                        "retcode=" + retcode
                                );
                            }
                        }else{
                            LogUtil.e(TAG, "************MultiSelectPhotosFromDBActivity ---> URL_QUERY_ALL_STORE***************" +
                                            "queryAllStoresModel.getRetcode()=null"+UserHandshakCheckUtils.retcode
                            );
                        }
                    } else {
                        LogUtil.e(TAG, "************MultiSelectPhotosFromDBActivity ---> URL_QUERY_ALL_STORE***************" +
                                " result为空了，result =" + result
                        );
                    }
                }
            });
        } catch (Exception e) {
            // A failure to start the request is only printed; allStoreList keeps its earlier
            // contents.
            e.printStackTrace();
        }
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        gv_photos = (MyGridView) findViewById(R.id.gv_photos);
        tv_select_all = (TextView) findViewById(R.id.tv_select_all);
        tv_des_select = (TextView) findViewById(R.id.tv_des_select);
        tv_cancel_select = (TextView) findViewById(R.id.tv_cancel_select);
        // tv_show is the selected-count label, bound to the view with id R.id.tv.
        tv_show = (TextView) findViewById(R.id.tv);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_time_select = (TextView) findViewById(R.id.tv_time_select);
        tv_store_select = (TextView) findViewById(R.id.tv_store_select);
        tv_entrance_select = (TextView) findViewById(R.id.tv_entrance_select);
        ll_filter_conditions = (LinearLayout) findViewById(R.id.ll_filter_conditions);
        ll_time_select = (LinearLayout) findViewById(R.id.ll_time_select);
        ll_store_select = (LinearLayout) findViewById(R.id.ll_store_select);
        ll_entrance_select = (LinearLayout) findViewById(R.id.ll_entrance_select);

    }

    // 数据改变，响应UI
    private void dataChanged() {
        // Call this after a bulk change to the adapter's selection map so every checkbox redraws
        // and the label matches checkNum.
        multiSelectPhotosFromDBAdapter.notifyDataSetChanged();
        tv_show.setText("已选中" + checkNum + "项");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_time_select:
                // Request code 1 sends the chosen time range to case 1 of onActivityResult.
                Intent intent1 = new Intent(MultiSelectPhotosFromDBActivity.this, SelectTimeActivity.class);
                startActivityForResult(intent1, 1);
                break;
            case R.id.tv_sure:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                //将选中的照片写入selectPicturesMap并传出
                bitmapResultList.clear();
                // bitmapResultList ends up holding only selectPicturesMap; the result intent
                // carries shotBitmapBeanArrayList alone.
                bitmapResultList.add(selectPicturesMap);
                LogUtil.e(TAG,     "\n selectPicturesMap.size()=" + selectPicturesMap.size() +
                        "\n entrancePicListNewSelected.size()=" + entrancePicListNewSelected.size()
                );
                // Each selected row becomes a ShotBitmapBean with its file name, date, store and
                // entrance fields, in the order the rows were selected.
                for (int i = 0; i <  entrancePicListNewSelected.size(); i++) {
                    ShotBitmapBean shotBitmapBean = new ShotBitmapBean();
                    shotBitmapBean.setFilename((String) entrancePicListNewSelected.get(i).get("_filename"));
                    shotBitmapBean.setDate((String) entrancePicListNewSelected.get(i).get("_date"));
                    shotBitmapBean.setStore_id((String) entrancePicListNewSelected.get(i).get("_store_id"));
                    shotBitmapBean.setStore_name((String) entrancePicListNewSelected.get(i).get("_store_name"));
                    shotBitmapBean.setEntrance_id((String) entrancePicListNewSelected.get(i).get("_entrance_id"));
                    shotBitmapBean.setEntrance_name((String) entrancePicListNewSelected.get(i).get("_entrance_name"));

                    // Because i counts up from zero, add(i, ...) keeps the order of
                    // entrancePicListNewSelected when this list starts out empty.
                    shotBitmapBeanArrayList.add(i,shotBitmapBean);
                }
                // The caller reads the beans from the returned intent's extras under the key
                // shotBitmapBeanArrayList, with result code RESULT_OK.
                bundle.putParcelableArrayList("shotBitmapBeanArrayList",shotBitmapBeanArrayList);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();

                break;
            case R.id.ll_store_select:
                // The picker gets whatever allStoreList holds at tap time, which is empty until
                // queryAllStores succeeds.
                if(allStoreList!=null && !allStoreList.equals("")) {
                    Intent intent4 = new Intent(MultiSelectPhotosFromDBActivity.this, SelectStoresActivity.class);
                    Bundle bundle4 = new Bundle();
                    bundle4.putParcelableArrayList("allStoreList", allStoreList);
                    LogUtil.e(TAG, "************MultiSelectPhotosFromDBActivity ---> case R.id.ll_store_select:***************" +
                                    "allStoreList.size()=" + allStoreList.size()
                    );
                    intent4.putExtras(bundle4);
                    // Request code 4 sends the chosen store to case 4 of onActivityResult.
                    startActivityForResult(intent4, 4);
                }
                break;
            case R.id.ll_entrance_select:
                // An entrance can be chosen only after a store; store_name is set by the store
                // picker result and again by the store-details response.
                if(store_name==null || "".equals(store_name)){
                    ToastUtils.showShort(mContext,"请先选择门店");
                }else{
                    if (entrancesList != null) {
                        Intent intent5 = new Intent(MultiSelectPhotosFromDBActivity.this, SelectEntranceActivity.class);
                        Bundle bundle5 = new Bundle();
                        bundle5.putString("store_name", store_name);
                        // entrancesList is filled asynchronously by getStoreDetails, so a tap
                        // right after picking a store can pass an empty list.
                        bundle5.putParcelableArrayList("entrancesList", entrancesList);
                        LogUtil.e(TAG, "************MultiSelectPhotosFromDBActivity ---> case R.id.ll_entrance_select:***************" +
                                "allStoreList.size()=" + allStoreList.size()
                        );
                        intent5.putExtras(bundle5);
                        // Request code 5 sends the chosen entrance to case 5 of onActivityResult.
                        startActivityForResult(intent5, 5);
                    }
                }
                break;
            case R.id.tv_select_all:// 全选按钮
                allSelect();
                break;
            case R.id.tv_des_select:// 反选按钮
                desSelect();
                break;
            case R.id.tv_cancel_select:  // 取消按钮
                cancelSelect();
                break;
            default:
                break;
        }

    }
    /*** 在质量极端压缩的情况下依旧有大小限制的应对方案*/
    private Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The first pass is PNG, whose quality value Android ignores, so it measures the lossless
        // size before any JPEG pass.
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        int options = 100;
        // Integer division by 1024 means the loop ends once the output is below 103,424 bytes:
        // 103,423 bytes gives 100 and stops, while 103,424 gives 101 and runs another pass.
        while ( baos.toByteArray().length / 1024>100) { //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset(); //重置baos即清空baos
            //这里压缩options%，把压缩后的数据存放到baos中
            image.compress(Bitmap.CompressFormat.JPEG,options, baos);
            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        // The result is a newly decoded bitmap: the JPEG output if any loop pass ran, or the PNG
        // copy if the first pass was already small enough.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap;
    }


    // 全不选按钮
    private void cancelSelect() {
        // Only positions marked as selected are changed, and checkNum drops by one for each of
        // them.
        for(int i=0;i<entrancePicListNew.size();i++){
            if(MultiSelectPhotosFromDBAdapter.getIsSelected().get(i)){
                MultiSelectPhotosFromDBAdapter.getIsSelected().put(i, false);
                selectPicturesMap.remove((String) entrancePicListNew.get(i).get("_filename"));
                checkNum--;
                // The whole ordered list is cleared at the first selected position found, since
                // every selection is being dropped anyway.
                if (entrancePicListNewSelected != null && entrancePicListNewSelected.size() != 0) {
                    entrancePicListNewSelected.clear();
                }
            }
        }
        dataChanged();
        LogUtil.e("case R.id.tv_cancel_select:取消选择后：" +
                "selectPicturesMap.size()=" + selectPicturesMap.size() +
                "\n entrancePicListNewSelected.size()=" + entrancePicListNewSelected.size()
        );
    }

    // 全选按钮
    private void allSelect() {
        // Cleared first so rows that were already selected are not added a second time.
        if (entrancePicListNewSelected!=null && entrancePicListNewSelected.size()!=0){
            entrancePicListNewSelected.clear();
        }
        for(int i=0;i<entrancePicListNew.size();i++){
            MultiSelectPhotosFromDBAdapter.getIsSelected().put(i, true);
            // Keys are file names, so rows sharing a file name leave fewer map entries than
            // checkNum counts.
            selectPicturesMap.put((String) entrancePicListNew.get(i).get("_filename"),entrancePicListNew.get(i));
            entrancePicListNewSelected.add(entrancePicListNew.get(i));
        }
        // checkNum is set directly to the list size rather than counted up, so it is correct
        // whatever value it had before.
        checkNum = entrancePicListNew.size();
        dataChanged();
        LogUtil.e("case R.id.tv_select_all:全选后：" +
                "selectPicturesMap.size()=" + selectPicturesMap.size() +
                "\n entrancePicListNewSelected.size()=" + entrancePicListNewSelected.size()
        );

    }

    // 反选按钮
    private void desSelect() {
        LogUtil.e(TAG,"case R.id.tv_des_select:"+"entrancePicListNew.size()="+entrancePicListNew.size());
        // Inverts each position: selected rows leave all stores and unselected rows join them;
        // with 5 rows of which 2 are selected, checkNum goes 2 to 0 and then up to 3.
        for(int i=0;i<entrancePicListNew.size();i++){
            // The null check on the static map is made again before each lookup.
            if(MultiSelectPhotosFromDBAdapter.getIsSelected()!=null){
                if(MultiSelectPhotosFromDBAdapter.getIsSelected().get(i)){
                    MultiSelectPhotosFromDBAdapter.getIsSelected().put(i, false);
                    selectPicturesMap.remove((String) entrancePicListNew.get(i).get("_filename"));
                    checkNum--;
                    entrancePicListNewSelected.remove(entrancePicListNew.get(i));

                }else{
                    MultiSelectPhotosFromDBAdapter.getIsSelected().put(i, true);
                    selectPicturesMap.put((String) entrancePicListNew.get(i).get("_filename"),entrancePicListNew.get(i));
                    checkNum++;
                    entrancePicListNewSelected.add(entrancePicListNew.get(i));

                }
            }
        }
        dataChanged();
        LogUtil.e("case R.id.tv_des_select:反选后："+
                        "selectPicturesMap.size()="+selectPicturesMap.size()+
                        "\n entrancePicListNewSelected.size()="+entrancePicListNewSelected.size()
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogUtil.E(TAG, "111111111111111111111:onActivityResult：" +
                        "\n requestCode=" + requestCode +
                        "\n resultCode=" + resultCode
        );
        // Request codes match those used in onClick: 1 for the time range, 4 for the store, 5 for
        // the entrance.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The time picker returns a display label under "date"; only the labels
                    // compared below change the range, and any other value leaves the range and
                    // grid as they were.
                    String date = intent.getExtras().getString("date");

                    if (recordsMap != null) {
                        recordsMap.clear();
                    }
                    // The today range uses the day's start and end times; every other range runs
                    // from a point in the past up to the current moment.
                    if (date.equals("今天")){
                        tv_time_select.setText(date);
                        //获取当天0点时间
                        begindate = DateUtils.getDateTimeStr(DateUtils.getCurrentDayStartTime());
                        //获取当天结束时间
                        enddate = DateUtils.getDateTimeStr(DateUtils.getCurrentDayEndTime());
                        LogUtil.e(TAG, "************onActivityResult ---> ***************今天===== " +
                                        "\n begindate=" + begindate +
                                        "\n enddate=" + enddate +
                                        "\n storeid=" + store_id+
                                        "\n entrance_id=" + entrance_id
                        );
                        getBitmapList();
                    }else if (date.equals("近一周")){
                        tv_time_select.setText(date);
                        //获取当前日期之前7天日值
                        begindate = DateUtils.getDateTimeStr(DateUtils.getRecent7daysTime());
                        //获取当前日期
                        enddate = DateUtils.getDateTimeStr(new Date());
                        LogUtil.e(TAG, "************onActivityResult ---> ***************近一周===== " +
                                "\n begindate="+begindate+
                                "\n enddate="+enddate+
                                "\n storeid="+ store_id+
                                "\n entrance_id=" + entrance_id
                        );
                        getBitmapList();
                    }else if (date.equals("近一个月")){
                        tv_time_select.setText(date);
                        //获取当前日期之前1个月日值
                        begindate = DateUtils.getDateTimeStr(DateUtils.getRecent1monthTime());
                        //获取当前日期
                        enddate = DateUtils.getDateTimeStr(new Date());
                        LogUtil.e(TAG, "************onActivityResult ---> ***************近一个月===== " +
                                "\n begindate="+begindate+
                                "\n enddate="+enddate+
                                "\n storeid="+ store_id+
                                "\n entrance_id=" + entrance_id
                        );
                        getBitmapList();
                    }else if (date.equals("近三个月")){
                        tv_time_select.setText(date);
                        //获取当前日期之前3个月日值
                        begindate = DateUtils.getDateTimeStr(DateUtils.getRecent3monthTime());
                        //获取当前日期
                        enddate = DateUtils.getDateTimeStr(new Date());
                        LogUtil.e(TAG, "************onActivityResult ---> ***************近三个月===== " +
                                "\n begindate="+begindate+
                                "\n enddate="+enddate+
                                "\n storeid="+ store_id+
                                "\n entrance_id=" + entrance_id
                        );
                        getBitmapList();
                    }else if (date.equals("近半年")){
                        tv_time_select.setText(date);
                        //获取当前日期之前6个月日值
                        begindate = DateUtils.getDateTimeStr(DateUtils.getRecent6monthTime());
                        //获取当前日期
                        enddate = DateUtils.getDateTimeStr(new Date());
                        LogUtil.e(TAG, "************onActivityResult ---> ***************近半年===== " +
                                "\n begindate="+begindate+
                                "\n enddate="+enddate+
                                "\n storeid="+ store_id+
                                "\n entrance_id=" + entrance_id
                        );
                        getBitmapList();
                    }else if (date.equals("近一年")){
                        tv_time_select.setText(date);
                        //获取当前日期之前1年日值
                        begindate = DateUtils.getDateTimeStr(DateUtils.getRecent1yearTime());
                        //获取当前日期
                        enddate = DateUtils.getDateTimeStr(new Date());
                        LogUtil.e(TAG, "************onActivityResult ---> ***************近一年===== " +
                                "\n begindate="+begindate+
                                "\n enddate="+enddate+
                                "\n storeid="+ store_id+
                                "\n entrance_id=" + entrance_id
                        );
                        getBitmapList();
                    }
                }
                break;

            case 4:
                // This case has no break outside the if, so a cancelled store pick falls into case
                // 5, where the RESULT_OK check also fails and the break there ends the switch.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = intent.getExtras();
                    // The keys storeid and store are read from the store picker's result intent.
                    store_id = bundle.getString("storeid");
                    store_name = bundle.getString("store");
                    tv_store_select.setText(store_name);
                    LogUtil.e(TAG, "************onActivityResult ---> ***************门店选择===== " +
                                    "\n begindate="+begindate+
                                    "\n enddate="+enddate+
                                    "\n storeid="+ store_id+
                                    "\n entrance_id=" + entrance_id
                    );
                    // The entrance filter is reset once a store is chosen, so the reload runs with
                    // entrance_id null and shows all entrances of the new store.
                    entrancesList.clear();
                    entrance_id = null;
                    entrance_name = "所有";
                    tv_entrance_select.setText(entrance_name);
                    // The reload also clears any selection made under the previous store and keeps
                    // the current date range.
                    getBitmapList();
                    // Details are requested only for a non-blank store id, so a blank id leaves
                    // entrancesList as it was cleared above.
                    if (store_id != null && !"".equals(store_id.trim())) {
                        storeDetailsMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
                        storeDetailsMap.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));
                        storeDetailsMap.put("storeid", store_id);
                        // The details response arrives later and refills entrancesList for the
                        // entrance picker.
                        getStoreDetails(storeDetailsMap, ApiUrl.URL_QUERY_STORE_DETAILS, "", null, "");
                    }
                    break;
                }
            case 5:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = intent.getExtras();
                    // The entrance id from the picker limits the next reload to one entrance of
                    // the current store.
                    entrance_id = bundle.getString("entrance_id");
                    entrance_name = bundle.getString("entrance_name");
                    tv_entrance_select.setText(entrance_name);
                    LogUtil.e(TAG, "************onActivityResult ---> ***************门店位置选择===== " +
                                    "\n begindate="+begindate+
                                    "\n enddate="+enddate+
                                    "\n storeid="+ store_id+
                                    "\n entrance_id=" + entrance_id
                    );
                    getBitmapList();
                }
                break;
            default:
                break;
        }
    }
    private void getStoreDetails(Map<String/*传来的参数名字*/, String /*值*/> params, String urlStr, String fileFormName, File uploadFile, String newFileName) {
        try {
            // Runs asynchronously; the callback updates store_name and entrancesList only on a
            // valid, successful response.
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(params, urlStr, fileFormName, uploadFile, newFileName, new HttpUrlconnectionUtils.CallBack() {

                @Override
                public void onRequestComplete(String result) {
                    LogUtil.e(TAG,"=============eeeeeeeeeeeeeeeeeee=");
                    // Gson returns null for a null result string, so the null check below also
                    // covers a request that returned nothing.
                    queryStoreDetailModel = new Gson().fromJson(result, QueryStoreDetailModel.class);
                    if (queryStoreDetailModel == null) {
                        return;
                    }
                    LogUtil.e(TAG,"=============ffffffffffffffff=");
                    String retcode = queryStoreDetailModel.getRetcode();
                    String retmsg = queryStoreDetailModel.getRetmsg();
                    // Any retcode other than "0", including null, ends the callback and leaves
                    // entrancesList as it was.
                    if (!"0".equals(retcode)) {
                        return;
                    }
                    // The server's store name replaces the picker's label, which is what the
                    // entrance picker is given next.
                    store_name = queryStoreDetailModel.getStore_name();
                    String store_goods_catagory = queryStoreDetailModel.getGoods_category();
                    String store_address = queryStoreDetailModel.getAddress();
                    // Cleared before adding so a response without entrances leaves the list empty
                    // rather than showing entries from the previous store.
                    entrancesList.clear();
                    //进一步获取是否有门店位置
                    if (queryStoreDetailModel.getEntrance() != null) {
                        entrancesList.addAll(queryStoreDetailModel.getEntrance());// 要显示的数据
                    }
                }
            });
        } catch (Exception e) {
            // A failure to start the request is only printed, and entrancesList keeps whatever the
            // caller left in it.
            e.printStackTrace();
        }
    }
}
