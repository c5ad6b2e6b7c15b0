/*
 * Edits one sensor's alarm rule: enabled flag, threshold, interval, daily start and end time, and
 * the weekdays it applies to. onCreate runs initView, then initData, then setListener, and that
 * order matters. initView reads the intent extras and views that initData needs, and setListener
 * wires the clicks afterwards. initData Base64-decodes the rule JSON and fills the screen from it.
 * Time pickers and the weekday picker then update the shared fields weekdayList, weekdaySb and the
 * labels. Apply validates the labels, serialises a SensorRulesModel with Gson, Base64-encodes it
 * and posts it; the response reaches the handler, which shows a toast and closes the screen.
 */
package com.pritevo.smartretail.activity.sensor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.BaseActivity;
import com.pritevo.smartretail.activity.select.MultiSelectWeekdaysActivity;
import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.model.SensorRulesModel;
import com.pritevo.smartretail.model.SerializableMap;
import com.pritevo.smartretail.utils.Base64Util;
import com.pritevo.smartretail.utils.GLog;
import com.pritevo.smartretail.utils.HttpUtils;
import com.pritevo.smartretail.utils.LogUtil;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;
import com.pritevo.smartretail.utils.ToastUtils;
import com.google.gson.Gson;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the back button, the apply text and the three time
 * rows, so onClick dispatches on the view id.
 */
public class ModifyAlarmRulesActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ModifyAlarmRulesActivity";

    private Context                    mContext;

    private RelativeLayout             rl_alarm_rules_time_period;
    private RelativeLayout             rl_start_time;
    private RelativeLayout             rl_end_time;
    private RelativeLayout             rl_rules_threshold;
    private RelativeLayout             rl_rules_interval;
    private ImageView                  iv_back;
    private TextView                   tv_top_title;
    private TextView                   tv_apply;
    private TextView                   tv_alarm_rules_title;
    private EditText                   et_alarm_rules_threshold;
    private EditText                   et_alarm_rules_interval;
    private TextView                   tv_alarm_rules_time_period_value;
    private TextView                   tv_alarm_rules_time_start_value;
    private TextView                   tv_alarm_rules_time_end_value;
    private TextView                   tv_alarm_rules_threshold_unit;
    private TextView                   tv_alarm_rules_interval_unit;
    private Switch                     switch_enable;

    /**
     * Sensor kind as a digit string from the intent; initData uses it to pick the unit text and to
     * hide rows for kinds 8 and 9.
     */
    private String                     type;
    /**
     * Read from the intent but only written to the log.
     */
    private String                     position;
    private TimePickerDialog           mDialogAll;

    private String                     name;
    /**
     * Sent unchanged as the sensorid request parameter in applyData2Server.
     */
    private String                     sensorid;
    /**
     * Base64-encoded rule JSON as received in the intent extra; initData decodes it.
     */
    private String                     alarm_threshold;
    /**
     * Holds the decoded JSON after initData, then is overwritten with the Base64 of the new rule
     * in checkInputComplete before applyData2Server reads it.
     */
    private String                     alarm_thresholdJsonStr;

    /**
     * The int product 10*365*24*60*60 is 315,360,000, which still fits in an int; multiplying by
     * 1000L widens it to the long 315,360,000,000 ms before it could overflow.
     */
    private long                       tenYears      = 10 * 365 * 24 * 60 * 60 * 1000L;

    private SimpleDateFormat           sf_YMD        = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Used by getDateToString, so picked times come out as "HH:mm:ss", for example "08:30:00".
     */
    private SimpleDateFormat           sf_HMS        = new SimpleDateFormat("HH:mm:ss");
    private SimpleDateFormat           sf_YMDHMS     = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * begin_time and end_time start empty and are set either from the loaded JSON or from a picker
     * callback. The picker stores seconds here, but only the label text is submitted.
     */
    private String                     begin_time    = "";
    private String                     end_time      = "";
    /**
     * Holds "1" or "0"; it is set from the JSON and kept in step by the switch listener, then
     * copied into the model on apply.
     */
    private String                     enable        = "";
    private String                     interval      = "";
    private String                     threshold     = "";

    /**
     * This field is created in the constructor, but multiSelectWeekdaysResult reads its own local
     * of the same name.
     */
    private SerializableMap            mSerializableWeekdaysMap;
    /**
     * Selected weekday tokens in sorted order; filled by initData or by the weekday picker result
     * and passed to the model as its date list.
     */
    private List<String>               weekdayList;                            //多选：周几
    /**
     * Scratch builder for the "周一、周三" style label. initData appends to it without clearing, so it
     * depends on being empty at construction; multiSelectWeekdaysResult empties it first.
     */
    private StringBuilder              weekdaySb;                              //多选：周几

    /**
     * Request parameters; applyData2Server clears and refills it on every submit, so values from
     * an earlier attempt do not carry over.
     */
    private Map<String, String> map                 ;                     // 发送服务器参数集合

    /**
     * These are blank finals assigned in the constructor, so they are not compile-time constants.
     * The handler switch therefore uses the literals 0 and -1, and those must be kept equal to
     * these values.
     */
    private final int                  MODIFY_ALARM_RULES_SUCCEES         ;
    private final int                  MODIFY_ALARM_RULES_FAILURE         ;


    /**
     * Creates the collections and sets the message codes. The handler field initialiser also runs
     * during construction, on the thread that creates the activity.
     */
    public ModifyAlarmRulesActivity() {
        mSerializableWeekdaysMap = new SerializableMap();
        weekdayList = new ArrayList<String>();
        weekdaySb = new StringBuilder();
        map = new HashMap<String, String>();
        MODIFY_ALARM_RULES_SUCCEES         = 0;
        MODIFY_ALARM_RULES_FAILURE          =  -1;
    }

    /**
     * initData depends on views and extras that initView sets up, so the three calls must stay in
     * this order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_alarm_rules);
        initView();
        initData();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * Caches this activity as mContext for toasts, intents, preferences and HttpUtils, then looks
     * up every view used later.
     */
    private void initView() {
        mContext = this;
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_apply = (TextView) findViewById(R.id.tv_apply);

        tv_alarm_rules_title = (TextView) findViewById(R.id.tv_alarm_rules_title);
        switch_enable = (Switch) findViewById(R.id.switch_enable);
        et_alarm_rules_threshold = (EditText) findViewById(R.id.et_alarm_rules_threshold);
        et_alarm_rules_interval = (EditText) findViewById(R.id.et_alarm_rules_interval);
        tv_alarm_rules_time_period_value = (TextView) findViewById(R.id.tv_alarm_rules_time_period_value);
        tv_alarm_rules_time_start_value = (TextView) findViewById(R.id.tv_alarm_rules_time_start_value);
        tv_alarm_rules_time_end_value = (TextView) findViewById(R.id.tv_alarm_rules_time_end_value);
        tv_alarm_rules_threshold_unit = (TextView) findViewById(R.id.tv_alarm_rules_threshold_unit);
        tv_alarm_rules_interval_unit = (TextView) findViewById(R.id.tv_alarm_rules_interval_unit);

        rl_alarm_rules_time_period = (RelativeLayout) findViewById(R.id.rl_alarm_rules_time_period);
        rl_start_time = (RelativeLayout) findViewById(R.id.rl_start_time);
        rl_end_time = (RelativeLayout) findViewById(R.id.rl_end_time);
        rl_rules_threshold = (RelativeLayout) findViewById(R.id.rl_rules_threshold);
        rl_rules_interval = (RelativeLayout) findViewById(R.id.rl_rules_interval);

        // Every extra may be null. initData decodes alarm_threshold directly, so the caller must
        // always supply it.
        name = getIntent().getStringExtra("name");
        sensorid = getIntent().getStringExtra("sensorid");
        alarm_threshold = getIntent().getStringExtra("alarm_threshold");
        type = getIntent().getStringExtra("type");
        position = getIntent().getStringExtra("position");
        GLog.I(TAG,"从fragment页面传递过来的alarm_threshold="+
                alarm_threshold+" position="+position);
        // Keeps enable in step with the switch. The later setChecked in initData also fires this
        // listener whenever it changes the checked state.
        switch_enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    enable = "1";
                } else {
                    enable = "0";
                }
            }
        });
    }

        /**
         * Decodes the Base64 rule, parses it as JSON and fills each field in turn. org.json
         * getString throws JSONException when a key is missing, so a missing key jumps to the
         * catch, and fields that come after it keep their layout defaults. A non-string value is
         * returned as its string form.
         */
        private void initData() {
            // Base64.DEFAULT accepts the standard alphabet with line breaks; the bytes are turned
            // into text with the platform default charset.
            alarm_thresholdJsonStr = new String(Base64.decode(alarm_threshold,Base64.DEFAULT));
            GLog.I(TAG,"base64解码后的数据：" +
                    "alarm_thresholdJsonStr="+alarm_thresholdJsonStr);
            try {
                JSONObject jsonObj = new JSONObject(alarm_thresholdJsonStr);
                String sensorName="";
                String sensorUnit = "";
                // 0:温度 1:湿度 2:烟感 3:空调 4:排风扇 5:冰柜温度 6:光线传感器 7:人体感应 8:继电器 9:门磁
                if(type != null && !type.equals("")){
                    switch (type) {
                        case "0":
                            sensorName = "温度";
                            sensorUnit = " ℃";
                            break;
                        case "1":
                            sensorName = "湿度";
                            sensorUnit = " %RH";
                            break;
                        case "2":
                            sensorName = "烟感";
                            sensorUnit = " ug/m³";
                            break;
                        case "3":
                            sensorName = "空调";
                            sensorUnit = " ℃";
                            break;
                        case "4":
                            sensorName = "排风扇";
                            sensorUnit = " mv/g";
                            break;
                        case "5":
                            sensorName = "冰柜温度";
                            sensorUnit = " ℃";
                            break;
                        case "6":
                            sensorName = "光线传感器";
                            sensorUnit = " Lux";
                            break;
                        case "7":
                            sensorName = "人体感应";
                            sensorUnit = " ℃";
                            break;
                        case "8":
                            sensorName = "继电器";
                            sensorUnit = " 开/关";
                            break;
                        case "9":
                            sensorName = "门磁";
                            sensorUnit = " 开/关";
                            break;
                    }
                    // The hidden rows still hold the loaded values; checkInputComplete skips the
                    // hidden interval row.
                    if(type.equals("8") || type.equals("9")){
                        rl_rules_threshold.setVisibility(View.GONE);
                        rl_rules_interval.setVisibility(View.GONE);
                    }
                }
                if(name != null){
                    tv_alarm_rules_title.setText(name);
                }

                // The begin and end times are stored here and only copied to their labels further
                // down, once they are known to be non-empty.
                if(jsonObj.getString("begin_time") != null){
                    begin_time = jsonObj.getString("begin_time");
                }
                if(jsonObj.getString("end_time") != null){
                    end_time = jsonObj.getString("end_time");
                }
                if(jsonObj.getString("enable") != null){
                    enable = jsonObj.getString("enable");
                    if(enable.equals("1")){
                        switch_enable.setChecked(true);
                    }else {
                        switch_enable.setChecked(false);

                    }
                }
                // Stays 0.0 when the threshold is an empty string, so the field then shows "0.0"
                // rather than blank.
                double thresholdDouble=0D;
                if(jsonObj.getString("threshold") != null){
                    threshold = jsonObj.getString("threshold");
                    if(threshold != null && !threshold.equals("")){
                        // Rounds to one decimal, half up: "25.46" becomes 25.5 and shows "25.5",
                        // and "30" shows as "30.0" because a double is concatenated.
                        thresholdDouble = new BigDecimal(threshold).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
                    }
                    et_alarm_rules_threshold.setText(thresholdDouble+"");
                    tv_alarm_rules_threshold_unit.setText(sensorUnit);
                }
                if(jsonObj.getString("interval") != null){
                    interval = jsonObj.getString("interval");
                    et_alarm_rules_interval.setText(interval);

                }

                if(begin_time != null && !begin_time.equals("")){
                    tv_alarm_rules_time_start_value.setText(begin_time);
                }
                if(end_time != null && !end_time.equals("")){
                    tv_alarm_rules_time_end_value.setText(end_time);
                }
                GLog.I(TAG,
                        " sensorName="+sensorName+
                                " threshold="+threshold+
                                " sensorUnit="+sensorUnit);

                // The weekdays can arrive as a JSON array in string form. The exact text "[]"
                // means no days, and the period label then shows "无".
                String dateJsonArrayStr = jsonObj.getString("date");
                GLog.I(TAG,"date 1. 原始字符串：" +
                        "dateJsonArrayStr="+dateJsonArrayStr);
                if (dateJsonArrayStr != null && !dateJsonArrayStr.equals("[]")) {
                    // Backslash escapes inside the string are stripped before parsing, so a value
                    // such as [\"1\",\"3\"] parses as ["1","3"].
                    if(dateJsonArrayStr != null && dateJsonArrayStr.contains("\\")){
                        dateJsonArrayStr = jsonObj.getString("date").replace("\\","");
                    }
                    GLog.I(TAG,"date 2. 去除转义字符“\\”后的字符串：" +
                            "dateJsonArrayStr="+dateJsonArrayStr);
                    // weekdayList is cleared before the parsed tokens are added, so it holds only
                    // this rule's days.
                    JSONArray dateJsonArray = new JSONArray(dateJsonArrayStr);
                    weekdayList.clear();
                    if(dateJsonArray != null){

                        for (int i=0; i<dateJsonArray.length();i++){
                            // optString returns an empty string rather than null for a missing
                            // element. An empty token is still added but matches no weekday below.
                            String date = dateJsonArray.optString(i).replace("\\","");
                            if(date != null){
                                weekdayList.add(date);
                            }

                        }
                        // For single-character tokens, hashCode is the character code ("1" is 49,
                        // "7" is 55), so this orders "1" through "7" ascending. ["5","1","3"]
                        // becomes ["1","3","5"].
                        Collections.sort(weekdayList, new Comparator<String>() {
                            @Override
                            public int compare(String day1, String day2) {
                                return (day1.hashCode() > day2.hashCode()) ? 1 : -1;
                            }
                        });

                        // Each token maps to the first digit from 1 to 7 it contains, "1" for 周一
                        // through "7" for 周日; a token with none of these adds nothing. Every added
                        // name ends with "、", which is trimmed below.
                        for (int i = 0; i <weekdayList.size(); i++) {
                            if (weekdayList.get(i).contains("1")) {
                                weekdaySb.append("周一").append("、");
                            } else if (weekdayList.get(i).contains("2")) {
                                weekdaySb.append("周二").append("、");
                            } else if (weekdayList.get(i).contains("3")) {
                                weekdaySb.append("周三").append("、");
                            } else if (weekdayList.get(i).contains("4")) {
                                weekdaySb.append("周四").append("、");
                            } else if (weekdayList.get(i).contains("5")) {
                                weekdaySb.append("周五").append("、");
                            } else if (weekdayList.get(i).contains("6")) {
                                weekdaySb.append("周六").append("、");
                            } else if (weekdayList.get(i).contains("7")) {
                                weekdaySb.append("周日").append("、");
                            }
                        }
                        GLog.I(TAG,"date ****5. 将weekdaySb.toString()="+ weekdaySb.toString());
                        // "、" is a single char, so length-1 removes exactly the trailing
                        // separator: "周一、周三、" becomes "周一、周三".
                        if (weekdaySb.length() > 0) {
                            String weekday = weekdaySb.toString().substring(0, weekdaySb.toString().length() - 1);
                            GLog.I(TAG,"date 5. 将StringBuilder转成String，" +
                                    "weekday="+ weekday);
                            // The full Monday-to-Sunday list is shown as "每天". Any subset, or the
                            // same days in another order, is shown as the list.
                            if (weekday.equals("周一、周二、周三、周四、周五、周六、周日")) {
                                weekday = "每天";
                            }
                            tv_alarm_rules_time_period_value.setText(weekday);
                        } else {
                            tv_alarm_rules_time_period_value.setText("无");
                        }
                    }
                } else {
                    tv_alarm_rules_time_period_value.setText("无");
                }

            } catch (JSONException e) {
                GLog.I(TAG,"JSONException"
                        +e.getCause());
                e.printStackTrace();
            }
        }
    /**
     * Only these five views get clicks. The threshold and interval rows are plain edit fields.
     */
    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_apply.setOnClickListener(this);
        rl_start_time.setOnClickListener(this);
        rl_end_time.setOnClickListener(this);
        rl_alarm_rules_time_period.setOnClickListener(this);
    }
    /**
     * Every case acts directly; intent is created only for the weekday picker.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_apply:
                checkInputComplete();  // 检测输入数据完整性
                break;
            // Request code 0 must match the case in onActivityResult, which then hands the
            // returned intent to multiSelectWeekdaysResult.
            case R.id.rl_alarm_rules_time_period:
                intent = new Intent(mContext, MultiSelectWeekdaysActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.rl_start_time:
                selectStartTime();
                break;
            case R.id.rl_end_time:
                selectEndTime();
                break;
            default:
                break;

        }
    }

    /** 检测输入数据完整性 */
    private void checkInputComplete() {
        // Checks title, threshold, interval, start time and end time in that order and stops at
        // the first empty one. It sets an error on that field and, for a missing time, also opens
        // the matching picker. Only when all pass does it build the rule and submit it.
        if(tv_alarm_rules_title.getText().toString().trim().isEmpty()){
            LogUtil.E("============tv_alarm_rules_title.getText().toString().trim()="+tv_alarm_rules_title.getText().toString().trim());
            tv_alarm_rules_title.setError("报警标题不能为空");
        }else if(et_alarm_rules_threshold.getText().toString().trim().isEmpty()){
            LogUtil.E("============et_alarm_rules_threshold.getText().toString().trim().isEmpty()="+et_alarm_rules_threshold.getText().toString().trim().isEmpty());
            et_alarm_rules_threshold.setError("报警阀值不能为空");
        }else if(rl_rules_interval.getVisibility() == View.VISIBLE && et_alarm_rules_interval.getText().toString().trim().isEmpty()){
            LogUtil.E("============et_alarm_rules_interval.getText().toString().trim().isEmpty()="+et_alarm_rules_interval.getText().toString().trim().isEmpty());
            et_alarm_rules_interval.setError("报警规则不能为空");
        }else if(tv_alarm_rules_time_start_value.getText().toString().trim().isEmpty()){
            LogUtil.E("============tv_alarm_rules_time_start_value.getText().toString().trim().isEmpty()="+tv_alarm_rules_time_start_value.getText().toString().trim().isEmpty());
            tv_alarm_rules_time_start_value.setError("开始时间不能为空");
            selectStartTime();
        }else if(tv_alarm_rules_time_end_value.getText().toString().trim().isEmpty()){
            LogUtil.E("============tv_alarm_rules_time_end_value.getText().toString().trim().isEmpty()="+tv_alarm_rules_time_end_value.getText().toString().trim().isEmpty());
            tv_alarm_rules_time_end_value.setError("结束时间不能为空");
            selectEndTime();
        }else {
            // The model is filled from the on-screen labels and fields rather than from begin_time
            // and end_time, so a picked time is sent as "HH:mm" without seconds.
            final SensorRulesModel sensorRulesModel = new SensorRulesModel();
            sensorRulesModel.setBegin_time(tv_alarm_rules_time_start_value.getText().toString().trim());
            sensorRulesModel.setEnd_time(tv_alarm_rules_time_end_value.getText().toString().trim());
            // The model receives the same list object that the picker result and initData fill, in
            // hashCode-sorted order.
            sensorRulesModel.setDate(weekdayList);
            sensorRulesModel.setEnable(enable);
            sensorRulesModel.setInterval(et_alarm_rules_interval.getText().toString().trim());
            sensorRulesModel.setThreshold(et_alarm_rules_threshold.getText().toString().trim());
            // The Gson JSON of the model replaces the decoded string, and the next line turns it
            // into the Base64 value sent as alarm_threshold.
            alarm_thresholdJsonStr = new Gson().toJson(sensorRulesModel,SensorRulesModel.class);
                /*编码*/
            alarm_thresholdJsonStr = Base64Util.getBase64(alarm_thresholdJsonStr);
            GLog.I(TAG," 报警规则 \n 开始时间："+
                    tv_alarm_rules_time_start_value.getText().toString().trim()+
                    "\n 结束时间："+
                    tv_alarm_rules_time_end_value.getText().toString().trim()  +
                    "\n 报警间隔："+
                    et_alarm_rules_interval.getText().toString().trim()  +
                    "\n 报警周期："+
                    weekdayList.size() +
                    "\n 是否启用："+
                    enable+
                    "\n alarm_thresholdStr编码前="+
                    new Gson().toJson(sensorRulesModel,SensorRulesModel.class)+
                    "\n alarm_thresholdStr="+
                    alarm_thresholdJsonStr
            );
            // Runs only after alarm_thresholdJsonStr holds the encoded rule, because
            // applyData2Server reads that field.
            applyData2Server();
        }
    }

    /** 提交报警规则  到   服务器 */
    public void applyData2Server() {
        // userid and sid come from SharedPreferences and default to "" when absent. The request is
        // then sent with empty values rather than stopping.
        map.clear();
        map.put("userid",SharedPreferencesUtils.getString(mContext,"userid", ""));

        map.put("sid",SharedPreferencesUtils.getString(mContext, "sid",""));

        map.put("sensorid", sensorid);
        map.put("alarm_threshold", alarm_thresholdJsonStr);


        // HttpUtils is a shared instance, so doInit must run before setResposeListener. The
        // listener set last is the one that receives this request's result.
        HttpUtils utils = HttpUtils.getInstance();
        utils.doInit(map,mContext, ApiUrl.URL_MODIFY_STORE_SENSOR);
        // Both callbacks only post message codes. The toast and the finish happen in handleMessage
        // on the handler's thread.
        utils.setResposeListener(new HttpUtils.ResposeListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                GLog.I(TAG, "QUERY_DOMAIN_URL onSuccess " + jsonObject.toString());
                try{
                    // Only retcode 0 posts success. Any other retcode, or a missing retcode, posts
                    // failure.
                    if(jsonObject.getInt("retcode")==0){
                        handler.sendEmptyMessage(MODIFY_ALARM_RULES_SUCCEES);

                    } else {
                        handler.sendEmptyMessage(MODIFY_ALARM_RULES_FAILURE);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(MODIFY_ALARM_RULES_FAILURE);
                }
            }

            @Override
            public void onFailure(VolleyError volleyError, String errStr) {
                // Failure is posted at once. The checks that follow only log, and the retcode
                // parsed from a JSON-looking errStr does not change the outcome.
                GLog.E(TAG,"查询域名失败！QUERY_DOMAIN_URL"+errStr);
                handler.sendEmptyMessage(MODIFY_ALARM_RULES_FAILURE);
                try{
                    if (errStr != null && -1 != errStr.indexOf("com.android.volley.TimeoutError")) {
                        GLog.E(TAG, "修改报警规则 失败！QUERY_DOMAIN_URL" + errStr);
                    }else if(errStr != null && -1 != errStr.indexOf("com.android.volley.NoConnectionError")){
                        GLog.E(TAG,"修改报警规则 失败！QUERY_DOMAIN_URL"+errStr);
                    }else if(errStr != null && errStr.length() > 0 && errStr.contains("{")){
                        JSONObject jsonObject = new JSONObject(errStr);
                        int retCode = jsonObject.getInt("retcode");
                        GLog.E(TAG,"修改报警规则 失败！QUERY_DOMAIN_URL retCode="+retCode);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

        });


    }


    /**
     * Created while the activity is constructed, so it runs messages on that thread's looper. The
     * what values 0 and -1 match the two message codes.
     */
    Handler  handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0: // MODIFY_ALARM_RULES_SUCCEES
                    ToastUtils.showShort(mContext,"修改报警规则 成功！");

                    // Success returns RESULT_OK to the caller. The failure branch finishes without
                    // setResult, so the caller sees the default RESULT_CANCELED.
                    setResult(RESULT_OK,
                            new Intent().setAction("SensorListDetailsActivity.class"));
                    finish();

                    break;
                // A failed submit also closes the screen, so the user's edits are not kept.
                case -1: // MODIFY_ALARM_RULES_FAILURE
                    ToastUtils.showShort(mContext,"修改报警规则 失败！");

                    finish();
                    break;
            }
        }
    };



    /**
     * Only request 0 with RESULT_OK is handled; a cancelled pick keeps the current days and label.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    multiSelectWeekdaysResult(data);
                }
                break;
        }
    }

    /**
     * 多选：星期几结果处理
     *
     * @param intent
     */
    private void multiSelectWeekdaysResult(Intent intent) {
        // Rebuilds weekdayList and the period label from the picker's result, in the same way as
        // initData.
        String weekday = "";
        if (intent != null) {
            // The extra must be a SerializableMap under this key. Its values are cast to String,
            // and its keys are only iterated.
            SerializableMap mSerializableWeekdaysMap =
                    (SerializableMap) intent.getExtras().get("mSerializableWeekdaysMap");

            GLog.I(TAG, "==========多选：星期几========：1. mSerializableWeekdaysMap.getMap().size()="
                    + mSerializableWeekdaysMap.getMap().size() + "\n +mSerializableWeekdaysMap.getMap().toString()="
                    + mSerializableWeekdaysMap.getMap().toString());
            Map<String, Object> map = mSerializableWeekdaysMap.getMap();

            // The list is created in the constructor, so it is never null here; it is emptied so
            // the new selection replaces the old one.
            if (weekdayList != null)
           weekdayList.clear();
            for (String key : map.keySet()) {
                weekdayList.add((String) map.get(key));
            }
            for (String tempWeekday : weekdayList) {
                GLog.I(TAG, "=====排序前=====多选：星期几========：1. 从窗口传过来解析的tempWeekday=" + tempWeekday);
            }

            // The map's key order is not guaranteed, so the tokens are sorted by hashCode, which
            // puts single-digit days in ascending order.
            Collections.sort(weekdayList, new Comparator<String>() {



                @Override
                public int compare(String day1, String day2) {
                    return (day1.hashCode() > day2.hashCode()) ? 1 : -1;
                }
            });
            for (String tempWeekday : weekdayList) {
                GLog.I(TAG, "=====排序后=====多选：星期几========：1. 从窗口传过来解析的tempWeekday=" + tempWeekday);
            }
            // Unlike initData, this path empties the builder first, because it may run many times
            // in one screen's life.
            if (weekdaySb.length() != 0) {
                weekdaySb.delete(0, weekdaySb.length());
            }
            // Tokens map to weekday names by the same first-matching-digit chain as initData. All
            // seven days become "每天", and no days shows "无".
            for (int i = 0; i < weekdayList.size(); i++) {
                if (weekdayList.get(i).contains("1")) {
                    weekdaySb.append("周一").append("、");
                } else if (weekdayList.get(i).contains("2")) {
                    weekdaySb.append("周二").append("、");
                } else if (weekdayList.get(i).contains("3")) {
                    weekdaySb.append("周三").append("、");
                } else if (weekdayList.get(i).contains("4")) {
                    weekdaySb.append("周四").append("、");
                } else if (weekdayList.get(i).contains("5")) {
                    weekdaySb.append("周五").append("、");
                } else if (weekdayList.get(i).contains("6")) {
                    weekdaySb.append("周六").append("、");
                } else if (weekdayList.get(i).contains("7")) {
                    weekdaySb.append("周日").append("、");
                }
            }
            if (weekdaySb.length() > 0) {
                weekday = weekdaySb.toString().substring(0, weekdaySb.toString().length() - 1);
                GLog.I(TAG, "==========多选：星期几========：2. 将StringBuilder转成String，" + "weekday=" + weekday);
                if (weekday.equals("周一、周二、周三、周四、周五、周六、周日")) {
                    weekday = "每天";
                }
                tv_alarm_rules_time_period_value.setText(weekday);
                GLog.I(TAG, "==========多选：星期几========：3. 将StringBuilder转成String，" + "weekday=" + weekday);
            } else {
                tv_alarm_rules_time_period_value.setText("无");
                GLog.I(TAG, "==========多选：星期几========：4. 将StringBuilder转成String，" + "weekday=" + weekday);

            }
        }else {
            ToastUtils.showShort(this, "intent为空了！");
        }
    }

    /**
     * Opens an hour-and-minute wheel set to now, with a range of six times tenYears on each side,
     * about 60 years. Confirming stores begin_time and shows its first five characters.
     */
    private void selectStartTime(){
        GLog.I(TAG, "*********111********");
        mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        GLog.I(TAG,"时间选择的是：" + millseconds);

                        // getDateToString gives "HH:mm:ss"; substring(0,5) keeps "HH:mm", so
                        // 08:30:00 is shown as "08:30".
                        begin_time = getDateToString(millseconds);
                        tv_alarm_rules_time_start_value.setText(begin_time.substring(0,5));

                        // Clears the error that checkInputComplete may have set when the start
                        // time was empty.
                        tv_alarm_rules_time_start_value.setError(null);
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("请选择时间")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(true)
                .setMinMillseconds(System.currentTimeMillis() - tenYears * 6)
                .setMaxMillseconds(System.currentTimeMillis() + tenYears * 6)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.timepicker_dialog_bg))
                .setType(Type.HOURS_MINS)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(12)
                .build();
        // mDialogAll is reassigned on each call, so it refers only to the most recently built
        // dialog.
        mDialogAll.show(getSupportFragmentManager(), "year_month_day");
        GLog.I(TAG, "**********2222******");
    }
    /**
     * Same picker as selectStartTime, but it writes end_time and the end label and clears the end
     * label's error.
     */
    private void selectEndTime(){
        GLog.I(TAG, "*********111********");
        mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        GLog.I(TAG,"时间选择的是：" + millseconds);
                        end_time = getDateToString(millseconds);
                        tv_alarm_rules_time_end_value.setText(end_time.substring(0, 5));
                        tv_alarm_rules_time_end_value.setError(null);
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("请选择时间")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(true)
                .setMinMillseconds(System.currentTimeMillis() - tenYears * 6)
                .setMaxMillseconds(System.currentTimeMillis() + tenYears * 6)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.timepicker_dialog_bg))
                .setType(Type.HOURS_MINS)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(12)
                .build();
        mDialogAll.show(getSupportFragmentManager(), "year_month_day");
        GLog.I(TAG, "**********2222******");

    }
    /**
     * Formats epoch millis with the default-time-zone "HH:mm:ss" formatter, so the date part of
     * the pick is dropped.
     */
    public String getDateToString(long time) {
        Date d = new Date(time);
        return sf_HMS.format(d);
    }



}
