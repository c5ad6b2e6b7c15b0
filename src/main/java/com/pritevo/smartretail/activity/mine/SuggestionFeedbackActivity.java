/*
 * Collects a feedback text and a contact string, checks that both are non-blank after trimming,
 * and posts them with the stored sid and userid as multipart form data to the user service's
 * feedback action. The network callback turns the reply into message 1001 when its retcode is "0"
 * and into 1002 otherwise. The handler then shows the matching toast and closes the screen in both
 * cases. The static mContext is set in onCreate, read while building the request, and cleared in
 * onDestroy.
 */
package com.pritevo.smartretail.activity.mine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.utils.HttpUrlconnectionUtils;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;
import com.pritevo.smartretail.utils.ToastUtils;
import com.pritevo.smartretail.view.MultiEditInputView;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * desc: 意见反馈
 */
public class SuggestionFeedbackActivity extends AppCompatActivity implements View.OnClickListener {


    public static Context mContext;
    private String r_token;
    private SharedPreferences preferences;
    private MultiEditInputView edit_suggestion_feedback;
    private TextView et_contact_way, tv_commit;
    private ImageView back_iv;

    /**
     * Created during field initialisation with no Looper argument, so it is bound to the thread
     * that builds the activity. The request callback posts here, so the toasts and finish() run on
     * that thread whichever thread delivers the reply.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:// 意见反馈 提交成功
                    ToastUtils.showShort(SuggestionFeedbackActivity.this, "意见反馈 提交成功！");
                    finish();
                    break;

                // A failure also closes the screen, so typed feedback is not kept for a retry.
                case 1002:// 意见反馈 提交失败
                    ToastUtils.showShort(SuggestionFeedbackActivity.this, "意见反馈 提交失败，请稍后重试！");
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion_feedback);
        // onClick reads preferences through this, so it has to be set before any click is
        // handled.
        mContext = SuggestionFeedbackActivity.this;
        setViews();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared static only when it still points at this instance, so a newer instance
        // that has already replaced it keeps its reference.
        if (mContext == SuggestionFeedbackActivity.this) {
            mContext = null;
        }
        super.onDestroy();
    }

    private void setViews() {
        back_iv = (ImageView) findViewById(R.id.back_iv);
        edit_suggestion_feedback = (MultiEditInputView) findViewById(R.id.edit_suggestion_feedback);
        et_contact_way = (TextView) findViewById(R.id.et_contact_way);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
    }


    private void setListeners() {
        back_iv.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.tv_commit:
                // Content is checked before contact, so with both blank only the content prompt
                // appears; input made only of whitespace counts as blank.
                if (edit_suggestion_feedback.getContentText().toString().trim().equals("")) {
                    ToastUtils.showShort(SuggestionFeedbackActivity.this, "请输入反馈内容！");
                    return;
                }
                if (et_contact_way.getText().toString().trim().equals("")) {
                    ToastUtils.showShort(SuggestionFeedbackActivity.this, "请输入联系方式！");
                    return;
                }
                HashMap<String, String> paramsFeedback = new HashMap<>();
                // A missing sid or userid preference is sent as an empty string rather than
                // stopping the request.
                paramsFeedback.put("sid", SharedPreferencesUtils.getString(mContext, "sid", ""));
                paramsFeedback.put("userid", SharedPreferencesUtils.getString(mContext, "userid", ""));
                paramsFeedback.put("content", edit_suggestion_feedback.getContentText().toString().trim());
                paramsFeedback.put("contact", et_contact_way.getText().toString().trim());
                HttpUrlconnectionUtils.doPostAsynMultipartFormData(paramsFeedback, ApiUrl.USER_URL + "/access.cgi?action=user_feedback", "", null, "", new HttpUrlconnectionUtils.CallBack() {
                    @Override
                    public void onRequestComplete(String result) {
                        // Starts as failure, so a null or non-JSON reply, a missing retcode, or
                        // any retcode other than "0" all end as 1002.
                        int what = 1002;
                        try {
                            if (new JSONObject(result).getString("retcode").equals("0")) {
                                what = 1001;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        handler.sendEmptyMessage(what);
                    }
                });
                break;
            default:
                break;
        }
    }
}
