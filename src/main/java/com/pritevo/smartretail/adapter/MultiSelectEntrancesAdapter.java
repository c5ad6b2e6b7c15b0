package com.pritevo.smartretail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pritevo.smartretail.model.QueryStoreDetailModel;

import java.util.HashMap;
import java.util.List;

/**
 * 出入口多选列表: one row per entrance, its name and a CheckBox. Whether row i is ticked is kept in
 * the static map getIsSelected() under i; a new adapter starts with every row unticked.
 */
public class MultiSelectEntrancesAdapter extends MultiSelectBaseAdapter<QueryStoreDetailModel.EntranceBean> {
    private static HashMap<Integer, Boolean> isSelected = new HashMap<>();

    public MultiSelectEntrancesAdapter(Context context, List<QueryStoreDetailModel.EntranceBean> list) {
        super(context, list);
        isSelected = newUntickedMap();
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getTextRowView(convertView, mDatas.get(position).getEntrance_name(), isSelected.get(position));
    }
}
