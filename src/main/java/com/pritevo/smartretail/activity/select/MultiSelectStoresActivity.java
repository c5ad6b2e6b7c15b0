/*
 * Lets the user tick stores from a list passed in by the caller and hands the chosen ones back.
 * onCreate finds the views, loads the store list from the intent extras into
 * MultiSelectStoresAdapter, then wires up the clicks. A row tap, select all, invert and clear each
 * update three things together: the adapter's position-to-checked map (reached through a static
 * accessor), selectStoresMap from store id to store name, and the checkNum counter shown in
 * tv_show. The confirm button wraps selectStoresMap in a SerializableMap and returns it as the
 * RESULT_OK result; back finishes without setting a result.
 */
package com.pritevo.smartretail.activity.select;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.pritevo.smartretail.adapter.MultiSelectStoresAdapter;
import com.pritevo.smartretail.model.MultiSelectStoresBean;
import com.pritevo.smartretail.model.QueryAllStoresModel;
import com.pritevo.smartretail.model.SerializableMap;
import com.pritevo.smartretail.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiSelectStoresActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_select_all;
    private TextView tv_des_select;
    private TextView tv_cancel_select;
    private TextView tv_show;
    private TextView tv_sure;
    private ListView lv;
    private ListView lv_select;
    private MultiSelectStoresAdapter multiSelectStoresAdapter;
    private QueryAllStoresModel queryAllStoresModel;
    List<QueryAllStoresModel.StoreBean> allStoreList = new ArrayList<>();
    /**
     * Chosen stores keyed by store id, with the store name as value; put replaces an existing key,
     * so selecting a store twice still leaves one entry.
     */
    Map<String, Object> selectStoresMap = new HashMap<>();
    List<MultiSelectStoresBean> selectStoresList = new ArrayList<>();
    /**
     * Kept in step with the checked rows by hand and never recounted from the maps, so every path
     * that flips a row must adjust it too.
     */
    private int checkNum;// 记录选中的条目数量
    private ListAdapter selectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_select_stores);
        // initView must run first, because initData sets the adapter on lv and setListener
        // attaches listeners to the views found there.
        initView();
        initData();
        setListener();
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_sure.setOnClickListener(this);

        tv_select_all.setOnClickListener(this);
        tv_des_select.setOnClickListener(this);
        tv_cancel_select.setOnClickListener(this);
        lv.setOnItemClickListener(onItemClickListener());
    }

    @NonNull
    private AdapterView.OnItemClickListener onItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's tag is the adapter's ViewHolder, so the tap flips that row's checkbox
                // directly and no full list refresh is needed here.
                MultiSelectStoresAdapter.ViewHolder holder = (MultiSelectStoresAdapter.ViewHolder) view.getTag();
                // 改变CheckBox的状态
                holder.cb.toggle();
                // 将CheckBox的选中状况记录下来
                MultiSelectStoresAdapter.getIsSelected().put(position, holder.cb.isChecked());
                // 调整选定条目
                if (holder.cb.isChecked()) {
                    // Row positions match allStoreList indexes because the adapter is built from
                    // this same list.
                    selectStoresMap.put(allStoreList.get(position).getStore_id(), allStoreList.get(position).getStore_name());
                    checkNum++;
                } else {
                    selectStoresMap.remove(allStoreList.get(position).getStore_id());
                    checkNum--;
                }
                // 用来刷新TextView中显示选中条目数量的
                tv_show.setText("已选中" + checkNum + "项");
                LogUtil.e("case onItemClick 后：selectPicturesMap.size()=" + selectStoresMap.size());
            }
        };
    }

    private void initData() {
        if (getIntent() != null) {
            if (allStoreList != null) {
                allStoreList.clear();
            }
            // Replaces the list with the one passed under "allStoreList"; if that extra is absent
            // the field becomes null and no adapter is set.
            allStoreList = getIntent().getExtras().getParcelableArrayList("allStoreList");
        }

        if (allStoreList != null) {
            multiSelectStoresAdapter = new MultiSelectStoresAdapter(this, allStoreList);
            lv.setAdapter(multiSelectStoresAdapter);
        }
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lv = (ListView) findViewById(R.id.lv);
        tv_select_all = (TextView) findViewById(R.id.tv_select_all);
        tv_des_select = (TextView) findViewById(R.id.tv_des_select);
        tv_cancel_select = (TextView) findViewById(R.id.tv_cancel_select);
        tv_show = (TextView) findViewById(R.id.tv);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
    }

    /**
     * 改变状态时调用
     */
    private void dataChanged() {
        // Bulk actions change the static map without touching the visible rows, so the list is
        // redrawn to bring the checkboxes in line with the map.
        multiSelectStoresAdapter.notifyDataSetChanged();
        tv_show.setText("已选中" + checkNum + "项");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_sure:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                SerializableMap mSerializableMap = new SerializableMap();
                mSerializableMap.setMap(selectStoresMap);
                // The caller reads the result under this key; the values are the store id to name
                // entries from selectStoresMap.
                bundle.putSerializable("selectPicturesMap", mSerializableMap);
                intent.putExtras(bundle);
                this.setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_select_all:// 全选按钮
                // Every row is marked checked and added. checkNum is then set straight to the list
                // size, so 5 stores with 2 already ticked give 5, not 7.
                for (int i = 0; i < allStoreList.size(); i++) {
                    // 遍历list的长度，将Adapter中的map值全部设为true
                    MultiSelectStoresAdapter.getIsSelected().put(i, true);
                    selectStoresMap.put(allStoreList.get(i).getStore_id(), allStoreList.get(i).getStore_name());
                }
                // 数量设为list的长度
                checkNum = allStoreList.size();
                // 刷新listview和TextView的显示
                dataChanged();
                LogUtil.e("case R.id.tv_select_all:全选后：selectPicturesMap.size()=" + selectStoresMap.size());
                break;
            case R.id.tv_des_select:// 反选按钮
                // Inverts each row. With rows 0 and 2 of 3 ticked and checkNum at 2, row 0 goes
                // off (1), row 1 goes on (2) and row 2 goes off (1), which leaves only row 1's
                // store in selectStoresMap.
                for (int i = 0; i < allStoreList.size(); i++) {
                    if (MultiSelectStoresAdapter.getIsSelected().get(i)) {
                        MultiSelectStoresAdapter.getIsSelected().put(i, false);
                        selectStoresMap.remove(allStoreList.get(i).getStore_id());
                        checkNum--;
                    } else {
                        MultiSelectStoresAdapter.getIsSelected().put(i, true);
                        selectStoresMap.put(allStoreList.get(i).getStore_id(), allStoreList.get(i).getStore_name());
                        checkNum++;
                    }
                }
                // 刷新
                dataChanged();
                LogUtil.e("case R.id.tv_des_select:反选后：selectPicturesMap.size()=" + selectStoresMap.size());

                break;
            case R.id.tv_cancel_select:// 取消选择按钮
                // 遍历list的长度，将已选的按钮设为false
                for (int i = 0; i < allStoreList.size(); i++) {
                    // Only ticked rows are cleared and counted down, so three ticked rows take
                    // checkNum from 3 to 0 and unticked rows are left as they are.
                    if (MultiSelectStoresAdapter.getIsSelected().get(i)) {
                        MultiSelectStoresAdapter.getIsSelected().put(i, false);
                        selectStoresMap.remove(allStoreList.get(i).getStore_id());
                        checkNum--;
                    }
                }
                // 刷新
                dataChanged();
                LogUtil.e("case R.id.tv_cancel_select:取消选择后：selectPicturesMap.size()=" + selectStoresMap.size());
                break;
            default:
                break;
        }
    }


    /**
     * Plain one-line list adapter that shows each store's name in list_item_one_text and reuses
     * recycled rows through the ViewHolder tag.
     */
    private class SelectAdapter extends BaseAdapter {
        Context mContext;
        List<QueryAllStoresModel.StoreBean> allStoreList = new ArrayList<>();

        public SelectAdapter(Context mContext, List<QueryAllStoresModel.StoreBean> allStoreList) {
            this.mContext = mContext;
            this.allStoreList = allStoreList;
        }

        @Override
        public int getCount() {
            // A null list shows as empty; getItem and getItemId follow the same rule.
            return (allStoreList == null ? 0 : allStoreList.size());
        }

        @Override
        public Object getItem(int position) {
            return (allStoreList == null ? null : allStoreList.get(position));
        }

        @Override
        public long getItemId(int position) {
            return (allStoreList == null ? 0 : position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.list_item_one_text, null);

                viewHolder = new ViewHolder();
                viewHolder.tv_common = (TextView) convertView
                        .findViewById(R.id.tv_common);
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
