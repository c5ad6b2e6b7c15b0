/*
 * Lets a logged-in user change their password, then logs in again with the new one. A submit tap
 * runs validation in checkInputComplete, then asks for confirmation in showChangePWDDialog, then
 * posts the request in submitData. The HTTP callbacks set isSuccess and post CHECK_RESULT to the
 * handler, which shows a toast and calls login(). The login reply arrives as a LoginResult event
 * and is reposted as a RESP_LOGIN message to the same handler, which saves the session values and
 * closes the screen. The fields sid, userid, newPwd, devidsJson and isSuccess are shared between
 * the callbacks and the handler.
 */
package com.pritevo.smartretail.activity.mine;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.BaseActivity;
import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.server.EyeDevice2Server;
import com.pritevo.smartretail.server.event.LoginResult;
import com.pritevo.smartretail.utils.GLog;
import com.pritevo.smartretail.utils.HttpUtils;
import com.pritevo.smartretail.utils.LogUtil;
import com.pritevo.smartretail.utils.ServerHeartBitManger;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;
import com.pritevo.smartretail.utils.ToastUtils;
import com.pritevo.smartretail.view.CommomDialog;
import com.pritevo.smartretail.view.ShapeLoadingDialog;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    // 修改密码成功时为true
    private boolean isSuccess = false;
    /**
     * Message code posted after the change-password request returns; 0xa (10) differs from
     * RESP_LOGIN (10000), so the two switch branches never overlap.
     */
    private static final int CHECK_RESULT = 0xa;
    public static final int RESP_LOGIN = 10000;
    private TextView tv_submit;

    protected Context mContext;
    protected String username;
    protected String newPwd;
    protected String userid;
    protected String sid;
    protected String type;
    private ImageView iv_back;
    private EditText et_old_password;
    private EditText et_new_password;
    private EditText et_sure_password;

    private LinearLayout ll_parent;

    /**
     * Stays null unless the starting intent carries the "isTmpPwd" extra; its value prefills the
     * old-password field and selects the success branch in CHECK_RESULT.
     */
    private String isTmpPwd = null;
    protected String userpwd;
    protected String terminaltype;

    protected String  devidsJson;

    protected static final String TAG = "ChangePasswordActivity";

    /**
     * Created with the no-argument constructor while the activity is being built, so it is bound
     * to that thread's looper and handleMessage runs there, which makes toasts and finish()
     * possible from it.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case  CHECK_RESULT:
                    if(isSuccess){
                        if(isTmpPwd == null){
                            ToastUtils.showShort(ChangePasswordActivity.this, getResources().getString(R.string.pwd_modify_sucess));         //修改密码成功，提示“修改密码成功”
                            //修改密码成功后，本地也要保存，防止应用强制退出时本地保存的旧密码与新密码不一致，无法登录
                            long loginTime = System.currentTimeMillis();
                            SharedPreferencesUtils.putString(mContext, "userpwd", newPwd);
                            SharedPreferencesUtils.putString(mContext, "sid", sid);
                            SharedPreferencesUtils.putString(mContext, "userid", userid);
                            // devidsJson is assigned only from a login response, so before any
                            // login on this screen it is null and the stored value is left as it
                            // was.
                            if (devidsJson != null) {
                                SharedPreferencesUtils.putString(mContext, "devidsJson", devidsJson);
                            }
                            SharedPreferencesUtils.putBoolean(mContext, "isLoggedIn", true);
                            SharedPreferencesUtils.putLong(mContext, "loginTime", loginTime);
                            // login() reads the field newPwd, which onSuccess filled from the
                            // new-password box just before this message was sent.
                            login();

                        }else {      //从临时密码进来的登录
                            ToastUtils.showShort(ChangePasswordActivity.this, getResources().getString(R.string.pwd_modify_sucess));         //修改密码成功，提示“修改密码成功”
                            // In the temporary-password case the preferences are not rewritten
                            // here, although onSuccess has already stored the new password.
                            login();
                            // Gives the calling screen RESULT_OK once this activity finishes after
                            // a successful login.
                            setResult(RESULT_OK);
                        }

                    }else {
                        ToastUtils.showShort(ChangePasswordActivity.this, getResources().getString(R.string.pwd_modify_failed));    //修改密码失败
                    }
                    break;

                // onEventMainThread posts login results under this code.
                case RESP_LOGIN:
                    // The cast relies on onEventMainThread being the only sender of RESP_LOGIN,
                    // and it always puts a LoginResult in obj.
                    LoginResult result = (LoginResult) msg.obj;
                    if (result.getRetCode() == 0) {
                        // 登陆成功
                        try {
                            ShapeLoadingDialog.dismiss();
                            // getString throws if any of the three keys is missing; the remaining
                            // steps, including saveUserInfo and finish, are then skipped.
                            sid = result.getJson().getString("sid");
                            userid = result.getJson().getString("userid");
                            devidsJson = result.getJson().getString("data");
                            GLog.I(TAG, "result.getJson() userid="+userid+" data="+devidsJson);
                            saveUserInfo();         //用户登录成功后，保存用户的密码等信息，达到“记住密码”的目的，方便用户使用
                            // Started only after saveUserInfo has written the new sid and userid
                            // to preferences.
                            ServerHeartBitManger.start(mContext);
                            finish();
                        } catch (Exception e) {

                        }

                    } else if (result.getRetCode() == 100 || result.getRetCode() == 1001) {

                    } else if (result.getRetCode() == 1003) {
                        // 密码错误
                        ShapeLoadingDialog.dismiss();
                        ToastUtils.showShort(mContext,getResources().getString(R.string.pwd_error));
                    } else if (result.getRetCode() == 996) {
                        // session 超时
                        ShapeLoadingDialog.dismiss();
                        ToastUtils.showShort(mContext, getResources().getString(R.string.session_timeout));
                    } else if (result.getRetCode() == 1004) {
                        // 用户名或密码错误
                        ShapeLoadingDialog.dismiss();
                        ToastUtils.showShort(mContext, getResources().getString(R.string.user_or_pwd_error));
                    } else if (result.getRetCode() == 1016) {
                        try {
                            // For code 1016, sid and userid are taken from the response. The
                            // message that follows uses what -1, which matches no case here, so
                            // only super.handleMessage runs for it.
                            sid = result.getJson().getString("sid");
                            userid = result.getJson().getString("userid");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        handler.sendEmptyMessage(-1);
                    }
            }
            // The base Handler implementation does nothing, so this call adds no behaviour to
            // either branch.
            super.handleMessage(msg);
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // Kept as a field so the handler, login() and saveUserInfo() can use the activity as a
        // Context.
        mContext = this;
        // Registration must happen before login() can post a result, and it is paired with the
        // unregister call in onDestroy.
        EventBus.getDefault().register(this);
        // Read before initView, because initView copies this value into the old-password field.
        isTmpPwd = getIntent().getStringExtra("isTmpPwd");
        initView();
        setListener();
    }

    private void setListener() {
        tv_submit.setOnClickListener(this);
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_old_password = (EditText) findViewById(R.id.et_old_password);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_sure_password = (EditText) findViewById(R.id.et_sure_password);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

        iv_back.setOnClickListener(this);
        // The session values loaded here are replaced later by the values parsed from a login
        // response.
        userid = SharedPreferencesUtils.getString(this,"userid", "");
        sid = SharedPreferencesUtils.getString(this,"sid", "");
        userpwd = SharedPreferencesUtils.getString(this,"userpwd", "");

        if(isTmpPwd != null) {
            et_old_password.setText(isTmpPwd);
        }

        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        ll_parent.setOnTouchListener(llParentOnTouchListener());

    }

    /**
     * A touch on the background layout clears focus from all three fields and hides the soft
     * keyboard. Returning false leaves the event unconsumed, so other handlers still receive it.
     */
    private View.OnTouchListener llParentOnTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                et_old_password.clearFocus();
                et_new_password.clearFocus();
                et_sure_password.clearFocus();

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

                return false;
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_submit:
                checkInputComplete();
                break;
        }
    }
    /**
     * The checks run in a fixed order: old password not empty, new not empty, new at least 6
     * characters, new different from old, confirmation not empty, confirmation equal to new. The
     * first failure puts an error on the matching field, focuses it and clears the map, so nothing
     * is sent. Example: old "abc123" and new "abc12" (5 characters) stops at the length check with
     * an error on the new-password field.
     */
    private void checkInputComplete() {
        HashMap<String, String> userMap = new HashMap<String, String>();
        String oldPwd;
        // This local shadows the field of the same name; the field is only assigned later, in
        // onSuccess.
        String newPwd;
        String surePwd;
        // sid and userid are read from preferences here rather than from the fields, and "3" is
        // sent as the request type.
        userMap.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
        userMap.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));
        userMap.put("type", "3");

        // Trimming applies to every comparison below, so " abc123 " and "abc123" count as the same
        // password.
        oldPwd = et_old_password.getText().toString().trim();
        newPwd = et_new_password.getText().toString().trim();
        surePwd = et_sure_password.getText().toString().trim();
        if(oldPwd!=null && ! oldPwd.equals("")){
            userMap.put("olduserpwd",oldPwd);
            if(newPwd!=null && ! newPwd.equals("")){
                // Length is measured after trimming; exactly 6 characters passes.
                if(et_new_password.getText().toString().trim().length()>=6){   //新密码小于6位给出提示，不让修改密码
                    userMap.put("newuserpwd",newPwd);
                    LogUtil.e("============ChangePasswordActivity ---> changePassword()============"
                            +"修改密码：\n olduserpwd = ***\n newuserpwd = ***");
                    // The comparison is case-sensitive, so "Abc123" to "abc123" is accepted as a
                    // change.
                    if (!oldPwd.equals(newPwd)) {
                        if (surePwd != null && !surePwd.equals("")) {
                            if (newPwd.equals(surePwd)) {
                                LogUtil.e("========== 修改密码："
                                        +"参数打印：\n sid=***\n userid=" + userMap.get("userid") + "\n oldPwd=***\n newPwd=***");
                                showChangePWDDialog(userMap);

                            } else {
                                et_sure_password.setError(getResources().getString(R.string.con_pwd_not_match_the_new_pwd));
                                et_sure_password.requestFocus();
                                if(userMap != null){
                                    userMap.clear();
                                }
                            }
                        } else {
                            et_sure_password.setError(getResources().getString(R.string.con_pwd_cannot_be_empty));
                            et_sure_password.requestFocus();
                            if(userMap != null){
                                userMap.clear();
                            }
                        }
                    } else{
                        et_new_password.setError(getResources().getString(R.string.con_pwd_and_old_pwd_cannot_be_same));
                        ToastUtils.showShort(this, getResources().getString(R.string.con_pwd_and_old_pwd_is_same_reput_again));
                        et_new_password.requestFocus();
                        if(userMap != null){
                            userMap.clear();
                        }
                    }
                }else {
                    et_new_password.setError(getString(R.string.pwd_length_cannot_be_6));
                    et_new_password.requestFocus();
                    if(userMap != null){
                        userMap.clear();
                    }
                }

            }else {
                et_new_password.setError(getResources().getString(R.string.pwd_cannot_be_empty));
                et_new_password.requestFocus();
                if(userMap != null){
                    userMap.clear();
                }
            }
        }else {
            et_old_password.setError(getResources().getString(R.string.pwd_cannot_be_empty));
            et_old_password.requestFocus();
            if(userMap != null){
                userMap.clear();
            }
        }
    }

    /**
     * The request is submitted only when the dialog reports confirm as true; with false, the
     * listener does nothing.
     */
    private void showChangePWDDialog(final HashMap<String, String> userMap) {
        new CommomDialog(this, R.style.dialog,getResources().getString(R.string.sure_to_modify_pwd), new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    submitData(userMap);
                    dialog.dismiss();
                }
            }
        }).setTitle(getResources().getString(R.string.warm_prompt)).show();
    }

    private void submitData(HashMap<String,String> userMap) {
        // HttpUtils is used as a shared instance: doInit sets the parameters, the context and the
        // URL, then the listener registered next receives the reply.
        HttpUtils utils = HttpUtils.getInstance();
        utils.doInit(userMap,this,ApiUrl.URL_MODIFY_USER_INFO);
        utils.setResposeListener(new HttpUtils.ResposeListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // getInt throws when "retcode" is missing or not numeric; the catch then
                    // leaves isSuccess false.
                    int i = jsonObject.getInt("retcode");
                    // isSuccess is reset on every response and only becomes true on retcode 0.
                    isSuccess = false;
                    if (i == 0) {
                        isSuccess = true;
                        // The new password is read again from the input box, so it matches what
                        // was sent only if the box was not edited while the request was pending.
                        newPwd = et_new_password.getText().toString().trim();
                        SharedPreferencesUtils.putString(ChangePasswordActivity.this, "userpwd", newPwd);
                    }
                } catch (Exception e) {
                    isSuccess = false;
                }
                // Both outcomes go through the handler, so the toast and login() run in
                // handleMessage rather than inside the HTTP callback.
                handler.sendEmptyMessage(CHECK_RESULT);

            }

            @Override
            public void onFailure(VolleyError volleyError, String errStr) {
                isSuccess = false;
                handler.sendEmptyMessage(CHECK_RESULT);

            }
        });
    }
    /**
     * @Function: 登录
     * @Description: 用本地保存的用户名和新密码登录
     */
    private void login() {
        // The loading dialog shown here is dismissed only by the RESP_LOGIN branches for codes 0,
        // 1003, 996 and 1004.
        ShapeLoadingDialog.initMyProcessDialog(mContext, this.getString(R.string.loading), true);
        try {
            EyeDevice2Server ServerUtil = EyeDevice2Server.getInstance();
            // The user name is not shown on this screen; it comes only from preferences, and
            // defaults to "" if none is stored.
            username = SharedPreferencesUtils.getString(mContext, "username", "");

            GLog.I(TAG, " login() username="+username +" newPwd=***");
            // The result is not returned from this call; it arrives later as a LoginResult event
            // handled by onEventMainThread.
            ServerUtil._Login(getApplicationContext(), username, newPwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  用户登录成功后，保存用户的密码等信息，达到“记住密码”的目的，方便用户使用
     */
    private void saveUserInfo(){
        // Overwrites the stored session with the sid, userid and devidsJson parsed from the login
        // response, plus the new password and the current time.
        long loginTime = System.currentTimeMillis();
        SharedPreferencesUtils.putString(mContext, "userpwd", newPwd);
        SharedPreferencesUtils.putString(mContext, "sid", sid);
        SharedPreferencesUtils.putString(mContext, "userid", userid);
        SharedPreferencesUtils.putString(mContext, "devidsJson", devidsJson);
        SharedPreferencesUtils.putBoolean(mContext, "isLoggedIn", true);
        SharedPreferencesUtils.putLong(mContext, "loginTime", loginTime);

        // The password and sid are masked in this log line; the other values are read back from
        // preferences, so the log shows what was actually stored.
        GLog.I(TAG, "登录成功，保存账号和密码："
                +"\n isLoggedIn = " +SharedPreferencesUtils.getBoolean(mContext, "isLoggedIn", false)
                +"\n username = " +SharedPreferencesUtils.getString(mContext, "username", "")
                +"\n userpwd = ***"
                +"\n sid = ***"
                +"\n userid = " +SharedPreferencesUtils.getString(mContext, "userid", "")
                +"\n loginTime = " +SharedPreferencesUtils.getLong(mContext, "loginTime", 0L)
                +"\n devidsJson = " +SharedPreferencesUtils.getString(mContext, "devidsJson", ""));
    }

    @Subscribe
    public void onEventMainThread(LoginResult event) {
        Message msg = handler.obtainMessage();
        msg.obj = event;
        msg.what = RESP_LOGIN;
        handler.sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the bus from delivering login results to, and holding a reference
        // to, a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
