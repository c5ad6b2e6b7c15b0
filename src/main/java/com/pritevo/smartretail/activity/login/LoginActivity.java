/*
 * Runs the sign-in screen: it checks the typed account and password, sends them through
 * EyeDevice2Server, and reacts to the LoginResult event that comes back over EventBus. Each reply
 * is turned into a Message on handler, so UI work happens on the main thread. The handler's what
 * codes chain the steps: RESP_LOGIN checks the return code, code 0 leads to queryAllDomain, and
 * LOGIN_SUCCESS saves the session and opens MainActivity. A 1016 code goes through a
 * temporary-password dialog and ChangePasswordActivity before logging in again. The fields sid,
 * userid, username and userpwd carry state between these steps.
 */
package com.pritevo.smartretail.activity.login;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.BaseActivity;
import com.pritevo.smartretail.activity.common.MainActivity;
import com.pritevo.smartretail.activity.mine.ChangePasswordActivity;
import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.server.EyeDevice2Server;
import com.pritevo.smartretail.server.event.LoginResult;
import com.pritevo.smartretail.server.event.QueryDomainResult;
import com.pritevo.smartretail.utils.GLog;
import com.pritevo.smartretail.utils.HttpUtils;
import com.pritevo.smartretail.utils.LogUtil;
import com.pritevo.smartretail.utils.ServerHeartBitManger;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;
import com.pritevo.smartretail.utils.ToastUtils;
import com.pritevo.smartretail.view.CommomDialog;
import com.pritevo.smartretail.view.ShapeLoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with EventBus from onCreate until onDestroy, so LoginResult events reach
 * onEventMainThread only while this screen exists.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private Button              btn_login;
    private TextView            forget_password;

    protected EditText          et_account;
    protected EditText          et_password;
    private LinearLayout        ll_parent;
    /**
     * Handler what code for the final step, sent after the area list is stored. Its value 0 must
     * stay different from the other codes handler switches on: 5, -1 and RESP_LOGIN.
     */
    private static final int    LOGIN_SUCCESS = 0;

    public boolean              start         = true;
    /**
     * Session id and user id come from the login reply for return code 0 or 1016. queryAllDomain
     * sends them and saveUserInfo persists them.
     */
    protected String            sid;
    protected String            userid;
    /**
     * Filled from preferences in initData and from the account box in paramerCheck. login sends
     * this field, not the box text.
     */
    protected String            username;
    /**
     * Trimmed password passed to login. It is cleared before a temporary password is changed, then
     * reloaded from the preference key "userpwd" when handler gets code 5.
     */
    protected String            userpwd;
    /**
     * Raw "data" string from a successful login reply, kept as text.
     */
    protected String            devidsJson;
    private Context             mContext;
    private String              TAG           = getClass().getSimpleName();
    /**
     * Request parameters shared by every query below. Each query clears and refills it before
     * handing it to HttpUtils, so building a second query replaces the first one's entries in this
     * same object.
     */
    private Map<String, String> map           = new HashMap<String, String>();
    /**
     * Handler what code whose Message carries a LoginResult in msg.obj.
     */
    public final static int     RESP_LOGIN    = 10000;
    /**
     * Limits the permission re-request in onRequestPermissionsResult to one extra round.
     */
    private boolean             permissionsRetried = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Set before initData, which reads preferences through it.
        mContext = this;
        EventBus.getDefault().register(this);
        // initView must run first: initData writes into et_account and setListener attaches to the
        // views, and both would be null before findViewById.
        initView();
        initData();
        setListener();
        // Runtime permission prompts exist only from API 23; older versions grant permissions at
        // install time.
        if (Build.VERSION.SDK_INT >= 23) {
            RequestPremissions();
        }
    }

    private void initView() {
        et_account = (EditText)findViewById(R.id.et_account);
        et_password = (EditText)findViewById(R.id.et_password);
        btn_login = (Button)findViewById(R.id.btn_login);
        forget_password = (TextView)findViewById(R.id.forget_password);
        ll_parent = (LinearLayout)findViewById(R.id.ll_parent);
    }

    private void initData() {
        // The default "" keeps username non-null here, so on a first launch the account box is
        // just set blank.
        username = SharedPreferencesUtils.getString(mContext,"username","");
        LogUtil.e("=====================000000===================LoginActivity：initData()查询保存的信息：\n" +
                        "isFirstEnter = " + SharedPreferencesUtils.getBoolean(this,"isFirstEnter",true) + "\n" +
                        "autoLogin = " + SharedPreferencesUtils.getBoolean(this, "autoLogin", false) + "\n" +
                        "username = " + SharedPreferencesUtils.getString(this,"username","") + "\n" +
                        "sid = " + SharedPreferencesUtils.getString(this,"sid","") + "\n" +
                        "loginTime = " + SharedPreferencesUtils.getLong(this,"loginTime",0L)
                );
        if(username != null) {
            et_account.setText(username);
        }
    }

    private void setListener() {
        btn_login.setOnClickListener(this);
        forget_password.setOnClickListener(this);
        // Touches on the blank parent layout hide the keyboard through llParentOnTouchListener.
        ll_parent.setOnTouchListener(llParentOnTouchListener());
    }

    public void RequestPremissions() {
        // Asks only when storage write, audio recording or camera is missing. It then requests the
        // whole list in one prompt under request code 1, which onRequestPermissionsResult matches.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                ) {
            ActivityCompat.requestPermissions(this, new String[]{
                            android.Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_WIFI_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.CAMERA,
                            "android.permission.CHANGE_WIFI_STATE",
                            "android.permission.WRITE_SECURE_SETTINGS",
                            "android.permission.RECEIVE_BOOT_COMPLETED",
                            "android.permission.READ_PHONE_STATE",
                            "android.permission.WRITE_SETTINGS",
                            "com.android.launcher.permission.INSTALL_SHORTCUT",
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.ACCESS_NETWORK_STATE",
                            "android.permission.BROADCAST_STICKY",
                            "android.permission.INTERNET",
                    },
                    1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 1 is handled here; other codes go to the base class.
        switch (requestCode) {
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (!permissionsRetried && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // Set before re-asking, so a second refusal ends the retries instead of
                    // prompting again.
                    permissionsRetried = true;
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(this,
                            Manifest.permission.RECORD_AUDIO)
                            != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(this,
                            Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED
                            ) {
                        // Same list as RequestPremissions minus WRITE_SECURE_SETTINGS. It uses the
                        // same code 1, so the answer comes back to this method.
                        ActivityCompat.requestPermissions(this, new String[]{
                                        android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_WIFI_STATE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.RECORD_AUDIO,
                                        Manifest.permission.CAMERA,
                                        "android.permission.CHANGE_WIFI_STATE",
                                        "android.permission.RECEIVE_BOOT_COMPLETED",
                                        "android.permission.READ_PHONE_STATE",
                                        "android.permission.WRITE_SETTINGS",
                                        "com.android.launcher.permission.INSTALL_SHORTCUT",
                                        "android.permission.READ_EXTERNAL_STORAGE",
                                        "android.permission.ACCESS_NETWORK_STATE",
                                        "android.permission.BROADCAST_STICKY",
                                        "android.permission.INTERNET",
                                },
                                1);
                    }
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id; these are the two clickable views wired in setListener.
        switch (v.getId()) {
            case R.id.forget_password:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            case R.id.btn_login:
                paramerCheck();
                break;
        }
    }

    /**
     * 点击空白区域收起键盘
     */
    private View.OnTouchListener llParentOnTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focus is cleared from both fields first, so neither keeps the cursor once the
                // keyboard hides.
                et_account.clearFocus();
                et_password.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                // Returning false leaves the touch unconsumed, so other handling of the event
                // still happens.
                return false;
            }
        };
    }

    /**
     * 账号密码检查
     */
    private void paramerCheck() {
        // Checks run in order: account empty, password empty, then password length. The first
        // failure shows an inline error, focuses that field and stops, so login is not called.
        if (et_account.getText().toString().trim() == null
                || et_account.getText().toString().trim().equals("")) {
            et_account.setError(getString(R.string.login_user_empty));
            et_account.requestFocus();
        } else {
            // username is updated as soon as the account passes, even if a password check then
            // fails.
            username = et_account.getText().toString().trim();
            if (et_password.getText().toString().trim() == null
                    || et_password.getText().toString().trim().equals("")) {
                et_password.setError(getString(R.string.login_pwd_empty));
                et_password.requestFocus();
            } else {
                // Length is measured after trim. "12345 " becomes five characters and is rejected;
                // "123456" passes.
                if(et_password.getText().toString().trim().length() < 6) {
                    et_password.setError(getString(R.string.pwd_length_cannot_be_6));
                    et_password.requestFocus();
                } else {
                    userpwd = et_password.getText().toString().trim();
                    login();
                }
            }
        }
    }

    public void _queryUserDomainName(Context ctx) {
        // Looks up a domain for the constant username parameter. On retcode 0 it points
        // ApiUrl.USER_URL at the reply and then calls login, which uses whatever username and
        // userpwd hold at that moment.
        map.clear();
        map.put("username", "user@mail.example");
        HttpUtils utils = HttpUtils.getInstance();
        utils.doInit(map, ctx, ApiUrl.QUERY_DOMAIN_URL);
        utils.setResposeListener(new HttpUtils.ResposeListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                GLog.I(TAG, "QUERY_DOMAIN_URL onSuccess " + jsonObject.toString());
                try {
                    if (jsonObject.getInt("retcode") == 0) {
                        // An empty domainname keeps the current USER_URL, but login still runs. A
                        // missing key makes getString throw, the empty catch absorbs it, and login
                        // is skipped.
                        if ((jsonObject.getString("domainname") != null) && (!jsonObject.getString("domainname").equals(""))) {
                            ApiUrl.USER_URL = jsonObject.getString("domainname");
                        }
                        login();
                        GLog.I(TAG, "BASE_URL更新了：BASE_URL=" + jsonObject.getString("domainname"));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(VolleyError volleyError, String errStr) {
                GLog.E(TAG, "查询域名失败！QUERY_DOMAIN_URL" + errStr);
                try {
                    // Timeout and no-connection errors are recognised by class names inside errStr
                    // and are only logged. Timeout is tested first, so text naming both counts as
                    // a timeout.
                    if ((errStr != null) && (-1 != errStr.indexOf("com.android.volley.TimeoutError"))) {
                        GLog.E(TAG,"查询域名失败！QUERY_DOMAIN_URL" + errStr);
                    } else if ((errStr != null) && (-1 != errStr.indexOf("com.android.volley.NoConnectionError"))) {
                        GLog.E(TAG,"查询域名失败！QUERY_DOMAIN_URL" + errStr);
                    } else if (errStr != null && errStr.length() > 0 && errStr.contains("{")) {
                        JSONObject errJSON = new JSONObject(errStr);
                        int retCode = errJSON.getInt("retcode");
                        GLog.E(TAG, "查询域名失败！QUERY_DOMAIN_URL retCode=" + retCode);
                        EventBus.getDefault().post(new QueryDomainResult(retCode, errJSON));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public void _queryBusinessDomainName(Context ctx, String username) {
        // Same lookup with the given username and business_type "0", but retcode 0 sets
        // ApiUrl.BASE_URL. It then starts the heartbeat and opens MainActivity directly, without
        // login or saveUserInfo.
        map.clear();
        map.put("username", username);
        map.put("business_type", "0");
        HttpUtils utils = HttpUtils.getInstance();
        utils.doInit(map, ctx, ApiUrl.QUERY_DOMAIN_URL);
        utils.setResposeListener(new HttpUtils.ResposeListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                GLog.I(TAG, "QUERY_DOMAIN_URL onSuccess " + jsonObject.toString());
                try {
                    if (jsonObject.getInt("retcode") == 0) {
                        if ((jsonObject.getString("domainname") != null) && (!jsonObject.getString("domainname").equals(""))) {
                            ApiUrl.BASE_URL = jsonObject.getString("domainname");
                        }
                        GLog.I(TAG, "BASE_URL更新了：BASE_URL=" + jsonObject.getString("domainname"));
                        ServerHeartBitManger.start(LoginActivity.this);
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        LoginActivity.this.finish();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(VolleyError volleyError, String errStr) {
                GLog.E(TAG, "查询域名失败！QUERY_DOMAIN_URL" + errStr);
                try {
                    if ((errStr != null) && (-1 != errStr.indexOf("com.android.volley.TimeoutError"))) {
                        GLog.E(TAG,"查询域名失败！QUERY_DOMAIN_URL" + errStr);
                    } else if ((errStr != null) && (-1 != errStr.indexOf("com.android.volley.NoConnectionError"))) {
                        GLog.E(TAG,"查询域名失败！QUERY_DOMAIN_URL" + errStr);
                    } else if (errStr != null && errStr.length() > 0 && errStr.contains("{")) {
                        JSONObject errJSON = new JSONObject(errStr);
                        int retCode = errJSON.getInt("retcode");
                        GLog.E(TAG, "查询域名失败！QUERY_DOMAIN_URL retCode=" + retCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void login() {
        // The result is not returned here. handler's RESP_LOGIN branch handles it once a
        // LoginResult event arrives, and its branches dismiss this dialog except for code 100 and
        // codes it does not list.
        ShapeLoadingDialog.initMyProcessDialog(mContext, getString(R.string.loading), true);
        try {
            EyeDevice2Server ServerUtil = EyeDevice2Server.getInstance();
            GLog.I(TAG, " username=" + username);
            ServerUtil._Login(getApplicationContext(), username, userpwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void queryAllDomain() {
        // Needs the sid and userid set by a login reply; both go out as request parameters.
        map.clear();
        Log.i(TAG, "LoadData() sid " + sid + " \n userid " + userid + " \n");
        map.clear();
        map.put("userid", userid);
        map.put("sid", sid);
        GLog.I(TAG, "查询所有区域列表_queryAllDomain() --->" +
                " url="+ApiUrl.URL_QUERY_ALL_DOMAIN + "\n sid=" + map.get("sid") + "\n userid=" +map.get("userid"));
        HttpUtils utils = HttpUtils.getInstance();
        utils.doInit(map, mContext, ApiUrl.URL_QUERY_ALL_DOMAIN);
        utils.setResposeListener(new HttpUtils.ResposeListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                GLog.I(TAG, "查询所有区域列表_queryAllDomain() onSuccess" + jsonObject.toString());
                try {
                    if (jsonObject.getInt("retcode") == 0) {
                        // The whole successful reply is cached under "allAreas" before the sign-in
                        // completes.
                        SharedPreferencesUtils.putString(mContext, "allAreas", jsonObject.toString());
                        // Sent through handler so LOGIN_SUCCESS runs saveUserInfo, the heartbeat
                        // start and the switch to MainActivity in that order.
                        handler.sendEmptyMessage(LOGIN_SUCCESS);
                    } else {
                        // A non-zero retcode is only logged, and the user stays on this screen
                        // without a toast.
                        GLog.I(TAG, "queryAllDomain()---查询所有区域列表 错误： onSuccess retcode=" + jsonObject.getInt("retcode"));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(VolleyError volleyError, String errStr) {
                GLog.I(TAG,"queryAllDomain()---查询所有区域列表 失败： onFailure=" + errStr);
                // retCode stays -1 unless a JSON error body supplies one. The empty branches keep
                // timeout and no-connection strings from being parsed as JSON.
                int retCode = -1;
                try {
                    if ((errStr != null) && (-1 != errStr.indexOf("com.android.volley.TimeoutError"))) {
                    } else if ((errStr != null) && (-1 != errStr.indexOf("com.android.volley.NoConnectionError"))) {
                    } else if (errStr != null && errStr.length() > 0 && errStr.contains("{")) {
                        JSONObject errJSON = new JSONObject(errStr);
                        retCode = errJSON.getInt("retcode");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Shows the raw error text when there is any. Only a null or empty errStr falls
                // back to the code: a null errStr with no parse gives "retcode=-1".
                ToastUtils.showShort(LoginActivity.this, errStr != null && errStr.length() > 0 ? errStr : "retcode=" + retCode);
            }
        });
    }
    /**
     * 保存登录信息
     */
    private void saveUserInfo() {
        long loginTime = System.currentTimeMillis();
        GLog.I(TAG,"重新登录成功 ---> saveUserInfo() username=" +et_account.getText().toString().trim());
        // The username and password are written only when both are non-empty.
        if(username != null && !username.equals("")) {
            if(userpwd != null && !userpwd.equals("")) {
                SharedPreferencesUtils.putString(mContext, "username", username);
                SharedPreferencesUtils.putString(mContext, "userpwd", userpwd);
            }
        }
        // These four values are written on every call, so the -1 path records the session before
        // the temporary password is replaced.
        SharedPreferencesUtils.putString(mContext, "sid", sid);
        SharedPreferencesUtils.putString(mContext, "userid", userid);
        SharedPreferencesUtils.putBoolean(mContext, "isLoggedIn", true);
        SharedPreferencesUtils.putLong(mContext, "loginTime", loginTime);
        LogUtil.e("登录成功，保存账号和密码：\n" +
                "isLoggedIn = " + SharedPreferencesUtils.getBoolean(mContext,"isLoggedIn",false) + "\n" +
                "username = " + SharedPreferencesUtils.getString(mContext,"username","") + "\n" +
                "sid = " + SharedPreferencesUtils.getString(mContext,"sid","") + "\n" +
                "userid = " + SharedPreferencesUtils.getString(mContext,"userid","") + "\n" +
                "loginTime = " + SharedPreferencesUtils.getLong(mContext,"loginTime",0L)
        );
    }

    @Subscribe
    public void onEventMainThread(LoginResult event) {
        Message msg = handler.obtainMessage();
        msg.obj = event;
        msg.what = RESP_LOGIN;
        handler.sendMessage(msg);
    }

    /**
     * Built with the no-argument constructor during activity construction, so it is bound to the
     * main thread's looper. Every step after login runs through its what codes.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 5:
                    // Re-login after ChangePasswordActivity returned RESULT_OK. The password is
                    // reloaded from preferences, while username keeps the value from the earlier
                    // attempt.
                    userpwd = SharedPreferencesUtils.getString(mContext,"userpwd","");
                    login();
                    break;
                case RESP_LOGIN:
                    LoginResult result = (LoginResult) msg.obj;
                    // For code 0, the session fields are read from the reply JSON. A missing key
                    // throws, the catch below handles it, and queryAllDomain is then not reached.
                    if (result.getRetCode() == 0) {
                        try {
                            ShapeLoadingDialog.dismiss();
                            sid = result.getJson().getString("sid");
                            userid = result.getJson().getString("userid");
                            devidsJson = result.getJson().getString("data");
                            GLog.I(TAG, "result.getJson() " + result.getJson().toString());
                            queryAllDomain();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (100 == result.getRetCode()) {
                        // 不做处理
                    } else if (result.getRetCode() == 1001) {
                        ShapeLoadingDialog.dismiss();
                        ToastUtils.showShort(LoginActivity.this, getResources().getString(R.string.id_noexist));
                    } else if (result.getRetCode() == EyeDevice2Server.ERR_RESULT_UNKNOWNED) {
                        ShapeLoadingDialog.dismiss();
                        ToastUtils.showShort(LoginActivity.this, getResources().getString(R.string.IDS_InternetOff));
                    } else if (result.getRetCode() == 1003) {
                        ShapeLoadingDialog.dismiss();
                        ToastUtils.showShort(LoginActivity.this, getResources().getString(R.string.pwd_error));
                    } else if (result.getRetCode() == 996) {
                        ShapeLoadingDialog.dismiss();
                        ToastUtils.showShort(LoginActivity.this, getResources().getString(R.string.session_timeout));
                    } else if (result.getRetCode() == 1004) {
                        ShapeLoadingDialog.dismiss();
                        ToastUtils.showShort(LoginActivity.this, getResources().getString(R.string.user_or_pwd_error));
                    } else if (result.getRetCode() == 1016) {
                        try {
                            sid = result.getJson().getString("sid");
                            userid = result.getJson().getString("userid");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        handler.sendEmptyMessage(-1);
                    }
                    break;
                // Sent only from queryAllDomain's success. finish removes this screen from the
                // back stack, so Back from MainActivity does not return here.
                case LOGIN_SUCCESS:
                    saveUserInfo();
                    ServerHeartBitManger.start(LoginActivity.this);
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    LoginActivity.this.finish();
                    break;
                case -1:
                    // The session is saved first; then the dialog offers to change the temporary
                    // password.
                    saveUserInfo();
                    ShapeLoadingDialog.dismiss();
                    new CommomDialog(LoginActivity.this, R.style.dialog, getResources().getString(R.string.IDS_tmp_pwd), new CommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                Intent intent = new Intent(LoginActivity.this, ChangePasswordActivity.class);
                                // The typed temporary password is passed under the isTmpPwd extra.
                                intent.putExtra("isTmpPwd", et_password.getText().toString().trim());
                                userpwd = null; // 新密码由ChangePasswordActivity保存，返回后(case 5)再读取
                                // Request code 5 links the return to onActivityResult and then to
                                // handler case 5.
                                startActivityForResult(intent, 5);
                                dialog.dismiss();
                            } else {
                                // Declining keeps the temporary password and continues the normal
                                // path with the stored sid and userid.
                                queryAllDomain();
                                dialog.dismiss();
                            }
                        }
                    }).setTitle(getResources().getString(R.string.warm_prompt)).show();
                    break;
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a returned RESULT_OK triggers the re-login; any other result leaves the user on
        // this screen.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            handler.sendEmptyMessage(5);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Pending messages are dropped first, so no queued step runs or starts an activity after
        // this screen is destroyed. Unregistering matches the registration in onCreate.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
