/*
 * Lets the user pick any number of users from the list passed in the launching intent and returns
 * the picks to the caller. Every change keeps three pieces of state in step:
 * MultiSelectPeopleAdapter's static position-to-Boolean map that drives the checkboxes, selectMap
 * from user id to user name, and the checkNum counter shown in the label. A row tap flips one
 * position, while select all, invert and clear loop over every position and redraw the list
 * through dataChanged. Confirming puts selectMap in a SerializableMap under the key
 * "mSerializableMap" with RESULT_OK, and the back icon finishes without a result. The nested
 * SelectAdapter renders store names into single-text rows.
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
import com.pritevo.smartretail.adapter.MultiSelectPeopleAdapter;
import com.pritevo.smartretail.model.QueryAllStoresModel;
import com.pritevo.smartretail.model.QueryAllUserListModel;
import com.pritevo.smartretail.model.SerializableMap;
import com.pritevo.smartretail.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc: 多选处理人
 */
public class MultiSelectHandlerPeopleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled in initData from the "allUsersList" parcelable extra. Its positions line up with the
     * keys of the adapter's selection map.
     */
    List<QueryAllUserListModel.UserListBean> allUsersList = new ArrayList<>();
    private QueryAllStoresModel queryAllStoresModel;
    private ImageView iv_back;

    private ListView lv_select;
    private ListAdapter selectAdapter;
    private ListView lv;
    private TextView tv_select_all, tv_des_select, tv_cancel_select, tv_show, tv_sure;
    private MultiSelectPeopleAdapter multiSelectPeopleAdapter;
    /**
     * Number of checked positions. Taps and invert move it by one per row, select all sets it to
     * the list size, and clear brings it down to 0.
     */
    private int checkNum; // 记录选中的条目数量
    /**
     * Maps user id to user name for the checked rows. A repeated id overwrites its entry, so this
     * map can hold fewer entries than checkNum counts.
     */
    Map<String, Object> selectMap = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_select_stores);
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
                // The holder is read from the row's tag. The checkbox is toggled before its state
                // is stored, so the position map, selectMap and the counter all follow the box's
                // new value.
                MultiSelectPeopleAdapter.ViewHolder holder = (MultiSelectPeopleAdapter.ViewHolder) view.getTag();
                holder.cb.toggle();
                MultiSelectPeopleAdapter.getIsSelected().put(position, holder.cb.isChecked());
                if (holder.cb.isChecked()) {
                    selectMap.put(allUsersList.get(position).getUser_id(), allUsersList.get(position).getUser_name());
                    // Example: tapping the first and third of four users gives checkNum 2 and
                    // those two ids in selectMap; tapping the third again leaves 1.
                    checkNum++;
                } else {
                    selectMap.remove(allUsersList.get(position).getUser_id());
                    checkNum--;
                }
                tv_show.setText("已选中" + checkNum + "项");
                LogUtil.e("case onItemClick 后：selectPicturesMap.size()=" + selectMap.size());
            }
        };
    }

    private void initData() {
        if (getIntent() != null) {
            if (allUsersList != null) {
                allUsersList.clear();
            }
            // Swaps in the list from the extras; the clear above only affects the empty list the
            // field started with.
            allUsersList = getIntent().getExtras().getParcelableArrayList("allUsersList");
        }
        // The adapter is set only if the extra held a list, and dataChanged calls into it.
        if (allUsersList != null) {
            multiSelectPeopleAdapter = new MultiSelectPeopleAdapter(this, allUsersList);
            lv.setAdapter(multiSelectPeopleAdapter);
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
     * Redraws every row from the adapter's position map after a bulk change, then refreshes the
     * count label.
     */
    private void dataChanged() {
        // 通知listView刷新
        multiSelectPeopleAdapter.notifyDataSetChanged();
        // TextView显示最新的选中数目
        tv_show.setText("已选中" + checkNum + "项");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_sure:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                SerializableMap mSerializableMap = new SerializableMap();
                // The caller reads the picks under "mSerializableMap", which differs from the key
                // the entrance picker uses.
                mSerializableMap.setMap(selectMap);
                bundle.putSerializable("mSerializableMap", mSerializableMap);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_select_all: // 全选
                for (int i = 0; i < allUsersList.size(); i++) {
                    MultiSelectPeopleAdapter.getIsSelected().put(i, true);
                    selectMap.put(allUsersList.get(i).getUser_id(), allUsersList.get(i).getUser_name());
                }
                // Set to the full size instead of counting up, so users already checked before
                // select all are not counted again.
                checkNum = allUsersList.size();
                dataChanged();
                LogUtil.e("case R.id.tv_select_all:全选后：selectPicturesMap.size()=" + selectMap.size());
                break;
            case R.id.tv_des_select: // 反选
                for (int i = 0; i < allUsersList.size(); i++) {
                    // Unboxing the stored Boolean means every position needs an entry in the
                    // adapter's map. Example: four users with users 0 and 1 checked start at
                    // checkNum 2, drop to 0 after un-checking them, then rise to 2 after checking
                    // users 2 and 3.
                    if (MultiSelectPeopleAdapter.getIsSelected().get(i)) {
                        MultiSelectPeopleAdapter.getIsSelected().put(i, false);
                        selectMap.remove(allUsersList.get(i).getUser_id());
                        checkNum--;
                    } else {
                        MultiSelectPeopleAdapter.getIsSelected().put(i, true);
                        selectMap.put(allUsersList.get(i).getUser_id(), allUsersList.get(i).getUser_name());
                        checkNum++;
                    }
                }
                dataChanged();
                LogUtil.e("case R.id.tv_des_select:反选后：selectPicturesMap.size()=" + selectMap.size());
                break;
            case R.id.tv_cancel_select: // 取消这些选择
                for (int i = 0; i < allUsersList.size(); i++) {
                    // Unchecked rows are skipped, so the counter falls only by the number of rows
                    // that were checked.
                    if (MultiSelectPeopleAdapter.getIsSelected().get(i)) {
                        MultiSelectPeopleAdapter.getIsSelected().put(i, false);
                        selectMap.remove(allUsersList.get(i).getUser_id());
                        checkNum--;
                    }
                }
                dataChanged();
                LogUtil.e("case R.id.tv_cancel_select:取消选择后：selectPicturesMap.size()=" + selectMap.size());
                break;
        }
    }

    /**
     * ListView自定义适配器
     */
    private class SelectAdapter extends BaseAdapter {
        /**
         * Context used to inflate the row layout.
         */
        Context mContext;
        List<QueryAllStoresModel.StoreBean> storeList = new ArrayList<>();

        /**
         * Keeps the list passed in, replacing the empty default. A null list is tolerated because
         * the count then falls back to 0.
         */
        public SelectAdapter(Context mContext, List<QueryAllStoresModel.StoreBean> storeList) {
            this.mContext = mContext;
            this.storeList = storeList;
        }

        @Override
        public int getCount() {
            return storeList == null ? 0 : storeList.size();
        }

        @Override
        public Object getItem(int i) {
            return storeList == null ? null : storeList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id.
            return storeList == null ? 0 : i;
        }

        @Override
        public View getView(int pos, View contentView, ViewGroup viewGroup) {
            ViewHolder mViewHolder;
            // Inflates a row only when the ListView offers no recycled view, and caches its
            // TextView in the tag so later binds skip findViewById.
            if (contentView == null) {
                contentView = View.inflate(mContext, R.layout.list_item_one_text, null);
                mViewHolder = new ViewHolder();
                mViewHolder.tv_common = (TextView) contentView.findViewById(R.id.tv_common);
                contentView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) contentView.getTag();
            }
            // Binds the store name on fresh and recycled rows alike, so a reused row never keeps a
            // stale name.
            mViewHolder.tv_common.setText(storeList.get(pos).getStore_name());
            return contentView;
        }

        /**
         * Holds the single TextView of the list_item_one_text row.
         */
        class ViewHolder {
            TextView tv_common;
        }
    }
}
