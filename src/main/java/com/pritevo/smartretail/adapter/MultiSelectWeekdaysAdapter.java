package com.pritevo.smartretail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pritevo.smartretail.R;

import java.util.HashMap;
import java.util.List;

/**
 * 星期多选列表: weekdays holds the keys "1".."7", labels the names shown (周一..周日) at the same
 * positions. Whether row i is ticked is kept in the static map getIsSelected() under i; a new
 * adapter starts with every row unticked.
 */
public class MultiSelectWeekdaysAdapter extends BaseAdapter {
    private static HashMap<Integer, Boolean> isSelected = new HashMap<>();
    private Context mContext;
    private List<String> weekdays;
    private List<String> labels;

    public MultiSelectWeekdaysAdapter(Context context, List<String> weekdays, List<String> labels) {
        this.mContext = context;
        this.weekdays = weekdays;
        this.labels = labels;
        isSelected = new HashMap<>();
        for (int i = 0; i < weekdays.size(); i++) {
            isSelected.put(i, false);
        }
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    @Override
    public int getCount() {
        return weekdays.size();
    }

    @Override
    public Object getItem(int position) {
        return weekdays.get(position);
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
        holder.tv_common.setText(labels.get(position));
        holder.cb.setChecked(isSelected.get(position));
        return convertView;
    }

    public static class ViewHolder {
        public TextView tv_common;
        public CheckBox cb;
    }
}
