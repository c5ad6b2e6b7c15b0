/*
 * Keeps the server session alive. A singleton runs a timer that posts the stored user id and sid
 * to the handshake endpoint once at once and then every 30 seconds. A handshake with retcode "0"
 * records the current time as loginTime in shared preferences. Any other reply, an empty reply,
 * bad JSON or a failed send calls login(), which posts the stored user name and password. A
 * successful login saves the new sid, user id, logged-in flag and loginTime, then restarts the
 * heartbeat so the timer task picks up the new sid. Replies arrive through HttpUrlconnectionUtils
 * callbacks.
 */
package com.pritevo.smartretail.utils;

import android.content.Context;

import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.model.UserLoginModel;
import com.google.gson.Gson;
import com.igexin.sdk.GTServiceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HeatbeatUtils
{
    private String TAG = "HeatbeatUtils";

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Static and reused by every tick. It is cleared and refilled before each handshake, so it
     * holds only the latest tick's values.
     */
    private static Map<String, String> shakehandMap = new HashMap<String, String>();

    private static HeatbeatUtils instance;
    private int failCount;

    private HeatbeatUtils()
    {
    }

    /**
     * Lazily creates the single shared instance, checking again inside the class lock so two first
     * callers don't each create one.
     */
    public static HeatbeatUtils getInstance()
    {
        if (instance == null)
        {
            synchronized (HeatbeatUtils.class)
            {
                if (instance == null)
                {
                    instance = new HeatbeatUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Logs in when the distance that DateTimeDistanceUtils reports between the stored loginTime (0
     * if none) and now is 3 or more. For example, 4 triggers login() and 2 does nothing.
     * Successful handshakes and logins both rewrite loginTime, so while they keep succeeding the
     * distance stays short.
     */
    public void distanceLastLoginTime(Context mContext)
    {
        long loginTime = SharedPreferencesUtils.getLong(mContext, "loginTime", 0);
        long currentTime = System.currentTimeMillis();                                       //获得系统当前时间
        int distanceTime = DateTimeDistanceUtils.getMinutesTimeDistance(loginTime, currentTime);
        LogUtil.e(TAG, "============= URL_LOGIN ---> checkedSidIsUseful() =============检查distanceTime =" + distanceTime);
        if (distanceTime >= 3)
        {
            login();
        }
    }


    /**
     * Cancels any running timer first, so repeated calls, including the one after each re-login,
     * leave only one heartbeat running. The first tick fires immediately, then one every 30000 ms.
     */
    public void startHeartbeat(Context context)
    {
        cancelTask();

        timer = new Timer();
        // The task copies userid and sid from preferences here, so a sid saved later reaches
        // handshakes only after startHeartbeat runs again.
        timerTask = new MyTimerTask(context);
        timer.schedule(timerTask, 0 * 1000, 30 * 1000);
    }

    public void stopHeartbeat()
    {
        cancelTask();
    }

    /**
     * Timer.cancel stops future ticks but lets a tick already running finish. A cancelled Timer
     * cannot be scheduled again, so the fields are nulled and startHeartbeat builds new ones.
     */
    public void cancelTask()
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null)
        {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Runs on the Timer's own background thread, not the main thread.
     */
    private class MyTimerTask extends TimerTask
    {
        private String userid = "";
        private String sid = "";

        public MyTimerTask(Context context)
        {
            this.userid = SharedPreferencesUtils.getString(context, "userid", "");
            this.sid = SharedPreferencesUtils.getString(context, "sid", "");
        }

        @Override
        public void run()
        {
            // Clearing first drops entries left by the previous tick. Because the map is static,
            // any other caller passing this same map would see it change.
            shakehandMap.clear();
            shakehandMap.put("userid", this.userid);
            shakehandMap.put("sid", this.sid);

            userHandShake(shakehandMap);
        }

    }

    /**
     * Posts the fields as multipart form data, and the callback chooses between recording success
     * and logging in again. An exception thrown while sending also leads to login().
     */
    public void userHandShake(Map<String, String> shakehandMap)
    {
        try
        {
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(shakehandMap, ApiUrl.URL_USER_HANDSHAKE, "", null, "", new HttpUrlconnectionUtils.CallBack()
            {
                @Override
                public void onRequestComplete(String result)
                {
                    try
                    {
                        if (result != null && !result.equals(""))
                        {
                            JSONObject json = new JSONObject(result);
                            // getString throws JSONException when the reply has no retcode key,
                            // which lands in the catch below. The value is kept in the shared
                            // UserHandshakCheckUtils.retcode.
                            UserHandshakCheckUtils.retcode = json.getString("retcode");
                            if (UserHandshakCheckUtils.retcode != null && UserHandshakCheckUtils.retcode.equals("0"))
                            {
                                LogUtil.e(TAG, "==========  ---> userHandShake()方法执行了，APP与服务器握手成功！retcode =" + UserHandshakCheckUtils.retcode);

                                long loginTime = System.currentTimeMillis();
                                // The callback has no Context parameter, so
                                // GTServiceManager.context supplies it.
                                SharedPreferencesUtils.putLong(GTServiceManager.context, "loginTime", loginTime);
                            } else
                            {
                                LogUtil.e(TAG, "==========   ---> userHandShake()方法执行了，APP与服务握手失败了，请检查！retcode =" + UserHandshakCheckUtils.retcode);

                                ToastUtils.showLong(GTServiceManager.context, "sid登录超时，请重新登录！");
                                login();
                            }
                        } else
                        {
                            // A null or empty reply counts as a failed handshake.
                            login();
                        }
                    } catch (JSONException e)
                    {
                        // Unparseable JSON or a reply without retcode also forces a new login.
                        login();
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e)
        {
            login();
            e.printStackTrace();
        }
    }

    /**
     * Signs in again with the user name and password kept in preferences (empty strings when
     * missing), plus a fixed type of 1 and terminaltype of 0.
     */
    private void login()
    {
        try
        {
            Map<String, String> userMap = new HashMap<String, String>();
            userMap.put("username", SharedPreferencesUtils.getString(GTServiceManager.context, "username", ""));                                                //添加参数
            userMap.put("userpwd", SharedPreferencesUtils.getString(GTServiceManager.context, "userpwd", ""));                                            //添加参数
            userMap.put("type", "1");                                                         //添加参数
            userMap.put("terminaltype", "0");                                                 //添加参数

            // Only the user name is logged; the password appears masked.
            LogUtil.e(TAG, "============= login()登录前的 参数检查 =============中重新登\n username=" + SharedPreferencesUtils.getString(GTServiceManager.context, "username", "") + "\n userpwd=***");
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(userMap, ApiUrl.URL_LOGIN, "", null, "", new HttpUrlconnectionUtils.CallBack()
            {
                @Override
                public void onRequestComplete(String result)
                {
                    if (result != null && !result.equals(""))
                    {
                        Gson gson = new Gson();
                        UserLoginModel userLoginModel = gson.fromJson(result, UserLoginModel.class);
                        // Also requires the handshake's stored retcode to be non-empty. If no
                        // handshake has stored one, the login reply is dropped and nothing is
                        // saved.
                        if (userLoginModel != null && UserHandshakCheckUtils.retcode != null && !UserHandshakCheckUtils.retcode.equals(""))
                        {
                            String retcode = userLoginModel.getRetcode();
                            if (retcode != null && !retcode.equals(""))
                            {
                                if (retcode.equals("0"))
                                {
                                    String sid = userLoginModel.getSid();
                                    String userid = userLoginModel.getUserid();
                                    long loginTime = System.currentTimeMillis();
                                    LogUtil.e(TAG, "============= URL_LOGIN =============中重新登陆请求获得userid和sid：成功！\n" + "retcode=" + retcode + "\nsid=***" + "\nuserid=" + userid + "\nloginTime=" + loginTime);

                                    // The new sid and userid must be saved before startHeartbeat,
                                    // because the new timer task reads them from preferences in
                                    // its constructor.
                                    SharedPreferencesUtils.putString(GTServiceManager.context, "sid", sid);
                                    SharedPreferencesUtils.putString(GTServiceManager.context, "userid", userid);
                                    SharedPreferencesUtils.putBoolean(GTServiceManager.context, "isLoggedIn", true);
                                    SharedPreferencesUtils.putLong(GTServiceManager.context, "loginTime", loginTime);
                                    // Replaces the task that still holds the old sid, and the new
                                    // one handshakes right away.
                                    startHeartbeat(GTServiceManager.context);
                                } else
                                {
                                    LogUtil.e(TAG, "============= URL_LOGIN =============中重新登陆请求获得userid和sid：失败！");

                                    // A non-zero retcode is not retried here: the next heartbeat's
                                    // failed handshake logs in again, 30 seconds on.
                                }
                            }
                        }
                    } else
                    {
                        LogUtil.e(TAG, "============= URL_LOGIN =============中重新登陆result=null！");
                        // Retried by the next heartbeat, as above.
                    }
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
