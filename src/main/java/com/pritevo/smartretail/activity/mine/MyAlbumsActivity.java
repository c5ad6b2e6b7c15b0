/*
 * Shows the image files found directly in the external storage Download folder as a grid of
 * thumbnails. Each thumbnail is captioned with a label taken from its file name, and the user can
 * pick a time range, a store and an entrance in separate picker screens. onCreate scans the folder
 * on the calling thread, while the store list and the store details arrive through asynchronous
 * multipart POST callbacks. Picking a store requests its details, which fill store_name and
 * entrancesList, and only then can the entrance picker open. The time picker result builds the
 * recordsMap request fields from the current storeid, so the order of picks matters.
 */
package com.pritevo.smartretail.activity.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.BaseActivity;
import com.pritevo.smartretail.activity.select.SelectEntranceActivity;
import com.pritevo.smartretail.activity.select.SelectStoresActivity;
import com.pritevo.smartretail.activity.select.SelectTimeActivity;
import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.model.QueryAllStoresModel;
import com.pritevo.smartretail.model.QueryStoreDetailModel;
import com.pritevo.smartretail.utils.DateUtils;
import com.pritevo.smartretail.utils.HttpUrlconnectionUtils;
import com.pritevo.smartretail.utils.LogUtil;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;
import com.pritevo.smartretail.utils.ToastUtils;
import com.pritevo.smartretail.view.MyGridView;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each picker is started with its own request code (1 time, 4 store, 5 entrance), and
 * onActivityResult routes the result by that same code, so the two places must stay in step.
 */
public class MyAlbumsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_time_select, tv_store_select, tv_entrance_select;
    private LinearLayout ll_time_select, ll_store_select, ll_entrance_select;
    private MyGridView gv_photos;
    private String plan_flag;
    private String patrol_result;
    private String sid;
    private String userid;
    private String begindate;
    private String enddate;
    private String storeid;
    private String store_id;//选择门店后的结果
    private String store_name;//选择门店后的结果
    private String user_id;
    private String user_name;
    private String entrance_id;
    private String entrance_name;
    private ArrayAdapter<String> adapter;
    private AlbumAdapter albumAdapter;
    private String storename;

    //接口请求用

    HashMap<String, String> recordsMap = new HashMap<>();
    /**
     * Filled by the queryAllStores callback and handed to the store picker as a parcelable list;
     * it stays empty until the server answers with retcode "0".
     */
    ArrayList<QueryAllStoresModel.StoreBean> allStoreList = new ArrayList<>();
    private QueryAllStoresModel queryAllStoresModel;
    private QueryStoreDetailModel queryStoreDetailModel;
    /**
     * Replaced by each successful store-details response and passed to the entrance picker; it
     * keeps the previous store's entrances if a later response carries no entrance list.
     */
    ArrayList<QueryStoreDetailModel.EntranceBean> entrancesList = new ArrayList<>();
    /**
     * Reused for every store-details request; the three keys are overwritten on each store pick
     * rather than the map being rebuilt.
     */
    private Map<String, String> storeDetailsMap = new HashMap<>();

    /**
     * One entry per image file, in scan order, and the adapter reads this same list object; an
     * entry may be null when a file cannot be decoded.
     */
    private ArrayList<Bitmap> bitmapList = new ArrayList<>();
    /**
     * Upper bound in pixels on the decoded thumbnail width, reached by halving the image
     * repeatedly in getBitmap.
     */
    private static final int THUMBNAIL_WIDTH = 320;
    /**
     * Paths of the accepted image files; reassigned at the start of every scan, and not read by
     * the adapter.
     */
    private ArrayList<String> imagePathList = new ArrayList<>();
    /**
     * Caption for each image, kept at the same index as bitmapList because getView reads both
     * lists by one position.
     */
    private ArrayList<String> picEntrranceNameList = new ArrayList<>();

    /**
     * initView must run first because initData binds the adapter to gv_photos and setListener
     * attaches click handlers to the looked-up views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_albums);
        initView();
        initData();
        setListener();

    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_time_select = (TextView) findViewById(R.id.tv_time_select);
        tv_store_select = (TextView) findViewById(R.id.tv_store_select);
        tv_entrance_select = (TextView) findViewById(R.id.tv_entrance_select);
        ll_time_select = (LinearLayout) findViewById(R.id.ll_time_select);
        ll_store_select = (LinearLayout) findViewById(R.id.ll_store_select);
        ll_entrance_select = (LinearLayout) findViewById(R.id.ll_entrance_select);
        gv_photos = (MyGridView) findViewById(R.id.gv_photos);//照片墙
    }

    /**
     * The store request only starts here and finishes later, but the folder scan completes before
     * the adapter is built, so the grid has its data without a notifyDataSetChanged call.
     */
    private void initData() {
        //获取所有门店的信息:
        queryAllStores();
        getImagePathFromSD();
        albumAdapter = new AlbumAdapter(this, imagePathList,bitmapList,picEntrranceNameList);
        gv_photos.setAdapter(albumAdapter);

    }
    /**
     * 从SD卡中找到照片墙的照片,注意，这里也会返回照片路径
     * @return
     */

    private List<String> getImagePathFromSD() {
        // Only the path list is reset; bitmapList and picEntrranceNameList are not cleared, so
        // calling this a second time would append duplicates to the grid data.
        imagePathList = new ArrayList<>();
        // Only the direct children of this folder are listed, with no recursion, and
        // File.listFiles gives no guaranteed order, so the grid order may differ between devices.
        String filePath = Environment.getExternalStorageDirectory().toString()+ File.separator+"Download";
        File fileAll = new File(filePath);
        // listFiles returns null when the folder is missing, cannot be read or is not a directory,
        // and the method then returns the empty path list.
        File[] files = fileAll.listFiles();
        // 目录不存在或无法读取
        if (files == null) {
            return imagePathList;
        }
        //遍历目录下的文件
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            // Both the path and the bitmap are added only for files whose extension passes
            // checkIsImageFile, so a subfolder or a text file leaves no gap in the lists.
            if(checkIsImageFile(file.getPath())){
                imagePathList.add(file.getPath());
                //============================
                //获取出入口名字图片名格式为：2017_08_19_进口口_数字.jpg(或.png)
                String filename = file.getName();
                LogUtil.e("filename="+filename);
                if(filename!=null) {
                    //判断文件名中有没有 _
                    String picEntranceName="";
                    // A name without "_" keeps the empty label, so for photo.jpg the cell shows no
                    // caption text.
                    if (filename.contains("_")) {
                        // 把文件名按照 _ 分开
                        String[] picNameArray = filename.split("_");
                        // 判断文件名是否正确,否则使用默认名字
                        if (picNameArray.length > 2) {
                            // The third underscore-separated piece becomes the label: A_B_C_D.png
                            // splits into A, B, C, D.png and gives C, while A_B.png has only two
                            // pieces and falls to the default label.
                            picEntranceName = picNameArray[2].trim().toString();
                        } else {
                            picEntranceName = "出入口";
                        }
                    }
                    // 名字与图片一一对应
                    picEntrranceNameList.add(picEntranceName);
                    LogUtil.e("picEntranceName="+picEntranceName);
                }
                // The bitmap is appended after the label for the same file, keeping index i of
                // both lists on one image; getBitmap skips the append when the file no longer
                // exists.
                getBitmap(file);
            }

        }
        return imagePathList;
    }

    /**
     * Returns the shared bitmapList after appending, or null without appending when the file is
     * gone; the caller ignores the return value.
     */
    @Nullable
    private List<Bitmap> getBitmap(File file) {
        if (file.exists()) {
            // BitmapFactory.decodeFile returns null for data it cannot decode, and that null is
            // still appended. This keeps the position, and setImageBitmap(null) leaves the cell
            // empty. The grid shows thumbnails, so each photo is decoded at a power-of-two
            // fraction of its size, at most THUMBNAIL_WIDTH pixels wide.
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass decodes only the header, filling outWidth without allocating pixels;
            // if the header cannot be read, outWidth is -1, the loop below does not run, and the
            // sample size stays 1.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            options.inSampleSize = 1;
            // Doubles the sample size until the scaled width fits: a 4000-pixel-wide photo gives
            // 4000, 2000, 1000, 500 and then 250 at size 16, so it is decoded 250 pixels wide,
            // while a 320-wide image keeps size 1.
            while (options.outWidth / options.inSampleSize > THUMBNAIL_WIDTH) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            // The second pass decodes the pixels with the sample size found above, because
            // inJustDecodeBounds was switched back off.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            bitmapList.add(bitmap);
            return bitmapList;
        }
        return null;

    }

    /**
     * Accepts jpg, jpeg, png, gif and bmp in any letter case; for IMG_01.JPEG the text after the
     * last dot is JPEG, lowercased to jpeg, so the file is accepted.
     */
    @SuppressLint("DefaultLocale")
    private boolean checkIsImageFile(String fName) {
        boolean isImageFile = false;
        // When the name has no dot, lastIndexOf gives -1 and the whole path is compared, so only a
        // path that is exactly an extension word would pass.
        String FileEnd = fName. substring(fName. lastIndexOf(".") + 1, fName. length()). toLowerCase();
        if (FileEnd. equals("jpg") || FileEnd. equals("png") || FileEnd. equals("gif") || FileEnd.equals("jpeg") || FileEnd. equals("bmp")) {
            isImageFile = true;
        } else {
            isImageFile = false;
        }
        return isImageFile;
    }

    /**
     * Sends the saved sid and userid, or "" when none is stored, as multipart form fields with no
     * file part, and on success replaces allStoreList with the returned stores.
     */
    private void queryAllStores() {

        Map<String, String> queryAllStoresMap = new HashMap<String, String>();
        queryAllStoresMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
        queryAllStoresMap.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));
        LogUtil.e("************MyAlbumsActivity ---> queryAllStores()***************"
                +"queryAllStoresMap.get(\"userid\")="+ queryAllStoresMap.get("userid")
        );
        try {
            // Only exceptions thrown while starting the request are caught here; problems reported
            // later show up in the callback as a null result or a non-"0" retcode.
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(
                    queryAllStoresMap,
                    ApiUrl.URL_QUERY_ALL_STORE,
                    "", // 设定比如file
                    null, // 要上传的filed对应的文件实体值
                    "", // 上传后在服务端的文件名，是个相对路径
                    new HttpUrlconnectionUtils.CallBack() {
                        @Override
                        public void onRequestComplete(String result) {
                            if (result != null) {
                                // The JSON is mapped onto QueryAllStoresModel, whose retcode is
                                // compared as the string "0" on the next lines.
                                queryAllStoresModel = new Gson().fromJson(result, QueryAllStoresModel.class);
                                String retcode = queryAllStoresModel.getRetcode();
                                // 请求结果，0表示成功
                                if (retcode.equals("0")) {// 处理成功
                                    if (queryAllStoresModel.getStore() != null) {
                                        // Clears before adding so a repeated response replaces the
                                        // store list instead of growing it.
                                        allStoreList.clear();
                                        allStoreList.addAll(queryAllStoresModel.getStore());
                                        LogUtil.e("************MyAlbumsActivity ---> URL_QUERY_ALL_STORE***************"
                                                + "allStoreList.size()=" + allStoreList.size()
                                                + "retcode=" + retcode
                                        );
                                    } else {
                                        LogUtil.e("************MyAlbumsActivity ---> URL_QUERY_ALL_STORE***************"
                                                + "queryAllStoresModel.getStore()=" + queryAllStoresModel.getStore());
                                    }
                                } else {
                                    LogUtil.e("************MyAlbumsActivity ---> URL_QUERY_ALL_STORE***************"
                                            + "retcode=" + retcode);
                                }
                            } else {
                                LogUtil.e("************MyAlbumsActivity ---> URL_QUERY_ALL_STORE***************"
                                        + " result为空了，result =" + result);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //接口：获取门店详情

    private void getStoreDetails(Map<String, String> params, String urlStr, String fileFormName, java.io.File uploadFile, String newFileName) {
        try {
            // Used for the store-details request from the store picker result; on success it
            // overwrites store_name and entrancesList, which gate and feed the entrance picker.
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(
                    params,
                    urlStr,
                    fileFormName, // 设定比如file
                    uploadFile, // 要上传的filed对应的文件实体值
                    newFileName, // 上传后在服务端的文件名，是个相对路径
                    new HttpUrlconnectionUtils.CallBack() {
                        @Override
                        public void onRequestComplete(String result) {
                            LogUtil.e("=============eeeeeeeeeeeeeeeeeee=");
                            // Gson returns null for a null or empty body, which the next check
                            // turns into an early return with no state changed.
                            queryStoreDetailModel = new Gson().fromJson(result, QueryStoreDetailModel.class);
                            // On a null model or a non-"0" retcode, store_name and entrancesList
                            // keep their values from the store picker result and any earlier
                            // response.
                            if (queryStoreDetailModel == null) {
                                return;
                            }
                            LogUtil.e("=============ffffffffffffffff=");
                            String retcode = queryStoreDetailModel.getRetcode();
                            String retmsg = queryStoreDetailModel.getRetmsg();
                            if (!"0".equals(retcode)) {
                                return;
                            }
                            // Replaces the name that onActivityResult took from the picker with
                            // the server's name for the store, and that name is then passed to the
                            // entrance picker.
                            store_name = queryStoreDetailModel.getStore_name();
                            String goods_category = queryStoreDetailModel.getGoods_category();

                            String address = queryStoreDetailModel.getAddress();
                            if (queryStoreDetailModel.getEntrance() != null) {

                                // The entrance list is replaced only when the response carries
                                // one; a response without entrances leaves the previous store's
                                // list in place.
                                entrancesList.clear();
                                entrancesList.addAll(queryStoreDetailModel.getEntrance());
                            }


                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Every clickable view shares the one onClick handler, which tells them apart by view id.
     */
    private void setListener() {
        iv_back.setOnClickListener(this);
        ll_time_select.setOnClickListener(this);
        ll_store_select.setOnClickListener(this);
        ll_entrance_select.setOnClickListener(this);

    }

    /**
     * Opens the matching picker for each selector row, or closes the screen for the back icon.
     */
    @Override

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_time_select:
                // 跳转到时间选择Activity，有返回值
                Intent intent1 = new Intent(MyAlbumsActivity.this, SelectTimeActivity.class);
                // Request code 1 sends the result to the time branch of onActivityResult.
                startActivityForResult(intent1, 1);

                break;
            // An ArrayList never equals a String, so the store picker opens whenever the list
            // exists, even while it is still empty before queryAllStores has answered.
            case R.id.ll_store_select:
                // 跳转到门店选择Activity，有返回值
                if (allStoreList != null && !allStoreList.equals("")) {
                    Intent intent4 = new Intent(MyAlbumsActivity.this, SelectStoresActivity.class);
                    Bundle bundle4 = new Bundle();
                    bundle4.putParcelableArrayList("allStoreList",allStoreList);
                    LogUtil.e("************MyAlbumsActivity ---> case R.id.ll_store_select:***************"
                            + "allStoreList.size()=" + allStoreList.size()
                    );
                    intent4.putExtras(bundle4);
                    startActivityForResult(intent4, 4);
                }

                break;
            case R.id.ll_entrance_select:
                // 跳转到出入口选择Activity，有返回值

                if (store_name != null && !store_name.equals("")) {
                    // Requires a store name, set by the store picker result or the details
                    // response, and passes the current entrance list, which may still be empty if
                    // the details request has not returned.
                    if (entrancesList != null) {
                        Intent intent5 = new Intent(MyAlbumsActivity.this, SelectEntranceActivity.class);
                        Bundle bundle5 = new Bundle();
                        bundle5.putString("store_name", store_name);
                        bundle5.putParcelableArrayList("entrancesList", entrancesList);
                        LogUtil.e("************MyAlbumsActivity ---> case R.id.ll_entrance_select:***************"
                                + "allStoreList.size()=" + allStoreList.size()
                        );
                        intent5.putExtras(bundle5);
                        startActivityForResult(intent5, 5);
                    }

                } else {
                    // Shown when no store has been picked, since entrances are loaded per store.
                    ToastUtils.showShort(mContext, "请先选择门店");
                }
                break;
            default:
                break;
        }
    }

    // 这里响应各个Activity的返回结果：
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent intent) {

        // Results are handled only for RESULT_OK (-1); a cancelled picker leaves every field and
        // label unchanged.
        LogUtil.E("111111111111111111111:onActivityResult：\n requestCode=" + requestCode + "\n resultCode=" + resultCode);
        // resultCode=-1 为执行了点击事件
        switch (requestCode) {
            // The picker returns one of six fixed labels; each sets the label text and fills
            // recordsMap with sid, userid, storeid and a begin/end date pair.
            case 1:// requestCode==1//表示时间选择的窗口返回的结果
                if (resultCode == RESULT_OK) {  //点击事件
                    String date = intent.getExtras().getString("date");
                    if (recordsMap != null) {
                        // recordsMap is cleared before the branches below, so an unrecognised
                        // label leaves it empty rather than holding the previous range.
                        recordsMap.clear();
                    }
                    // For the "today" label the range is the current day's start and end times;
                    // every other label ends at the current moment.
                    if (date.equals("今天")) {
                        tv_time_select.setText(date);
                        // Both ends are formatted by DateUtils.getDateTimeStr, so begindate and
                        // enddate hold strings in one shared format.
                        begindate = DateUtils.getDateTimeStr(DateUtils.getCurrentDayStartTime());
                        enddate = DateUtils.getDateTimeStr(DateUtils.getCurrentDayEndTime());

                        LogUtil.e("参数打印：今天" + "===== begindate=" + begindate + "enddate=" + enddate);
                        //请求参数
                        recordsMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
                        recordsMap.put("userid", SharedPreferencesUtils.getString(MyAlbumsActivity.this, "userid", ""));
                        // This is the field storeid, which the store picker result (case 4)
                        // copies from store_id.
                        recordsMap.put("storeid", storeid);
                        recordsMap.put("begindate", begindate);
                        recordsMap.put("enddate", enddate);
                        LogUtil.e("************onActivityResult ---> "
                                + "***************今天===== \n sid="
                                + sid + "\n userid="
                                + userid + "\n begindate="
                                + begindate + "\n enddate="
                                + enddate + "\n storeid="
                                + storeid);
                    } else if (date.equals("近一周")) {
                        tv_time_select.setText(date);
                        // Each longer range uses its own DateUtils start point (seven days, one
                        // month, three months, six months or one year back), while enddate is
                        // taken from new Date() at the moment the result arrives.
                        begindate = DateUtils.getDateTimeStr(DateUtils.getRecent7daysTime());
                        enddate = DateUtils.getDateTimeStr(new Date());

                        LogUtil.e("参数打印：近一周" + "===== begindate=" + begindate + "enddate=" + enddate);
                        //请求参数
                        recordsMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
                        recordsMap.put("userid", SharedPreferencesUtils.getString(MyAlbumsActivity.this, "userid", ""));
                        recordsMap.put("storeid", storeid);
                        recordsMap.put("begindate", begindate);
                        recordsMap.put("enddate", enddate);
                        LogUtil.e("************onActivityResult ---> "
                                + "***************今天===== \n sid="
                                + sid + "\n userid="
                                + userid + "\n begindate="
                                + begindate + "\n enddate="
                                + enddate + "\n storeid="
                                + storeid);
                    } else if (date.equals("近一个月")) {
                        tv_time_select.setText(date);
                        begindate = DateUtils.getDateTimeStr(DateUtils.getRecent1monthTime());
                        enddate = DateUtils.getDateTimeStr(new Date());

                        LogUtil.e("参数打印：近一个月" + "===== begindate=" + begindate + "enddate=" + enddate);
                        //请求参数
                        recordsMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
                        recordsMap.put("userid", SharedPreferencesUtils.getString(MyAlbumsActivity.this, "userid", ""));
                        recordsMap.put("storeid", storeid);
                        recordsMap.put("begindate", begindate);
                        recordsMap.put("enddate", enddate);
                        LogUtil.e("************onActivityResult ---> "
                                + "***************今天===== \n sid="
                                + sid + "\n userid="
                                + userid + "\n begindate="
                                + begindate + "\n enddate="
                                + enddate + "\n storeid="
                                + storeid);
                    } else if (date.equals("近三个月")) {
                        tv_time_select.setText(date);
                        begindate = DateUtils.getDateTimeStr(DateUtils.getRecent3monthTime());
                        enddate = DateUtils.getDateTimeStr(new Date());

                        LogUtil.e("参数打印：近三个月" + "===== begindate=" + begindate + "enddate=" + enddate);
                        //请求参数
                        recordsMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
                        recordsMap.put("userid", SharedPreferencesUtils.getString(MyAlbumsActivity.this, "userid", ""));
                        recordsMap.put("storeid", storeid);
                        recordsMap.put("begindate", begindate);
                        recordsMap.put("enddate", enddate);
                        LogUtil.e("************onActivityResult ---> "
                                + "***************今天===== \n sid="
                                + sid + "\n userid="
                                + userid + "\n begindate="
                                + begindate + "\n enddate="
                                + enddate + "\n storeid="
                                + storeid);
                    } else if (date.equals("近半年")) {
                        tv_time_select.setText(date);
                        begindate = DateUtils.getDateTimeStr(DateUtils.getRecent6monthTime());
                        enddate = DateUtils.getDateTimeStr(new Date());

                        LogUtil.e("参数打印：近半年" + "===== begindate=" + begindate + "enddate=" + enddate);
                        //请求参数
                        recordsMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
                        recordsMap.put("userid", SharedPreferencesUtils.getString(MyAlbumsActivity.this, "userid", ""));
                        recordsMap.put("storeid", storeid);
                        recordsMap.put("begindate", begindate);
                        recordsMap.put("enddate", enddate);
                        LogUtil.e("************onActivityResult ---> "
                                + "***************今天===== \n sid="
                                + sid + "\n userid="
                                + userid + "\n begindate="
                                + begindate + "\n enddate="
                                + enddate + "\n storeid="
                                + storeid);
                    } else if (date.equals("近一年")) {
                        tv_time_select.setText(date);
                        begindate = DateUtils.getDateTimeStr(DateUtils.getRecent1yearTime());
                        enddate = DateUtils.getDateTimeStr(new Date());

                        LogUtil.e("参数打印：近一年" + "===== begindate=" + begindate + "enddate=" + enddate);
                        //请求参数
                        recordsMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
                        recordsMap.put("userid", SharedPreferencesUtils.getString(MyAlbumsActivity.this, "userid", ""));
                        recordsMap.put("storeid", storeid);
                        recordsMap.put("begindate", begindate);
                        recordsMap.put("enddate", enddate);
                        LogUtil.e("************onActivityResult ---> "
                                + "***************今天===== \n sid="
                                + sid + "\n userid="
                                + userid + "\n begindate="
                                + begindate + "\n enddate="
                                + enddate + "\n storeid="
                                + storeid);
                    } else {
                        // Reached for a label outside the six known ones; the date fields keep
                        // their earlier values and are only logged.
                        LogUtil.e("========== MyAlbumsActivity ========== onActivityResult() "
                                + "---> case 1://requestCode==1//表示时间选择的窗口返回的结果:begindate ="
                                + begindate
                                + "enddate =" + enddate
                        );
                    }
                }
                break;


            // The store picker returns the store id under "storeid" and its display name under
            // "store".
            case 4://requestCode==4,表示门店选择的结果信息
                if (resultCode == RESULT_OK) {
                    Bundle bundle = intent.getExtras();
                    store_id = bundle.getString("storeid");
                    // storeid is copied here but is read only when a later time selection rebuilds
                    // recordsMap, so a range picked before the store keeps the old or null
                    // storeid.
                    storeid = store_id;
                    store_name = bundle.getString("store");
                    tv_store_select.setText(store_name);

                    // A null, empty or blank id skips the details request, and the entrance picker
                    // then keeps the entrances already loaded.
                    if (store_id != null && !"".equals(store_id.trim())) {
                        //根据所选的store——id 获取门店详情，之后显示出入口信息，从里面取出所需要的字段
                        //请求数据
                        storeDetailsMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
                        storeDetailsMap.put("userid", SharedPreferencesUtils.getString(MyAlbumsActivity.this, "userid", ""));
                        storeDetailsMap.put("storeid", store_id);
                        // No file is uploaded, so the form-field name and the server file name are
                        // passed as empty strings with a null file.
                        getStoreDetails(storeDetailsMap, ApiUrl.URL_QUERY_STORE_DETAILS,
                                "",// 设定比如file
                                null,// 要上传的filed对应的文件实体值
                        "");// 上传后在服务端的文件名，是个相对路径
                    }


                }
                break;
            // The entrance picker returns the id and name under "entrance_id" and "entrance_name";
            // only the name is shown, and the id is kept in entrance_id.
            case 5:// resultCode == RESULT_OK 即为 “-1”，因为点击事件也会给个值-1
                if (resultCode == RESULT_OK) {
                    Bundle bundle = intent.getExtras();
                    entrance_id = bundle.getString("entrance_id");
                    entrance_name = bundle.getString("entrance_name");
                    tv_entrance_select.setText(entrance_name);

                }
                break;
            default:
                break;
        }
    }

    /**
     * Grid adapter over the activity's own bitmap and label lists, which are shared by reference,
     * so later changes to those lists need notifyDataSetChanged to show.
     */
    private class AlbumAdapter extends BaseAdapter {

        private Context mContext;
        private List<Bitmap> bitmapList;
        private ArrayList<String> picEntrranceNameList = new ArrayList<>() ;

        /**
         * The imagePath argument is not stored; only the bitmap and label lists are kept.
         */
        public AlbumAdapter(Context context, ArrayList<String> imagePath,ArrayList<Bitmap> bitmapList,ArrayList<String> picEntrranceNameList) {
            this.mContext = context;
            this.bitmapList = bitmapList;
            this.picEntrranceNameList = picEntrranceNameList;
        }

        @Override
        public int getCount() {
            // The item count follows bitmapList, so picEntrranceNameList must have at least as
            // many entries or getView fails at the missing position.
            return bitmapList == null ? 0 : bitmapList.size();
        }

        @Override
        public Object getItem(int position) {
            return bitmapList == null ? null : bitmapList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's id is its position, because the photos carry no identifier of their own.
            return bitmapList == null ? 0 : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a cell only when no recycled view is offered, then reuses the ViewHolder
            // stored in the view's tag so findViewById runs once per cell.
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.my_albums_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_entrance = (TextView) convertView.findViewById(R.id.tv_entrance);
                viewHolder.iv_entrance = (ImageView) convertView.findViewById(R.id.iv_entrance);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // 赋值
            viewHolder.tv_entrance.setText(picEntrranceNameList.get(position));
            // Passing a null bitmap from a failed decode clears the image view, so a recycled cell
            // does not keep the previous photo.
            viewHolder.iv_entrance.setImageBitmap(bitmapList.get(position));

            return convertView;
        }

        /**
         * Holds the caption and image views of one cell, stored with setTag when the cell is
         * inflated.
         */
        class ViewHolder {


            ImageView iv_entrance;//图片
            TextView  tv_entrance;//出入口名字
        }
    }


}
