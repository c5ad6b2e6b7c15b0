/*
 * Keeps the app's session alive with a background loop that posts the stored userid and sid to the
 * handshake API every 30 seconds. A reply with retcode "0" records the current time as loginTime.
 * Any other code, unparsable JSON or an empty reply sends a login with the stored username and
 * password. A successful login saves the new sid, userid and loginTime and passes the ids to the
 * running loop. checkedSidIsUseful is a separate trigger that logs in again once the distance
 * since loginTime reaches 3.
 */
package com.pritevo.smartretail.utils;

import android.content.Context;

import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.application.SmartRetailApplication;
import com.pritevo.smartretail.model.UserLoginModel;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过判断长敝返回的retcode=0说明用户登录状态依存在，否则说明登录状态请离线！
 */

public class UserHandshakCheckUtils {

    TimerRunnable timerRunnable;
    /**
     * One map shared by every userShakehand call; each call overwrites both keys before sending.
     */
    private static Map<String, String> shakehandMap = new HashMap<>();
    static Thread tThread;
    /**
     * The runnable behind tThread, kept so that sendTimerShakhand can swap its userid and sid
     * while the thread is running.
     */
    static TimerRunnable tRunnable;
    public static TimerThread timerThread;
    /**
     * Once false, sendTimerShakhand starts nothing and the running loop exits after its current
     * sleep.
     */
    public static boolean start = true;
    /**
     * Holds the retcode of the latest parsed handshake reply and is overwritten by each new one.
     */
    public static String retcode;
    /**
     * 检查sid是否在时间进程中存约
     *
     * @param mContext mContext
     * @param userid   userid
     * @param sid      sid
     */
    public static void checkedSidIsUseful(Context mContext, String userid, String sid) {
        long loginTime = SharedPreferencesUtils.getLong(mContext, "loginTime", 0);
        long currentTime = System.currentTimeMillis();
        int distanceTime = DateTimeDistanceUtils.getMinutesTimeDistance(loginTime, currentTime);
        LogUtil.e("============= URL_LOGIN ---> checkedSidIsUseful() =============" + "检查distanceTime =" + distanceTime);
        //如果距离上次的登录时间超时s, 重新登录
        if (distanceTime >= 3) {
            // A distance of 3 or more from DateTimeDistanceUtils sends a new login; below that
            // nothing happens.
            login();
        }
    }

    /**
     * 长敝
     *
     * @param userid userid
     * @param sid    sid
     */
    public static void userShakehand(String userid, String sid) {
        shakehandMap.put("userid", userid);
        shakehandMap.put("sid", sid);
        try {
            // The reply text reaches onRequestComplete, which either refreshes loginTime or logs
            // in again.
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(shakehandMap, ApiUrl.URL_USER_HANDSHAKE, "", null, "",  new HttpUrlconnectionUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    if (null != result && !result.equals("")) {
                        JSONObject mJSONObject;
                        try {
                            mJSONObject = new JSONObject(result);
                            retcode = mJSONObject.getString("retcode");
                            LogUtil.e("retcode =" + retcode);
                            // Success only refreshes loginTime, so checkedSidIsUseful measures
                            // from the last good handshake rather than from the last login.
                            if (retcode.equals("0")) {
                                LogUtil.e("==========  ---> userShakehand()方法执行了，APP与服务器握手成功！retcode =" + retcode);
                                long loginTime = System.currentTimeMillis();//成功登陆的时间点
                                //使用SharedPreferences存储一些登录时必要的信息
                                SharedPreferencesUtils.putLong(SmartRetailApplication.mContext, "loginTime", loginTime);
                            } else {
                                LogUtil.e("==========UserHandshakCheckUtils.java ---> userShakehand()方法执行了，APP与服务器握手失败了，请检查！retcode =" + retcode);
                                ToastUtils.showLong(SmartRetailApplication.mContext, "sid登录超时，请重新登录！");
                                // Every failed handshake sends its own login, so while the loop
                                // runs this repeats on each 30-second pass until a handshake
                                // succeeds.
                                login();
                            }
                        } catch (JSONException e) {
                            login();
                            e.printStackTrace();
                        }

                    } else {
                        login();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the stored credentials with type "1" and terminaltype "0". On retcode "0" it stores
     * sid, userid, the isLoggedIn flag and loginTime, then passes the ids to sendTimerShakhand so
     * later handshakes use them. Other codes and empty replies are only logged.
     */
    private static void login() {
        String url = ApiUrl.URL_LOGIN;
        try {
            //请求参数
            Map<String, String> userMap = new HashMap<String, String>();
            userMap.put("username", SharedPreferencesUtils.getString(SmartRetailApplication.mContext, "username", ""));
            userMap.put("userpwd", SharedPreferencesUtils.getString(SmartRetailApplication.mContext, "userpwd", ""));
            userMap.put("type", "1");
            userMap.put("terminaltype", "0");

            HttpUrlconnectionUtils.doPostAsynMultipartFormData(userMap, url, "", null, "",  new HttpUrlconnectionUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    if (result != null && !result.equals("")) {
                        // Gson maps the reply onto UserLoginModel; a null or empty retcode is
                        // dropped without any log line.
                        UserLoginModel userLoginModel = new Gson().fromJson(result, UserLoginModel.class);
                        String retcode = userLoginModel.getRetcode();
                        if (retcode != null && !retcode.equals("")) {
                            if (retcode.equals("0")) {
                                String sid = userLoginModel.getSid();
                                String userid = userLoginModel.getUserid();
                                long loginTime = System.currentTimeMillis();
                                LogUtil.e("============= URL_LOGIN ---> checkedSidIsUseful() =============" +
                                        "中重新登陆请求获得userid和sid：成功！\nretcode=" + retcode + "\nuserid=" + userid + "\nloginTime=" + loginTime);
                                //使用SharedPreferences存储一些登录时必要的信息
                                SharedPreferencesUtils.putString(SmartRetailApplication.mContext, "sid", sid);
                                SharedPreferencesUtils.putString(SmartRetailApplication.mContext, "userid", userid);
                                //标记此用户已经登录
                                SharedPreferencesUtils.putBoolean(SmartRetailApplication.mContext, "isLoggedIn", true);
                                SharedPreferencesUtils.putLong(SmartRetailApplication.mContext, "loginTime", loginTime);
                                sendTimerShakhand(userid, sid);
                            } else {
                                LogUtil.e("============= URL_LOGIN ---> checkedSidIsUseful() =============" +
                                        "UserHandshakCheckUtils.java中重新登陆请求获得userid和sid：失败！");
                            }
                        }

                    } else {
                        LogUtil.e("============= URL_LOGIN ---> checkedSidIsUseful() =============" +
                                "UserHandshakCheckUtils.java中重新登陆result=null！");
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static class TimerThread extends Thread {
        String userid;
        String sid;

        public TimerThread(String userid, String sid) {
            this.userid = userid;
            this.sid = sid;
        }

        @Override
        public void run() {
            while (start) {
                TimerRunnable task = new TimerRunnable(userid, sid);
            }
        }
    }

    /**
     * If the loop thread is alive, this only swaps in the new ids, so repeated logins never start
     * a second loop. On the first call, or after the thread has ended, a new runnable and thread
     * are created.
     */
    public static void sendTimerShakhand(String userid, String sid) {
        // 握手线程仍在运行时不再重复启动
        if (start) {
            if (tThread != null) {
                if (tThread.isAlive()) {
                    tRunnable.userid = userid;
                    tRunnable.sid = sid;
                    return;
                }
            }
            TimerRunnable task = new TimerRunnable(userid, sid);
            tRunnable = task;
            tThread = new Thread(task);
            tThread.start();
        }
    }

    public static class TimerRunnable implements Runnable {
        /**
         * Volatile so that ids written by sendTimerShakhand from another thread are seen by the
         * loop on its next pass.
         */
        volatile String userid;
        volatile String sid;

        public TimerRunnable(String userid, String sid) {
            this.userid = userid;
            this.sid = sid;
        }

        @Override
        public void run() {
            // Sends a handshake, then sleeps 30000 ms. An interrupt only cuts the sleep short, and
            // the loop keeps going while start is true.
            while (start) {
                UserHandshakCheckUtils.userShakehand(userid, sid);
                try {
                    Thread.sleep(30000);
                // 执行结束后，在延时一定的时间，这里是30s
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
