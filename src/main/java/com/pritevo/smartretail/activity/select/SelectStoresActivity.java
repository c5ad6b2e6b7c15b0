/*
 * Lists the stores passed in by the caller and acts on the one tapped, in one of two ways chosen
 * by the "from" extra. When "from" is "rl_sensor", the tap opens SensorListDetailsActivity for
 * that store and closes this screen. Otherwise the tap returns "storeid" and "store" to the caller
 * with RESULT_OK. The list comes from the "allStoreList" parcelable extra and is shown by an inner
 * one-text adapter. queryAllStores can instead fetch the stores from the server with the saved
 * session values and refill the same list in place.
 */
package com.pritevo.smartretail.activity.select;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.BaseActivity;
import com.pritevo.smartretail.activity.sensor.SensorListDetailsActivity;
import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.model.QueryAllStoresModel;
import com.pritevo.smartretail.utils.HttpUrlconnectionUtils;
import com.pritevo.smartretail.utils.LogUtil;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;
import com.pritevo.smartretail.utils.ToastUtils;
import com.pritevo.smartretail.utils.UserHandshakCheckUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectStoresActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = "SelectStoresActivity";
    private ImageView iv_back;
    private ListView lv_select;
    private ListAdapter selectAdapter;
    private QueryAllStoresModel queryAllStoresModel;
    /**
     * Set from the "from" extra; it decides between opening the sensor screen and returning a
     * result.
     */
    private String from;
    /**
     * Held so the anonymous click listener can name this activity when building the intent and the
     * toast.
     */
    private Context mContext;

    /**
     * initData replaces this with the list from the intent; the adapter and queryAllStores then
     * both work on that list object.
     */
    List<QueryAllStoresModel.StoreBean> allStoreList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_time);
        mContext = this;
        initView();
        initData();
        setListener();
    }

    private void setListener() {
        iv_back.setOnClickListener(this);

        if (lv_select != null) {
            lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // Both branches use this bundle: the store id as text, and the store name.
                    bundle.putString("storeid", allStoreList.get(position).getStore_id() + "");
                    bundle.putString("store", allStoreList.get(position).getStore_name());
                    // The null check comes first, so a missing "from" extra falls through to the
                    // plain result branch.
                    if (from != null && from.equals("rl_sensor")) {
                        intent.setClass(mContext, SensorListDetailsActivity.class);
                        // A store with no id opens nothing. The toast tells the user, and this
                        // screen stays open for another pick.
                        if (allStoreList.get(position).getStore_id() != null) {
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtils.showShort(mContext, "当前门店没有传感器");
                        }

                    } else {
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }


                }
            });
        }
    }

    private void initData() {

        if (getIntent() != null) {
            if (allStoreList != null) {
                allStoreList.clear();
            }
            // A missing "allStoreList" extra leaves the list null. The checks below then skip the
            // adapter and only log, so the list stays empty.
            allStoreList = getIntent().getExtras().getParcelableArrayList("allStoreList");
            from = getIntent().getExtras().getString("from");
            LogUtil.I(TAG,"from="+from);
        }
        LogUtil.e("************SelectStoresActivity ---> initData():***************allStoreList.size()=" + (allStoreList == null ? 0 : allStoreList.size()));
        if (allStoreList != null) {
            selectAdapter = new SelectAdapter(this, allStoreList);
            lv_select.setAdapter(selectAdapter);
        } else {
            LogUtil.e("************SelectStoresActivity ---> initData():***************allStoreList=" + allStoreList);
        }
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lv_select = (ListView) findViewById(R.id.lv_select);
    }

    private void queryAllStores() {
        // The request body carries "sid" and "userid" from shared preferences, each falling back
        // to an empty string when not saved.
        Map<String, String> map = new HashMap<String, String>();
        map.put("sid", SharedPreferencesUtils.getString(this, "sid", ""));
        map.put("userid", SharedPreferencesUtils.getString(this, "userid", ""));

        // The red progress dialog is shown before the request and dismissed on both the normal
        // path and the exception path below.
        showProgressDialogRed();
        String result = null;
        // A failed request is only printed. result stays null, and the next block logs that case.
        try {
            //获取的是json串
            result = HttpUrlconnectionUtils.postMultiFormMultiForm(map, ApiUrl.URL_QUERY_ALL_STORE, "", null, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (result != null) {
                // The parsed body is used only when UserHandshakCheckUtils.retcode is "0". That
                // value comes from the utility class, not from this response; the response's own
                // retcode is only logged.
                if (UserHandshakCheckUtils.retcode.equals("0")) {
                    queryAllStoresModel = new Gson().fromJson(result, QueryAllStoresModel.class);
                    String retcode = queryAllStoresModel.getRetcode();
                    if (queryAllStoresModel.getStore() != null) {
                        // The list is cleared and refilled in place rather than reassigned, so the
                        // adapter, which holds the same list object, reads the new stores.
                        allStoreList.clear();
                        allStoreList.addAll(queryAllStoresModel.getStore());
                        LogUtil.e("************QueryAllTourStoreRecordsActivity ---> URL_QUERY_ALL_STORE***************allStoreList.size()=" + allStoreList.size() + "retcode=" + retcode);

                    } else {
                        LogUtil.e("************QueryAllTourStoreRecordsActivity ---> URL_QUERY_ALL_STORE***************queryAllStoresModel.getStore()=" + queryAllStoresModel.getStore());

                    }
                } else {
                    LogUtil.e("************QueryAllTourStoreRecordsActivity ---> URL_QUERY_ALL_STORE***************retcode=" + UserHandshakCheckUtils.retcode);

                }
            } else {
                LogUtil.e("************QueryAllTourStoreRecordsActivity ---> URL_QUERY_ALL_STORE*************** result为空了，result =" + result);

            }
            cancelProgressDialogRed();
        } catch (Exception e) {
            cancelProgressDialogRed();
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Adapter showing each store name in a one-text row. It keeps the list reference it is given
     * and reports zero rows for a null list.
     */
    private class SelectAdapter extends BaseAdapter {

        List<QueryAllStoresModel.StoreBean> allStoreList = new ArrayList<>();
        Context mContext;

        public SelectAdapter(Context mContext, List<QueryAllStoresModel.StoreBean> allStoreList) {
            this.mContext = mContext;
            this.allStoreList = allStoreList;
        }

        @Override
        public int getCount() {
            return allStoreList == null ? 0 : allStoreList.size();
        }

        @Override
        public Object getItem(int position) {
            return allStoreList == null ? null : allStoreList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return allStoreList == null ? 0 : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycles row views: it inflates and tags a new ViewHolder only when no view is
            // passed in, and otherwise reuses the cached holder.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.list_item_one_text, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_common = (TextView) convertView.findViewById(R.id.tv_common);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.tv_common.setText(allStoreList.get(position).getStore_name());
            return convertView;
        }

        class ViewHolder {
            TextView tv_common;
        }
    }
}
