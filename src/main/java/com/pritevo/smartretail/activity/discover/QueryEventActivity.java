/*
 * Shows the details of one event whose id arrives in the launching intent's extras. onCreate binds
 * the views, then initData builds a form of user id, session id and event id, and getEvent posts
 * it. The response is parsed into the static queryEventDetailsModel, and the outcome is reported
 * to MyHandler as message 0 (failure) or 1 (loaded). MyHandler turns the model's codes into labels
 * and fills the text views through a weak reference to the activity. The back button opens
 * MainActivity and closes this screen.
 */
package com.pritevo.smartretail.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.BaseActivity;
import com.pritevo.smartretail.activity.common.MainActivity;
import com.pritevo.smartretail.adapter.RemarkAdapter;
import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.model.QueryEventDetailsModel;
import com.pritevo.smartretail.utils.HttpUrlconnectionUtils;
import com.pritevo.smartretail.utils.LogUtil;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;
import com.pritevo.smartretail.view.MyListView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QueryEventActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    /**
     * Form fields for the event query. They are filled once in initData and passed to getEvent.
     */
    private Map<String, String> eventMap = new HashMap<>();
    /**
     * A Handler built with no looper argument binds to the looper of the thread that creates it,
     * which here is the thread creating the activity. handleMessage therefore runs on that thread
     * and may update views.
     */
    private Handler mHandler = new MyHandler(this);
    private String TAG = "QueryEventActivity";
    /**
     * The model is static so the static MyHandler can reach it without holding the activity. Each
     * new instance of this screen overwrites it. The views are reached through the weak reference.
     */
    private static QueryEventDetailsModel queryEventDetailsModel;
    private MyListView my_lv;
    private RemarkAdapter remarkAdapter;

    private TextView tv_create_time, tv_expire_time, tv_process_sttus, tv_event_type, tv_event_handler, tv_view_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.query_event_details);
        LogUtil.e(TAG, "33333333333");
        initView();
        initData();
        setListener();
    }

    private void initView() {

        iv_back = findViewById(R.id.iv_back);
        tv_create_time = findViewById(R.id.tv_create_time);
        tv_expire_time = findViewById(R.id.tv_expire_time);
        tv_process_sttus = findViewById(R.id.tv_process_sttus);
        tv_event_type = findViewById(R.id.tv_event_type);
        tv_event_handler = findViewById(R.id.tv_event_handler);

        tv_view_state = findViewById(R.id.tv_view_state);

        my_lv = findViewById(R.id.my_lv);
    }

    private void initData() {


        LogUtil.e(TAG, "44444444");
        // Without extras, or with a null or empty event_id, nothing is requested. The progress
        // dialog is then never shown and the labels stay as the layout sets them.
        if (null != getIntent()) {

            LogUtil.e(TAG, "55555");
            Bundle bundle = getIntent().getExtras();
            if (null != bundle) {

                LogUtil.e(TAG, "66666");
                String event_id = bundle.getString("event_id");

                if (null != event_id && !event_id.equals("")) {
                    // The stored user id and session id default to an empty string when they were
                    // never saved.
                    eventMap.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));
                    eventMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
                    eventMap.put("event_id", event_id);

                    LogUtil.e(TAG, "接收到了透传消息内容：\n" + " event_id=" + event_id);

                    getEvent(eventMap);

                }
            }
        }

    }

    private void getEvent(Map<String, String> eventMap) {
        LogUtil.e(TAG, "777777");
        // Every path through the callback or the catch below posts message 0 or 1, and both cases
        // in MyHandler close this dialog.
        showProgressDialogRed();


        try {
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(eventMap, ApiUrl.URL_QUERY_EVENT, "", null, "", new HttpUrlconnectionUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    if (null != result && !result.equals("")) {
                        try {
                            // The static field is written before message 1 is posted, so the
                            // handler reads the model built from this response.
                            queryEventDetailsModel = new Gson().fromJson(result, QueryEventDetailsModel.class);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                            // Parsing failed, and the early return skips reading retcode from a
                            // model that was not built here.
                            mHandler.sendEmptyMessage(0);
                            return;
                        }

                        String retcode = queryEventDetailsModel.getRetcode();

                        if (null != retcode && !retcode.equals("")) {
                            // Only retcode "0" posts message 1. Other codes and empty results post
                            // message 0.
                            if (retcode.equals("0")) {

                                ArrayList<Map<String, String>> events = new ArrayList<Map<String, String>>();


                                LogUtil.e(TAG, "888888");


                                mHandler.sendEmptyMessage(1);
                                return;


                            }


                        }


                    }
                    // Reached for a null or empty result, a missing or empty retcode, or any
                    // retcode other than "0".
                    mHandler.sendEmptyMessage(0);

                }
            });


        } catch (Exception e) {
            // Covers an exception thrown while starting the request, so the dialog still gets
            // closed.
            mHandler.sendEmptyMessage(0);
            e.printStackTrace();
        }

    }

    private void setListener() {

        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:

                // Back opens MainActivity explicitly instead of only popping this screen, and
                // finish then removes this screen.
                startActivity(new Intent(this, MainActivity.class));

                finish();
                break;

        }
    }


    private static class MyHandler extends Handler {

        /**
         * Weak, so a pending message does not keep a destroyed activity alive. If the activity has
         * been collected, the message is ignored.
         */
        private final WeakReference<QueryEventActivity> mActivity;
        /**
         * The label fields live on the handler and keep their last value between messages. A code
         * outside the cases below leaves the previous label in place, which is null on first use.
         */
        private String processState;
        private String eventType;
        private String viewState;
        private String event_hadler;

        public MyHandler(QueryEventActivity activity) {
            mActivity = new WeakReference<>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            QueryEventActivity queryEventActivity = mActivity.get();
            super.handleMessage(msg);
            if (null != queryEventActivity) {
                // 0 means the request failed. 1 means the details were loaded into
                // queryEventDetailsModel.
                switch (msg.what) {

                    case 0:
                        cancelProgressDialogRed();
                        break;

                    case 1:
                        cancelProgressDialogRed();
                        String process_state = queryEventDetailsModel.getProcess_state();

                        switch (process_state) {

                            // Process state "0" maps to the unprocessed label and "1" maps to the
                            // processed label.
                            case "0":
                                processState = "未处理";
                                break;

                            case "1":
                                processState = "已处理";
                                break;

                        }

                        String view_state = queryEventDetailsModel.getView_state();

                        switch (view_state) {

                            // View state "0" maps to the unread label and "1" maps to the read
                            // label.
                            case "0":
                                viewState = "未读";
                                break;

                            case "1":
                                viewState = "已读";
                                break;
                        }


                        // Only the first entry of the event type list picks the label. "0", "1"
                        // and "2" map to the real-time patrol, scheduled patrol and online
                        // evaluation labels.
                        String event_type = queryEventDetailsModel.getEvent_type().get(0);

                        switch (event_type) {

                            case "0":
                                eventType = "实时巡店";
                                break;

                            case "1":
                                eventType = "定时巡店";
                                break;

                            case "2":
                                eventType = "在线考评";
                                break;
                        }


                        StringBuilder sb = new StringBuilder();
                        // Joins every handler name with a semicolon after each one. For example,
                        // ["A", "B"] gives "A;B;", and an empty list gives "".
                        for (int i = 0; i < queryEventDetailsModel.getHanlder().size(); i++) {

                            sb.append(queryEventDetailsModel.getHanlder().get(i) + ";");

                        }
                        LogUtil.e("", "999999");
                        event_hadler = sb.toString();

                        // Keeps characters 0 to 15 of each date string, so a 19-character value
                        // shows only its first 16 characters.
                        queryEventActivity.tv_create_time.setText(queryEventDetailsModel.getSubmit_date().substring(0, 16));
                        queryEventActivity.tv_expire_time.setText(queryEventDetailsModel.getExpire_date().substring(0, 16));
                        queryEventActivity.tv_process_sttus.setText(processState);
                        queryEventActivity.tv_event_type.setText(eventType);

                        queryEventActivity.tv_event_handler.setText(event_hadler);
                        queryEventActivity.tv_view_state.setText(viewState);

                        break;
                }
            }
        }
    }
}
