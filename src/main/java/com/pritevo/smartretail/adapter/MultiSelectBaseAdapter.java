package com.pritevo.smartretail.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pritevo.smartretail.R;

import java.util.HashMap;
import java.util.List;

/**
 * Base of the multi-select lists: keeps the rows (CommonBaseAdapter) and makes the tick map of a new
 * adapter, row i under i, every row unticked. Each subclass keeps that map in its own static field,
 * which its screen reads and writes through the subclass's static getIsSelected(), and binds its own
 * row; the lists of one name and a CheckBox bind it through getTextRowView and this ViewHolder.
 */
public abstract class MultiSelectBaseAdapter<T> extends CommonBaseAdapter<T> {

    public MultiSelectBaseAdapter(Context context, List<T> datas) {
        super(context, datas);
    }

    protected HashMap<Integer, Boolean> newUntickedMap() {
        HashMap<Integer, Boolean> isSelected = new HashMap<>();
        for (int i = 0; i < mDatas.size(); i++) {
            isSelected.put(i, false);
        }
        return isSelected;
    }

    /**
     * A multi_select_list_item row showing text, its CheckBox ticked or not.
     */
    protected View getTextRowView(View convertView, String text, boolean ticked) {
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
        holder.tv_common.setText(text);
        holder.cb.setChecked(ticked);
        return convertView;
    }

    public static class ViewHolder {
        public TextView tv_common;
        public CheckBox cb;
    }
}
