/*
 * Lists store names, each row holding a grid that is shown or hidden by tapping the name. Every
 * grid gets a fresh GridViewAdapter over the same four entrance labels, built once in the
 * constructor, so all rows show identical grid items. Visibility is not reset when a row is bound,
 * so a recycled row keeps whatever grid state earlier taps left on it.
 */
package com.pritevo.smartretail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.utils.LogUtil;
import com.pritevo.smartretail.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class MyListViewAdapter extends BaseAdapter {
    private Context mContex;
    private List<String> listData;
    private boolean isExpend = false;
    /**
     * Filled once by initData in the constructor and shared by every row's grid adapter.
     */
    private List<String> gridData = new ArrayList<>();
    /**
     * Holds only the adapter made for the row bound most recently.
     */
    private GridViewAdapter mGridViewAdapter;
    /**
     * One flag for the whole adapter, flipped by a tap on any row, so it does not follow the state
     * of any particular grid.
     */
    boolean isGridItemOpen = true;

    public MyListViewAdapter(Context mContex, List<String> listData) {
        this.mContex = mContex;
        this.listData = listData;
        initData();
    }

    @Override
    public int getCount() {
        return listData.size() == 0 ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData == null ? null : listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return listData.size() == 0 ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContex, R.layout.video_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_item_store_name = (TextView) convertView.findViewById(R.id.tv_item_store_name);
            viewHolder.gridv_video = (MyGridView) convertView.findViewById(R.id.lv_plan_store);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_item_store_name.setText(listData.get(position));
        mGridViewAdapter = new GridViewAdapter(mContex, gridData);
        viewHolder.gridv_video.setAdapter(mGridViewAdapter);
        //商店名称点击改变隐藏
        final ViewHolder newholder = viewHolder;
        // The handler captures this row's holder through newholder, so a tap toggles the grid of
        // the row it was made for. A recycled row gets a new handler on each bind.
        viewHolder.tv_item_store_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches make the same call, so a tap always toggles the grid whatever
                // isExpend holds.
                if (isExpend) {
                    listItemChange(newholder.gridv_video);
                } else {
                    listItemChange(newholder.gridv_video);
                }
            }
        });

        //子项点击事件
        viewHolder.gridv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        return convertView;
    }


    /**
     * 填入初始化数据
     */
    private void initData() {
        // Runs for i = 1 to 4, giving four labels numbered 1 through 4.
        for (int i = 1; i < 5; i++) {
            gridData.add("入口" + i);
        }
    }

    class ViewHolder {
        TextView tv_item_store_name;
        MyGridView gridv_video;
        CheckBox cb_item_store_name;
    }

    //商店列表点击隐藏
    private void listItemChange(View view) {
        // Each click toggles the clicked row's own grid: a hidden grid is shown and a visible grid
        // is hidden.
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            LogUtil.E("..............", "isGridItemOpen=" + isGridItemOpen);
        } else {
            view.setVisibility(View.GONE);
            LogUtil.E("..............", "isGridItemOpen=" + isGridItemOpen);
        }
        isGridItemOpen = !isGridItemOpen;
    }

}
