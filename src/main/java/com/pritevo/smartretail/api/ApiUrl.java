/*
 * Collects the server endpoint addresses the app calls, each built by joining one of three host
 * roots with a CGI path and an action query parameter. USER_URL serves the account actions on
 * access.cgi, BASE_URL serves the store, patrol, evaluation, sensor, event and push actions on
 * passenger_flow.cgi, and FILE_URL serves uploads. The roots are plain static fields, but every
 * endpoint constant is worked out once when the class is first loaded. Assigning a new root
 * afterwards therefore changes only code that reads the root itself; the endpoint strings already
 * built keep the old host.
 */
package com.pritevo.smartretail.api;

public class ApiUrl {

    /**
     * Unlike the three roots below, this address carries no scheme prefix.
     */
    public static String QUERY_DOMAIN_URL = "retail.example:8888/access.cgi?action=user_query_access_domain";
    /**
     * Login, logout, handshake, user info, password retrieval and device info all hang off this
     * root.
     */
    public static String USER_URL = "http://retail.example:8888";
    public static String BASE_URL = "http://retail.example:8988";
    /**
     * Only the upload endpoint is built on this root.
     */
    public static String FILE_URL = "http://retail.example:7000";



    /**
     * app升级
     */
    public static final String UPDATE_URL = "http://update.example/appInfo/getinfo.aspx?name=SmartRetail";

    /**
     * 用户管理接口
     */

    public static final String URL_LOGIN = USER_URL + "/access.cgi?action=user_login";
    public static final String URL_LOGOUT = USER_URL + "/access.cgi?action=user_logout";
    public static final String URL_USER_HANDSHAKE = USER_URL + "/access.cgi?action=user_shakehand";
    public static final String URL_QUERY_USER_INFO = USER_URL + "/access.cgi?action=query_userinfo";
    public static final String URL_MODIFY_USER_INFO = USER_URL + "/access.cgi?action=modify_userinfo";
    public static final String URL_RETRIEVE_PASSWORD = USER_URL + "/access.cgi?action=retrieve_pwd";
    /**
     * Store management sits under the user heading but is sent to BASE_URL and passenger_flow.cgi,
     * not to the account service.
     */
    public static final String URL_CREATE_STORE = BASE_URL + "/passenger_flow.cgi?action=create_store";
    public static final String URL_DELETE_STORE = BASE_URL + "/passenger_flow.cgi?action=delete_store";
    public static final String URL_MODIFY_STORE = BASE_URL + "/passenger_flow.cgi?action=modify_store";
    public static final String URL_QUERY_ALL_STORE = BASE_URL + "/passenger_flow.cgi?action=query_all_store";
    public static final String URL_QUERY_STORE_DETAILS = BASE_URL + "/passenger_flow.cgi?action=query_store";

    /**
     * Device info is asked of the account service, while the domain queries just below go to
     * BASE_URL.
     */
    public static final String URL_QUERY_DEVICE_INFO = USER_URL + "/access.cgi?action=query_deviceinfo";
    public static final String URL_QUERY_ALL_DOMAIN = BASE_URL + "/passenger_flow.cgi?action=query_all_domain";
    public static final String URL_QUERY_DOMAIN = BASE_URL + "/passenger_flow.cgi?action=query_domain";

    public static final String URL_QUERY_ALL_USER_LIST = BASE_URL + "/passenger_flow.cgi?action=query_all_userlist";

    /**
     * 定时巡店计划接口
     */
    public static final String URL_CREATE_TIMER_TOUR_STORE_PLANS = BASE_URL + "/passenger_flow.cgi?action=create_regular_patrol";
    /**
     * Timed patrol plans all map to the "regular_patrol" family of actions.
     */
    public static final String URL_DELETE_TIMER_TOUR_STORE_PLANS = BASE_URL + "/passenger_flow.cgi?action=delete_regular_patrol";
    public static final String URL_MODIFY_TIMER_TOUR_STORE_PLANS = BASE_URL + "/passenger_flow.cgi?action=modify_regular_patrol";
    public static final String URL_QUERY_ALL_TIMER_TOUR_STORE_PLANS = BASE_URL + "/passenger_flow.cgi?action=query_all_regular_patrol";
    public static final String URL_QUERY_TIMER_TOUR_STORE_PLAN_DETAILS = BASE_URL + "/passenger_flow.cgi?action=query_regular_patrol";

    /**
     * 巡店记录接口
     */
    public static final String URL_CREATE_TOUR_STORE_RECORDS = BASE_URL + "/passenger_flow.cgi?action=create_patrol_record";
    /**
     * The server action word here is "remove", not "delete", although the constant is named for
     * deletion.
     */
    public static final String URL_DELETE_TOUR_STORE_RECORDS = BASE_URL + "/passenger_flow.cgi?action=remove_patrol_record";
    public static final String URL_MODIFY_TOUR_STORE_RECORDS = BASE_URL + "/passenger_flow.cgi?action=modify_patrol_record";
    public static final String URL_QUERY_ALL_TOUR_STORE_RECORDS = BASE_URL + "/passenger_flow.cgi?action=query_all_patrol_record";
    public static final String URL_QUERY_TOUR_STORE_RECORDS_DETAILS = BASE_URL + "/passenger_flow.cgi?action=query_patrol_record";

    /**
     * 门店考评接口
     */
    public static final String URL_QUERY_EVALUATION_TEMPLATES = BASE_URL + "/passenger_flow.cgi?action=query_evaluation_template";
    public static final String URL_CREATE_STORE_EVALUATION = BASE_URL + "/passenger_flow.cgi?action=create_store_evaluation";
    /**
     * This sends "remove_store_evaluation"; the constant name differs from the action it calls.
     */
    public static final String URL_DELETE_TOUR_EVALUATION_RECORDS = BASE_URL + "/passenger_flow.cgi?action=remove_store_evaluation";
    public static final String URL_MODIFY_STORE_EVALUATION = BASE_URL + "/passenger_flow.cgi?action=modify_store_evaluation";
    public static final String URL_QUERY_ALL_STORE_EVALUATION = BASE_URL + "/passenger_flow.cgi?action=query_all_store_evaluation";
    public static final String URL_QUERY_STORE_EVALUATION_DETAILS = BASE_URL + "/passenger_flow.cgi?action=query_store_evaluation";
    /**
     * 传感器管理接口
     */
    public static final String URL_QUERY_ALL_STORE_SENSOR = BASE_URL + "/passenger_flow.cgi?action=query_all_store_sensor";
    /**
     * Sensor records and alarm records are fetched through separate actions.
     */
    public static final String URL_QUERY_STORE_SENSOR_RECORDS = BASE_URL + "/passenger_flow.cgi?action=query_store_sensor_records";
    public static final String URL_QUERY_STORE_SENSOR_ALARM_RECORDS = BASE_URL + "/passenger_flow.cgi?action=query_store_sensor_alarm_records";
    public static final String URL_MODIFY_STORE_SENSOR = BASE_URL + "/passenger_flow.cgi?action=modify_store_sensor";
    /**
     * 事件上报接口
     */
    public static final String URL_CREATE_EVENT = BASE_URL + "/passenger_flow.cgi?action=report_event";
    /**
     * Creation above is sent as "report_event", while the other event actions follow the delete,
     * modify and query naming.
     */
    public static final String URL_DELETE_EVENT = BASE_URL + "/passenger_flow.cgi?action=delete_event";
    public static final String URL_MODIFY_EVENT = BASE_URL + "/passenger_flow.cgi?action=modify_event";
    public static final String URL_QUERY_ALL_EVENT = BASE_URL + "/passenger_flow.cgi?action=query_all_event";
    public static final String URL_QUERY_EVENT = BASE_URL + "/passenger_flow.cgi?action=query_event";

    /**
     * 文件上传接口
     */
    public static final String URL_UPLOAD_FILES = FILE_URL + "/filemgr.cgi?action=upload_file";

    /**
     * 消息推送相关接口
     */
    public static final String URL_BIND_PUSH_CLIENTID = BASE_URL + "/passenger_flow.cgi?action=bind_push_clientid";
    /**
     * Pairs with the bind action above and targets the same passenger_flow.cgi service.
     */
    public static final String URL_UNBIND_PUSH_CLIENTID = BASE_URL + "/passenger_flow.cgi?action=unbind_push_clientid";

    /**
     * 预留Url
     **/
    public static final String URL_URL1 = BASE_URL + "url";
    /**
     * Every reserved entry holds the very same string, so none can be told apart by its value.
     */
    public static final String URL_URL2 = BASE_URL + "url";
    public static final String URL_URL3 = BASE_URL + "url";
    public static final String URL_URL4 = BASE_URL + "url";
    public static final String URL_URL5 = BASE_URL + "url";


}
