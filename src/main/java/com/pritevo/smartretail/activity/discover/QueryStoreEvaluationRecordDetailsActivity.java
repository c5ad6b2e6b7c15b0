/*
 * Loads and shows one store evaluation record. initData reads storeid, store_evaluation_id and
 * storename from the intent and builds recordsMap, then getUserList posts the user list request.
 * That request's callback always goes on to getStoreEvaluationDetails, whatever the user list
 * result was. The details callback fills the header fields, resolves the checker's id to a name
 * through allUsersList, and refills evaluationList before applying everything on the UI thread.
 */
package com.pritevo.smartretail.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.BaseActivity;
import com.pritevo.smartretail.adapter.AssessmentDetailsAdapter;
import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.model.QueryAllUserListModel;
import com.pritevo.smartretail.model.QueryStoreEvaluationDetailsModel;
import com.pritevo.smartretail.utils.HttpUrlconnectionUtils;
import com.pritevo.smartretail.utils.LogUtil;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows one store evaluation record. It loads the full user list, then the record, and can pass
 * the evaluation items to ModifyOnlineEvaluationActivity for editing.
 */
public class QueryStoreEvaluationRecordDetailsActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_back;
    private ListView lv_assessment_records;
    private AssessmentDetailsAdapter assessmentDetailsAdapter;
    private TextView tv_assessment_store_name;
    private TextView tv_assessment_time;
    private TextView tv_assessment_score;
    private TextView tv_assessment_people;
    private TextView tv_assessment_result;
    private TextView tv_edit;
    private String sid;
    private String userid;
    private String storename;
    private String checkTime;
    private String checkScore;
    private String checkPeople;
    private String checkStatus;
    private String patrol_result;
    private String storeid;
    private String store_evaluation_id;
    private String begindate;
    private String enddate;
    private String plan_flag;

    private QueryStoreEvaluationDetailsModel queryStoreEvaluationDetailsModel;

    /**
     * Form for the details request. It is built once in initData and reused for every call of
     * getStoreEvaluationDetails.
     */
    HashMap<String, String> recordsMap = new HashMap<>();
    /**
     * Shared with AssessmentDetailsAdapter and with the edit intent. It is cleared and refilled in
     * place rather than replaced, so the adapter keeps seeing the same list.
     */
    ArrayList<QueryStoreEvaluationDetailsModel.EvaluationInfoBean> evaluationList = new ArrayList<>();
    private Map<String, String> userListMap = new HashMap<>();
    /**
     * Filled from the user list response and read only to turn the checker's user id into a name.
     */
    ArrayList<QueryAllUserListModel.UserListBean> allUsersList = new ArrayList<>();
    /**
     * Starts empty and stays empty when no user in allUsersList matches the checker id.
     */
    String checkUsername = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_store_evaluation_record_detail);
        initView();
        initData();
        setListener();

    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_assessment_store_name = (TextView) findViewById(R.id.tv_assessment_store_name);
        tv_assessment_time = (TextView) findViewById(R.id.tv_assessment_time);
        tv_assessment_score = (TextView) findViewById(R.id.tv_assessment_score);
        tv_assessment_people = (TextView) findViewById(R.id.tv_assessment_people);
        tv_assessment_result = (TextView) findViewById(R.id.tv_assessment_result);
        lv_assessment_records = (ListView) findViewById(R.id.lv_assessment_records);
    }


    private void initData() {
        if(null != getIntent()) {
            storeid = getIntent().getStringExtra("storeid");
            store_evaluation_id = getIntent().getStringExtra("store_evaluation_id");
            storename = getIntent().getStringExtra("storename");
            // Shows the store name from the intent straight away, before either request returns.
            // The details callback sets it again later.
            tv_assessment_store_name.setText(storename);

        }


        recordsMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
        recordsMap.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));
        // getStringExtra returns null for a missing extra, and the value goes into the map as it
        // is.
        recordsMap.put("storeid", storeid);
        recordsMap.put("store_evaluation_id", store_evaluation_id);

        getUserList();


    }

    private void getUserList() {

        userListMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
        userListMap.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));

        try {

            HttpUrlconnectionUtils.doPostAsynMultipartFormData(userListMap, ApiUrl.URL_QUERY_ALL_USER_LIST, "", null, "", new HttpUrlconnectionUtils.CallBack() {


                @Override
                public void onRequestComplete(String result) {

                    if (null != result && !result.equals("")) {

                        QueryAllUserListModel queryAllUserListModel = new Gson().fromJson(result, QueryAllUserListModel.class);

                        // A null model or a null user_list only leaves allUsersList empty, and the
                        // details are still fetched below.
                        if (queryAllUserListModel != null && null != queryAllUserListModel.getUser_list()) {

                            allUsersList.addAll(queryAllUserListModel.getUser_list());

                        }


                    }
                    // the checker's name is looked up in allUsersList, so the details follow the user list
                    getStoreEvaluationDetails(recordsMap);


                }
            });


        } catch (Exception e) {
            // If starting the request throws, this callback never runs, so the details request is
            // never made either.
            e.printStackTrace();
        }
    }


    private void getStoreEvaluationDetails(HashMap<String, String> recordsMap) {
        try {

            HttpUrlconnectionUtils.doPostAsynMultipartFormData(recordsMap, ApiUrl.URL_QUERY_STORE_EVALUATION_DETAILS, "", null, "", new HttpUrlconnectionUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    if (null != result) {
                        queryStoreEvaluationDetailsModel = new Gson().fromJson(result, QueryStoreEvaluationDetailsModel.class);
                        if (null != queryStoreEvaluationDetailsModel) {

                            // Keeps characters 0 to 15 of the evaluation date, so a 19-character
                            // value keeps its first 16 characters.
                            checkTime = queryStoreEvaluationDetailsModel.getEvaluation_date().substring(0, 16);
                            checkScore = queryStoreEvaluationDetailsModel.getEvaluation_total_value();
                            checkPeople = queryStoreEvaluationDetailsModel.getUserid_check();


                            // The loop does not stop at the first match, so with duplicate ids the
                            // last matching name wins. For example, ids [u1, u2, u1] with checker
                            // u1 take the name at index 2.
                            for (int i = 0; i < allUsersList.size(); i++) {

                                if (allUsersList.get(i).getUser_id().equals(checkPeople)) {

                                    checkUsername = allUsersList.get(i).getUser_name();

                                }

                            }


                            checkStatus = queryStoreEvaluationDetailsModel.getCheck_status();


                            // When evaluation_info is null nothing is shown, not even the header
                            // values read above.
                            if (null != queryStoreEvaluationDetailsModel.getEvaluation_info()) {


                                if (null != evaluationList) {

                                    evaluationList.clear();

                                }

                                evaluationList.addAll(queryStoreEvaluationDetailsModel.getEvaluation_info());


                                // runOnUiThread runs the block immediately when already on the UI
                                // thread and otherwise queues it there, so the views are touched
                                // only on that thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        tv_assessment_store_name.setText(storename);
                                        tv_assessment_time.setText(checkTime);
                                        tv_assessment_score.setText(checkScore);
                                        tv_assessment_people.setText(checkUsername);
                                        // Only a check_status of exactly "1" gives the approved
                                        // label. Any other value, such as "0" or "2", gives the
                                        // not-approved label.
                                        if (checkStatus.equals("1")) {
                                            tv_assessment_result.setText("审核通过");
                                        } else {
                                            tv_assessment_result.setText("审核不通过");
                                        }


                                        // The adapter is created on the first load and wraps
                                        // evaluationList itself, so later loads only need
                                        // notifyDataSetChanged.
                                        if (assessmentDetailsAdapter == null) {
                                            assessmentDetailsAdapter = new AssessmentDetailsAdapter(mContext, evaluationList);

                                            lv_assessment_records.setAdapter(assessmentDetailsAdapter);
                                        } else {
                                            assessmentDetailsAdapter.notifyDataSetChanged();
                                        }

                                    }
                                });
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_edit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back only finishes this screen, returning to whatever launched it.
            case R.id.iv_back:
                finish();
                break;


            case R.id.tv_edit:

                Intent intent = new Intent(QueryStoreEvaluationRecordDetailsActivity.this, ModifyOnlineEvaluationActivity.class);
                Bundle bundle = new Bundle();

                bundle.putString("storeid", storeid);
                bundle.putString("store_evaluation_id", store_evaluation_id);
                // putParcelableArrayList only accepts lists of Parcelable items, so
                // EvaluationInfoBean has to implement Parcelable for this call to compile.
                bundle.putParcelableArrayList("evaluationList", evaluationList);

                LogUtil.e("************查询 某个考评记录-详情页 ---> case R.id.tv_edit:***************" + "storeid=" + storeid+ "store_evaluation_id=" + store_evaluation_id+ "allStoreList.evaluationList()=" + evaluationList.size());

                intent.putExtras(bundle);
                startActivity(intent);

                break;
        }

    }
}
