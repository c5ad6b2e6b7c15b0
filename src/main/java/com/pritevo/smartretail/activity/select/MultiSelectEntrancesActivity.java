/*
 * Shows the entrances passed in the launching intent as a checkbox list, lets the user pick any
 * subset, and returns the picks to the caller. Three pieces of state move together on every
 * change: the adapter's static position-to-Boolean map that drives the checkboxes,
 * selectEntrancesMap from entrance id to entrance name, and the checkNum counter shown in the
 * label. A row tap changes one position, while select all, invert and clear walk every position
 * and then redraw through dataChanged. Confirming wraps selectEntrancesMap in a SerializableMap
 * under "selectEntrancesMap" with RESULT_OK; the back icon finishes without setting a result.
 */
package com.pritevo.smartretail.activity.select;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.BaseActivity;
import com.pritevo.smartretail.adapter.MultiSelectEntrancesAdapter;
import com.pritevo.smartretail.model.MultiSelectStoresBean;
import com.pritevo.smartretail.model.QueryAllStoresModel;
import com.pritevo.smartretail.model.QueryStoreDetailModel;
import com.pritevo.smartretail.model.SerializableMap;
import com.pritevo.smartretail.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc: 多选门店 门口
 */
public class MultiSelectEntrancesActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Replaced in initData by the list from the intent extras. Positions in this list are the keys
     * of the adapter's selection map.
     */
    List<QueryStoreDetailModel.EntranceBean> entrancesList = new ArrayList<>();
    private QueryAllStoresModel queryAllStoresModel;
    private ImageView iv_back;

    private ListView lv_select;
    private ListAdapter selectAdapter;
    private ListView lv;
    private TextView tv_select_all, tv_des_select, tv_cancel_select, tv_show, tv_sure;
    private MultiSelectEntrancesAdapter multiSelectEntrancesAdapter;
    /**
     * Counts selected positions, not distinct ids. A tap moves it by one, and select all resets it
     * to the list size.
     */
    private int checkNum; // 记录选中的条目数量
    /**
     * Maps entrance id to entrance name for each checked row. A put with an id already present
     * overwrites it, so duplicate ids collapse into one entry.
     */
    Map<String, Object> selectEntrancesMap = new HashMap<>();
    List<MultiSelectStoresBean> selectStoresList = new ArrayList<>();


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
                // The row's ViewHolder comes from the view tag set by the adapter. The checkbox is
                // toggled first, and its new state then drives the position map, the id map and
                // the counter.
                MultiSelectEntrancesAdapter.ViewHolder holder = (MultiSelectEntrancesAdapter.ViewHolder) view.getTag();
                holder.cb.toggle();
                MultiSelectEntrancesAdapter.getIsSelected().put(position, holder.cb.isChecked());
                if (holder.cb.isChecked()) {
                    selectEntrancesMap.put(entrancesList.get(position).getEntrance_id(), entrancesList.get(position).getEntrance_name());
                    // Example: with three rows, tapping rows 0 and 2 gives checkNum 2 and two ids
                    // in the map; tapping row 0 again brings it back to 1.
                    checkNum++;
                } else {
                    selectEntrancesMap.remove(entrancesList.get(position).getEntrance_id());
                    checkNum--;
                }
                tv_show.setText("已选中" + checkNum + "项");
                LogUtil.e("case onItemClick 后：selectEntrancesMap.size()=" + selectEntrancesMap.size());
            }
        };
    }

    private void initData() {
        if (getIntent() != null) {
            if (entrancesList != null) {
                entrancesList.clear();
            }
            // Replaces the field with the parcelable list stored under "entrancesList"; the clear
            // above only empties the initial list.
            entrancesList = getIntent().getExtras().getParcelableArrayList("entrancesList");
        }
        // The adapter is created only when the extra held a list; dataChanged and the list rows
        // depend on it.
        if (entrancesList != null) {
            multiSelectEntrancesAdapter = new MultiSelectEntrancesAdapter(this, entrancesList);
            lv.setAdapter(multiSelectEntrancesAdapter);
        }
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lv = (ListView) findViewById(R.id.lv);
        tv_select_all = (TextView) findViewById(R.id.tv_select_all);
        tv_des_select = (TextView) findViewById(R.id.tv_des_select);
        tv_cancel_select = (TextView) findViewById(R.id.tv_cancel_select);
        // The counter label is the view with id tv in the layout shared with the store picker.
        tv_show = (TextView) findViewById(R.id.tv);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
    }


    /**
     * Called after bulk changes so every visible checkbox is redrawn from the adapter's map. A
     * single tap toggles its own row and only updates the label.
     */
    private void dataChanged() {
        // 通知listView刷新
        multiSelectEntrancesAdapter.notifyDataSetChanged();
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
                // Only the id-to-name map goes back to the caller; the per-position states stay in
                // the adapter.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                SerializableMap mSerializableMap = new SerializableMap();
                mSerializableMap.setMap(selectEntrancesMap);
                bundle.putSerializable("selectEntrancesMap", mSerializableMap);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_select_all: // 全选
                for (int i = 0; i < entrancesList.size(); i++) {
                    MultiSelectEntrancesAdapter.getIsSelected().put(i, true);
                    selectEntrancesMap.put(entrancesList.get(i).getEntrance_id(), entrancesList.get(i).getEntrance_name());
                }
                // Assigned rather than incremented, so rows that were already checked are not
                // counted twice.
                checkNum = entrancesList.size();
                dataChanged();
                LogUtil.e("case R.id.tv_select_all:全选后：selectEntrancesMap.size()=" + selectEntrancesMap.size());
                break;
            case R.id.tv_des_select: // 反选
                for (int i = 0; i < entrancesList.size(); i++) {
                    // Each position must already have an entry in the adapter's map, because the
                    // Boolean is unboxed for this test. Example: three rows with only row 1
                    // checked start at checkNum 1; row 1 takes off one and rows 0 and 2 add one
                    // each, ending at 2.
                    if (MultiSelectEntrancesAdapter.getIsSelected().get(i)) {
                        MultiSelectEntrancesAdapter.getIsSelected().put(i, false);
                        selectEntrancesMap.remove(entrancesList.get(i).getEntrance_id());
                        checkNum--;
                    } else {
                        MultiSelectEntrancesAdapter.getIsSelected().put(i, true);
                        selectEntrancesMap.put(entrancesList.get(i).getEntrance_id(), entrancesList.get(i).getEntrance_name());
                        checkNum++;
                    }
                }
                dataChanged();
                LogUtil.e("case R.id.tv_des_select:反选后：selectEntrancesMap.size()=" + selectEntrancesMap.size());
                break;
            case R.id.tv_cancel_select: // 取消这些选择
                for (int i = 0; i < entrancesList.size(); i++) {
                    // Only checked rows decrement the counter, so a consistent counter ends at 0
                    // and the map loses every listed id.
                    if (MultiSelectEntrancesAdapter.getIsSelected().get(i)) {
                        MultiSelectEntrancesAdapter.getIsSelected().put(i, false);
                        selectEntrancesMap.remove(entrancesList.get(i).getEntrance_id());
                        checkNum--;
                    }
                }
                dataChanged();
                LogUtil.e("case R.id.tv_cancel_select:取消选择后：selectEntrancesMap.size()=" + selectEntrancesMap.size());
                break;
        }
    }


}
