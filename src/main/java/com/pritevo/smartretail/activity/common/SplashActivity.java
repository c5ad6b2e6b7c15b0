/*
 * Runs the launch screen that decides where the user goes next: a stored isLoggedIn flag either
 * starts an automatic login with the saved username and password or, about three seconds in, sends
 * the user to LoginActivity. The handler carries every step, taking LOAD_PRE into loginCheck and
 * login, and turning the LoginResult that onEventMainThread forwards as message 10000 into
 * MainActivity, a retry or LoginActivity. A 23-second TimeCount runs alongside as a deadline and
 * is cancelled on most exits and in onDestroy. The sid and userid fields are filled from the login
 * reply and written out by saveUserInfo before the heartbeat starts.
 */
package com.pritevo.smartretail.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.login.LoginActivity;
import com.pritevo.smartretail.server.EyeDevice2Server;
import com.pritevo.smartretail.server.event.LoginResult;
import com.pritevo.smartretail.utils.GLog;
import com.pritevo.smartretail.utils.LogUtil;
import com.pritevo.smartretail.utils.ServerHeartBitManger;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;
import com.pritevo.smartretail.utils.ToastUtils;
import com.pritevo.smartretail.view.ShapeLoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SplashActivity extends AppCompatActivity {
    private static final int LOAD_PRE = 1;
    private static final int LOAD_DONE = 2;
    private static final int LOGIN_SUCCESS = 0;
    private Context mContext;
    private List<Integer> list;
    private ViewPager vp_splash;
    private Map<String, String> shakehandMap = new HashMap<>();
    private boolean isLoggedIn;
    /**
     * Remaining attempts for retCode 100 replies; it starts at 3 and is decremented before each
     * retry.
     */
    protected int count = 3;
    /**
     * Set to hasEvent once any LoginResult arrives; TimeCount.onFinish checks it, so the timeout
     * path fires only when no reply came at all.
     */
    private String loginErro = "";
    private TimeCount time;
    private String TAG = SplashActivity.class.getSimpleName();
    private String sid;
    private String userid;
    private String username, userpwd, type, terminaltype;

    /**
     * Created while the activity is constructed, so every case runs on that thread's looper;
     * onEventMainThread hands results over here whatever thread EventBus posts them on.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_PRE:
                    loginCheck();
                    break;
                // Reached 1500 ms after a successful reply; cancelling the timer first stops
                // onFinish from later sending the user to LoginActivity.
                case LOAD_DONE:
                    time.cancel();
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                    break;
                // Unlike the 10000 path, this opens MainActivity at once after saving and starting
                // the heartbeat, with no 1500 ms pause.
                case LOGIN_SUCCESS:
                    ShapeLoadingDialog.dismiss();
                    saveUserInfo();
                    ServerHeartBitManger.start(getApplicationContext());
                    startActivity(new Intent(mContext, MainActivity.class));
                    finish();
                    break;
                case 10000:
                    // Message 10000 carries the LoginResult from onEventMainThread; retCode 0 is
                    // success, and every other code ends in a retry, a toast, or LoginActivity.
                    LoginResult result = (LoginResult) msg.obj;
                    Log.i(TAG, "result.getRetCode() = " + result.getRetCode());
                    if (result.getRetCode() == 0) {
                        try {
                            ShapeLoadingDialog.dismiss();
                            // If reading sid or userid throws, the catch below abandons auto-login
                            // and opens LoginActivity.
                            sid = result.getJson().getString("sid");
                            userid = result.getJson().getString("userid");
                            GLog.I(TAG, "result.getJson() " + result.getJson().toString());
                            saveUserInfo();
                            ServerHeartBitManger.start(SplashActivity.this);
                            handler.sendEmptyMessageDelayed(LOAD_DONE,1500);
                        } catch (Exception e) {
                            e.printStackTrace();
                            time.cancel();
                            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                            finish();
                        }

                    } else if (result.getRetCode() == 100) {
                        // 连网超时
                        -- count;
                        GLog.I(TAG, "登录失败----> 连网超时----> 超时重连 可用次数（默认3次，递减）： count=" + count);
                        ShapeLoadingDialog.dismiss();
                        // 显示重连的限制次数
                        ShapeLoadingDialog.initMyProcessDialog(mContext, "网络连接超时，重连可用次数：" + count, false);
                        // With count starting at 3, the first and second timeouts leave 2 and 1
                        // and call login again; the third reaches 0 and gives up, so there is one
                        // first attempt plus two retries.
                        if (count == 0) {
                            ShapeLoadingDialog.dismiss();
                            time.cancel();
                            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                            finish();
                        } else
                            login();
                    } else if (result.getRetCode() == 1001) {
                        ShapeLoadingDialog.dismiss();
                        ToastUtils.showShort(SplashActivity.this, getResources().getString(R.string.id_noexist));
                    } else if (result.getRetCode() == 1003) {
                        ShapeLoadingDialog.dismiss();
                        ToastUtils.showShort(SplashActivity.this, getResources().getString(R.string.pwd_error));
                    } else if (result.getRetCode() == 996) {
                        ShapeLoadingDialog.dismiss();
                        ToastUtils.showShort(SplashActivity.this, getResources().getString(R.string.session_timeout));
                    } else if (result.getRetCode() == 1004) {
                        ShapeLoadingDialog.dismiss();
                        ToastUtils.showShort(SplashActivity.this, getResources().getString(R.string.id_password_err));
                    } else if (result.getRetCode() == 101) {
                        ShapeLoadingDialog.dismiss();
                        // 跳转到LoginActivity
                        finish();
                        ToastUtils.showShort(SplashActivity.this, getResources().getString(R.string.IDS_InternetOff));
                        GLog.I(TAG, "登录失败----> 没有网络----> 跳转到 LoginActivity");
                        time.cancel();
                        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    } else if (result.getRetCode() != 1016) {
                        ShapeLoadingDialog.dismiss();
                        time.cancel();
                        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                        finish();
                    }
                    // Second pass for codes whose branch above only showed a toast: 1001, 1003,
                    // 996 and 1004 show their message and then leave for LoginActivity, while 1016
                    // leaves with no toast.
                    if (result.getRetCode() == 1001 || result.getRetCode() == 1003 || result.getRetCode() == 996 || result.getRetCode() == 1004 || result.getRetCode() == 1016) {
                        time.cancel();
                        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                        finish();
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mContext = this;
        // Read once here; loginCheck and TimeCount.onTick both rely on this cached value.
        isLoggedIn = SharedPreferencesUtils.getBoolean(this, "isLoggedIn", false);
        //判断用户是否是登陆状态
        if (isLoggedIn) {
            // The LOAD_PRE message is handled only after onCreate returns, by which point the
            // EventBus registration below is in place for the login reply.
            initView();
        }
        EventBus.getDefault().register(this);
        // 23-second deadline ticking once per second; onTick also drives the delayed exit for
        // users who never logged in.
        time = new TimeCount(23000, 1000);// 构造CountDownTimer对象
        time.start();
    }


    private void initView() {
        handler.sendEmptyMessageDelayed(LOAD_PRE, 0);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        time.cancel();
        // Drops any pending LOAD_PRE or LOAD_DONE, so a delayed message cannot open another
        // activity after this one is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // 可以有多个不同的方法名称
    @Subscribe
    public void onEventMainThread(LoginResult event) {
        // Wraps the event as message 10000 and marks loginErro so the timeout no longer applies;
        // the handler makes the actual decision.
        Message msg = handler.obtainMessage();
        msg.obj = event;
        msg.what = 10000;
        loginErro = "hasEvent";
        GLog.I(TAG, "登录----> EventBus收到登录应答----> onEventMainThread(LoginResult event)---> 发送到handler处理");
        GLog.I(TAG, "登录----> EventBus收到登录应答----> 解析响应体：event.getRetCode() = " + event.getRetCode() + " event.getJson() = " + event.getJson());
        handler.sendMessage(msg);
    }

    /**
     * For logged-in users this runs straight from onCreate; for others it runs from onTick, about
     * three seconds after launch, and only leads to LoginActivity.
     */
    private void loginCheck() {
        GLog.I(TAG, "0.检查用户是否登录过APP ---> loginCheck() isLoggedIn=" + isLoggedIn);
        if (isLoggedIn) {
            ShapeLoadingDialog.initMyProcessDialog(mContext, getString(R.string.loading), false);
            login();
        } else {
            GLog.I(TAG, "还没登录过，进入登录页面。 isLoggedIn = " + isLoggedIn);
            time.cancel();
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            finish();
        }
    }

    /**
     * Re-reads the saved credentials on every call, so each timeout retry uses what is stored. It
     * only starts the request; the flow resumes when a LoginResult reaches onEventMainThread.
     * Empty or missing values skip the server and go to LoginActivity.
     */
    private void login() {
        username = SharedPreferencesUtils.getString(mContext, "username", "");
        userpwd = SharedPreferencesUtils.getString(mContext, "userpwd", "");
        GLog.I(TAG, "1.已经登录过，自动登录login() username=" + username);
        //判断用户名和密码是否为空
        try {
            if (null != username && !username.equals("") && null != userpwd && !userpwd.equals("")) {
                EyeDevice2Server ServerUtil = EyeDevice2Server.getInstance();
                ServerUtil._Login(getApplicationContext(), username, userpwd);
            } else {
                GLog.I(TAG, "1.已经登录过，自动登录login() username=" + username + " ---> 跳转到LoginActivity");
                time.cancel();
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Credentials are rewritten only when both are non-empty, while sid, userid, isLoggedIn=true
     * and the current time are written on every call, so the next launch takes the auto-login
     * path.
     */
    private void saveUserInfo() {
        long loginTime = System.currentTimeMillis();
        GLog.I(TAG, "重新登录成功 ---> saveUserInfo() username=" + username);
        if (null != username && !username.equals("") && null != userpwd && !userpwd.equals("")) {
            SharedPreferencesUtils.putString(mContext, "username", username);

            SharedPreferencesUtils.putString(mContext, "userpwd", userpwd);
        }
        SharedPreferencesUtils.putString(mContext, "sid", sid);

        SharedPreferencesUtils.putString(mContext, "userid", userid);

        SharedPreferencesUtils.putBoolean(mContext, "isLoggedIn", true);
        SharedPreferencesUtils.putLong(mContext, "loginTime", loginTime);

        LogUtil.e("登录成功，保存账号和密码：\n" +
                "isLoggedIn = " + SharedPreferencesUtils.getBoolean(mContext, "isLoggedIn", false) + "\n" +
                "username = " + SharedPreferencesUtils.getString(mContext, "username", "") + "\n" +
                "sid = " + SharedPreferencesUtils.getString(mContext, "sid", "") + "\n" +
                "userid = " + SharedPreferencesUtils.getString(mContext, "userid", "") + "\n" +
                "loginTime = " + SharedPreferencesUtils.getLong(mContext, "loginTime", 0));

    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Skipped once any LoginResult has arrived, even a failing one, because the handler
            // has already chosen where to go.
            if (!"hasEvent".equals(loginErro)) {
                ShapeLoadingDialog.dismiss();
                ToastUtils.showShort(SplashActivity.this, getResources().getString(R.string.IDS_Time_Out));
                GLog.I(TAG, "登录失败----> 连接超时----> TimeCount类 倒计时23秒结束---> 触发onFinish() ---> 跳转到 LoginActivity");
                time.cancel();
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                finish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            Log.i(TAG, "onTick ==> " + millisUntilFinished / 1000);
            // millisUntilFinished/1000 reaches 20 roughly three seconds into the 23-second
            // countdown, and integer division makes this match for the tick that lands in that
            // second. Users already logged in started loginCheck from onCreate and are skipped
            // here.
            if ((int) (millisUntilFinished / 1000) == 20) {
                if (!isLoggedIn) {
                    initView();
                }
            }
        }
    }

}
