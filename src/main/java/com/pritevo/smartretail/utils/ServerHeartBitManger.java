/*
 * Keeps a server session alive with a one-shot timer that, after timerCnt milliseconds, posts the
 * stored sid and userid to the shakehand action through a shared Volley queue. Each heartbeat
 * reply re-arms the timer: retcode 0 resets the delay to KEEP_ALIVE_DURATION, and a network error
 * sets it to CONNECT_DURATION. An error body containing ERROR_SESSION_TIMEOUT also sends a login
 * with the stored username and password. The static reLogin flag marks that the next successful
 * reply is a login reply, whose sid and userid are saved for later heartbeats. start must be
 * called first so mContext is set; until then the timer task sends nothing.
 */
package com.pritevo.smartretail.utils;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器心跳
 *
 */
public class ServerHeartBitManger {

    protected static final String TAG="ServerHeartBitManger";
    //连接超时间时时长毫秒
    public static final long  CONNECT_DURATION =  15 * 1000 ;
    //保持超时间时时长毫秒
    public static final long  KEEP_ALIVE_DURATION =  180 * 1000;
    //996定义代表服务端session超时
    public static final String ERROR_SESSION_TIMEOUT = "996";
    /**
     * Request URLs are this prefix followed by an action name such as USER_SHAKEHAND or USER_LOGIN
     * (see getUrl).
     */
    public static final String MAIN_URL = "http://heartbeat.example:8888/access.cgi?action=";
    public static final String USER_SHAKEHAND = "user_shakehand";
    public static final String USER_LOGIN = "user_login";

    /**
     * The application context saved by start and read by the timer task, reLogin and the response
     * listener; it stays null until start runs.
     */
    static Context mContext =null;

    /**
     * Clears any pending heartbeat before scheduling a new one, so repeated calls leave one timer.
     * The first heartbeat fires after the current timerCnt, not immediately.
     */
    public static void start(Context Cxt) {
        mContext = Cxt.getApplicationContext();
        stop();
        startTimer();
    }

    public static void stop() {
        stoptimer();
        GLog.I(TAG, "stoptimer() ");
    }

    /**
     * Each Timer runs a single task scheduled once with no period, so the heartbeat continues only
     * because every reply calls startTimer again.
     */
    private static Timer mTimer=null;
    private static TimerTask mTimerTask=null;

    /**
     * Delay in milliseconds before the next heartbeat. It is 180000 after a retcode 0 reply and
     * 15000 after an error, and it stays unchanged when retcode is non-zero.
     */
    public static long timerCnt = KEEP_ALIVE_DURATION;

    /**
     * Set once a login request is queued; the next retcode 0 reply is then treated as the login
     * reply and clears it.
     */
    public static boolean reLogin = false;

    /**
     * Cancelling first keeps a second Timer thread from sending heartbeats alongside the new one.
     * For example, with timerCnt 180000 the request goes out three minutes later.
     */
    private static void startTimer() {
        stoptimer();
        mTimer = new Timer();
        mTimerTask = new TimerTask(){
            public void run() {
                if(mContext!=null){
                    // Missing values are read as empty strings and are still sent.
                    String userid = SharedPreferencesUtils.getString(mContext, "userid", "");
                    String sid   = SharedPreferencesUtils.getString(mContext, "sid", "");
                    Map<String,String> map =new HashMap<String,String>();
                    map.put("sid",sid);
                    map.put("userid",userid);
                    // A new instance is needed only to reach the instance method doInit; the queue
                    // and flags it uses are static.
                    ServerHeartBitManger mServerHeartBitManger = new ServerHeartBitManger();
                    mServerHeartBitManger.doInit(map,mContext,USER_SHAKEHAND);
                }
            }
        };
        mTimer.schedule(mTimerTask, timerCnt);
        GLog.I(TAG, "startTimer() "+ timerCnt);
    }

    /**
     * 出错重登录
     */
    public void reLogin(){
        // Sends the stored username and password to USER_LOGIN with type and terminaltype "0". The
        // reply arrives through the same listener as heartbeats, which uses the reLogin flag to
        // know it must store sid and userid.
        String account = SharedPreferencesUtils.getString(mContext, "username", "");
        String pwd   = SharedPreferencesUtils.getString(mContext, "userpwd", "");
        Map<String,String> map =new HashMap<String,String>();
        map.put("username",account);
        map.put("userpwd",pwd);
        map.put("type","0");
        map.put("terminaltype","0");
        ServerHeartBitManger mServerHeartBitManger = new ServerHeartBitManger();
        mServerHeartBitManger.doInit(map,mContext,USER_LOGIN);
        GLog.I(TAG, "reLogin req ");
        reLogin = true;
    }

    /**
     * Cancels the task, then the timer, and nulls both so that startTimer and stop can run
     * repeatedly in any order.
     */
    private static void stoptimer(){
        if(mTimerTask!=null){
            mTimerTask.cancel();
            mTimerTask=null;
        }
        if(mTimer!=null){
            mTimer.cancel();
            mTimer=null;
        }
    }

    /**
     * One random boundary per process, shared by getBodyContentType and getBody so the header and
     * the body delimiters match.
     */
    protected static final String boundary = UUID.randomUUID().toString();  //边界标识   随机生成
    protected static final String LINE_END = "\r\n";
    protected static final String TWO_HYPHENS = "--";




    /**
     * Created from the application context on the first doInit call and reused by every later
     * request.
     */
    private static RequestQueue mRequestQueue = null;
    /**
     * Builds a POST to MAIN_URL plus url and queues it. The JSON body is null so that getBody
     * supplies the multipart content built from params.
     */
    public void doInit(final Map<String, String> params, Context context, String url) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        mJsonRequest request = new mJsonRequest(Request.Method.POST, getUrl(url), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                GLog.I(TAG, "心跳返回：Response onResponse " + jsonObject.toString());
                try {
                    // Only retcode 0 resets the delay; other codes keep the current timerCnt and
                    // simply re-arm the timer.
                    if (jsonObject.getInt("retcode") == 0) {
                        if (reLogin) {
                            GLog.I(TAG, "reLogin ok");
                            reLogin = false;
                            SharedPreferencesUtils.putString(mContext, "sid", jsonObject.getString("sid"));
                            SharedPreferencesUtils.putString(mContext, "userid", jsonObject.getString("userid"));
                        }
                        timerCnt = KEEP_ALIVE_DURATION;
                    }
                    startTimer();
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Every error re-arms the timer with the 15-second delay before the body is
                // inspected, so heartbeats continue even when a login is also sent.
                timerCnt = CONNECT_DURATION;//超时重试
                startTimer();
                byte[] htmlBodyBytes;
                GLog.I(TAG, "Response ErrorListener " + volleyError.toString());
                // Timeouts and missing connectivity only wait for the next timer run. Other errors
                // that carry a response body are searched for the session-timeout code.
                if (volleyError.toString().indexOf("com.android.volley.TimeoutError")!=-1  ||	 //连接超时
                        volleyError.toString().indexOf("com.android.volley.NoConnectionError")!=-1   ){
                    //不用重发
                } else if ( volleyError.networkResponse != null ) {
                    htmlBodyBytes = volleyError.networkResponse.data;
                    // Decoded with the platform default charset; the code string anywhere in the
                    // text is enough to trigger a login.
                    String errStr = new String(htmlBodyBytes);
                    GLog.I(TAG, "ErrorListener" + errStr);
                    if ( -1 != errStr.indexOf(ERROR_SESSION_TIMEOUT)){
                        reLogin();
                    }
                }
            }
        }){
            @Override
            public String getBodyContentType() {
                return "multipart/form-data; boundary=" + boundary;
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                return super.getRetryPolicy();
            }

            @Override
            public void setRetryPolicy(RetryPolicy retryPolicy) {
                super.setRetryPolicy(retryPolicy);
            }

            @Override
            public byte[] getBody(){
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                List<BasicNameValuePair> pair = new ArrayList<BasicNameValuePair>();

                if (params != null) {
                    Set<String> keys = params.keySet();
                    for (Iterator i = keys.iterator(); i.hasNext();) {
                        String key = (String) i.next();
                        pair.add(new BasicNameValuePair(key, params.get(key)));
                    }
                }
                int size = pair.size();
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < size; i++) {
                    sb.append(TWO_HYPHENS + boundary).append(LINE_END);
                    sb.append("Content-Disposition: form-data; "+ "name=\"" + pair.get(i).getName() + "\"")
                            .append(LINE_END);
                    sb.append(LINE_END);
                    sb.append(pair.get(i).getValue()).append(LINE_END);
                }
                sb.append(TWO_HYPHENS + boundary + TWO_HYPHENS).append(LINE_END);
                try {
                    bos.write(sb.toString().getBytes("utf-8"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return bos.toByteArray();
            }
        };
        // Each attempt waits up to 4000 ms, and Volley retries with the default count and backoff
        // before calling the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(4000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);

    }

    private String getUrl(String url){
        return MAIN_URL + url;
    }

    /**
     * Decodes the whole response body as UTF-8 JSON regardless of its declared charset. An
     * unsupported encoding or malformed JSON becomes a ParseError, so the error listener runs
     * instead of onResponse.
     */
    private class mJsonRequest extends JsonObjectRequest {
        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            Response resp = null;
            try{
                response.headers.put("HTTP.CONTENT_TYPE", "utf-8");
                String jsonString = new String(response.data,"utf-8");
                resp = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
            }catch(UnsupportedEncodingException e){
                resp =  Response.error(new ParseError(e));
            }catch(JSONException je){
                resp =  Response.error(new ParseError(je));
            }
            return (Response<JSONObject>)resp;
        }

        public mJsonRequest(int method, String url, JSONObject jsonRequest,   Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
            super(method, url, jsonRequest, listener, errorListener);
        }

        public mJsonRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,  Response.ErrorListener errorListener) {
            super(url, jsonRequest, listener, errorListener);
        }
    }



}
