/*
 * Builds a new store from a form and posts it to the create-store endpoint. initAreas() fills the
 * area spinner and the parallel areaIdList from the cached area list. createStore() checks the
 * name, turns phone and entrance into JSON-array strings, maps the spinner position back to a
 * domain id, and sends the form behind a progress dialog. The reply is handled on the UI thread by
 * onCreateStoreResult(), which closes the screen with RESULT_OK only when retcode is "0".
 */
package com.pritevo.smartretail.activity.store;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.BaseActivity;
import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.utils.HttpUrlconnectionUtils;
import com.pritevo.smartretail.utils.LogUtil;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;
import com.pritevo.smartretail.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建门店（门店页右上角图标进入，不带参数）：名称、所属区域（登录时缓存的 "allAreas"）、经营品类、地址、电话，
 * 以及一个出入口和它的摄像头设备ID。字段名与 query_all_store / query_store 的回复一致：
 * store_name, domainid, goods_category, address, phone（JSON 数组）, entrance（[{entrance_name, device_id:[..]}]）。
 */
public class CreateStoreActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "CreateStoreActivity";

    private ImageView iv_back;
    private TextView tv_apply;
    private EditText et_store_name, et_goods_category, et_address, et_phone, et_entrance_name, et_device_id;
    private Spinner sp_area;

    /**
     * Holds the domain ids in the same order as the spinner's names, so a spinner position indexes
     * straight into it.
     */
    private List<String> areaIdList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_store);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_apply = (TextView) findViewById(R.id.tv_apply);
        et_store_name = (EditText) findViewById(R.id.et_store_name);
        et_goods_category = (EditText) findViewById(R.id.et_goods_category);
        et_address = (EditText) findViewById(R.id.et_address);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_entrance_name = (EditText) findViewById(R.id.et_entrance_name);
        et_device_id = (EditText) findViewById(R.id.et_device_id);
        sp_area = (Spinner) findViewById(R.id.sp_area);
        iv_back.setOnClickListener(this);
        tv_apply.setOnClickListener(this);
        initAreas();
    }

    //区域列表来自登录时缓存的 query_all_domain 回复：{"domain_info":[{"domainid","parent_domainid","name"}]}
    private void initAreas() {
        List<String> areaNameList = new ArrayList<>();
        try {
            // When nothing is cached, the default empty string fails to parse. The catch then logs
            // it and the spinner is left empty.
            JSONArray domains = new JSONObject(SharedPreferencesUtils.getString(this, "allAreas", "")).getJSONArray("domain_info");
            for (int i = 0; i < domains.length(); i++) {
                // Id and name are added in the same pass, which keeps the two lists the same
                // length.
                areaIdList.add(domains.getJSONObject(i).optString("domainid"));
                areaNameList.add(domains.getJSONObject(i).optString("name"));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "没有缓存的区域列表");
        }
        sp_area.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, areaNameList));
    }

    private void createStore() {
        String store_name = et_store_name.getText().toString().trim();
        // The name is the only required field; every other field may be empty.
        if (store_name.isEmpty()) {
            et_store_name.setError("请输入门店名称");
            return;
        }
        String phone = et_phone.getText().toString().trim();
        String entrance_name = et_entrance_name.getText().toString().trim();
        String device_id = et_device_id.getText().toString().trim();
        JSONArray phoneArray = new JSONArray();
        JSONArray entranceArray = new JSONArray();
        try {
            if (!phone.isEmpty()) {
                phoneArray.put(phone);
            }
            // An entrance is sent if either field is filled. An empty name with device "D1" gives
            // [{"entrance_name":"出入口","device_id":["D1"]}]; with both fields empty the array stays
            // [].
            if (!entrance_name.isEmpty() || !device_id.isEmpty()) {
                JSONObject entrance = new JSONObject();
                entrance.put("entrance_name", entrance_name.isEmpty() ? "出入口" : entrance_name);
                entrance.put("device_id", device_id.isEmpty() ? new JSONArray() : new JSONArray().put(device_id));
                entranceArray.put(entrance);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty spinner reports no selection as -1, which the range check below turns into an
        // empty domainid.
        int area = sp_area.getSelectedItemPosition();

        Map<String, String> map = new HashMap<>();
        map.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
        map.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));
        map.put("store_name", store_name);
        map.put("domainid", area >= 0 && area < areaIdList.size() ? areaIdList.get(area) : "");
        map.put("goods_category", et_goods_category.getText().toString().trim());
        map.put("address", et_address.getText().toString().trim());
        // Form fields are strings, so the arrays go as their JSON text, for example "[]" when no
        // phone was entered.
        map.put("phone", phoneArray.toString());
        map.put("entrance", entranceArray.toString());

        // Closed again in the UI callback, or in the catch below if the call throws before
        // sending.
        showProgressDialogRed();
        try {
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(map, ApiUrl.URL_CREATE_STORE, "", null, "", new HttpUrlconnectionUtils.CallBack() {
                @Override
                public void onRequestComplete(final String result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cancelProgressDialogRed();
                            onCreateStoreResult(result);
                        }
                    });
                }
            });
        } catch (Exception e) {
            cancelProgressDialogRed();
            e.printStackTrace();
        }
    }

    /**
     * An unparsable reply, such as an empty one, shows the network toast and leaves the form open
     * for another try.
     */
    private void onCreateStoreResult(String result) {
        LogUtil.e(TAG, "create_store result=" + result);
        String retcode = "";
        try {
            retcode = new JSONObject(result).optString("retcode");
        } catch (Exception e) {
            ToastUtils.showShort(this, "网络连接异常，请检查您的网络!");
            return;
        }
        if (retcode.equals("0")) {
            ToastUtils.showShort(this, "门店创建成功");
            // RESULT_OK carries no data; it only tells the caller that a store was created.
            setResult(RESULT_OK);
            finish();
        } else if (retcode.equals("996")) {
            ToastUtils.showShort(this, getString(R.string.session_timeout));
        } else {
            // Other codes are shown after the failure text, for example "门店创建失败 3".
            ToastUtils.showShort(this, "门店创建失败 " + retcode);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_apply:
                createStore();
                break;
            default:
                break;
        }
    }
}
