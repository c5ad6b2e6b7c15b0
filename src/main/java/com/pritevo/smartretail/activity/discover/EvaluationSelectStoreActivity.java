/*
 * Shows a list of stores handed over by the calling screen and returns the tapped store's id and
 * name to that screen as the activity result. onCreate binds the views, fills the list from the
 * "allStoreList" parcelable extra, then attaches listeners. The item click listener and the inner
 * adapter read the same allStoreList, so a row's position indexes straight into that list. A
 * separate method can fetch all stores over HTTP with the saved sid and userid and refill the list
 * in place.
 */
package com.pritevo.smartretail.activity.discover;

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
import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.model.QueryAllStoresModel;
import com.pritevo.smartretail.utils.HttpUrlconnectionUtils;
import com.pritevo.smartretail.utils.LogUtil;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;
import com.pritevo.smartretail.utils.UserHandshakCheckUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：选择门店
 */

public class EvaluationSelectStoreActivity extends BaseActivity implements View.OnClickListener {

    // 上个页面传递过来的参数，即全部门店列表
    List<QueryAllStoresModel.StoreBean> allStoreList = new ArrayList<>();
    // 全部门店实体
    private QueryAllStoresModel queryAllStoresModel;

    // 返回
    private ImageView iv_back;
    // 显示门店列表的列表view
    private ListView lv_select;
    // 显示门店列表的适配器
    private ListAdapter selectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_time);
        // Order matters: initData needs lv_select from initView, and setListener reads the list
        // that initData installs.
        initView();
        initData();
        setListener();
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        // Skips the item listener when the layout has no lv_select view.
        if (lv_select!=null){
            lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // Appending "" turns the id into a string whatever its type; the caller reads
                    // the keys "storeid" and "store".
                    bundle.putString("storeid",allStoreList.get(position).getStore_id()+"");
                    bundle.putString("store",allStoreList.get(position).getStore_name());
                    intent.putExtras(bundle);
                    // RESULT_OK plus the bundle is handed back to the starting activity once
                    // finish() closes this screen.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    private void initData() {
        // 获取上个页面传递过来的参数，即全部门店列表
        if (getIntent() != null) {
            // Empties the initial list before the field is pointed at the list from the extras.
            if (allStoreList != null) {
                allStoreList.clear();
            }
            // The extra may be absent, leaving the field null; the null check below handles that
            // case.
            allStoreList = getIntent().getExtras().getParcelableArrayList("allStoreList");

        }
        LogUtil.e("************SelectStoresActivity ---> initData():***************allStoreList.size()=" + (allStoreList == null ? 0 : allStoreList.size()));
        // 将上个页面获取的所有门店设置到列表上
        if (allStoreList != null) {
            // The adapter keeps this same list reference, so row positions match the indexes used
            // by the click listener.
            selectAdapter = new SelectAdapter(EvaluationSelectStoreActivity.this, allStoreList);
            lv_select.setAdapter(selectAdapter);
        } else {
            LogUtil.e("************SelectStoresActivity ---> initData():***************allStoreList.size()=" + 0);
        }
    }


    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lv_select = (ListView) findViewById(R.id.lv_select);
    }


    /**
     * 从网络获取所有门店
     */
    private void queryAllStores() {

        // Both values come from shared preferences and default to an empty string when none is
        // stored.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("sid", SharedPreferencesUtils.getString(EvaluationSelectStoreActivity.this, "sid", ""));
        paramsMap.put("userid", SharedPreferencesUtils.getString(EvaluationSelectStoreActivity.this, "userid", ""));

        String res = null;
        try {
            // The request runs synchronously on the calling thread; if it throws, res stays null
            // and the null-result log below is written.
            res = HttpUrlconnectionUtils.postMultiFormMultiForm(paramsMap, ApiUrl.URL_QUERY_ALL_STORE, "", null, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (null != res) {

                // The gate reads the shared static retcode on UserHandshakCheckUtils, not the
                // retcode parsed from this response; only "0" lets parsing go on.
                if (UserHandshakCheckUtils.retcode.equals("0")) {
                    queryAllStoresModel = new Gson().fromJson(res, QueryAllStoresModel.class);
                    String retcode = queryAllStoresModel.getRetcode();

                    if (queryAllStoresModel.getStore() != null) {
                        // Cleared and refilled in place rather than replaced, so anything holding
                        // this list reference, such as the adapter, sees the new entries.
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
                LogUtil.e("************QueryAllTourStoreRecordsActivity ---> URL_QUERY_ALL_STORE***************" + " result为空了，result =" + res);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 选择门店列表的适配器
     */
    private class SelectAdapter extends BaseAdapter {
        // 上下文
        Context mContext;
        // 所有门店列表
        List<QueryAllStoresModel.StoreBean> allStoreList = new ArrayList<>();

        /**
         * Stores the caller's list by reference, with no copy.
         */
        public SelectAdapter(Context mContext, List<QueryAllStoresModel.StoreBean> allStoreList) {
            this.mContext = mContext;
            this.allStoreList = allStoreList;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows, so the ListView shows nothing instead of failing.
            return allStoreList == null ? 0 : allStoreList.size();
        }

        @Override
        public Object getItem(int position) {
            return allStoreList == null ? null : allStoreList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return allStoreList == null ? 0 : position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated only when no recycled view is offered; the ViewHolder tag
            // saves repeating findViewById on reused rows.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.list_item_one_text, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_common = (TextView) convertView.findViewById(R.id.tv_common);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Each row shows only the store name; the id is read in the click listener.
            viewHolder.tv_common.setText(allStoreList.get(position).getStore_name());

            return convertView;
        }

        class ViewHolder {
            TextView tv_common;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled; it closes the screen without setting a result.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }



}
