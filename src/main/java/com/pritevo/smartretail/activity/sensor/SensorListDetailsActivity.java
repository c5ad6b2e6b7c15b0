/*
 * Shows one store's sensors in three tabs (monitoring charts, alarm records and alarm rules) and
 * fetches each tab's data from EyeDevice2Server. Requests go out through the three getStoreSensor
 * methods. Replies come back as EventBus events, which the onEventMainThread subscribers wrap in
 * Messages for the handler, where Gson parses the JSON into list fields that the three inner
 * adapters hold by reference. Because adapters share those list objects, the handler clears and
 * refills them in place and then posts a notify message that refreshes the adapter and ends the
 * pull state. The monitoring range lives in begindate_monitor and enddate_monitor, set by range
 * buttons or the date picker, while alarm and rule lists page by offsets that step by 10.
 */
package com.pritevo.smartretail.activity.sensor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.aigestudio.datepicker.views.DatePicker;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.BaseActivity;
import com.pritevo.smartretail.model.QueryStoreAllSensor;
import com.pritevo.smartretail.model.SensorAlarmRecordsModel;
import com.pritevo.smartretail.model.SensorMonitoringRecordsModel;
import com.pritevo.smartretail.server.EyeDevice2Server;
import com.pritevo.smartretail.server.event.QueryStoreSensorAlarmRecordsResult;
import com.pritevo.smartretail.server.event.QueryStoreSensorAlarmRulesResult;
import com.pritevo.smartretail.server.event.QueryStoreSensorMonitoringRecordsResult;
import com.pritevo.smartretail.utils.DateUtils;
import com.pritevo.smartretail.utils.GLog;
import com.pritevo.smartretail.utils.NetworkAvailableUtils;
import com.pritevo.smartretail.utils.PullListViewCompleteUtils;
import com.pritevo.smartretail.utils.ToastUtils;
import com.pritevo.smartretail.view.DavidAutoPullListView;
import com.pritevo.smartretail.view.ShapeLoadingDialog;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店传感器详情
 */
public class SensorListDetailsActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SensorListDetailsActivity";

    /**
     * Set to this activity in onCreate and used wherever a Context is needed: network checks,
     * toasts, server calls, list item inflation and the edit intent.
     */
    private Context mContext;

    private ImageView iv_back;//返回
    private TextView tv_top_title;//标题
    private LinearLayout ll_monitoring_list;//监测列表
    private TextView tv_monitoring_list;//监测列表文字
    private ImageView iv_monitoring_list;//监测列表文字下方横线
    private LinearLayout ll_alarm_details;//报警记录页签
    private TextView tv_alarm_details;//报警记录文字
    private ImageView iv_alarm_details;//报警记录文字下方横线
    private LinearLayout ll_alarm_rules;//报警规则页签
    private TextView tv_alarm_rules;//报警规则文字
    private ImageView iv_alarm_rules;//报警规则文字下方横线

    private RelativeLayout rl_time_select;//时间选择的父控件
    private LinearLayout ll_time_select;
    /**
     * The five range buttons of the monitoring tab. A click on one goes through onClick, which
     * restyles it with switchUIMode, sets the begin and end dates and sends a new monitoring
     * request.
     */
    private LinearLayout ll_5m;
    private TextView tv_5m;
    private LinearLayout ll_1h;
    private TextView tv_1h;
    private LinearLayout ll_6h;
    private TextView tv_6h;
    private LinearLayout ll_1d;
    private TextView tv_1d;
    private LinearLayout ll_custom;
    private TextView tv_custom;

    /**
     * Only a refresh listener is attached to this list, so it shows one reply at a time with no
     * paging.
     */
    private DavidAutoPullListView lv_monitoring;//自定义的上拉下拉刷新的listview
    /**
     * Built in initView over temlist, so it renders one row per sensor group rather than one row
     * per record.
     */
    private SensorAdapter sensorAdapter;

    private RelativeLayout rl_alarm_details;//报警记录父控件
    private RelativeLayout rl_time_interval_parent;//选择时间间隔父控件
    private RelativeLayout rl_time_interval;//选择时间间隔父控件
    private TextView tv_time_interval;//报警记录下拉选择时间间隔文字
    private ImageView iv_time_interval;//报警记录下拉选择时间间隔图标
    //下拉选项：全部、最近1天、最近7天
    private LinearLayout ll_time_interval_options;
    private RelativeLayout rl_time_all;
    private TextView tv_time_all;
    private ImageView iv_time_all;
    private RelativeLayout rl_time_near_1day;
    private TextView tv_time_near_1day;
    private ImageView iv_time_near_1day;
    private RelativeLayout rl_time_near_7days;
    private TextView tv_time_near_7days;
    private ImageView iv_time_near_7days;

    /**
     * Flipped on each click of rl_time_interval and forced back to false when an option is picked,
     * so the next click on the header always opens the options.
     */
    private boolean isExpand;// 是否展开标志
    /**
     * One of 0, 1 or 7, set by the option clicks and read only by switchCheckedTextColor to mark
     * which option row is drawn as checked.
     */
    private int checkedTextId = 0;
    /**
     * Label copied into tv_time_interval whenever the header is toggled or an option is picked; it
     * starts as the "all" option.
     */
    private String checkedText = "全部消息";
    private DavidAutoPullListView lv_alarm_details;//自定义的上拉下拉刷新的listview
    private AlarmDetailsAdapter alarmDetailsAdapter;

    private RelativeLayout rl_alarm_rules;//报警规则父控件
    private DavidAutoPullListView lv_alarm_rules;//自定义的上拉下拉刷新的listview
    private AlarmRulesAdapter alarmRulesAdapter;

    private DatePicker datePicker;
    /**
     * Scratch list shared by the chart code: SensorAdapter.getView replaces it with a fresh list,
     * getMonitorAxisXLables fills it, and initLineChart hands it to the x axis, so those three
     * steps must run in that order for each row.
     */
    private ArrayList<AxisValue> mAxisXValues = new ArrayList<AxisValue>();  //x轴上的坐标
    private String[] time = {"8:00", "8:30", "9:00", "9:30", "10:00", "10:30", "11:00", "11:30", "12:00", "12:30", "13:00", "13:30", "14:00", "14:30", "15:00", "15:30", "16:00", "16:30", "17:00", "17:30"};  //x轴上的标签
    private float[] temperature = {21.5f, 20.0f, 22.0f, 23.0f, 23.5f, 24f, 23f, 22f, 21f, 22.4f, 23f, 30f, 27f, 25f, 25f, 22f, 23f, 22f, 25f, 22f};
    /**
     * Same scratch pattern as mAxisXValues: replaced per row in getView, filled by
     * getMonitorAxisPoints with one point per record, then drawn by initLineChart.
     */
    private ArrayList<PointValue> mPointValues = new ArrayList<PointValue>();
    //y轴上的阀值参考点
    private ArrayList<PointValue> mReferencePointValues = new ArrayList<PointValue>();
    /**
     * Running maximum of every monitored value parsed by getMonitorAxisPoints. It is only ever
     * raised, so initLineChart sets each chart's top to the largest value seen on this screen plus
     * 20; values 21.5 and 30 give a top of 50.
     */
    private float MaxY = 0;
    private HashMap<String, String> map = new HashMap<>();


    /**
     * Holds the last rules reply parsed in the handler; its store_sensor list is copied into
     * storeSensorBeanList.
     */
    private QueryStoreAllSensor queryStoreAllSensor;
    private SensorAlarmRecordsModel sensorAlarmRecordsModel;//门店传感器种类监测记录的报警事件对象

    /**
     * Message codes 100 to 102 carry a result event in msg.obj from the onEventMainThread
     * subscribers; the handler casts msg.obj by these codes, so each code must stay paired with
     * its event type.
     */
    private final int QUERY_STORE_SENSOR_MONITORING_RECORDS = 100;
    private final int QUERY_STORE_SENSOR_ALARM_RECORDS = 101;
    private final int QUERY_STORE_SENSOR_ALARM_RULES = 102;
    /**
     * Codes 103 to 105 carry no object: each refreshes one adapter and ends that list's pull
     * state, and the handler posts them to itself after a list has changed.
     */
    private final int NOTIFY_LISTVIEW_UPDATE_MONITOR = 103;
    private final int NOTIFY_LISTVIEW_UPDATE_ALARM = 104;
    private final int NOTIFY_LISTVIEW_UPDATE_RULES = 105;
    /**
     * Codes 106 to 108 mark a list as having no more pages; they are posted when a reply has no
     * data array.
     */
    private final int LOAD_MONITOR_NEXT_NULL = 106;
    private final int LOAD_ALARM_NEXT_NULL = 107;
    private final int LOAD_RULES_NEXT_NULL = 108;

    /**
     * Sent with enddate_monitor on every monitoring request. The custom picker builds both in the
     * form "YYYY-MM-DD HH:MM:SS"; the range buttons take theirs from DateUtils.
     */
    private String begindate_monitor;//查询时间段开始时间
    private String enddate_monitor;//查询时间段结束时间

    /**
     * Read from the intent in initView. All three request methods send nothing while it is null or
     * empty.
     */
    private String storeid;//门店id
    private String userid;//当前用户id
    private String sid;//当前会话id
    private String storename;//门店名称
    /**
     * Read from the intent and shown as the address line of every alarm record row when present.
     */
    private String domainname;//门店地址

    /**
     * Raw records of the current monitoring reply. Every path that starts a new range clears it
     * first, because the handler appends to it and then regroups the whole list into temlist.
     */
    private List<SensorMonitoringRecordsModel.StoreSensorBean> sensorMonitoringRecordsList = new ArrayList<>();//各种类型的门店传感器当前1条数据的集合
    private List<SensorMonitoringRecordsModel.StoreSensorBean> sensorMonitoringRecordsList_temp = new ArrayList<>();//各种类型的门店传感器当前1条数据的集合
    private SensorMonitoringRecordsModel sensorMonitoringRecordsModel;
    /**
     * This is the same list object that AlarmDetailsAdapter reads, so it is only cleared and
     * appended, never reassigned.
     */
    private List<SensorAlarmRecordsModel.StoreAlarmBean> sensorAlarmRecordsList = new ArrayList<>();//门店传感器报警记录（为同一监测点的多条记录的列表）
    //门店的所有传感器
    private ArrayList<QueryStoreAllSensor.StoreSensorBean> storeSensorBeanList = new ArrayList<>();

    /**
     * Reset to 0 on refresh and never raised, since the monitoring list has no load-more listener;
     * the first page is always asked for.
     */
    private int beginindex_monitor = 0;
    /**
     * 0 on refresh, plus 10 for each load-more. The handler clears the alarm list only when this
     * is 0, so its value decides between replace and append.
     */
    private int beginindex_alarm = 0;
    private int beginindex_rules = 0;
    /**
     * Rechecked right before each request; when false, a toast is shown and no request is sent.
     */
    private boolean hasNetwork = true;

    /**
     * One inner list per sensorid, each holding that sensor's records. SensorAdapter reads this
     * object, so the handler clears and refills it rather than assigning a new one.
     */
    private List<ArrayList<SensorMonitoringRecordsModel.StoreSensorBean>> temlist = new ArrayList<>();

    /**
     * Startup order matters: views and adapters must exist before anything touches them, and the
     * EventBus registration must come before initData sends the first request so its reply event
     * reaches this activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_list_details);
        mContext = this;
        EventBus.getDefault().register(this);
        // Reads the intent extras and creates the three adapters over the shared list fields.
        initView();
        lv_monitoring.performRefresh();
        // Sends the first monitoring request for the last five minutes, the same range the
        // 5-minute button sets.
        initData();
        setListener();
        // Attached last; the refresh and load-more callbacks reset or advance the page offsets
        // before calling the request methods.
        setLoadRefreshListener();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops new result events from reaching this activity; messages
        // already queued on the handler can still run after this point.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity, the
     * main thread. All list changes and adapter notifications in this class run here, which keeps
     * them off the thread that posts the EventBus events.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case QUERY_STORE_SENSOR_MONITORING_RECORDS://查询门店所有传感器具体类型的监测记录

                    // msg.obj is the event that onEventMainThread stored under this code.
                    QueryStoreSensorMonitoringRecordsResult result = (QueryStoreSensorMonitoringRecordsResult) msg.obj;

                    // 0 means success and 996 a timed-out or invalid session. Any other code is
                    // logged and ends the loading state.
                    if (result.getRetCode() == 0) {
                        ShapeLoadingDialog.dismiss();
                        GLog.I(TAG, "门店传感器  监测记录 result.getJson()=" + result.getJSon().toString());

                        // Gson maps the reply JSON onto SensorMonitoringRecordsModel; a JSON
                        // syntax error would throw here, inside handleMessage.
                        sensorMonitoringRecordsModel = new Gson().fromJson(result.getJSon().toString(), SensorMonitoringRecordsModel.class);
                        // A reply without store_sensor empties the chart list and marks the list
                        // as having no more data.
                        if (sensorMonitoringRecordsModel != null && sensorMonitoringRecordsModel.getStore_sensor() != null) {
                            //获取每一种传感器的集合
                            sensorMonitoringRecordsList.addAll(sensorMonitoringRecordsModel.getStore_sensor());
                            // Groups records by sensorid, keeping reply order inside each group.
                            // Records for sensors A, B, A give {A: [first A, third A], B: [second
                            // B]}, and each group becomes one chart row.
                            Map<String, ArrayList<SensorMonitoringRecordsModel.StoreSensorBean>> monitoringRecordsMap = new HashMap<>();
                            for (SensorMonitoringRecordsModel.StoreSensorBean storeSensorBean : sensorMonitoringRecordsList) {
                                if (monitoringRecordsMap.containsKey(storeSensorBean.getSensorid())) {
                                    ArrayList<SensorMonitoringRecordsModel.StoreSensorBean> sensorBeanTempList = monitoringRecordsMap.get(storeSensorBean.getSensorid());
                                    sensorBeanTempList.add(storeSensorBean);
                                    monitoringRecordsMap.put(storeSensorBean.getSensorid(), sensorBeanTempList);
                                } else {
                                    ArrayList<SensorMonitoringRecordsModel.StoreSensorBean> sensorBeanTempList = new ArrayList<>();
                                    sensorBeanTempList.add(storeSensorBean);
                                    monitoringRecordsMap.put(storeSensorBean.getSensorid(), sensorBeanTempList);
                                }
                            }
                            // Cleared in place because SensorAdapter holds this list. The rebuild
                            // uses the whole raw list, not just this reply.
                            temlist.clear();
                            // HashMap iteration order decides the row order, so sensors may appear
                            // in a different order from the reply.
                            for (Map.Entry<String, ArrayList<SensorMonitoringRecordsModel.StoreSensorBean>> entry : monitoringRecordsMap.entrySet()) {
                                temlist.add(entry.getValue());
                                for (int i = 0; i < entry.getValue().size(); i++) {
                                    GLog.I(TAG, "打印传感器列表：Key = " + entry.getKey() + ", Value = " + entry.getValue().get(i).getSensorid());
                                }
                            }

                            // Posted rather than handled inline, so the adapter refresh runs as
                            // its own message after this one finishes.
                            handler.sendEmptyMessage(NOTIFY_LISTVIEW_UPDATE_MONITOR);
                        } else {
                            // Emptying temlist and notifying at once clears the charts left from
                            // the previous range before the no-more state is set.
                            temlist.clear();
                            sensorAdapter.notifyDataSetChanged();
                            handler.sendEmptyMessage(LOAD_MONITOR_NEXT_NULL);
                        }

                    } else if (result.getRetCode() == 996) {//会话超时或无效
                        ShapeLoadingDialog.dismiss();
                        PullListViewCompleteUtils.pullListviewComplete(lv_monitoring);
                        ToastUtils.showShort(mContext, getResources().getString(R.string.session_timeout));
                    } else {
                        ShapeLoadingDialog.dismiss();
                        PullListViewCompleteUtils.pullListviewComplete(lv_monitoring);
                        GLog.E(TAG, " 门店传感器  监测记录 请求出错，错误码：retcode=" + result.getRetCode());
                    }
                    break;

                case QUERY_STORE_SENSOR_ALARM_RECORDS://查询门店所有传感器具体类型的报警记录

                    // msg.obj is the alarm records event stored under this code.
                    QueryStoreSensorAlarmRecordsResult result_alarm = (QueryStoreSensorAlarmRecordsResult) msg.obj;

                    if (result_alarm.getRetCode() == 0) {
                        ShapeLoadingDialog.dismiss();
                        GLog.I(TAG, "门店传感器  报警记录 result.getJson()=" + result_alarm.getJSon().toString());

                        // Parsed even on a load-more page; only the store_alarm array is used.
                        sensorAlarmRecordsModel = new Gson().fromJson(result_alarm.getJSon().toString(), SensorAlarmRecordsModel.class);
                        // Cleared in place because AlarmDetailsAdapter holds this same list. A
                        // first page replaces what was shown; load-more appends its page.
                        if (beginindex_alarm == 0) sensorAlarmRecordsList.clear();
                        if (sensorAlarmRecordsModel != null && sensorAlarmRecordsModel.getStore_alarm() != null) {
                            // On a first page this fills the list emptied just above; on a later
                            // page it appends after the rows already shown.
                            sensorAlarmRecordsList.addAll(sensorAlarmRecordsModel.getStore_alarm());
                        } else {
                            // A reply without store_alarm marks the end of paging;
                            // NOTIFY_LISTVIEW_UPDATE_ALARM is still sent just after, so the
                            // adapter is refreshed and the pull state ends in both cases.
                            handler.sendEmptyMessage(LOAD_ALARM_NEXT_NULL);
                        }

                        handler.sendEmptyMessage(NOTIFY_LISTVIEW_UPDATE_ALARM);
                    } else if (result_alarm.getRetCode() == 996) {//会话超时或无效
                        ShapeLoadingDialog.dismiss();
                        PullListViewCompleteUtils.pullListviewComplete(lv_alarm_details);
                        ToastUtils.showShort(mContext, getResources().getString(R.string.session_timeout));
                    } else {
                        ShapeLoadingDialog.dismiss();
                        PullListViewCompleteUtils.pullListviewComplete(lv_alarm_details);
                        GLog.E(TAG, "门店传感器  报警记录 请求出错，错误码：retcode=" + result_alarm.getRetCode());
                    }
                    break;

                case QUERY_STORE_SENSOR_ALARM_RULES://查询门店所有传感器具体类型的报警规则

                    QueryStoreSensorAlarmRulesResult alarmRulesResult = (QueryStoreSensorAlarmRulesResult) msg.obj;
                    // Unlike the other two result cases, the loading dialog is dismissed here
                    // before the return code is checked, so every branch below already has it
                    // closed.
                    GLog.I(TAG, "门店传感器  报警规则 alarmRulesResult.getRetCode()=" + alarmRulesResult.getRetCode());
                    GLog.I(TAG, "门店传感器  报警规则 result.getJson()=" + alarmRulesResult.getJSon());
                    ShapeLoadingDialog.dismiss();
                    if (alarmRulesResult.getRetCode() == 0) {
                        // The rules reply is read as a QueryStoreAllSensor, whose store_sensor
                        // entries carry each sensor's Base64 alarm_threshold.
                        queryStoreAllSensor = new Gson().fromJson(alarmRulesResult.getJSon().toString(), QueryStoreAllSensor.class);
                        // storeSensorBeanList is the list AlarmRulesAdapter holds, changed in place,
                        // never reassigned. A first page replaces what was shown; load-more appends.
                        if (beginindex_rules == 0) storeSensorBeanList.clear();
                        if (queryStoreAllSensor != null && queryStoreAllSensor.getStore_sensor() != null) {
                            // Appended before filtering, so the loop below runs over the whole
                            // list, earlier pages included.
                            storeSensorBeanList.addAll(queryStoreAllSensor.getStore_sensor());
                            // Drops entries whose type is "8" or whose name is "继电器(光感)". With
                            // types [8, 8, 0], index 0 is removed twice in a row, and the type 0
                            // entry stays at index 0.
                            for (int i = 0; i < storeSensorBeanList.size(); i++) {
                                if (storeSensorBeanList.get(i).getType().equals("8") || storeSensorBeanList.get(i).getName().equals("继电器(光感)")) {
                                    storeSensorBeanList.remove(i);
                                    i--;//删除后下一项前移，需重新检查当前下标
                                }
                            }
                            // The logged size is after filtering, so it can be smaller than the
                            // number of entries in the reply.
                            GLog.I(TAG, "传感器  报警规则 storeSensorBeanList.size()=" + storeSensorBeanList.size());
                        } else {
                            // No store_sensor array means no more rule pages; the notify message
                            // below still refreshes the list.
                            handler.sendEmptyMessage(LOAD_RULES_NEXT_NULL);
                        }

                        handler.sendEmptyMessage(NOTIFY_LISTVIEW_UPDATE_RULES);
                    } else if (alarmRulesResult.getRetCode() == 996) {//会话超时或无效
                        ShapeLoadingDialog.dismiss();
                        PullListViewCompleteUtils.pullListviewComplete(lv_alarm_rules);
                        ToastUtils.showShort(mContext, getResources().getString(R.string.session_timeout));
                    } else {
                        // No dismiss call is needed here because the dialog was closed before the
                        // return code was checked.
                        PullListViewCompleteUtils.pullListviewComplete(lv_alarm_rules);
                        GLog.E(TAG, "门店传感器  报警规则 请求出错，错误码：retcode=" + alarmRulesResult.getRetCode());
                    }
                    break;

                // Each NOTIFY case redraws one list from its shared data list and then ends that
                // list's refresh or load-more animation.
                case NOTIFY_LISTVIEW_UPDATE_MONITOR://listview刷新
                    sensorAdapter.notifyDataSetChanged();
                    PullListViewCompleteUtils.pullListviewComplete(lv_monitoring);
                    break;
                case NOTIFY_LISTVIEW_UPDATE_ALARM://listview刷新
                    alarmDetailsAdapter.notifyDataSetChanged();
                    PullListViewCompleteUtils.pullListviewComplete(lv_alarm_details);
                    break;
                case NOTIFY_LISTVIEW_UPDATE_RULES://listview刷新
                    alarmRulesAdapter.notifyDataSetChanged();
                    PullListViewCompleteUtils.pullListviewComplete(lv_alarm_rules);
                    break;

                // In the monitoring no-data case, this is the only place the pull state ends,
                // since no NOTIFY_LISTVIEW_UPDATE_MONITOR is sent then.
                case LOAD_MONITOR_NEXT_NULL://无更多的监测记录
                    ShapeLoadingDialog.dismiss();
                    lv_monitoring.setNoMore();
                    //刷新完成
                    PullListViewCompleteUtils.pullListviewComplete(lv_monitoring);
                    break;
                // Unlike the monitoring case, the alarm and rules no-more cases do not end the
                // pull state here, because the handler sends the matching NOTIFY message right
                // after them.
                case LOAD_ALARM_NEXT_NULL://无更多的报警记录
                    ShapeLoadingDialog.dismiss();
                    lv_alarm_details.setNoMore();
                    break;
                case LOAD_RULES_NEXT_NULL://无更多的报警规则
                    ShapeLoadingDialog.dismiss();
                    lv_alarm_rules.setNoMore();
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Only RESULT_OK is acted on; a cancelled edit screen leaves the rules list as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK: {
                // Request code 0 comes from the edit button in AlarmRulesAdapter, and on RESULT_OK
                // the rules are fetched again from the first page, whose reply replaces the list.
                if (requestCode == 0) {
                    beginindex_rules = 0;
                    getStoreSensorAlarmRules();//手动刷新传感器
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Wires the pull gestures: monitoring has refresh only, while alarm records and rules have
     * refresh and load-more. Every callback checks the network first and shows a toast instead of
     * sending when it is offline.
     */
    private void setLoadRefreshListener() {
        lv_monitoring.setOnRefreshListener(new DavidAutoPullListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always asks again for the current begindate_monitor and enddate_monitor
                // range, starting from the first page.
                beginindex_monitor = 0;
                hasNetwork = NetworkAvailableUtils.isNetworkAvailable(mContext);
                if (hasNetwork) {
                    // Cleared before sending because the handler appends the reply to this list.
                    sensorMonitoringRecordsList.clear();//防止重复添加
                    getStoreSensorMonitoringRecords();//查询门店所有传感器具体类型的监测记录
                } else {
                    ToastUtils.showShort(mContext, "网络连接异常，请检查您的网络!");
                }
            }
        });

        lv_alarm_details.setOnRefreshListener(new DavidAutoPullListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes the handler clear the adapter's list before adding the
                // reply.
                beginindex_alarm = 0;
                hasNetwork = NetworkAvailableUtils.isNetworkAvailable(mContext);
                if (hasNetwork) {
                    // Clearing here empties the shared list at once; the handler clears it again
                    // when the first-page reply arrives.
                    sensorAlarmRecordsList.clear();//防止重复
                    getStoreSensorAlarmRecords();//查询门店所有传感器具体类型的报警记录
                } else {
                    ToastUtils.showShort(mContext, "网络连接异常，请检查您的网络!");
                }
            }
        });

        lv_alarm_details.setOnGetMoreListener(new DavidAutoPullListView.OnGetMoreListener() {
            @Override
            public void onGetMore() {
                // Load-more moves the offset by 10, so after two load-mores the request sends
                // "20". The reply's page is appended to the list.
                beginindex_alarm += 10;
                hasNetwork = NetworkAvailableUtils.isNetworkAvailable(mContext);
                if (hasNetwork) {
                    getStoreSensorAlarmRecords();//查询门店所有传感器具体类型的报警记录
                } else {
                    ToastUtils.showShort(mContext, "网络连接异常，请检查您的网络!");
                }
            }
        });


        lv_alarm_rules.setOnRefreshListener(new DavidAutoPullListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes the handler replace the rules list rather than append to
                // it.
                beginindex_rules = 0;
                hasNetwork = NetworkAvailableUtils.isNetworkAvailable(mContext);
                if (hasNetwork) {
                    // Empties the same list AlarmRulesAdapter renders, so the rows vanish until
                    // the reply arrives.
                    storeSensorBeanList.clear();//防止重复添加
                    getStoreSensorAlarmRules();//查询门店所有传感器具体类型的报警规则
                } else {
                    ToastUtils.showShort(mContext, "网络连接异常，请检查您的网络!");
                }
            }
        });

        lv_alarm_rules.setOnGetMoreListener(new DavidAutoPullListView.OnGetMoreListener() {
            @Override
            public void onGetMore() {
                // Same offset step of 10 as the alarm list; the reply's page is appended.
                beginindex_rules += 10;
                hasNetwork = NetworkAvailableUtils.isNetworkAvailable(mContext);
                if (hasNetwork) {
                    getStoreSensorAlarmRules();//查询门店所有传感器具体类型的报警规则
                } else {
                    ToastUtils.showShort(mContext, "网络连接异常，请检查您的网络!");
                }
            }
        });
    }

    /**
     * Reads the intent extras, then finds views and builds the three adapters. storeSensorBeanList
     * is taken from the intent before AlarmRulesAdapter is built, so the adapter and the handler
     * share the intent's list object.
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        storeid = getIntent().getStringExtra("storeid");
        storename = getIntent().getStringExtra("storename");
        domainname = getIntent().getStringExtra("domainname");
        // The size() log right after this needs the starting screen to supply this extra; without
        // it the list is null there.
        storeSensorBeanList = getIntent().getParcelableArrayListExtra("storeSensorBeanList");
        GLog.I(TAG, "从fragment页面传递过来的门店传感器的集合，长度：storeSensorBeanList.size()=" + storeSensorBeanList.size());

        // Without a store name, the title keeps the text from the layout.
        if (storename != null) {
            tv_top_title.setText(storename);
        }
        ll_monitoring_list = (LinearLayout) findViewById(R.id.ll_monitoring_list);
        tv_monitoring_list = (TextView) findViewById(R.id.tv_monitoring_list);
        iv_monitoring_list = (ImageView) findViewById(R.id.iv_monitoring_list);
        ll_alarm_details = (LinearLayout) findViewById(R.id.ll_alarm_details);
        tv_alarm_details = (TextView) findViewById(R.id.tv_alarm_details);
        iv_alarm_details = (ImageView) findViewById(R.id.iv_alarm_details);
        ll_alarm_rules = (LinearLayout) findViewById(R.id.ll_alarm_rules);
        tv_alarm_rules = (TextView) findViewById(R.id.tv_alarm_rules);
        iv_alarm_rules = (ImageView) findViewById(R.id.iv_alarm_rules);

        rl_time_select = (RelativeLayout) findViewById(R.id.rl_time_select);//时间选择的父控件
        ll_time_select = (LinearLayout) findViewById(R.id.ll_time_select);//时间选择的父控件
        ll_5m = (LinearLayout) findViewById(R.id.ll_5m);//最近5分钟的父控件
        tv_5m = (TextView) findViewById(R.id.tv_5m);
        ll_1h = (LinearLayout) findViewById(R.id.ll_1h);//最近1小时的父控件
        tv_1h = (TextView) findViewById(R.id.tv_1h);
        ll_6h = (LinearLayout) findViewById(R.id.ll_6h);//最近6小时的父控件
        tv_6h = (TextView) findViewById(R.id.tv_6h);
        ll_1d = (LinearLayout) findViewById(R.id.ll_1d);//最近1天的父控件
        tv_1d = (TextView) findViewById(R.id.tv_1d);
        ll_custom = (LinearLayout) findViewById(R.id.ll_custom);//自定义日期的父控件
        tv_custom = (TextView) findViewById(R.id.tv_custom);

        lv_monitoring = (DavidAutoPullListView) findViewById(R.id.lv_monitoring);//自定义的上拉下拉刷新的listview
        // Bound to the temlist object, which the handler later refills in place.
        sensorAdapter = new SensorAdapter(mContext, temlist);
        lv_monitoring.setAdapter(sensorAdapter);

        rl_alarm_details = (RelativeLayout) findViewById(R.id.rl_alarm_details);//文本框和下拉图标所在的布局（报警记录页面）
        rl_time_interval_parent = (RelativeLayout) findViewById(R.id.rl_time_interval_parent);//选择时间间隔父控件
        rl_time_interval = (RelativeLayout) findViewById(R.id.rl_time_interval);//文本框和下拉图标所在的布局（刷新时的选择时间间隔）
        ll_5m = (LinearLayout) findViewById(R.id.ll_5m);//最近5分钟的父控件
        tv_time_interval = (TextView) findViewById(R.id.tv_time_interval);//报警记录下拉选择时间间隔文字
        iv_time_interval = (ImageView) findViewById(R.id.iv_time_interval);//报警记录下拉选择时间间隔图标
        //下拉选项：全部、最近1天、最近7天
        ll_time_interval_options = (LinearLayout) findViewById(R.id.ll_time_interval_options);
        rl_time_all = (RelativeLayout) findViewById(R.id.rl_time_all);
        tv_time_all = (TextView) findViewById(R.id.tv_time_all);
        iv_time_all = (ImageView) findViewById(R.id.iv_time_all);
        rl_time_near_1day = (RelativeLayout) findViewById(R.id.rl_time_near_1day);
        tv_time_near_1day = (TextView) findViewById(R.id.tv_time_near_1day);
        iv_time_near_1day = (ImageView) findViewById(R.id.iv_time_near_1day);
        rl_time_near_7days = (RelativeLayout) findViewById(R.id.rl_time_near_7days);
        tv_time_near_7days = (TextView) findViewById(R.id.tv_time_near_7days);
        iv_time_near_7days = (ImageView) findViewById(R.id.iv_time_near_7days);


        lv_alarm_details = (DavidAutoPullListView) findViewById(R.id.lv_alarm_details);//自定义的上拉下拉刷新的listview
        // Bound to sensorAlarmRecordsList itself, so later clear and addAll calls in the handler
        // show up on the next notify.
        alarmDetailsAdapter = new AlarmDetailsAdapter(mContext, sensorAlarmRecordsList);
        lv_alarm_details.setAdapter(alarmDetailsAdapter);

        rl_alarm_rules = (RelativeLayout) findViewById(R.id.rl_alarm_rules);//报警规则页面的父控件
        lv_alarm_rules = (DavidAutoPullListView) findViewById(R.id.lv_alarm_rules);//自定义的上拉下拉刷新的listview
        // Shares storeSensorBeanList with the handler, which replaces or appends rule entries
        // before notifying.
        alarmRulesAdapter = new AlarmRulesAdapter(mContext, storeSensorBeanList);
        lv_alarm_rules.setAdapter(alarmRulesAdapter);

        // Hidden by switchUIMode for every tab and range except the custom one, where
        // showDatePicker makes it visible.
        datePicker = (DatePicker) findViewById(R.id.datePicker);
    }

    /**
     * Sets the default range to the last five minutes ending now, then sends the first monitoring
     * request if the network is up.
     */
    private void initData() {
        begindate_monitor = DateUtils.get5MinutesAgo();
        enddate_monitor = DateUtils.getCurrentDateTime();

        hasNetwork = NetworkAvailableUtils.isNetworkAvailable(mContext);
        if (hasNetwork) {
            sensorMonitoringRecordsList.clear();//防止重复添加
            getStoreSensorMonitoringRecords();//查询门店所有传感器具体类型的监测记录
        } else {
            ToastUtils.showShort(mContext, "网络连接异常，请检查您的网络!");
        }

    }

    /**
     * 查询门店所有传感器具体类型的监测记录
     */
    private void getStoreSensorMonitoringRecords() {
        // Sends the offset, begin and end dates for storeid. With no store id nothing is sent, and
        // no result event follows.
        if (storeid != null && !storeid.equals("")) {
            try {
                EyeDevice2Server ServerUtil = EyeDevice2Server.getInstance();
                GLog.I(TAG, "查询传感器“监测记录”_queryStoreSensorMonitoringRecords()\n" + " storeid=" + storeid
                        + "\n beginindex=" + beginindex_monitor
                        + "\n begindate=" + begindate_monitor
                        + "\n enddate=" + enddate_monitor);
                // The offset goes as a decimal string; with beginindex_monitor 0 it is "0". Any
                // exception from the call is printed and not passed on, so the caller sees no
                // failure.
                ServerUtil._queryStoreSensorMonitoringRecords(mContext, storeid, beginindex_monitor + "", begindate_monitor, enddate_monitor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查询门店所有传感器具体类型的报警记录
     */
    private void getStoreSensorAlarmRecords() {
        if (storeid != null && !storeid.equals("")) {
            try {
                EyeDevice2Server ServerUtil = EyeDevice2Server.getInstance();
                // Only the store id and page offset are sent; the alarm time filter in the
                // dropdown is not part of this request.
                ServerUtil._queryStoreSensorAlarmRecords(mContext, storeid, beginindex_alarm + "");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查询门店所有传感器具体类型的报警规则
     */
    private void getStoreSensorAlarmRules() {
        if (storeid != null && !storeid.equals("")) {
            try {
                EyeDevice2Server ServerUtil = EyeDevice2Server.getInstance();
                // Asks for the store's sensors at the rules offset; the handler reads each entry's
                // alarm_threshold from this reply.
                ServerUtil._queryStoreAllSensor(mContext, storeid, beginindex_rules + "");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 查询门店所有传感器具体类型的监测记录
    @Subscribe
    public void onEventMainThread(QueryStoreSensorMonitoringRecordsResult event) {
        // With @Subscribe and no thread mode, EventBus calls this on the thread that posted the
        // event; obtainMessage and sendMessage move the work onto the handler's main thread.
        Message msg = handler.obtainMessage();
        msg.obj = event;
        msg.what = QUERY_STORE_SENSOR_MONITORING_RECORDS;
        handler.sendMessage(msg);
    }

    // 查询门店所有传感器具体类型的报警记录
    @Subscribe
    public void onEventMainThread(QueryStoreSensorAlarmRecordsResult event) {
        // Same hop as the monitoring subscriber, tagged with the alarm records code so the handler
        // casts it back to QueryStoreSensorAlarmRecordsResult.
        Message msg = handler.obtainMessage();
        msg.obj = event;
        msg.what = QUERY_STORE_SENSOR_ALARM_RECORDS;
        handler.sendMessage(msg);
    }

    // 查询门店所有传感器具体类型的报警规则
    @Subscribe
    public void onEventMainThread(QueryStoreSensorAlarmRulesResult event) {

        // Same hop again, tagged with the alarm rules code for QueryStoreSensorAlarmRulesResult.
        Message msg = handler.obtainMessage();
        msg.obj = event;
        msg.what = QUERY_STORE_SENSOR_ALARM_RULES;
        handler.sendMessage(msg);
    }

    /**
     * Appends one x-axis label per record at x = index, taken as characters 11 to 15 of
     * create_date. For "YYYY-MM-DD 14:35:07" the label is "14:35", so each create_date must have
     * at least 16 characters.
     */
    private void getMonitorAxisXLables(ArrayList<SensorMonitoringRecordsModel.StoreSensorBean> list) {

        for (int i = 0; i < list.size(); i++) {
            if (list.size() != 0) {
                GLog.I(TAG, "i=" + i + " sensorMonitoringRecordsList.get(i).getCreate_date().substring(11,8)=" + list.get(i).getCreate_date());
                mAxisXValues.add(new AxisValue(i).setLabel(list.get(i).getCreate_date().substring(11, 16)));
            }
        }
    }

    /**
     * Adds one point per record at (index, value) and raises MaxY. Each value must parse as a
     * float; a NumberFormatException from parseFloat is not caught here and reaches getView.
     */
    private void getMonitorAxisPoints(ArrayList<SensorMonitoringRecordsModel.StoreSensorBean> list) {
        for (int i = 0; i < list.size(); i++) {
            mPointValues.add(new PointValue(i, Float.parseFloat(list.get(i).getValue())));
            String alarm_threshold = list.get(i).getAlarm_threshold();
            if (alarm_threshold != null && !alarm_threshold.equals("")) {
                // alarm_threshold is Base64 text holding a JSON object; it is decoded with the
                // platform default charset.
                String alarm_thresholdJsonStr = new String(Base64.decode(alarm_threshold, Base64.DEFAULT));
                GLog.I(TAG, "base64解码后的数据：alarm_thresholdJsonStr=" + alarm_thresholdJsonStr);
                try {
                    String begin_time = "";
                    String end_time = "";
                    String enable = "";
                    String threshold = "";
                    String interval = "";

                    // JSONObject.getString throws JSONException for a missing key instead of
                    // returning null, so a threshold JSON that lacks any of the five keys goes to
                    // the catch and adds no reference point.
                    JSONObject jsonObj = new JSONObject(alarm_thresholdJsonStr);
                    if (jsonObj.getString("begin_time") != null) {
                        begin_time = jsonObj.getString("begin_time");
                    }
                    if (jsonObj.getString("end_time") != null) {
                        end_time = jsonObj.getString("end_time");
                    }
                    if (jsonObj.getString("enable") != null) {
                        enable = jsonObj.getString("enable");
                    }
                    if (jsonObj.getString("threshold") != null) {
                        threshold = jsonObj.getString("threshold");
                    }
                    if (jsonObj.getString("interval") != null) {
                        interval = jsonObj.getString("interval");
                    }
                    //取JSON字符串中的阀值，用于和监测值进行对比
                    if (threshold != null && !threshold.equals("")) {
                        // A threshold of "28" for record 3 adds the reference point (3, 28).
                        mReferencePointValues.add(new PointValue(i, Float.parseFloat(threshold)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Updated after the threshold block, so a JSON error in that block does not skip it.
            MaxY = Math.max(MaxY, Float.parseFloat(list.get(i).getValue()));
        }


    }

    /**
     * Routes every tab, range button and dropdown click to onClick, which switches on the view id.
     */
    private void setListener() {
        iv_back.setOnClickListener(this);
        ll_monitoring_list.setOnClickListener(this);
        ll_alarm_details.setOnClickListener(this);
        ll_alarm_rules.setOnClickListener(this);

        ll_5m.setOnClickListener(this);
        ll_1h.setOnClickListener(this);
        ll_6h.setOnClickListener(this);
        ll_1d.setOnClickListener(this);
        ll_custom.setOnClickListener(this);

        rl_time_interval.setOnClickListener(this);
        rl_time_all.setOnClickListener(this);
        rl_time_near_1day.setOnClickListener(this);
        rl_time_near_7days.setOnClickListener(this);
    }

    /**
     * Each branch first restyles through switchUIMode and then, for tabs and ranges, sends the
     * matching request.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.ll_monitoring_list://监测列表页签

                switchUIMode(R.id.ll_monitoring_list);
                break;
            case R.id.ll_alarm_details://报警记录页签

                switchUIMode(R.id.ll_alarm_details);

                // Opening the alarm tab starts a pull on the list and then sends a request itself
                // at the current beginindex_alarm.
                lv_alarm_details.performRefresh();//执行拉取网络请求
                getStoreSensorAlarmRecords();//查询门店所有传感器具体类型的报警记录
                break;
            case R.id.ll_alarm_rules://报警规则页签

                switchUIMode(R.id.ll_alarm_rules);

                // Same pattern for rules: pull state first, then a direct request at the current
                // beginindex_rules.
                lv_alarm_rules.performRefresh();//执行拉取网络请求
                getStoreSensorAlarmRules();//查询门店所有传感器具体类型的报警规则
                break;

            case R.id.ll_5m://最近5分钟

                switchUIMode(R.id.ll_5m);
                // Each range button replaces both dates with a window ending now, clears the raw
                // records and asks again; beginindex_monitor is not touched and stays 0.
                begindate_monitor = DateUtils.get5MinutesAgo();
                enddate_monitor = DateUtils.getCurrentDateTime();
                sensorMonitoringRecordsList.clear();//防止重复添加
                getStoreSensorMonitoringRecords();//查询门店所有传感器具体类型的监测记录
                break;

            case R.id.ll_1h://最近1小时
                switchUIMode(R.id.ll_1h);
                begindate_monitor = DateUtils.get1HoursAgo();
                enddate_monitor = DateUtils.getCurrentDateTime();
                sensorMonitoringRecordsList.clear();//防止重复添加
                getStoreSensorMonitoringRecords();//查询门店所有传感器具体类型的监测记录
                break;
            case R.id.ll_6h://最近6小时
                switchUIMode(R.id.ll_6h);
                begindate_monitor = DateUtils.get6HoursAgo();
                enddate_monitor = DateUtils.getCurrentDateTime();
                sensorMonitoringRecordsList.clear();//防止重复添加
                getStoreSensorMonitoringRecords();//查询门店所有传感器具体类型的监测记录
                break;

            case R.id.ll_1d://最近1天
                switchUIMode(R.id.ll_1d);
                // The one-day range takes its start from DateUtils.getLastDayTime, formatted by
                // date2String.
                begindate_monitor = DateUtils.date2String(DateUtils.getLastDayTime());
                enddate_monitor = DateUtils.getCurrentDateTime();
                sensorMonitoringRecordsList.clear();//防止重复添加
                getStoreSensorMonitoringRecords();//查询门店所有传感器具体类型的监测记录
                break;
            case R.id.ll_custom://自定义

                switchUIMode(R.id.ll_custom);
                // The chart list is hidden while the picker is up; onDateSelected shows it again
                // and sends the request.
                lv_monitoring.setVisibility(View.GONE);
                // Cleared now because the request comes later from onDateSelected, which appends
                // to this list without clearing it.
                sensorMonitoringRecordsList.clear();//防止重复添加
                showDatePicker();////显示时间选择面板

                break;

            // The dropdown clicks change only the dropdown's look and label; none of them sends a
            // request.
            case R.id.rl_time_interval:
                switchUIMode(R.id.rl_time_interval);
                break;
            case R.id.rl_time_all:
                switchUIMode(R.id.rl_time_all);
                break;
            case R.id.rl_time_near_1day:
                switchUIMode(R.id.rl_time_near_1day);
                break;
            case R.id.rl_time_near_7days:
                switchUIMode(R.id.rl_time_near_7days);
                break;
        }
    }

    /**
     * 显示时间选择面板
     */
    private void showDatePicker() {
        datePicker.setVisibility(View.VISIBLE);
        Calendar cal = Calendar.getInstance();
        int currentYear = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so the increment turns it into the 1-based month passed to
        // setDate; January 0 becomes 1.
        int currentMonth = cal.get(Calendar.MONTH);
        if (++currentMonth > 12) {
            currentMonth = 1;
        }
        datePicker.setDate(currentYear, currentMonth);
        datePicker.setSelected(false);

        datePicker.setOnDateSelectedListener(new DatePicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(final List<String> date) {
                // An empty selection only shows a toast; the picker stays open and the list stays
                // hidden.
                if (date.size() > 0) {
                    GLog.I(TAG, "比较前-----》开始日期：" + date.get(0) + " 结束日期：" + date.get(date.size() - 1));
                    // Sorts the picked "y-m-d" strings by y*10000 + m*100 + d, so month 12 day 1
                    // (1201) comes after month 3 day 15 (315) within a year, and the first and
                    // last entries give the range.
                    Collections.sort(date, new Comparator<String>() {
                        @Override
                        public int compare(String o1, String o2) {//返回负数时交换顺序
                            String[] a = o1.split("-"), b = o2.split("-");// 按年月日先后排序
                            return (Integer.valueOf(a[0]) * 10000 + Integer.valueOf(a[1]) * 100 + Integer.valueOf(a[2])) - (Integer.valueOf(b[0]) * 10000 + Integer.valueOf(b[1]) * 100 + Integer.valueOf(b[2]));
                        }
                    });
                    GLog.I(TAG, "比较后-----》开始日期：" + date.get(0) + " 结束日期：" + date.get(date.size() - 1));
                    datePicker.setVisibility(View.GONE);
                    lv_monitoring.setVisibility(View.VISIBLE);

                    // Month and day are zero-padded: "3" becomes "03", and "12" is kept. If the
                    // split gives other than three parts, the parts stay empty and the date string
                    // has empty fields.
                    String[] beginDateArray = new String(date.get(0)).split("-");
                    String beginYear = "";
                    String beginMonth = "";
                    String beginDay = "";
                    String endYear = "";
                    String endMonth = "";
                    String endDay = "";
                    if (beginDateArray.length == 3) {
                        beginYear = beginDateArray[0];
                        if (Integer.valueOf(beginDateArray[1]) > 9) {
                            beginMonth = beginDateArray[1];
                        } else {
                            beginMonth = "0" + beginDateArray[1];
                        }
                        if (Integer.valueOf(beginDateArray[2]) > 9) {
                            beginDay = beginDateArray[2];
                        } else {
                            beginDay = "0" + beginDateArray[2];
                        }
                    }
                    String[] endDateArray = new String(date.get(date.size() - 1)).split("-");
                    if (endDateArray.length == 3) {
                        endYear = endDateArray[0];
                        if (Integer.valueOf(endDateArray[1]) > 9) {
                            endMonth = endDateArray[1];
                        } else {
                            endMonth = "0" + endDateArray[1];
                        }
                        if (Integer.valueOf(endDateArray[2]) > 9) {
                            endDay = endDateArray[2];
                        } else {
                            endDay = "0" + endDateArray[2];
                        }
                    }
                    StringBuilder sbEndDate = new StringBuilder();
                    // The range covers whole days: picks on days 5 and 9 of month 3 give "Y-03-05
                    // 00:00:00" to "Y-03-09 23:59:59".
                    begindate_monitor = beginYear + "-" + beginMonth + "-" + beginDay + " 00:00:00";
                    enddate_monitor = sbEndDate.append(endYear).append("-").append(endMonth).append("-").append(endDay).append(" 23:59:59").toString();

                    GLog.I(TAG, "拆分合并后的日期\n-----》开始日期：begindate_monitor=" + begindate_monitor + " 结束日期：enddate_monitor=" + enddate_monitor);


                    // The raw records were cleared when the custom button was clicked, so this
                    // reply replaces what was charted.
                    getStoreSensorMonitoringRecords();//查询门店所有传感器具体类型的监测记录
                } else {
                    ToastUtils.showShort(mContext, "您还没有选择日期！");
                }
            }
        });
    }

    /**
     * Restyles the screen for the clicked view id. Tab ids swap the highlighted tab (#3DA2E0 text
     * and underline, others #ff888888 and grayline) and show that tab's panel; range ids highlight
     * one button; dropdown ids toggle or close the options. No case sends a request.
     */
    private void switchUIMode(int resid) {
        switch (resid) {
            case R.id.ll_monitoring_list://监测列表页签
                tv_monitoring_list.setTextColor(Color.parseColor("#3DA2E0"));
                iv_monitoring_list.setBackgroundColor(Color.parseColor("#3DA2E0"));
                tv_alarm_details.setTextColor(Color.parseColor("#ff888888"));
                iv_alarm_details.setBackgroundColor(getResources().getColor(R.color.grayline));
                tv_alarm_rules.setTextColor(Color.parseColor("#ff888888"));
                iv_alarm_rules.setBackgroundColor(getResources().getColor(R.color.grayline));
                // Only the monitoring tab shows the range bar; the other two tabs hide it along
                // with the picker.
                rl_time_select.setVisibility(View.VISIBLE);
                rl_alarm_details.setVisibility(View.GONE);
                rl_alarm_rules.setVisibility(View.GONE);
                datePicker.setVisibility(View.GONE);
                break;
            case R.id.ll_alarm_details://报警记录页签
                tv_monitoring_list.setTextColor(Color.parseColor("#ff888888"));
                iv_monitoring_list.setBackgroundColor(getResources().getColor(R.color.grayline));
                tv_alarm_details.setTextColor(Color.parseColor("#3DA2E0"));
                iv_alarm_details.setBackgroundColor(Color.parseColor("#3DA2E0"));
                tv_alarm_rules.setTextColor(Color.parseColor("#ff888888"));
                iv_alarm_rules.setBackgroundColor(getResources().getColor(R.color.grayline));
                rl_time_select.setVisibility(View.GONE);
                rl_alarm_details.setVisibility(View.VISIBLE);
                rl_alarm_rules.setVisibility(View.GONE);
                datePicker.setVisibility(View.GONE);
                break;

            case R.id.ll_alarm_rules://报警规则页签
                tv_monitoring_list.setTextColor(Color.parseColor("#ff888888"));
                iv_monitoring_list.setBackgroundColor(getResources().getColor(R.color.grayline));
                tv_alarm_details.setTextColor(Color.parseColor("#ff888888"));
                iv_alarm_details.setBackgroundColor(getResources().getColor(R.color.grayline));
                tv_alarm_rules.setTextColor(Color.parseColor("#3DA2E0"));
                iv_alarm_rules.setBackgroundColor(Color.parseColor("#3DA2E0"));
                rl_time_select.setVisibility(View.GONE);
                rl_alarm_details.setVisibility(View.GONE);
                rl_alarm_rules.setVisibility(View.VISIBLE);
                datePicker.setVisibility(View.GONE);
                break;

            case R.id.ll_5m://最近5分钟

                // The chosen range button gets white text on tv_round_bg_blue_style, and every
                // other button is reset to #ff888888 text on a transparent background.
                tv_5m.setTextColor(Color.parseColor("#FFFFFF"));
                tv_5m.setBackground(getResources().getDrawable(R.drawable.tv_round_bg_blue_style));
                tv_1h.setTextColor(Color.parseColor("#ff888888"));
                tv_1h.setBackground(getResources().getDrawable(R.color.transparent));
                tv_6h.setTextColor(Color.parseColor("#ff888888"));
                tv_6h.setBackground(getResources().getDrawable(R.color.transparent));
                tv_1d.setTextColor(Color.parseColor("#ff888888"));
                tv_1d.setBackground(getResources().getDrawable(R.color.transparent));
                tv_custom.setTextColor(Color.parseColor("#ff888888"));
                tv_custom.setBackground(getResources().getDrawable(R.color.transparent));
                datePicker.setVisibility(View.GONE);
                break;
            case R.id.ll_1h://最近1小时

                tv_5m.setTextColor(Color.parseColor("#ff888888"));
                tv_5m.setBackground(getResources().getDrawable(R.color.transparent));
                tv_1h.setTextColor(Color.parseColor("#FFFFFF"));
                tv_1h.setBackground(getResources().getDrawable(R.drawable.tv_round_bg_blue_style));
                tv_6h.setTextColor(Color.parseColor("#ff888888"));
                tv_6h.setBackground(getResources().getDrawable(R.color.transparent));
                tv_1d.setTextColor(Color.parseColor("#ff888888"));
                tv_1d.setBackground(getResources().getDrawable(R.color.transparent));
                tv_custom.setTextColor(Color.parseColor("#ff888888"));
                tv_custom.setBackground(getResources().getDrawable(R.color.transparent));
                datePicker.setVisibility(View.GONE);
                break;
            case R.id.ll_6h://最近6小时

                tv_5m.setTextColor(Color.parseColor("#ff888888"));
                tv_5m.setBackground(getResources().getDrawable(R.color.transparent));
                tv_1h.setTextColor(Color.parseColor("#ff888888"));
                tv_1h.setBackground(getResources().getDrawable(R.color.transparent));
                tv_6h.setTextColor(Color.parseColor("#FFFFFF"));
                tv_6h.setBackground(getResources().getDrawable(R.drawable.tv_round_bg_blue_style));
                tv_1d.setTextColor(Color.parseColor("#ff888888"));
                tv_1d.setBackground(getResources().getDrawable(R.color.transparent));
                tv_custom.setTextColor(Color.parseColor("#ff888888"));
                tv_custom.setBackground(getResources().getDrawable(R.color.transparent));
                datePicker.setVisibility(View.GONE);
                break;

            case R.id.ll_1d://最近1天

                tv_5m.setTextColor(Color.parseColor("#ff888888"));
                tv_5m.setBackground(getResources().getDrawable(R.color.transparent));
                tv_1h.setTextColor(Color.parseColor("#ff888888"));
                tv_1h.setBackground(getResources().getDrawable(R.color.transparent));
                tv_6h.setTextColor(Color.parseColor("#ff888888"));
                tv_6h.setBackground(getResources().getDrawable(R.color.transparent));
                tv_1d.setTextColor(Color.parseColor("#FFFFFF"));
                tv_1d.setBackground(getResources().getDrawable(R.drawable.tv_round_bg_blue_style));
                tv_custom.setTextColor(Color.parseColor("#ff888888"));
                tv_custom.setBackground(getResources().getDrawable(R.color.transparent));
                datePicker.setVisibility(View.GONE);
                break;
            // Unlike the other range cases, this one leaves the date picker as it is, because
            // onClick shows the picker right after.
            case R.id.ll_custom://自定义

                tv_5m.setTextColor(Color.parseColor("#ff888888"));
                tv_5m.setBackground(getResources().getDrawable(R.color.transparent));
                tv_1h.setTextColor(Color.parseColor("#ff888888"));
                tv_1h.setBackground(getResources().getDrawable(R.color.transparent));
                tv_6h.setTextColor(Color.parseColor("#ff888888"));
                tv_6h.setBackground(getResources().getDrawable(R.color.transparent));
                tv_1d.setTextColor(Color.parseColor("#ff888888"));
                tv_1d.setBackground(getResources().getDrawable(R.color.transparent));
                tv_custom.setTextColor(Color.parseColor("#FFFFFF"));
                tv_custom.setBackground(getResources().getDrawable(R.drawable.tv_round_bg_blue_style));
                break;


            //消息筛选
            case R.id.rl_time_interval://选择时间间隔父控件
                // The header click only opens or closes the options and redisplays the current
                // label.
                isExpand = !isExpand;
                if (isExpand) {
                    ll_time_interval_options.setVisibility(View.VISIBLE);
                } else {
                    ll_time_interval_options.setVisibility(View.GONE);
                }
                tv_time_interval.setText(checkedText);
                break;
            case R.id.rl_time_all://全部
                // Each option sets checkedTextId and checkedText, redraws the check marks, and
                // closes the list.
                checkedTextId = 0;
                checkedText = "全部消息";
                switchCheckedTextColor();//切换文字颜色
                tv_time_interval.setText(checkedText);
                isExpand = false;//点击后要收起列表
                ll_time_interval_options.setVisibility(View.GONE);
                break;
            case R.id.rl_time_near_1day://时间最近1天
                checkedTextId = 1;
                checkedText = "最近1天";
                switchCheckedTextColor();//切换文字颜色
                tv_time_interval.setText(checkedText);
                isExpand = false;//点击后要收起列表
                ll_time_interval_options.setVisibility(View.GONE);
                break;
            case R.id.rl_time_near_7days://时间最近7天
                checkedTextId = 7;
                checkedText = "最近7天";
                switchCheckedTextColor();//切换文字颜色
                tv_time_interval.setText(checkedText);
                isExpand = false;//点击后要收起列表
                ll_time_interval_options.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Marks the option matching checkedTextId with R.color.blue text and the
     * test_iv_checkbox_selected drawable, and clears the other two. Only 0, 1 and 7 are matched;
     * any other value changes nothing.
     */
    private void switchCheckedTextColor() {
        switch (checkedTextId) {
            case 0:
                tv_time_all.setTextColor(getResources().getColor(R.color.blue));
                iv_time_all.setBackground(getResources().getDrawable(R.drawable.test_iv_checkbox_selected));
                tv_time_near_1day.setTextColor(getResources().getColor(R.color.home_text_light_black));
                iv_time_near_1day.setBackground(null);
                tv_time_near_7days.setTextColor(getResources().getColor(R.color.home_text_light_black));
                iv_time_near_7days.setBackground(null);
                // Only the "all" case also collapses the list here; its caller collapses it as
                // well.
                isExpand = false;
                ll_time_interval_options.setVisibility(View.GONE);
                break;
            case 1:
                tv_time_all.setTextColor(getResources().getColor(R.color.home_text_light_black));
                iv_time_all.setBackground(null);
                tv_time_near_1day.setTextColor(getResources().getColor(R.color.blue));
                iv_time_near_1day.setBackground(getResources().getDrawable(R.drawable.test_iv_checkbox_selected));
                tv_time_near_7days.setTextColor(getResources().getColor(R.color.home_text_light_black));
                iv_time_near_7days.setBackground(null);
                break;
            case 7:
                tv_time_all.setTextColor(getResources().getColor(R.color.home_text_light_black));
                iv_time_all.setBackground(null);
                tv_time_near_1day.setTextColor(getResources().getColor(R.color.home_text_light_black));
                iv_time_near_1day.setBackground(null);
                tv_time_near_7days.setTextColor(getResources().getColor(R.color.blue));
                iv_time_near_7days.setBackground(getResources().getDrawable(R.drawable.test_iv_checkbox_selected));
                break;

            default:
                break;
        }
    }

    /**
     * 门店传感器各种类型的监测记录的数据适配器
     */
    private class SensorAdapter extends BaseAdapter {

        private Context context;
        /**
         * The activity's temlist object; each element is one sensor's records in reply order, and
         * each has at least one record because a group is made only when a record is added.
         */
        private List<ArrayList<SensorMonitoringRecordsModel.StoreSensorBean>> sensorMonitoringRecordsModelList;

        public SensorAdapter(Context context, List<ArrayList<SensorMonitoringRecordsModel.StoreSensorBean>> sensorMonitoringRecordsModelList) {
            this.context = context;
            this.sensorMonitoringRecordsModelList = sensorMonitoringRecordsModelList;
        }

        @Override
        public int getCount() {
            return sensorMonitoringRecordsModelList == null ? 0 : sensorMonitoringRecordsModelList.size();
        }

        @Override
        public Object getItem(int i) {
            return sensorMonitoringRecordsModelList == null ? null : sensorMonitoringRecordsModelList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return sensorMonitoringRecordsModelList == null ? 0 : i;
        }

        /**
         * Binds one sensor group: rebuilds the shared chart lists, draws the chart, and shows name
         * and value from the group's first record.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.sensor_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_sensor_name = (TextView) convertView.findViewById(R.id.tv_sensor_name);
                viewHolder.tv_sensor_value = (TextView) convertView.findViewById(R.id.tv_sensor_value);
                viewHolder.line_chart = (LineChartView) convertView.findViewById(R.id.line_chart);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Each row gets its own point and label lists, rebuilt on every bind (also of a
            // recycled row), so its chart shows its own sensor in the current range.
            mAxisXValues = new ArrayList<AxisValue>();
            mPointValues = new ArrayList<PointValue>();
            // Labels must be filled before initLineChart reads mAxisXValues, and points before it
            // reads mPointValues.
            getMonitorAxisXLables(sensorMonitoringRecordsModelList.get(position));//获取x轴的标注
            getMonitorAxisPoints(sensorMonitoringRecordsModelList.get(position));//获取坐标点
            initLineChart(viewHolder, sensorMonitoringRecordsModelList.get(position));

            GLog.E(TAG, "监测点名称=" + sensorMonitoringRecordsModelList.get(position).get(0).getName());
            GLog.E(TAG, "监测点数值=" + sensorMonitoringRecordsModelList.get(position).get(0).getValue());

            // get(0) is the first record for that sensor in reply order; its raw value string is
            // shown as is.
            viewHolder.tv_sensor_name.setText(sensorMonitoringRecordsModelList.get(position).get(0).getName());
            viewHolder.tv_sensor_value.setText(sensorMonitoringRecordsModelList.get(position).get(0).getValue() + "");
            return convertView;
        }

        /**
         * Draws a single line from mPointValues with x labels from mAxisXValues and fixes the
         * viewport; it reads those shared fields, so the caller must have refilled them for this
         * row first.
         */
        private void initLineChart(ViewHolder viewHolder, ArrayList<SensorMonitoringRecordsModel.StoreSensorBean> list) {
            Line line = new Line(mPointValues).setColor(Color.parseColor("#54B2E4"));  //折线的颜色
            List<Line> lines = new ArrayList<Line>();
            line.setShape(ValueShape.CIRCLE);//折线图上每个数据点的形状  （这里是圆形 ）
            line.setCubic(false);//曲线是否平滑
            line.setFilled(false);//是否填充曲线的面积
            line.setHasLabelsOnlyForSelected(true);//点击数据坐标提示数据
            line.setHasLines(true);//是否用线显示。如果为false 则没有曲线只有点显示
            line.setHasPoints(true);//是否显示圆点
            line.setPointRadius(1);//圆点大小
            line.setPointColor(Color.GRAY);//每个数据点的圆点颜色
            line.setStrokeWidth(1);//线的宽度

            lines.add(line);
            LineChartData data = new LineChartData();
            data.setLines(lines);

            //坐标轴
            //X轴下方坐标轴
            Axis axisX = new Axis();
            axisX.setHasTiltedLabels(false);//x坐标轴字体是斜的显示还是直的，true是斜的显示false是直的显示
            axisX.setTextColor(Color.GRAY);  //设置字体颜色
            axisX.setName("时间");  //表格名称
            axisX.setTextSize(12);//设置字体大小
            // Caps x labels at three characters for spacing; the labels themselves are
            // five-character "HH:MM" strings.
            axisX.setMaxLabelChars(3); //X轴标签的最大字符数
            axisX.setValues(mAxisXValues);  //填充X轴的坐标名称
            data.setAxisXBottom(axisX); //x 轴在底部

            //Y轴左侧的坐标轴
            Axis axisY = new Axis();  //Y轴
            axisY.setName("温度");//y轴标注
            axisY.setTextSize(12);//设置字体大小
            axisY.setHasLines(true);

            axisY.setTextColor(Color.GRAY);
            data.setAxisYLeft(axisY);  //Y轴设置在左边

            data.setBaseValue(Float.NEGATIVE_INFINITY);

            //设置行为属性，支持缩放、滑动以及平移
            viewHolder.line_chart.setInteractive(true);//代表可交互，就是动画和手势是否允许
            // Zoom is vertical only; with container scroll also vertical, the chart and the list
            // can share vertical gestures.
            viewHolder.line_chart.setZoomType(ZoomType.VERTICAL);//代表允许在哪些方向上有缩放行为
            viewHolder.line_chart.setMaxZoom((float) 15);//设置图表允许缩放的最大倍数
            // 代表父容器可以滚动，这里为纵向
            viewHolder.line_chart.setContainerScrollEnabled(true, ContainerScrollType.VERTICAL);

            viewHolder.line_chart.setLineChartData(data);
            viewHolder.line_chart.setValueSelectionEnabled(true);
            viewHolder.line_chart.setVisibility(View.VISIBLE);
            // The viewport spans x from 0 to the record count and y from 0 to MaxY + 20. With 12
            // records and a top value of 30 it is 0..12 by 0..50, leaving one unit of room after
            // the last point at x 11.
            Viewport v = new Viewport(viewHolder.line_chart.getMaximumViewport());//getMaximumViewport获取最大边界
            v.bottom = 0;
            v.top = MaxY + 20;
            v.left = 0;
            v.right = list.size();//设置最大的x轴的数值

            viewHolder.line_chart.setMaximumViewport(v);//设置允许滑动的最大边界
            viewHolder.line_chart.setCurrentViewport(v);//设置窗口

            // Animates to the same viewport already set, so a rebound row settles on the full
            // range.
            viewHolder.line_chart.setCurrentViewportWithAnimation(v);
        }

        class ViewHolder {
            TextView tv_sensor_name;
            TextView tv_sensor_value;
            LineChartView line_chart;
        }
    }

    /**
     * 门店传感器各种类型的报警记录的数据适配器
     */
    private class AlarmDetailsAdapter extends BaseAdapter {

        private Context context;
        /**
         * The activity's sensorAlarmRecordsList object, passed in the constructor; the handler
         * changes it in place.
         */
        private List<SensorAlarmRecordsModel.StoreAlarmBean> sensorAlarmRecordsList;

        public AlarmDetailsAdapter(Context context, List<SensorAlarmRecordsModel.StoreAlarmBean> sensorAlarmRecordsList) {
            this.context = context;
            this.sensorAlarmRecordsList = sensorAlarmRecordsList;
        }

        @Override
        public int getCount() {
            return sensorAlarmRecordsList == null ? 0 : sensorAlarmRecordsList.size();
        }

        @Override
        public Object getItem(int i) {
            return sensorAlarmRecordsList == null ? null : sensorAlarmRecordsList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return sensorAlarmRecordsList == null ? 0 : i;
        }

        /**
         * Builds each alarm row from one record: picks a unit by type, rounds the value to one
         * decimal, and writes title, content, time and store address.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.list_item_alarm_details, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_alarm_title = (TextView) convertView.findViewById(R.id.tv_alarm_title);
                viewHolder.tv_alarm_time = (TextView) convertView.findViewById(R.id.tv_alarm_time);
                viewHolder.tv_alarm_content = (TextView) convertView.findViewById(R.id.tv_alarm_content);
                viewHolder.tv_alarm_address = (TextView) convertView.findViewById(R.id.tv_alarm_address);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The type code selects the unit suffix below; the content line also reads it for
            // switch-style types.
            String type = sensorAlarmRecordsList.get(position).getType();
            //==  0为温度 1为湿度 2为PM值 3为甲醛 4为震动 5为土壤温度 6为光照强度 7为红外设备温度 8为门磁 9为烟感
            String sensorUnit = "";
            if (type != null && !type.equals("")) {
                switch (type) {
                    case "0":
                        //==温度
                        sensorUnit = " ℃";
                        break;
                    case "1":
                        //==湿度
                        sensorUnit = " %RH";
                        break;
                    case "2":
                        //==pm
                        sensorUnit = " ug/m³";
                        break;
                    case "3":
                        //==甲醛
                        sensorUnit = " ℃";
                        break;
                    case "4":
                        //==震动
                        sensorUnit = " mv/g";
                        break;
                    case "5":
                        //==土壤温度
                        sensorUnit = " ℃";
                        break;
                    case "6":
                        //==光照
                        sensorUnit = " Lux";
                        break;
                    case "7":
                        //==温度
                        sensorUnit = " ℃";
                        break;
                    case "8":
                        //==门磁
                        sensorUnit = " 开/关";
                        break;
                    case "9":
                        //==烟感
                        sensorUnit = " 开/关";
                        break;
                    default:
                        break;
                }
            }

            double value = 0;
            String switchValue = "0";
            if (sensorAlarmRecordsList.get(position).getValue() != null && !sensorAlarmRecordsList.get(position).getValue().equals("")) {
                // The value is rounded half-up to one decimal: "23.456" becomes 23.5. switchValue
                // is the first character of that number's text, so 1.0 gives "1" and 0.0 gives
                // "0".
                value = new BigDecimal(sensorAlarmRecordsList.get(position).getValue()).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                switchValue = String.valueOf(value).substring(0, 1);
            }


            String alarmTitle = sensorAlarmRecordsList.get(position).getName() + "报警通知";
            String alarmContent;
            // Types "8" and "9" show an open or closed state ("1" means 开) instead of a number
            // with a unit.
            if (type.equals("8") || type.equals("9")) {
                alarmContent = sensorAlarmRecordsList.get(position).getName() + "发生报警，当前状态：" + (switchValue.equals("1") ? "开" : "关");
            } else {
                alarmContent = sensorAlarmRecordsList.get(position).getName() + "发生报警，当前：" + value + sensorUnit;
            }
            String alarmTime = sensorAlarmRecordsList.get(position).getCreate_date();


            viewHolder.tv_alarm_title.setText(alarmTitle);
            viewHolder.tv_alarm_content.setText(alarmContent);
            // The address is written only when domainname came in the intent.
            if (null != domainname) {
                viewHolder.tv_alarm_address.setText(domainname);
            }
            viewHolder.tv_alarm_time.setText(alarmTime);
            return convertView;
        }

        class ViewHolder {
            TextView tv_alarm_title;
            TextView tv_alarm_time;
            TextView tv_alarm_content;
            TextView tv_alarm_address;
        }
    }

    /**
     * 门店传感器各种类型的报警规则的数据适配器
     */
    private class AlarmRulesAdapter extends BaseAdapter {

        private Context context;
        /**
         * The activity's storeSensorBeanList object at construction time; the handler clears or
         * appends it before notifying.
         */
        private ArrayList<QueryStoreAllSensor.StoreSensorBean> storeSensorBeanList;
        /**
         * Overwritten at the start of every getView and used only within that call.
         */
        private String alarm_threshold;

        public AlarmRulesAdapter(Context context, ArrayList<QueryStoreAllSensor.StoreSensorBean> storeSensorBeanList) {
            this.context = context;
            this.storeSensorBeanList = storeSensorBeanList;
        }

        /**
         * Leaves the list null, in which case getCount returns 0 and nothing is drawn.
         */
        public AlarmRulesAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return storeSensorBeanList == null ? 0 : storeSensorBeanList.size();
        }

        @Override
        public Object getItem(int i) {
            return storeSensorBeanList == null ? null : storeSensorBeanList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return storeSensorBeanList == null ? 0 : i;
        }

        /**
         * Binds one rule row: decodes the sensor's Base64 alarm_threshold JSON and shows enable
         * state, threshold with unit, interval, weekdays and time span, or fixed defaults when
         * there is no threshold. It always sets the edit button to open ModifyAlarmRulesActivity
         * for this sensor.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.list_item_alarm_rules, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_alarm_rules_title = (TextView) convertView.findViewById(R.id.tv_alarm_rules_title);
                viewHolder.tv_alarm_rules_threshold_value = (TextView) convertView.findViewById(R.id.tv_alarm_rules_threshold_value);
                viewHolder.tv_alarm_rules_interval_value = (TextView) convertView.findViewById(R.id.tv_alarm_rules_interval_value);
                viewHolder.tv_alarm_rules_time_period_value = (TextView) convertView.findViewById(R.id.tv_alarm_rules_time_period_value);
                viewHolder.tv_alarm_rules_time_quantum_value = (TextView) convertView.findViewById(R.id.tv_alarm_rules_time_quantum_value);
                viewHolder.tv_alarm_enable = (TextView) convertView.findViewById(R.id.tv_alarm_enable);
                viewHolder.tv_alarm_edit = (TextView) convertView.findViewById(R.id.tv_alarm_edit);

                //当传感器类型为门磁或烟感时，影藏下列两个布局
                viewHolder.ll_rules_threshold = (LinearLayout) convertView.findViewById(R.id.ll_rules_threshold);
                viewHolder.ll_rules_interval = (LinearLayout) convertView.findViewById(R.id.ll_rules_interval);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.tv_alarm_rules_title.setText(storeSensorBeanList.get(position).getName());
            alarm_threshold = storeSensorBeanList.get(position).getAlarm_threshold();
            String alarm_thresholdJsonStr;
            if (alarm_threshold != null && !alarm_threshold.equals("")) {
                // alarm_threshold is Base64 text holding a JSON object; it is decoded with the
                // platform default charset before parsing.
                alarm_thresholdJsonStr = new String(Base64.decode(alarm_threshold, Base64.DEFAULT));
                GLog.I(TAG, "base64解码后的数据：alarm_thresholdJsonStr=" + alarm_thresholdJsonStr);
                try {
                    String begin_time = "";
                    String end_time = "";
                    String enable = "";
                    String threshold = "";
                    String interval = "";
                    // Reads begin_time, end_time, enable, threshold, interval and date. getString
                    // throws for a missing key, so binding stops at the catch and later fields of
                    // this row are not set on this bind.
                    JSONObject jsonObj = new JSONObject(alarm_thresholdJsonStr);
                    //==  0为温度 1为湿度 2为PM值 3为甲醛 4为震动 5为土壤温度 6为光照强度 7为红外设备温度 8为门磁 9为烟感
                    //--------------取时间段---------------
                    if (jsonObj.getString("begin_time") != null) {
                        begin_time = jsonObj.getString("begin_time");
                    }
                    if (jsonObj.getString("end_time") != null) {
                        end_time = jsonObj.getString("end_time");
                    }
                    if (jsonObj.getString("enable") != null) {
                        enable = jsonObj.getString("enable");
                        // "1" shows 启用中 on the green style; any other value shows 未启用 on the gray
                        // style.
                        if (enable.equals("1")) {
                            viewHolder.tv_alarm_enable.setText("启用中");
                            viewHolder.tv_alarm_enable.setBackground(getDrawable(R.drawable.tv_round_bg_green_style));
                        } else {
                            viewHolder.tv_alarm_enable.setText("未启用");
                            viewHolder.tv_alarm_enable.setBackground(getDrawable(R.drawable.tv_round_bg_gray_style));
                        }
                    }

                    //获取当前传感器的type
                    String type = storeSensorBeanList.get(position).getType();
                    String sensorUnit = "";
                    // This unit table has no case for "7" or "8", so those types get no suffix
                    // here, unlike the alarm record rows.
                    if (type != null && !type.equals("")) {
                        switch (type) {
                            case "0":
                                //==温度
                                sensorUnit = " ℃";
                                break;
                            case "1":
                                //==湿度
                                sensorUnit = " %RH";
                                break;
                            case "2":
                                //==pm
                                sensorUnit = " ug/m³";
                                break;
                            case "3":
                                //==甲醛
                                sensorUnit = " ℃";
                                break;
                            case "4":
                                //==震动
                                sensorUnit = " mv/g";
                                break;
                            case "5":
                                //==土壤温度
                                sensorUnit = " ℃";
                                break;
                            case "6":
                                //==光照
                                sensorUnit = " Lux";
                                break;
                            case "9":
                                //==烟感
                                sensorUnit = " 开/关";
                                break;
                            default:
                                break;
                        }
                        //当传感器类型为门磁或烟感时，影藏下列两个布局
                        if (type.equals("8") || type.equals("9")) {
                            viewHolder.ll_rules_threshold.setVisibility(View.GONE);
                            viewHolder.ll_rules_interval.setVisibility(View.GONE);
                        } else {
                            viewHolder.ll_rules_threshold.setVisibility(View.VISIBLE);
                            viewHolder.ll_rules_interval.setVisibility(View.VISIBLE);
                        }
                    }

                    viewHolder.tv_alarm_rules_title.setText(storeSensorBeanList.get(position).getName());

                    double thresholdDouble = 0d;
                    //--------------取阀值---------------
                    if (jsonObj.getString("threshold") != null) {
                        threshold = jsonObj.getString("threshold");
                        GLog.I(TAG, "列表项的下标：position=" + position + " threshold=" + threshold);
                        if (threshold != null && !threshold.equals("")) {
                            // The threshold is rounded half-up to one decimal: "25.04" shows as
                            // "25.0 ℃" for type "0", and an empty threshold shows as "0.0".
                            thresholdDouble = new BigDecimal(threshold).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                        }
                        viewHolder.tv_alarm_rules_threshold_value.setText(thresholdDouble + sensorUnit);
                    } else {
                        viewHolder.tv_alarm_rules_threshold_value.setText("0.0" + sensorUnit);
                    }

                    // The interval is filled in only for types other than "8" and "9", whose
                    // interval block is hidden above.
                    if (!type.equals("8") && !type.equals("9")) {
                        //--------------取数据更新间隔---------------
                        if (jsonObj.getString("interval") != null) {
                            interval = jsonObj.getString("interval");
                            viewHolder.tv_alarm_rules_interval_value.setText(interval + " 分钟");
                        } else {
                            viewHolder.tv_alarm_rules_interval_value.setText("0 分钟");
                        }
                    }
                    //--------------取id数组时间---------------
                    final String dateJsonArrayStr = jsonObj.getString("date");
                    GLog.I(TAG, "date 1. 原始字符串：dateJsonArrayStr=" + dateJsonArrayStr);
                    List<String> weekdayList = new ArrayList<>();
                    if (dateJsonArrayStr != null && !dateJsonArrayStr.equals("[]")) {
                        String s = dateJsonArrayStr;
                        // Backslashes are stripped before parsing, so an escaped array text such
                        // as [\"1\",\"3\"] parses as ["1","3"].
                        if (dateJsonArrayStr != null && dateJsonArrayStr.contains("\\")) {
                            s = jsonObj.getString("date").replace("\\", "");
                        }
                        GLog.I(TAG, "date 2. 去除转义字符“\\”后的字符串：dateJsonArrayStr=" + s);
                        JSONArray dateJsonArray = new JSONArray(s);

                        weekdayList.clear();
                        if (dateJsonArray != null) {
                            for (int i = 0; i < dateJsonArray.length(); i++) {
                                String date = dateJsonArray.optString(i).replace("\\", "");
                                if (date != null) {
                                    weekdayList.add(date);
                                }
                            }
                            //对list集合进行排序
                            Collections.sort(weekdayList, new Comparator<String>() {
                                @Override
                                public int compare(String day1, String day2) {//返回负数时交换顺序
                                    return day1.hashCode() > day2.hashCode() ? 1 : -1;
                                }
                            });
                            StringBuilder weekdaySb = new StringBuilder();
                            // Each entry is matched against the digits 1 to 7 in that order, and
                            // the first digit found picks the day name; an entry with none of them
                            // adds nothing.
                            for (int index = 0; index < weekdayList.size(); index++) {
                                if (weekdayList.get(index).contains("1")) {
                                    weekdaySb.append("周一").append("、");
                                } else if (weekdayList.get(index).contains("2")) {
                                    weekdaySb.append("周二").append("、");
                                } else if (weekdayList.get(index).contains("3")) {
                                    weekdaySb.append("周三").append("、");
                                } else if (weekdayList.get(index).contains("4")) {
                                    weekdaySb.append("周四").append("、");
                                } else if (weekdayList.get(index).contains("5")) {
                                    weekdaySb.append("周五").append("、");
                                } else if (weekdayList.get(index).contains("6")) {
                                    weekdaySb.append("周六").append("、");
                                } else if (weekdayList.get(index).contains("7")) {
                                    weekdaySb.append("周日").append("、");
                                }
                            }
                            GLog.I(TAG, "date ****5. 将weekdaySb.toString()=" + weekdaySb.toString());

                            if (weekdaySb != null) {

                                //去掉最后一个逗号（顿号）
                                String weekday = weekdaySb.toString().substring(0, weekdaySb.toString().length() - 1);
                                GLog.I(TAG, "date 5. 将StringBuilder转成String，weekday=" + weekday);
                                //将字符串“周一、周二、周三、周四、周五、周六、周日”转成字符串“每天”
                                final String WEEK_EVERYDAY = "周一、周二、周三、周四、周五、周六、周日";
                                // Only all seven days in order collapse to 每天;
                                // ["1","2","3","4","5","6","7"] matches, and any subset is listed
                                // day by day.
                                if (weekday.equals(WEEK_EVERYDAY)) {
                                    weekday = "每天";
                                }
                                viewHolder.tv_alarm_rules_time_period_value.setText(weekday);
                            } else {
                                viewHolder.tv_alarm_rules_time_period_value.setText("无");
                            }
                        }
                    } else {
                        viewHolder.tv_alarm_rules_time_period_value.setText("无");
                    }


                    //--------------取开始时间和结束时间---------------
                    if (begin_time != null && !begin_time.equals("") && end_time != null && !end_time.equals("")) {
                        viewHolder.tv_alarm_rules_time_quantum_value.setText(begin_time + "-" + end_time);
                    } else {
                        viewHolder.tv_alarm_rules_time_quantum_value.setText("无");
                    }
                    GLog.I(TAG, "\n base64解码后的数据  分割 第" + position + "个下标的数据："
                            + " begin_time=" + begin_time
                            + " end_time=" + end_time
                            + " enable=" + enable
                            + " interval=" + interval
                            + " threshold=" + threshold
                    );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A sensor with no alarm_threshold shows as not enabled, with a zero threshold, a
                // zero interval and no days or time span.
                viewHolder.tv_alarm_enable.setText("未启用");
                viewHolder.tv_alarm_enable.setBackground(getDrawable(R.drawable.tv_round_bg_gray_style));
                viewHolder.tv_alarm_rules_threshold_value.setText("0.0");
                viewHolder.tv_alarm_rules_interval_value.setText("0 分钟");
                viewHolder.tv_alarm_rules_time_period_value.setText("无");
                viewHolder.tv_alarm_rules_time_quantum_value.setText("无");
            }
            // Set on every bind so the click uses this bind's position. Request code 0 is what
            // onActivityResult checks before fetching the rules again.
            viewHolder.tv_alarm_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ModifyAlarmRulesActivity.class);

                    intent.putExtra("sensorid", storeSensorBeanList.get(position).getSensorid());
                    intent.putExtra("name", storeSensorBeanList.get(position).getName());
                    intent.putExtra("type", storeSensorBeanList.get(position).getType());
                    // The position is sent as a decimal string, such as "2" for the third row.
                    intent.putExtra("position", position + "");
                    intent.putExtra("alarm_threshold", storeSensorBeanList.get(position).getAlarm_threshold());

                    startActivityForResult(intent, 0);
                }
            });

            return convertView;
        }

        /**
         * Holds the row's views, found once when the row is inflated and reused when ListView
         * hands the row back.
         */
        class ViewHolder {
            TextView tv_alarm_rules_title;
            TextView tv_alarm_rules_threshold_value;
            TextView tv_alarm_rules_interval_value;
            TextView tv_alarm_rules_time_period_value;
            TextView tv_alarm_rules_time_quantum_value;
            TextView tv_alarm_enable;
            TextView tv_alarm_edit;

            LinearLayout ll_rules_threshold;//当传感器类型为门磁或烟感时，影藏阀值布局
            LinearLayout ll_rules_interval;//当传感器类型为门磁或烟感时，影藏更新间隔布局
        }
    }


}
