/*
 * Runs the same store multi-select flow as the plain store screen, fed by the list under
 * "allStoreSelectedList" and shown through MultiSelectStoresEntranceAdapter. A row tap, select
 * all, invert and clear update three things together: the adapter's position-to-checked map
 * (reached through a static accessor), selectStoresMap from store id to store name, and the
 * checkNum counter shown in tv_show. Confirm returns selectStoresMap inside a SerializableMap as a
 * RESULT_OK result; back finishes without one. The nested adapters show a store together with its
 * entrance names in an inner list, and MultiSelectAdapter builds a MultiSelectSubAdapter for each
 * row it binds. Selection works per store, so the result holds store ids and names, never entrance
 * ids.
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
import com.pritevo.smartretail.adapter.MultiSelectStoresEntranceAdapter;
import com.pritevo.smartretail.model.QueryAllStoresModel;
import com.pritevo.smartretail.model.SerializableMap;
import com.pritevo.smartretail.utils.LogUtil;
import com.pritevo.smartretail.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiSelectStoresEntrancesActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_select_all;
    private TextView tv_des_select;
    private TextView tv_cancel_select;
    private TextView tv_show;
    private TextView tv_sure;
    private ListView lv;
    private ListView lv_select;
    private MultiSelectStoresEntranceAdapter multiSelectStoresEntranceAdapter;
    private QueryAllStoresModel queryAllStoresModel;
    /**
     * Filled from the intent in initData; its indexes are the row positions used as keys in the
     * adapter's checked map.
     */
    ArrayList<QueryAllStoresModel.StoreBean> allStoreSelectedList = new ArrayList<>();
    /**
     * Chosen stores keyed by store id, with the store name as value; a repeated put for the same
     * store replaces the entry instead of adding one.
     */
    Map<String, Object> selectStoresMap = new HashMap<>();

    /**
     * Maintained by hand alongside the checked map and never recounted, so each path that changes
     * a row's state has to adjust it as well.
     */
    private int checkNum;// 记录选中的条目数量
    private ListAdapter selectAdapter;
    private MultiSelectAdapter multiSelectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_select_stores_entrances);
        initView();
        // Needs lv from initView to attach the adapter; setListener likewise needs the views found
        // there.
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
                // The tag is the ViewHolder that MultiSelectStoresEntranceAdapter set on the row,
                // which gives direct access to its checkbox; toggling it changes the visible row
                // at once, so no notifyDataSetChanged is needed.
                MultiSelectStoresEntranceAdapter.ViewHolder holder = (MultiSelectStoresEntranceAdapter.ViewHolder) view.getTag();
                // 改变CheckBox的状态
                holder.cb.toggle();
                // 将CheckBox的选中状况记录下来
                MultiSelectStoresEntranceAdapter.getIsSelected().put(position, holder.cb.isChecked());
                // 调整选定条目
                if (holder.cb.isChecked()) {
                    // Adds or removes by store id, so checking and then unchecking the same row
                    // leaves the map as it started.
                    selectStoresMap.put(allStoreSelectedList.get(position).getStore_id(), allStoreSelectedList.get(position).getStore_name());
                    checkNum++;
                } else {
                    selectStoresMap.remove(allStoreSelectedList.get(position).getStore_id());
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
            if (allStoreSelectedList != null) {
                allStoreSelectedList.clear();
            }
            // Replaces the field with the list passed under "allStoreSelectedList"; if that extra
            // is missing the field becomes null and lv gets no adapter.
            allStoreSelectedList = getIntent().getExtras().getParcelableArrayList("allStoreSelectedList");
        }

        if (allStoreSelectedList != null) {
            multiSelectStoresEntranceAdapter = new MultiSelectStoresEntranceAdapter(this, allStoreSelectedList);
            lv.setAdapter(multiSelectStoresEntranceAdapter);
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
        // Bulk actions edit the checked map without touching the visible rows, so the list is
        // redrawn from the map before the count is shown.
        multiSelectStoresEntranceAdapter.notifyDataSetChanged();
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
                // Same result key the plain store screen uses, carrying the store id to name
                // entries.
                bundle.putSerializable("selectPicturesMap", mSerializableMap);
                intent.putExtras(bundle);
                this.setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_select_all:// 全选按钮
                // Marks every row checked and adds every store. checkNum is then set to the list
                // size, so 4 stores with 1 already ticked give 4, not 5.
                for (int i = 0; i < allStoreSelectedList.size(); i++) {
                    // 遍历list的长度，将Adapter中的map值全部设为true
                    MultiSelectStoresEntranceAdapter.getIsSelected().put(i, true);
                    selectStoresMap.put(allStoreSelectedList.get(i).getStore_id(), allStoreSelectedList.get(i).getStore_name());
                }
                // 数量设为list的长度
                checkNum = allStoreSelectedList.size();
                // 刷新listview和TextView的显示
                dataChanged();
                LogUtil.e("case R.id.tv_select_all:全选后：selectPicturesMap.size()=" + selectStoresMap.size());
                break;
            case R.id.tv_des_select:// 反选按钮
                // Flips each row against the checked map. With rows 1 and 2 of 4 ticked and
                // checkNum at 2, row 0 turns on (3), rows 1 and 2 turn off (2, then 1) and row 3
                // turns on (2), which leaves rows 0 and 3 in selectStoresMap.
                for (int i = 0; i < allStoreSelectedList.size(); i++) {
                    if (MultiSelectStoresEntranceAdapter.getIsSelected().get(i)) {
                        MultiSelectStoresEntranceAdapter.getIsSelected().put(i, false);
                        selectStoresMap.remove(allStoreSelectedList.get(i).getStore_id());
                        checkNum--;
                    } else {
                        MultiSelectStoresEntranceAdapter.getIsSelected().put(i, true);
                        selectStoresMap.put(allStoreSelectedList.get(i).getStore_id(), allStoreSelectedList.get(i).getStore_name());
                        checkNum++;
                    }
                }
                // 刷新
                dataChanged();
                LogUtil.e("case R.id.tv_des_select:反选后：selectPicturesMap.size()=" + selectStoresMap.size());

                break;
            case R.id.tv_cancel_select:// 取消选择按钮
                // 遍历list的长度，将已选的按钮设为false
                for (int i = 0; i < allStoreSelectedList.size(); i++) {
                    // Only rows that are currently checked are cleared and counted down, so with 2
                    // ticked checkNum falls from 2 to 0 and unticked rows stay as they are.
                    if (MultiSelectStoresEntranceAdapter.getIsSelected().get(i)) {
                        MultiSelectStoresEntranceAdapter.getIsSelected().put(i, false);
                        selectStoresMap.remove(allStoreSelectedList.get(i).getStore_id());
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
     * Two-level row adapter: each row shows a store name and a MyListView listing that store's
     * entrances.
     */
    private class MultiSelectAdapter extends BaseAdapter {
        Context mContext;
        List<QueryAllStoresModel.StoreBean> allStoreSelectedList = new ArrayList<>();

        public MultiSelectAdapter(Context mContext, List<QueryAllStoresModel.StoreBean> allStoreSelectedList) {
            this.mContext = mContext;
            this.allStoreSelectedList = allStoreSelectedList;
        }

        @Override
        public int getCount() {
            // A null list counts as empty; getItem and getItemId follow the same rule.
            return (allStoreSelectedList == null ? 0 : allStoreSelectedList.size());
        }

        @Override
        public Object getItem(int position) {
            return (allStoreSelectedList == null ? null : allStoreSelectedList.get(position));
        }

        @Override
        public long getItemId(int position) {
            return (allStoreSelectedList == null ? 0 : position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                // Rows use multi_select_list, which holds both the name text and the nested list;
                // both are found once and kept in the ViewHolder tag.
                convertView = View.inflate(mContext, R.layout.multi_select_list, null);

                viewHolder = new ViewHolder();
                viewHolder.tv_common = (TextView) convertView
                        .findViewById(R.id.tv_common);
                viewHolder.my_lv_sub = (MyListView) convertView.findViewById(R.id.my_lv_sub);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_common.setText(allStoreSelectedList.get(position).getStore_name());
            // A new sub-adapter is made on every bind, recycled rows included, so the inner list
            // always shows the entrances of the store now at this position.
            MultiSelectSubAdapter multiSelectSubAdapter = new MultiSelectSubAdapter(mContext, allStoreSelectedList.get(position).getEntrance());
            viewHolder.my_lv_sub.setAdapter(multiSelectSubAdapter);
            return convertView;
        }

        class ViewHolder {
            TextView tv_common;
            MyListView my_lv_sub;
        }
    }

    /**
     * Inner adapter that lists one store's entrance names in list_item_one_text rows; a null
     * entrance list shows as empty.
     */
    private class MultiSelectSubAdapter extends BaseAdapter {
        Context mContext;
        List<QueryAllStoresModel.StoreBean.EntranceBean> allStoresEntrancesSelectedList = new ArrayList<>();

        public MultiSelectSubAdapter(Context mContext, List<QueryAllStoresModel.StoreBean.EntranceBean> allStoresEntrancesSelectedList) {
            this.mContext = mContext;
            this.allStoresEntrancesSelectedList = allStoresEntrancesSelectedList;
        }

        @Override
        public int getCount() {
            return (allStoresEntrancesSelectedList == null ? 0 : allStoresEntrancesSelectedList.size());
        }

        @Override
        public Object getItem(int position) {
            return (allStoresEntrancesSelectedList == null ? null : allStoresEntrancesSelectedList.get(position));
        }

        @Override
        public long getItemId(int position) {
            return (allStoresEntrancesSelectedList == null ? 0 : position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates the row and looks up the text view only when there is no recycled row;
            // otherwise it reuses the ViewHolder from the row's tag.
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
            // The row text is the entrance name at this position in the store's entrance list.
            viewHolder.tv_common.setText(allStoresEntrancesSelectedList.get(position).getEntrance_name());
            return convertView;
        }

        class ViewHolder {
            TextView tv_common;
        }
    }

    /**
     * Flat adapter that shows only store names in list_item_one_text rows and reuses recycled rows
     * through the ViewHolder tag.
     */
    private class SelectAdapter extends BaseAdapter {
        Context mContext;
        List<QueryAllStoresModel.StoreBean> allStoreSelectedList = new ArrayList<>();

        public SelectAdapter(Context mContext, List<QueryAllStoresModel.StoreBean> allStoreSelectedList) {
            this.mContext = mContext;
            this.allStoreSelectedList = allStoreSelectedList;
        }

        @Override
        public int getCount() {
            return (allStoreSelectedList == null ? 0 : allStoreSelectedList.size());
        }

        @Override
        public Object getItem(int position) {
            return (allStoreSelectedList == null ? null : allStoreSelectedList.get(position));
        }

        @Override
        public long getItemId(int position) {
            return (allStoreSelectedList == null ? 0 : position);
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
            // Sets the name on every call, because a recycled row still carries the text of the
            // store it showed before.
            viewHolder.tv_common.setText(allStoreSelectedList.get(position).getStore_name());
            return convertView;
        }

        class ViewHolder {
            TextView tv_common;
        }
    }

}
