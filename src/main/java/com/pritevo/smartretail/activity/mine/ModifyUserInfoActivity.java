/*
 * Loads the signed-in account's name, nickname and email into the form when the screen opens, and
 * on save sends the edited nickname and email back. Both requests go through post(), which sends
 * the cached sid and userid from getUserMap(), logs the raw reply, and then on the UI thread
 * closes the loading dialog, parses the JSON and passes its retcode to a Reply. Retcode "0" means
 * success. Other codes reach showError(), which swaps in the session-timeout text for "996".
 */
package com.pritevo.smartretail.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.BaseActivity;
import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.utils.HttpUrlconnectionUtils;
import com.pritevo.smartretail.utils.LogUtil;
import com.pritevo.smartretail.utils.RegexCheckUtils;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;
import com.pritevo.smartretail.utils.ToastUtils;
import com.pritevo.smartretail.view.ShapeLoadingDialog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * desc: 个人信息。打开时查询服务器上的账号、昵称和邮箱，保存时提交修改后的昵称和邮箱
 * （modify_userinfo，type=1；修改密码用同一接口，type=3）。
 */
public class ModifyUserInfoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ModifyUserInfoActivity";
    private ImageView iv_back;
    private TextView tv_username, tv_submit;
    private EditText et_aliasname, et_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user_info);
        initView();
        // Runs after initView() because its reply writes into the views bound there.
        queryUserInfo();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_username = (TextView) findViewById(R.id.tv_username);
        et_aliasname = (EditText) findViewById(R.id.et_aliasname);
        et_email = (EditText) findViewById(R.id.et_email);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // Trimmed, so an email made only of spaces counts as empty and is sent as an empty
                // string.
                String email = et_email.getText().toString().trim();
                // 邮箱可以不填，填了就要符合格式（找回密码时服务器用它核对账号）
                if (!email.equals("") && !RegexCheckUtils.checkEmail(email)) {
                    et_email.setError(getString(R.string.email_format_err_please_enter_again));
                    et_email.requestFocus();
                    return;
                }
                // The nickname is sent trimmed and unchecked, so an empty nickname is submitted as
                // it is.
                modifyUserInfo(et_aliasname.getText().toString().trim(), email);
                break;
        }
    }

    /**
     * A new map is built on each call, so the fields that modifyUserInfo() adds never reach the
     * query request. A missing preference is sent as an empty string.
     */
    private Map<String, String> getUserMap() {
        Map<String, String> userMap = new HashMap<>();
        userMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
        userMap.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));
        return userMap;
    }

    /**
     * 查询用户信息，成功后显示账号、昵称和邮箱
     */
    private void queryUserInfo() {
        ShapeLoadingDialog.initMyProcessDialog(this, getString(R.string.loading), true);
        post(ApiUrl.URL_QUERY_USER_INFO, getUserMap(), new Reply() {
            @Override
            public void onReply(String retcode, JSONObject json) {
                // On any other code the fields keep what the layout shows, and saving then submits
                // those values.
                if ("0".equals(retcode)) {
                    tv_username.setText(json.optString("username"));
                    et_aliasname.setText(json.optString("aliasname"));
                    et_email.setText(json.optString("email"));
                } else {
                    showError(retcode, "获取用户信息失败！");
                }
            }
        });
    }

    /**
     * 修改昵称和邮箱，成功后关闭界面
     */
    private void modifyUserInfo(String aliasname, String email) {
        Map<String, String> userMap = getUserMap();
        userMap.put("type", "1");
        userMap.put("aliasname", aliasname);
        userMap.put("email", email);
        ShapeLoadingDialog.initMyProcessDialog(this, getString(R.string.wait), true);
        post(ApiUrl.URL_MODIFY_USER_INFO, userMap, new Reply() {
            @Override
            public void onReply(String retcode, JSONObject json) {
                if ("0".equals(retcode)) {
                    ToastUtils.showShort(ModifyUserInfoActivity.this, "修改个人信息成功！");
                    // Closing only on success keeps the edited text on screen after a failure, so
                    // the user can submit again.
                    finish();
                } else {
                    showError(retcode, "修改个人信息失败！");
                }
            }
        });
    }

    /**
     * The server's code itself is not shown. For example, retcode "5" shows msg unchanged, while
     * "996" shows the session-timeout string.
     */
    private void showError(String retcode, String msg) {
        if ("996".equals(retcode)) {
            msg = getString(R.string.session_timeout);
        }
        ToastUtils.showShort(this, msg);
    }

    /**
     * Callback for a parsed reply. A missing retcode reaches it as an empty string, which both
     * callers treat as a failure.
     */
    private interface Reply {
        /** 在主线程调用，只在收到能解析的应答时调用 */
        void onReply(String retcode, JSONObject json);
    }

    private void post(final String url, Map<String, String> map, final Reply reply) {
        HttpUrlconnectionUtils.doPostAsynMultipartFormData(map, url, "", null, "", new HttpUrlconnectionUtils.CallBack() {
            @Override
            public void onRequestComplete(final String result) {
                // Logged on the request's callback, before parsing, so replies that fail to parse
                // still appear in the log.
                LogUtil.e(TAG, url + " result=" + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Closed before parsing, so the dialog also goes away when the reply can't
                        // be parsed.
                        ShapeLoadingDialog.dismiss();
                        JSONObject json;
                        try {
                            json = new JSONObject(result);
                        } catch (Exception e) {
                            // 没有应答（连不上服务器）或应答不是JSON
                            ToastUtils.showShort(ModifyUserInfoActivity.this, getString(R.string.IDS_InternetOff));
                            return;
                        }
                        reply.onReply(json.optString("retcode"), json);
                    }
                });
            }
        });
    }
}
