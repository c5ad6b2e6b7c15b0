package com.pritevo.smartretail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pritevo.smartretail.model.QueryAllUserListModel;

import java.util.HashMap;
import java.util.List;

/**
 * 处理人多选列表: one row per user, the user's name and a CheckBox. Whether row i is ticked is kept
 * in the static map getIsSelected() under i; a new adapter starts with every row unticked.
 */
public class MultiSelectPeopleAdapter extends MultiSelectBaseAdapter<QueryAllUserListModel.UserListBean> {
    private static HashMap<Integer, Boolean> isSelected = new HashMap<>();

    public MultiSelectPeopleAdapter(Context context, List<QueryAllUserListModel.UserListBean> list) {
        super(context, list);
        isSelected = newUntickedMap();
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getTextRowView(convertView, mDatas.get(position).getUser_name(), isSelected.get(position));
    }
}
