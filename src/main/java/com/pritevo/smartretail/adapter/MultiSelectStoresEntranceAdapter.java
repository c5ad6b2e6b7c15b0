/*
 * Shows each store as a row with the store's name, its entrance names one per line, and a CheckBox
 * whose state comes from a class-wide map of position to ticked. getView reuses a recycled row
 * through its ViewHolder tag, so every field it fills is set again on each call, including the
 * entrance text and its visibility.
 */
package com.pritevo.smartretail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.model.QueryAllStoresModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 门店（含出入口）多选列表: one row per store, its name, the names of its entrances one per line,
 * and a CheckBox. Whether row i is ticked is kept in the static map getIsSelected() under i; a new
 * adapter starts with every row unticked.
 */
public class MultiSelectStoresEntranceAdapter extends MultiSelectBaseAdapter<QueryAllStoresModel.StoreBean> {
    /**
     * Static, so every instance and the screen share one map; each constructor swaps in a fresh
     * unticked map, which getIsSelected() then returns.
     */
    private static HashMap<Integer, Boolean> isSelected = new HashMap<>();

    public MultiSelectStoresEntranceAdapter(Context context, ArrayList<QueryAllStoresModel.StoreBean> list) {
        super(context, list);
        isSelected = newUntickedMap();
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.multi_select_stores_entrance_list_item, null);
            holder = new ViewHolder();
            holder.tv_common = (TextView) convertView.findViewById(R.id.tv_common);
            holder.tv_entrances = (TextView) convertView.findViewById(R.id.tv_entrances);
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_common.setText(mDatas.get(position).getStore_name());
        StringBuilder entrances = new StringBuilder();
        List<QueryAllStoresModel.StoreBean.EntranceBean> entranceList = mDatas.get(position).getEntrance();
        if (entranceList != null) {
            for (QueryAllStoresModel.StoreBean.EntranceBean entrance : entranceList) {
                // A newline goes only before the second and later names: entrances "East" and
                // "West" give "East\nWest", with no leading or trailing break.
                if (entrances.length() > 0) {
                    entrances.append("\n");
                }
                entrances.append(entrance.getEntrance_name());
            }
        }
        holder.tv_entrances.setText(entrances);
        // A null or empty entrance list leaves the text empty and hides the line, so a recycled
        // row never shows another store's entrances.
        holder.tv_entrances.setVisibility(entrances.length() > 0 ? View.VISIBLE : View.GONE);
        // The map needs an entry for every position, because a missing key gives null and unboxing
        // null for setChecked throws NullPointerException.
        holder.cb.setChecked(isSelected.get(position));
        return convertView;
    }

    public static class ViewHolder {
        public TextView tv_common;
        public TextView tv_entrances;
        public CheckBox cb;
    }
}
