/*
 * Sends the app's login, device, domain, sensor and store-report requests through the shared
 * HttpUtils client, and turns each reply into an EventBus event for subscribers. Every request
 * method follows the same path: it fills a parameter map (usually with sid and userid read from
 * SharedPreferences), passes the map and a URL to HttpUtils.doInit, then registers a
 * ResposeListener whose callbacks post a typed result event. A successful reply is posted only
 * when its retcode equals RESULT_OK. A failure is mapped to a client-side code (timeout, no
 * connection or unknown) or to the server's retcode parsed from the error text. One lazily created
 * instance holds the parameter map and the session fields that these calls reuse.
 */
package com.pritevo.smartretail.server;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.server.entity.QueryMultiDeviceInfo;
import com.pritevo.smartretail.server.event.CreateTourStoreReportResult;
import com.pritevo.smartretail.server.event.LoginResult;
import com.pritevo.smartretail.server.event.QueryMultiDeviceResult;
import com.pritevo.smartretail.server.event.QueryStoreSensorAlarmRecordsResult;
import com.pritevo.smartretail.server.event.QueryStoreSensorAlarmRulesResult;
import com.pritevo.smartretail.server.event.QueryStoreSensorMonitoringRecordsResult;
import com.pritevo.smartretail.utils.GLog;
import com.pritevo.smartretail.utils.GsonUtils;
import com.pritevo.smartretail.utils.HttpUtils;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Results never come back as return values, only as events posted on EventBus.getDefault(), so a
 * screen has to be registered as a subscriber for the matching result class before it calls a
 * method here.
 */
public class EyeDevice2Server {

    private static final String TAG = "EyeDevice2Server";
    /**
     * Parameter map shared by every request method except _createTourStoreReport, which uses its
     * caller's map instead; each method clears it before filling it, so after a call it holds only
     * the most recent request's parameters.
     */
    private Map<String, String> map = new HashMap();

    /**
     * Stores gid on the instance; no request in this class reads it.
     */
    public void _setGid(String gid) {
        this.gid = gid;
    }

    public String _getGid() {
        return gid;
    }

    /**
     * Session id sent as the "sid" parameter; it is reloaded from SharedPreferences at the start
     * of each request that sends it, so whatever is stored under "sid" at call time is used.
     */
    private String sid;// 会话标识

    /**
     * User id sent as "userid", loaded the same way as sid; both are empty strings when the
     * preference is absent.
     */
    private String userid;// 用户id

    private String gid;

    /**
     * Value of retcode that marks a successful reply; each onSuccess handler compares against it
     * and posts an event only when it matches.
     */
    public static final int RESULT_OK = 0;

    /**
     * Codes from 996 upward are server retcodes that may reach subscribers inside a result event
     * after being read from a reply or an error body; no code in this class compares against them.
     */
    public static final int ERR_USER_ALREADY_EXSITS = 1000;

    public static final int ERR_USER_NO_USER = 1001;

    public static final int ERR_USER_NO_USERID = 1002;

    public static final int ERR_USER_PWD = 1003;

    public static final int ERR_USER_INVALID_USER = 1004;

    public static final int ERR_DEV_ALREADY_ADDED = 1006;

    public static final int ERR_DEV_NOT_BELONG_USER = 1007;

    /**
     * Server codes and the client-side codes 99, 100 and 101 below travel in the same int field of
     * the result events; the client codes are picked by onFailure from the error text and never
     * taken from a reply.
     */
    public static final int ERR_SYS_SESSION_TIMEOUT = 996;

    // 权限不够
    public static final int ERR_SYS_NOPERMISSION = 997;

    // 请求超时
    public static final int ERR_RESULT_TIMEOUT = 100;

    // 网络异常
    public static final int ERR_RESULT_NOCONNECTION = 101;

    // 其他未知错误
    public static final int ERR_RESULT_UNKNOWNED = 99;

    /**
     * 密码已被重置
     */
    public static final int ERR_PWD_RESET = 1016;

    /**
     * Created on the first getInstance call and never reset, so sid, userid, gid and map persist
     * for as long as the class stays loaded.
     */
    private static EyeDevice2Server mInstance;

    /**
     * Synchronized on the class, so two threads calling at once cannot both see null and build two
     * instances; every later call returns the same object.
     */
    public synchronized static EyeDevice2Server getInstance() {
        if (mInstance == null) {
            mInstance = new EyeDevice2Server();
        }
        return mInstance;
    }

    /**
     * Reads "sid" and "userid" from SharedPreferences into the fields, each defaulting to "" when
     * missing; the request methods call this before filling the map so that they send the stored
     * values rather than older field values.
     */
    private void LoadData(Context ctx) {
        sid = SharedPreferencesUtils.getString(ctx, "sid", "");
        userid = SharedPreferencesUtils.getString(ctx, "userid", "");
        Log.i(TAG, "LoadData() sid " + sid + " \n userid " + userid + " \n");
    }

    /**
     * 请求登陆
     *
     * @param ctx
     * @param username
     * @param userpwd
     */
    public void _Login(Context ctx, String username, String userpwd) {
        // Login sends no sid or userid and does not call LoadData, so it can run before any
        // session is stored.
        map.clear();
        map.put("username", username);
        map.put("userpwd", userpwd);
        // type and terminaltype are both sent as the fixed string "0".
        map.put("type", "0");
        map.put("terminaltype", "0");
        GLog.I(TAG, "_Login() username=" + username);
        // doInit receives the map and URL first, and the listener is attached right after on the
        // same shared HttpUtils instance.
        HttpUtils utils = HttpUtils.getInstance();
        utils.doInit(map, ctx, ApiUrl.URL_LOGIN);
        utils.setResposeListener(new HttpUtils.ResposeListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                GLog.I(TAG, "USER_LOGIN onSuccess " + jsonObject.toString());
                try {
                    // If the retcode is non-zero, nothing is posted here; if it is missing or not
                    // an integer, getInt throws into the empty catch. In both cases subscribers
                    // receive no LoginResult.
                    int retCode = jsonObject.getInt("retcode");
                    // Example: a reply {"retcode":0,...} posts LoginResult(0, whole reply), while
                    // {"retcode":1003} posts nothing because of this check.
                    if (RESULT_OK == retCode) {
                        EventBus.getDefault().post(new LoginResult(jsonObject.getInt("retcode"), jsonObject));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(VolleyError volleyError, String error) {
                try {
                    // The error text is checked in this order: "com.android.volley.TimeoutError"
                    // gives 100, then "com.android.volley.NoConnectionError" gives 101, then text
                    // containing "{" is parsed as JSON. A text holding both the timeout marker and
                    // a brace therefore yields 100.
                    if (error != null && -1 != error.indexOf("com.android.volley.TimeoutError")) {
                        EventBus.getDefault().post(new LoginResult(ERR_RESULT_TIMEOUT, null));
                    } else if (error != null && -1 != error.indexOf("com.android.volley.NoConnectionError")) {
                        EventBus.getDefault().post(new LoginResult(ERR_RESULT_NOCONNECTION, null));
                    } else if (error != null && error.length() > 0 && error.contains("{")) {
                        // Example: error text {"retcode":1003} posts LoginResult(1003, errJSON);
                        // login is the only method here that passes the parsed error body along
                        // with the code.
                        JSONObject errJSON = new JSONObject(error);
                        int retCode = errJSON.getInt("retcode");
                        EventBus.getDefault().post(new LoginResult(retCode, errJSON));
                    } else {
                        EventBus.getDefault().post(new LoginResult(ERR_RESULT_UNKNOWNED, null));
                    }
                } catch (Exception e) {
                    // Text that contains a brace but is not valid JSON, or that lacks an integer
                    // retcode, throws from the JSONObject calls and is also reported as 99.
                    EventBus.getDefault().post(new LoginResult(ERR_RESULT_UNKNOWNED, null));
                }
            }
        });
    }

    /**
     * 批量查询智能眼设备信息
     */
    public void _QueryMultiDeviceInfo(Context ctx, List<String> devid) {
        // The device id list is turned into one string by GsonUtils.objToJson and sent as the
        // single "devid" parameter.
        String srtdevid = GsonUtils.objToJson(devid);
        LoadData(ctx);
        map.clear();
        map.put("sid", sid);
        map.put("devid", srtdevid);
        HttpUtils utils = HttpUtils.getInstance();
        // The URL here comes from HttpUtils.QUERY_DEVICEINFO rather than ApiUrl, and only sid is
        // sent, without userid.
        utils.doInit(map, ctx, HttpUtils.QUERY_DEVICEINFO);
        utils.setResposeListener(new HttpUtils.ResposeListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                QueryMultiDeviceInfo mqueryMultiDeviceInfo = null;
                GLog.I(TAG, "_QueryMultiDeviceInfo onSuccess" + jsonObject.toString());
                try {
                    int retCode = jsonObject.getInt("retcode");
                    if (RESULT_OK == retCode) {
                        // The whole reply is mapped onto QueryMultiDeviceInfo, and that entity is
                        // posted instead of the raw JSON; if the mapping throws, the empty catch
                        // swallows it and no event is posted.
                        mqueryMultiDeviceInfo = GsonUtils.jsonToEntity(jsonObject.toString(), QueryMultiDeviceInfo.class);
                        EventBus.getDefault().post(new QueryMultiDeviceResult(jsonObject.getInt("retcode"), mqueryMultiDeviceInfo));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(VolleyError volleyError, String error) {
                GLog.I(TAG, "_QueryMultiDeviceInfo onFailure" + error);
                try {
                    if (error != null && -1 != error.indexOf("com.android.volley.TimeoutError")) {
                        EventBus.getDefault().post(new QueryMultiDeviceResult(ERR_RESULT_TIMEOUT, null));
                    } else if (error != null && -1 != error.indexOf("com.android.volley.NoConnectionError")) {
                        EventBus.getDefault().post(new QueryMultiDeviceResult(ERR_RESULT_NOCONNECTION, null));
                    } else if (error != null && error.length() > 0 && error.contains("{")) {
                        JSONObject errJSON = new JSONObject(error);
                        int retCode = errJSON.getInt("retcode");
                        EventBus.getDefault().post(new QueryMultiDeviceResult(retCode, null));
                    }
                } catch (Exception e) {
                    GLog.I(TAG, "_QueryMultiDeviceInfo onFailure()--->e.getMessage()=" + e.getMessage());
                    // Invalid JSON or a missing retcode is logged with the exception message and
                    // reported as 99.
                    EventBus.getDefault().post(new QueryMultiDeviceResult(ERR_RESULT_UNKNOWNED, null));
                }
            }
        });
    }


    /**
     * 查询所有区域列表
     */
    public void _queryAllDomain(Context ctx) {
        // Sends userid and sid, and the outcome is only written to the log: neither callback posts
        // an event, so callers receive no notification of the result.
        LoadData(ctx);
        map.clear();
        map.put("userid", userid);
        map.put("sid", sid);
        GLog.I(TAG, "查询所有区域列表_queryAllDomain() ---> url=" + ApiUrl.URL_QUERY_ALL_DOMAIN + "\n sid=" + map.get("sid") + "\n userid=" + map.get("userid"));
        HttpUtils utils = HttpUtils.getInstance();
        utils.doInit(map, ctx, ApiUrl.URL_QUERY_ALL_DOMAIN);
        utils.setResposeListener(new HttpUtils.ResposeListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                GLog.I(TAG, "查询所有区域列表_queryAllDomain() onSuccess" + jsonObject.toString());
                try {
                    jsonObject.getInt("retcode");
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(VolleyError volleyError, String error) {
                GLog.I(TAG, "查询所有区域列表_queryAllDomain() onFailure" + error);
                try {
                    if (error != null && -1 != error.indexOf("com.android.volley.TimeoutError")) {

                    } else if (error != null && -1 != error.indexOf("com.android.volley.NoConnectionError")) {

                    } else if (error != null && error.length() > 0 && error.contains("{")) {
                        JSONObject errJSON = new JSONObject(error);
                        int retCode = errJSON.getInt("retcode");

                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * 查询某个区域
     *
     * @param domainid
     */
    public void _queryDomain(Context ctx, String domainid) {
        // Same shape as _queryAllDomain with an extra domainid parameter; the reply is written to
        // the log only.
        LoadData(ctx);
        map.clear();
        map.put("userid", userid);
        map.put("sid", sid);
        map.put("domainid", domainid);
        GLog.I(TAG, "查询 某个区域_queryDomain() ---> url=" + ApiUrl.URL_QUERY_DOMAIN + "\n sid=" + map.get("sid") + "\n userid=" + map.get("userid") + "\n domainid=" + map.get("domainid"));
        HttpUtils utils = HttpUtils.getInstance();
        utils.doInit(map, ctx, ApiUrl.URL_QUERY_DOMAIN);
        utils.setResposeListener(new HttpUtils.ResposeListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                GLog.I(TAG, "查询 某个区域_queryDomain() onSuccess" + jsonObject.toString());
                try {
                    jsonObject.getInt("retcode");
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(VolleyError volleyError, String error) {
                GLog.I(TAG, "查询 某个区域_queryDomain() onFailure" + error);
                try {
                    if (error != null && -1 != error.indexOf("com.android.volley.TimeoutError")) {

                    } else if (error != null && -1 != error.indexOf("com.android.volley.NoConnectionError")) {

                    } else if (error != null && error.length() > 0 && error.contains("{")) {
                        JSONObject errJSON = new JSONObject(error);
                        int retCode = errJSON.getInt("retcode");

                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * 查询传感器“监测记录”
     *
     * @param ctx
     * @param storeid
     * @param beginindex
     * @param begindate
     * @param enddate
     */
    public void _queryStoreSensorMonitoringRecords(Context ctx, String storeid, String beginindex, String begindate, String enddate) {
        // storeid, beginindex, begindate and enddate are put into the map as given, so a null
        // argument is stored as a null value.
        LoadData(ctx);
        map.clear();
        map.put("userid", userid);
        map.put("sid", sid);
        map.put("storeid", storeid);
        map.put("beginindex", beginindex);
        map.put("begindate", begindate);
        map.put("enddate", enddate);
        GLog.I(TAG, "查询传感器“监测记录”_queryStoreSensorMonitoringRecords() ---> url=" + ApiUrl.URL_QUERY_STORE_SENSOR_RECORDS + "\n sid="
                + map.get("sid") + "\n userid=" + map.get("userid") + "\n storeid=" + map.get("storeid") + "\n beginindex=" + map.get("beginindex") + "\n begindate=" + map.get("begindate") + "\n enddate=" + map.get("enddate"));
        HttpUtils utils = HttpUtils.getInstance();
        utils.doInit(map, ctx, ApiUrl.URL_QUERY_STORE_SENSOR_RECORDS);
        utils.setResposeListener(new HttpUtils.ResposeListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                GLog.I(TAG, "查询传感器“监测记录”_queryStoreSensorMonitoringRecords onSuccess" + jsonObject.toString());
                try {
                    int retCode = jsonObject.getInt("retcode");
                    if (RESULT_OK == retCode) {
                        // On retcode 0, the raw reply JSONObject is posted, and subscribers read
                        // the records from it themselves.
                        EventBus.getDefault().post(new QueryStoreSensorMonitoringRecordsResult(jsonObject.getInt("retcode"), jsonObject));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(VolleyError volleyError, String error) {
                GLog.I(TAG, "查询传感器“监测记录”_queryStoreSensorMonitoringRecords onFailure" + error);
                try {
                    if (error != null && -1 != error.indexOf("com.android.volley.TimeoutError")) {
                        EventBus.getDefault().post(new QueryStoreSensorMonitoringRecordsResult(ERR_RESULT_TIMEOUT, null));
                    } else if (error != null && -1 != error.indexOf("com.android.volley.NoConnectionError")) {
                        EventBus.getDefault().post(new QueryStoreSensorMonitoringRecordsResult(ERR_RESULT_NOCONNECTION, null));
                    } else if (error != null && error.length() > 0 && error.contains("{")) {
                        JSONObject errJSON = new JSONObject(error);
                        int retCode = errJSON.getInt("retcode");
                        // A server error body yields its retcode with null data; text with no
                        // timeout or connection marker and no brace posts nothing, the same rules
                        // as in _QueryMultiDeviceInfo.
                        EventBus.getDefault().post(new QueryStoreSensorMonitoringRecordsResult(retCode, null));
                    }
                } catch (Exception e) {
                    EventBus.getDefault().post(new QueryStoreSensorMonitoringRecordsResult(ERR_RESULT_UNKNOWNED, null));
                }
            }
        });
    }

    /**
     * 查询传感器“报警记录”
     *
     * @param ctx
     * @param storeid
     * @param beginindex
     */
    public void _queryStoreSensorAlarmRecords(Context ctx, String storeid, String beginindex) {
        // Like the monitoring-records query but without a date range: only storeid and beginindex
        // are sent besides the session fields.
        LoadData(ctx);
        map.clear();
        map.put("userid", userid);
        map.put("sid", sid);
        map.put("storeid", storeid);
        map.put("beginindex", beginindex);
        GLog.I(TAG, "查询传感器“报警记录”_queryStoreSensorAlarmRecords() ---> url=" + ApiUrl.URL_QUERY_STORE_SENSOR_ALARM_RECORDS + "\n sid=" + map.get("sid") + "\n userid=" + map.get("userid") + "\n storeid=" + map.get("storeid") + "\n beginindex=" + map.get("beginindex"));
        HttpUtils utils = HttpUtils.getInstance();
        utils.doInit(map, ctx, ApiUrl.URL_QUERY_STORE_SENSOR_ALARM_RECORDS);
        utils.setResposeListener(new HttpUtils.ResposeListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                GLog.I(TAG, "查询传感器“报警记录”_queryStoreSensorAlarmRecords onSuccess" + jsonObject.toString());
                try {
                    int retCode = jsonObject.getInt("retcode");
                    if (RESULT_OK == retCode) {
                        // On retcode 0, the raw reply is posted inside
                        // QueryStoreSensorAlarmRecordsResult.
                        EventBus.getDefault().post(new QueryStoreSensorAlarmRecordsResult(jsonObject.getInt("retcode"), jsonObject));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(VolleyError volleyError, String error) {
                GLog.I(TAG, "查询传感器“报警记录”_queryStoreSensorAlarmRecords onFailure" + error);
                try {
                    if (error != null && -1 != error.indexOf("com.android.volley.TimeoutError")) {
                        EventBus.getDefault().post(new QueryStoreSensorAlarmRecordsResult(ERR_RESULT_TIMEOUT, null));
                    } else if (error != null && -1 != error.indexOf("com.android.volley.NoConnectionError")) {
                        EventBus.getDefault().post(new QueryStoreSensorAlarmRecordsResult(ERR_RESULT_NOCONNECTION, null));
                    } else if (error != null && error.length() > 0 && error.contains("{")) {
                        JSONObject errJSON = new JSONObject(error);
                        int retCode = errJSON.getInt("retcode");
                        EventBus.getDefault().post(new QueryStoreSensorAlarmRecordsResult(retCode, null));
                    }
                } catch (Exception e) {
                    // Invalid JSON or a missing retcode in the error text is reported as 99.
                    EventBus.getDefault().post(new QueryStoreSensorAlarmRecordsResult(ERR_RESULT_UNKNOWNED, null));
                }
            }
        });
    }

    /**
     * 查询门店的所有传感器列表
     *
     * @param ctx
     * @param storeid
     * @param beginindex
     */
    public void _queryStoreAllSensor(Context ctx, String storeid, String beginindex) {
        // Sends the same session fields and the same storeid and beginindex parameters as
        // _queryStoreSensorAlarmRecords, but to the all-sensors URL.
        map.clear();
        LoadData(ctx);
        Log.i(TAG, "LoadData() sid " + sid + " \n userid " + userid + " \n");
        map.clear();
        map.put("userid", userid);
        map.put("sid", sid);
        map.put("storeid", storeid);
        map.put("beginindex", beginindex);
        GLog.I(TAG, "查询门店所有传感器列表_queryStoreAllSensor ---> url=" + ApiUrl.URL_QUERY_ALL_STORE_SENSOR
                + "\n sid=" + map.get("sid") + "\n userid=" + map.get("userid") + "\n storeid=" + map.get("storeid")
                + "\n beginindex=" + map.get("beginindex"));
        HttpUtils utils = HttpUtils.getInstance();
        utils.doInit(map, ctx, ApiUrl.URL_QUERY_ALL_STORE_SENSOR);
        utils.setResposeListener(new HttpUtils.ResposeListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                GLog.I(TAG, "查询门店所有传感器列表_queryStoreAllSensor onSuccess" + jsonObject.toString());
                try {
                    int retCode = jsonObject.getInt("retcode");
                    if (RESULT_OK == retCode) {
                        // Subscribers receive this query's result as a
                        // QueryStoreSensorAlarmRulesResult carrying the raw reply, so that is the
                        // event class to listen for.
                        EventBus.getDefault().post(new QueryStoreSensorAlarmRulesResult(jsonObject.getInt("retcode"), jsonObject));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(VolleyError volleyError, String error) {
                GLog.I(TAG, "查询门店所有传感器列表_queryStoreAllSensor onFailure" + error);
                try {
                    if (error != null && -1 != error.indexOf("com.android.volley.TimeoutError")) {
                        EventBus.getDefault().post(new QueryStoreSensorAlarmRulesResult(ERR_RESULT_TIMEOUT, null));
                    } else if (error != null && -1 != error.indexOf("com.android.volley.NoConnectionError")) {
                        EventBus.getDefault().post(new QueryStoreSensorAlarmRulesResult(ERR_RESULT_NOCONNECTION, null));
                    } else if (error != null && error.length() > 0 && error.contains("{")) {
                        JSONObject errJSON = new JSONObject(error);
                        int retCode = errJSON.getInt("retcode");
                        // Failure mapping matches the other store queries: 100, 101, the server
                        // retcode with null data, or 99 when parsing throws.
                        EventBus.getDefault().post(new QueryStoreSensorAlarmRulesResult(retCode, null));
                    }
                } catch (Exception e) {
                    EventBus.getDefault().post(new QueryStoreSensorAlarmRulesResult(ERR_RESULT_UNKNOWNED, null));
                }
            }
        });
    }

    /**
     * 提交巡店报告
     *
     * @param ctx
     * @param map
     */
    public void _createTourStoreReport(Context ctx, Map<String, String> map) {
        // Reads the preferences directly instead of through LoadData, with the same keys and ""
        // defaults, and so also updates the sid and userid fields.
        sid = SharedPreferencesUtils.getString(ctx, "sid", "");
        userid = SharedPreferencesUtils.getString(ctx, "userid", "");
        // The caller's own map receives sid and userid, replacing any values it held under those
        // keys, and that same map object is what doInit gets; the shared map field is not touched
        // by this method.
        map.put("sid", sid);
        map.put("userid", userid);
        // The logged keys storeid, entranceid and the patrol_* fields come from the caller's map;
        // any key the caller left out appears as null in the log text.
        GLog.I(TAG, "创建 巡店记录 _createTourStoreReport ---> url=" + ApiUrl.URL_CREATE_TOUR_STORE_RECORDS
                + "\n sid=" + map.get("sid") + "\n userid=" + map.get("userid")
                + "\n storeid=" + map.get("storeid")
                + "\n entranceid=" + map.get("entranceid")
                + "\n patrol_date=" + map.get("patrol_date")
                + "\n patrol_picture=" + map.get("patrol_picture")
                + "\n patrol_result=" + map.get("patrol_result")
                + "\n patrol_desc=" + map.get("patrol_desc"));
        HttpUtils utils = HttpUtils.getInstance();
        utils.doInit(map, ctx, ApiUrl.URL_CREATE_TOUR_STORE_RECORDS);
        utils.setResposeListener(new HttpUtils.ResposeListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                GLog.I(TAG, "创建 巡店记录 _createTourStoreReport onSuccess" + jsonObject.toString());
                try {
                    int retCode = jsonObject.getInt("retcode");
                    if (RESULT_OK == retCode) {
                        // On retcode 0, the raw reply is posted inside
                        // CreateTourStoreReportResult.
                        EventBus.getDefault().post(new CreateTourStoreReportResult(jsonObject.getInt("retcode"), jsonObject));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(VolleyError volleyError, String error) {
                GLog.I(TAG, "创建 巡店记录 _createTourStoreReport onFailure" + error);
                try {
                    if (error != null && -1 != error.indexOf("com.android.volley.TimeoutError")) {
                        EventBus.getDefault().post(new CreateTourStoreReportResult(ERR_RESULT_TIMEOUT, null));
                    } else if (error != null && -1 != error.indexOf("com.android.volley.NoConnectionError")) {
                        EventBus.getDefault().post(new CreateTourStoreReportResult(ERR_RESULT_NOCONNECTION, null));
                    } else if (error != null && error.length() > 0 && error.contains("{")) {
                        JSONObject errJSON = new JSONObject(error);
                        int retCode = errJSON.getInt("retcode");
                        // An error body posts only its retcode with null data; text with no
                        // timeout or connection marker and no brace posts nothing.
                        EventBus.getDefault().post(new CreateTourStoreReportResult(retCode, null));
                    }
                } catch (Exception e) {
                    EventBus.getDefault().post(new CreateTourStoreReportResult(ERR_RESULT_UNKNOWNED, null));
                }
            }
        });
    }

}
