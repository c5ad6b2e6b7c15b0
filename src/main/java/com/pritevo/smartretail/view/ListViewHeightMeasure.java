/*
 * Sums the measured height of every item view plus the dividers between them and writes that total
 * as the ListView's fixed height.
 */
package com.pritevo.smartretail.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 按所有列表项的高度设置ListView的高度，使其在ScrollView里完整显示
 */
public class ListViewHeightMeasure {

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // Zero specs mean UNSPECIFIED with size 0, so each item takes its own natural size.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between items: three items of 50 with a divider of 2 give 150 + 2 * 2
        // = 154, and an empty adapter gives 0.
        int height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        if (params.height != height) {//高度不变时不再请求布局，否则在getView里调用会反复重新布局
            params.height = height;
            listView.setLayoutParams(params);
        }
    }
}
