package com.pritevo.smartretail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.model.QueryAllUserListModel;

import java.util.HashMap;
import java.util.List;

/**
 * 处理人多选列表: one row per user, the user's name and a CheckBox. Whether row i is ticked is kept
 * in the static map getIsSelected() under i; a new adapter starts with every row unticked.
 */
public class MultiSelectPeopleAdapter extends BaseAdapter {
    private static HashMap<Integer, Boolean> isSelected = new HashMap<>();
    private Context mContext;
    private List<QueryAllUserListModel.UserListBean> list;

    public MultiSelectPeopleAdapter(Context context, List<QueryAllUserListModel.UserListBean> list) {
        this.mContext = context;
        this.list = list;
        isSelected = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, false);
        }
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.multi_select_list_item, null);
            holder = new ViewHolder();
            holder.tv_common = (TextView) convertView.findViewById(R.id.tv_common);
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_common.setText(list.get(position).getUser_name());
        holder.cb.setChecked(isSelected.get(position));
        return convertView;
    }

    public static class ViewHolder {
        public TextView tv_common;
        public CheckBox cb;
    }
}
