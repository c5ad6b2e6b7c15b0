/*
 * Shows one store patrol record. It asks the server for the store's entrances, then for the patrol
 * record, and fills the labels and a picture banner. initData reads storeid, storename and
 * patrol_id from the Intent, and getEntranceName posts the first request. That callback fills the
 * parallel entrance id and name lists before it calls getTourStoreRecordDetails, so each picture's
 * entrance id can be matched to a name. The second callback stores the record fields and posts
 * messages to the handler, which runs initUI and setBanner on the thread that created the
 * activity. The edit button reopens the record in CreateTourStoreReportActivity in "modify" mode.
 */
package com.pritevo.smartretail.activity.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.BaseActivity;
import com.pritevo.smartretail.activity.store.CreateTourStoreReportActivity;
import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.model.QueryStoreDetailModel;
import com.pritevo.smartretail.model.QueryTourStoreRecordDetailsModel;
import com.pritevo.smartretail.utils.HttpUrlconnectionUtils;
import com.pritevo.smartretail.utils.LogUtil;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;
import com.pritevo.smartretail.utils.ToastUtils;
import com.pritevo.smartretail.view.MyScrollView;
import com.google.gson.Gson;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QueryTourStoreRecordDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_edit;
    private TextView tv_entrance_name;
    private Banner banner;
    private QueryTourStoreRecordDetailsModel queryTourStoreRecordDetailsModel;
    private QueryStoreDetailModel queryStoreDetailModel;
    /**
     * All three stay null unless the launching Intent carries a "storename" extra.
     */
    private String storeid, storename, patrol_id;
    private ImageView iv_back;
    private TextView tv_store_name;
    private MyScrollView myScrollView;
    private TextView tv_time;
    private TextView tv_type;
    private TextView tv_result;
    private TextView tv_people;
    private TextView multi_et_id_desc;

    private String patrol_date;
    private String patrol_desc;
    private String planid;
    private String patrol_result;
    /**
     * Gets the record's picture groups added by addAll in the details callback; each group carries
     * an entrance id, a list of picture paths and a resolved entrance name.
     */
    List<QueryTourStoreRecordDetailsModel.PatrolPictureBean> picturesList = new ArrayList<>();
    ArrayList<QueryTourStoreRecordDetailsModel> tourRecordDetailsList;

    /**
     * The title and picture lists grow together, one entry per picture, so index i of each
     * describes the same banner slide; the id and name lists are likewise parallel, one entry per
     * store entrance.
     */
    ArrayList<String> list_entrance_title = new ArrayList<>();
    ArrayList<String> list_entrance_picture = new ArrayList<>();
    ArrayList<String> list_entrance_id = new ArrayList<>();
    ArrayList<String> list_entrance_name = new ArrayList<>();
    /**
     * Built without a Looper, so it runs on the thread that constructs the activity. Message 0
     * closes the dialog and fills the text fields; message 1 closes it and builds the banner. Both
     * come from the request callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    cancelProgressDialogRed();
                    initUI();
                    break;
                case 1:
                    cancelProgressDialogRed();
                    setBanner();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_tour_store_record_details);

        initView();
        initData();
        setListener();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_entrance_name = (TextView) findViewById(R.id.tv_entrance_name);
        tv_store_name = (TextView) findViewById(R.id.tv_store_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_people = (TextView) findViewById(R.id.tv_people);
        multi_et_id_desc = (TextView) findViewById(R.id.multi_et_id_desc);
        myScrollView = (MyScrollView) findViewById(R.id.myScrollView);
        //滚动到顶部
        myScrollView.smoothScrollTo(0, 0);

    }

    private void initData() {
        // Extras are read only when storename is present, and storeid may still be null when it is
        // passed to the request below.
        if (getIntent().getStringExtra("storename") != null) {

            storeid = getIntent().getStringExtra("storeid");
            storename = getIntent().getStringExtra("storename");
            patrol_id = getIntent().getStringExtra("patrol_id");
        }
        getEntranceName(storeid);
    }

    /**
     * First of two chained requests: session sid and userid come from shared preferences,
     * defaulting to empty strings. The progress dialog opened here stays up until the second
     * request's handler message or one of the failure paths closes it.
     */
    private void getEntranceName(String storeid) {
        HashMap<String, String> storeDetailsMap = new HashMap<String, String>();
        storeDetailsMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
        storeDetailsMap.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));
        storeDetailsMap.put("storeid", storeid);

        showProgressDialogRed();
        try {
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(storeDetailsMap, ApiUrl.URL_QUERY_STORE_DETAILS, "", null, "", new HttpUrlconnectionUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    // A null result or an unparsable body falls through to the dismiss below, and
                    // the record request is never sent.
                    if (result != null) {
                        queryStoreDetailModel = new Gson().fromJson(result, QueryStoreDetailModel.class);
                        if (queryStoreDetailModel != null) {
                            for (int i = 0; i < queryStoreDetailModel.getEntrance().size(); i++) {
                                list_entrance_id.add(queryStoreDetailModel.getEntrance().get(i).getEntrance_id());
                                list_entrance_name.add(queryStoreDetailModel.getEntrance().get(i).getEntrance_name());
                            }
                            LogUtil.e("==================getEntranceName()--->list_entrance_name.size()=" + list_entrance_name.size());


                            HashMap<String, String> recordsMap = new HashMap<String, String>();
                            recordsMap.put("sid", SharedPreferencesUtils.getString(QueryTourStoreRecordDetailsActivity.this, "sid", ""));
                            recordsMap.put("userid", SharedPreferencesUtils.getString(QueryTourStoreRecordDetailsActivity.this, "userid", ""));
                            recordsMap.put("patrol_id", patrol_id);

                            // The return skips the dismiss below, because the record request now
                            // owns the progress dialog.
                            getTourStoreRecordDetails(recordsMap);
                            return;
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cancelProgressDialogRed();
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Reached only if setting up the request throws; failures inside the callback do not
            // come here.
            cancelProgressDialogRed();
            e.printStackTrace();
        }
    }

    private void getTourStoreRecordDetails(HashMap<String, String> recordsMap) {
        LogUtil.e("================getTourStoreRecords()=============");
        // The callback can call this off the main thread, so showing the dialog is posted through
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressDialogRed();
            }
        });
        try {
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(recordsMap, ApiUrl.URL_QUERY_TOUR_STORE_RECORDS_DETAILS, "", null, "", new HttpUrlconnectionUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    if (result != null) {
                        queryTourStoreRecordDetailsModel = new Gson().fromJson(result, QueryTourStoreRecordDetailsModel.class);
                        if (queryTourStoreRecordDetailsModel != null) {
                            tourRecordDetailsList = new ArrayList<>();
                            tourRecordDetailsList.add(queryTourStoreRecordDetailsModel);
                            // Keeps the first 16 characters, so a value shaped like "yyyy-MM-dd
                            // HH:mm:ss" is shown as "yyyy-MM-dd HH:mm".
                            patrol_date = tourRecordDetailsList.get(0).getPatrol_date().substring(0, 16);
                            patrol_desc = tourRecordDetailsList.get(0).getPatrol_desc();
                            planid = tourRecordDetailsList.get(0).getPlanid();
                            patrol_result = tourRecordDetailsList.get(0).getPatrol_result();
                            // Sent before the picture lists are built, because initUI reads only
                            // the four scalar fields set just above.
                            handler.sendEmptyMessage(0);

                            // With no picture groups, message 1 is never sent and the banner is
                            // not set up; message 0 has already closed the dialog.
                            if (queryTourStoreRecordDetailsModel.getPatrol_picture() != null) {
                                picturesList.addAll(queryTourStoreRecordDetailsModel.getPatrol_picture());
                                for (int i = 0; i < picturesList.size(); i++) {
                                    String entranceid = picturesList.get(i).getEid();
                                    // 按出入口id匹配出入口名称
                                    for (int k = 0; k < list_entrance_id.size(); k++) {
                                        if (list_entrance_id.get(k).equals(entranceid)) {
                                            picturesList.get(i).setEntrancename(list_entrance_name.get(k));
                                            break;
                                        }
                                    }

                                    // Flattens groups into slides: entrance A with pictures a1 and
                                    // a2, then B with b1, yields titles [A, A, B] and pictures
                                    // [a1, a2, b1].
                                    for (int j = 0; j < picturesList.get(i).getPic().size(); j++) {
                                        String entrancePic = picturesList.get(i).getPic().get(j);
                                        LogUtil.e("==================getTourStoreRecordDetails()--->list_entrance_title.size()=" + picturesList.get(i).getEntrancename());
                                        list_entrance_title.add(picturesList.get(i).getEntrancename());
                                        list_entrance_picture.add(entrancePic);
                                    }
                                }
                                LogUtil.e("==================getTourStoreRecordDetails()--->list_entrance_title.size()=" + list_entrance_title.size());


//                            获取banner链接和标题
                                handler.sendEmptyMessage(1);
                            }
                        }
                    }
                    // Covers a null result or an unparsed body, where neither handler message is
                    // sent and the dialog would otherwise stay open.
                    if (result == null || queryTourStoreRecordDetailsModel == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cancelProgressDialogRed();
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            // Only a failure while setting up the request lands here.
            cancelProgressDialogRed();
            e.printStackTrace();
        }
    }

    /**
     * Called from message 1 after the lists are filled. The label above the banner shows the first
     * slide's entrance name, and the title and image lists handed to the banner have equal length
     * because the loop adds to both.
     */
    private void setBanner() {
        banner = (Banner) findViewById(R.id.banner);
        if (!list_entrance_title.isEmpty()) {
            tv_entrance_name.setText(list_entrance_title.get(0));
        }
        //        设置banner样式
        banner.setBannerStyle(3);
        //      设置图片加载器
        banner.setImageLoader(new MyLoader());

        //设置图片集合
        banner.setImages(list_entrance_picture);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.DepthPage);
        //设置标题集合（当banner样式有显示title时）
        banner.setBannerTitles(list_entrance_title);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    /**
     * An empty planid selects the first type label and any other value the second. patrol_result
     * "0" and "1" select the first two result labels, and every other value selects the third.
     * setError(null) clears any error indicator on each field.
     */
    private void initUI() {
        tv_store_name.setText(storename);
        tv_time.setText(patrol_date);
        multi_et_id_desc.setText(patrol_desc);
        if (planid.equals("")) {
            tv_type.setText("实时巡店");
            tv_type.setError(null);
        } else {
            tv_type.setText("定时巡店");
            tv_type.setError(null);
        }
        if (patrol_result.equals("0")) {
            tv_result.setText("合格");
            tv_result.setError(null);
        } else if (patrol_result.equals("1")) {
            tv_result.setText("不合格");
            tv_result.setError(null);
        } else {
            tv_result.setText("待处理");
            tv_result.setError(null);
        }
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_edit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_edit:
                // Editing needs a non-empty patrol_id; without one only the toast is shown.
                if (patrol_id != null && !patrol_id.equals("")) {
                    Intent intent = new Intent(QueryTourStoreRecordDetailsActivity.this, CreateTourStoreReportActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "modify");
                    // The receiving screen gets the entrance names and the single-element record
                    // list built in getTourStoreRecordDetails, which is null if that request never
                    // succeeded.
                    bundle.putStringArrayList("list_entrance_name", list_entrance_name);
                    bundle.putString("patrol_id", patrol_id);
                    bundle.putString("storeid", storeid);
                    bundle.putString("storename", storename);
                    bundle.putParcelableArrayList("tourRecordDetailsList", tourRecordDetailsList);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    ToastUtils.showShort(this, "当前是定时巡店，不允许修改。");
                }
                break;
        }
    }

    /**
     * The banner calls displayImage once per slide with an entry from list_entrance_picture. The
     * path is cast to String and loaded by Glide with the application context, so the load is not
     * bound to this activity's lifecycle.
     */
    private class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(QueryTourStoreRecordDetailsActivity.this.getApplicationContext())
                    .load((String) path)
                    .into(imageView);
        }
    }
}
