package com.pritevo.smartretail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;

/**
 * 星期多选列表: weekdays holds the keys "1".."7", labels the names shown (周一..周日) at the same
 * positions. Whether row i is ticked is kept in the static map getIsSelected() under i; a new
 * adapter starts with every row unticked.
 */
public class MultiSelectWeekdaysAdapter extends MultiSelectBaseAdapter<String> {
    private static HashMap<Integer, Boolean> isSelected = new HashMap<>();
    private List<String> labels;

    public MultiSelectWeekdaysAdapter(Context context, List<String> weekdays, List<String> labels) {
        super(context, weekdays);
        this.labels = labels;
        isSelected = newUntickedMap();
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getTextRowView(convertView, labels.get(position), isSelected.get(position));
    }
}
