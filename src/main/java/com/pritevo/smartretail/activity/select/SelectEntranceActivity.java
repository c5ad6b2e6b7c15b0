/*
 * Shows the entrances of one store passed in by the caller and returns the one tapped. initData
 * takes the list from the "entrancesList" parcelable extra and binds it to an inner BaseAdapter
 * that shows each entrance name in a one-text row. Tapping a row returns "entrance_id" and
 * "entrance_name" with RESULT_OK and closes the screen; the back button closes it without a
 * result.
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
import com.pritevo.smartretail.model.QueryStoreDetailModel;
import com.pritevo.smartretail.utils.LogUtil;

import java.util.ArrayList;

/**
 * 选择门店的入口
 */
public class SelectEntranceActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ListView lv_select;
    private ListAdapter selectAdapter;
    private String store_name;

    /**
     * initData replaces this with the list read from the intent, and the adapter is built on that
     * same list object.
     */
    ArrayList<QueryStoreDetailModel.EntranceBean> entrancesList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_time);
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
                    // Concatenating with "" turns the id into a string whatever its type. The
                    // position indexes entrancesList directly because the adapter shows that list
                    // in the same order.
                    bundle.putString("entrance_id", entrancesList.get(position).getEntrance_id() + "");
                    bundle.putString("entrance_name", entrancesList.get(position).getEntrance_name());
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    private void initData() {

        if (getIntent() != null) {
            if (entrancesList != null) {
                entrancesList.clear();
            }
            // Both values are read from the launching intent's extras. The caller is expected to
            // supply "entrancesList", since its size is read right after.
            store_name = getIntent().getExtras().getString("store_name");
            entrancesList = getIntent().getExtras().getParcelableArrayList("entrancesList");
        }
        LogUtil.e("************SelectEntrancesActivity ---> initData():***************entrancesList.size()=" + entrancesList.size());

        selectAdapter = new SelectAdapter(this, entrancesList);
        lv_select.setAdapter(selectAdapter);
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lv_select = (ListView) findViewById(R.id.lv_select);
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
     * Adapter with one text row per entrance. It keeps a reference to the list it is given, so
     * changes to that list appear after notifyDataSetChanged.
     */
    private class SelectAdapter extends BaseAdapter {

        ArrayList<QueryStoreDetailModel.EntranceBean> entrancesList=new ArrayList<>();
        Context mContext;

        public SelectAdapter(Context mContext, ArrayList<QueryStoreDetailModel.EntranceBean> entrancesList) {
            this.mContext = mContext;
            this.entrancesList = entrancesList;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows, so the ListView never asks the other methods about a
            // position.
            return entrancesList == null ? 0 : entrancesList.size();
        }

        @Override
        public Object getItem(int position) {
            return entrancesList == null ? null : entrancesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, so ids follow list order rather than any
            // entrance field.
            return entrancesList == null ? 0 : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Row views are recycled. A new row is inflated and its ViewHolder stored as the tag
            // only when none is passed in; otherwise the cached holder saves another findViewById.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.list_item_one_text, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_common = (TextView) convertView.findViewById(R.id.tv_common);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.tv_common.setText(entrancesList.get(position).getEntrance_name());
            return convertView;
        }

        class ViewHolder {
            TextView tv_common;
        }
    }
}
