/*
 * Fetches the evaluation template list, lets the user score and remark each item, and posts the
 * result to create a store evaluation. initData reads the extras, attaches EvaluationAdapter to
 * the shared evaluationTemplateList and starts getEvaluationTemplates. The adapter writes input
 * back through saveScoreEditData and saveRemarkEditData into the template beans. The apply button
 * runs checkInputComplete, which builds the evaluation_info JSON and calls createOnlineEvaluation.
 * Both network callbacks parse the response first and touch views only through runOnUiThread.
 */
package com.pritevo.smartretail.activity.discover;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.BaseActivity;
import com.pritevo.smartretail.adapter.EvaluationAdapter;
import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.model.EvaluationBean;
import com.pritevo.smartretail.model.QueryEvaluationTemplateModel;
import com.pritevo.smartretail.utils.HttpUrlconnectionUtils;
import com.pritevo.smartretail.utils.LogUtil;
import com.pritevo.smartretail.utils.RegexCheckUtils;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;
import com.pritevo.smartretail.utils.ToastUtils;
import com.pritevo.smartretail.view.MyListView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建门店在线考评：从服务器取考评模板，每一项打分(不超过该项满分)、写备注，提交后创建考评。
 * 由QueryAllStoresActivity点击门店的入口打开，extras里有storeid和该入口设备的devname等。
 * 分数和备注由EvaluationAdapter通过saveScoreEditData、saveRemarkEditData存进模板列表的
 * user_evaluation_value、user_evaluation_desc。
 */
public class CreateOnlineEvaluationActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "CreateOnlineEvaluationActivity";
    private ImageView iv_back;
    private TextView tv_apply;
    private TextView tv_entrance_name;
    private MyListView lv_evaluation;
    private EvaluationAdapter evaluationAdapter;
    /**
     * Shared with the adapter and filled in place, never replaced, so the adapter keeps seeing the
     * same list.
     */
    private List<QueryEvaluationTemplateModel.EvaluationTemplateBean> evaluationTemplateList = new ArrayList<>();
    /**
     * Request parameters are kept in fields, and each request overwrites the same keys.
     */
    private Map<String, String> templateMap = new HashMap<>();
    private Map<String, String> createEvaluationMap = new HashMap<>();
    /**
     * Stays null when the activity was started without extras.
     */
    private String storeid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_online_evaluation);
        initView();
        initData();
        setListener();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_apply = (TextView) findViewById(R.id.tv_apply);
        tv_entrance_name = (TextView) findViewById(R.id.tv_entrance_name);
        lv_evaluation = (MyListView) findViewById(R.id.lv_evaluation);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_apply.setOnClickListener(this);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            storeid = bundle.getString("storeid");
            tv_entrance_name.setText(bundle.getString("devname"));
        }
        // The adapter is attached while the list is empty; it fills in when the template response
        // arrives.
        evaluationAdapter = new EvaluationAdapter(CreateOnlineEvaluationActivity.this, evaluationTemplateList);
        lv_evaluation.setAdapter(evaluationAdapter);
        getEvaluationTemplates();
    }

    //<<<---------获取考评模板
    private void getEvaluationTemplates() {
        // sid and userid come from SharedPreferences and are empty when absent.
        templateMap.put("sid", SharedPreferencesUtils.getString(CreateOnlineEvaluationActivity.this, "sid", ""));
        templateMap.put("userid", SharedPreferencesUtils.getString(CreateOnlineEvaluationActivity.this, "userid", ""));
        showProgressDialogRed();
        HttpUrlconnectionUtils.doPostAsynMultipartFormData(templateMap, ApiUrl.URL_QUERY_EVALUATION_TEMPLATES, "", null, "", new HttpUrlconnectionUtils.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                LogUtil.e(TAG, "获取考评模板返回：" + result);
                QueryEvaluationTemplateModel model = null;
                // Null or empty results and JSON that Gson cannot parse all leave model null,
                // which the UI step reports as failure.
                if (result != null && !result.equals("")) {
                    try {
                        model = new Gson().fromJson(result, QueryEvaluationTemplateModel.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                final QueryEvaluationTemplateModel templateModel = model;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelProgressDialogRed();
                        // Success needs retcode "0" and a non-null template list; an empty list
                        // still counts and simply shows no rows.
                        if (templateModel != null && "0".equals(templateModel.getRetcode()) && templateModel.getEvaluation_template() != null) {
                            // clear and addAll keep the adapter's list instance, so
                            // notifyDataSetChanged redraws from the new templates.
                            evaluationTemplateList.clear();
                            evaluationTemplateList.addAll(templateModel.getEvaluation_template());
                            evaluationAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showShort(CreateOnlineEvaluationActivity.this, "获取考评模板失败！");
                        }
                    }
                });
            }
        });
    }

    //<<<---------保存评分：只收不超过该项满分的整数，超过时提示，空或不合格的分数不保存
    public void saveScoreEditData(int position, String score) {
        QueryEvaluationTemplateModel.EvaluationTemplateBean bean = evaluationTemplateList.get(position);
        // The old score is cleared first, so any rejected input leaves the item unscored, and
        // checkInputComplete then blocks submission.
        bean.setUser_evaluation_value(null);
        if (RegexCheckUtils.checkDigit(score)) {
            // Compared as numbers against the item's full score: with evaluation_value "10", input
            // "8" or "10" is stored, while "12" shows a toast and leaves the item unscored.
            if (Double.parseDouble(score) <= Double.parseDouble(bean.getEvaluation_value())) {
                bean.setUser_evaluation_value(score);
            } else {
                ToastUtils.showShort(mContext, "“" + bean.getEvaluation() + "”最多" + bean.getEvaluation_value() + "分");
            }
        }
        LogUtil.e(TAG, "position=" + position + " score=" + score + " 保存的分数=" + bean.getUser_evaluation_value());
    }

    //<<<---------保存备注
    public void saveRemarkEditData(int position, String remark) {
        // Stored as given, including empty text; remarks are not required for submission.
        evaluationTemplateList.get(position).setUser_evaluation_desc(remark);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:// 返回
                finish();
                break;
            case R.id.tv_apply: // 提交考评
                checkInputComplete();
                break;
            default:
                break;
        }
    }

    /**
     * 每一项都要有合格的分数才提交；evaluation_info是[{evaluation_id, evaluation_value, evaluation_desc}]的JSON串
     */
    private void checkInputComplete() {
        // An empty list, for example after a failed template fetch, stops here.
        if (evaluationTemplateList.isEmpty()) {
            ToastUtils.showShort(mContext, "没有考评项目！");
            return;
        }
        List<EvaluationBean> evaluationBeanList = new ArrayList<>();
        for (QueryEvaluationTemplateModel.EvaluationTemplateBean template : evaluationTemplateList) {
            // Stops at the first item without a stored score and names it together with its
            // 0-to-full range.
            if (template.getUser_evaluation_value() == null) {
                ToastUtils.showShort(mContext, "请给“" + template.getEvaluation() + "”打分（0～" + template.getEvaluation_value() + "分）");
                return;
            }
            EvaluationBean evaluationBean = new EvaluationBean();
            evaluationBean.setEvaluation_id(template.getEvaluation_id());
            evaluationBean.setEvaluation_value(template.getUser_evaluation_value());
            // A remark never entered stays null; Gson's default settings omit null fields, so that
            // item's JSON object has no evaluation_desc.
            evaluationBean.setEvaluation_desc(template.getUser_evaluation_desc());
            evaluationBeanList.add(evaluationBean);
        }
        createEvaluationMap.put("sid", SharedPreferencesUtils.getString(CreateOnlineEvaluationActivity.this, "sid", ""));
        createEvaluationMap.put("userid", SharedPreferencesUtils.getString(CreateOnlineEvaluationActivity.this, "userid", ""));
        // storeid from the extras identifies the store being evaluated.
        createEvaluationMap.put("storeid", storeid);
        createEvaluationMap.put("evaluation_info", new Gson().toJson(evaluationBeanList));
        createOnlineEvaluation(createEvaluationMap);
    }

    //<<<---------创建门店考评，成功后关闭界面
    private void createOnlineEvaluation(Map<String, String> map) {
        showProgressDialogRed();
        HttpUrlconnectionUtils.doPostAsynMultipartFormData(map, ApiUrl.URL_CREATE_STORE_EVALUATION, "", null, "", new HttpUrlconnectionUtils.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                LogUtil.e(TAG, "创建门店考评返回：" + result);
                boolean success = false;
                if (result != null && !result.equals("")) {
                    try {
                        // Success only when retcode is the string "0"; a response without retcode
                        // throws JSONException and counts as failure.
                        success = new JSONObject(result).getString("retcode").equals("0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                final boolean isSuccess = success;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelProgressDialogRed();
                        if (isSuccess) {
                            ToastUtils.showShort(CreateOnlineEvaluationActivity.this, "创建 门店考评 成功！");
                            // The screen closes only on success; on failure the entered scores
                            // stay for another try.
                            finish();
                        } else {
                            ToastUtils.showShort(CreateOnlineEvaluationActivity.this, "创建 门店考评 失败！");
                        }
                    }
                });
            }
        });
    }
}
