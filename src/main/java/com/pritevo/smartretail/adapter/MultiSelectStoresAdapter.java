package com.pritevo.smartretail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pritevo.smartretail.model.QueryAllStoresModel;

import java.util.HashMap;
import java.util.List;

/**
 * 门店多选列表: one row per store, its name and a CheckBox. Whether row i is ticked is kept in
 * the static map getIsSelected() under i, which the screen reads and writes; a new adapter starts
 * with every row unticked.
 */
public class MultiSelectStoresAdapter extends MultiSelectBaseAdapter<QueryAllStoresModel.StoreBean> {
    private static HashMap<Integer, Boolean> isSelected = new HashMap<>();

    public MultiSelectStoresAdapter(Context context, List<QueryAllStoresModel.StoreBean> list) {
        super(context, list);
        isSelected = newUntickedMap();
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getTextRowView(convertView, mDatas.get(position).getStore_name(), isSelected.get(position));
    }
}
