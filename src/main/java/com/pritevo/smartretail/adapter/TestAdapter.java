/*
 * Shows a list of TestListItem entries using the same row layout as the entrance list, putting
 * each item's name in the entrance text and its image resource id in the entrance image.
 */
package com.pritevo.smartretail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.model.TestListItem;

import java.util.List;

public class TestAdapter extends BaseAdapter {
    private Context mContext;
    private List<TestListItem> list;
    @Override
    public int getCount() {
        return (list == null)? 0 : list.size();
    }

    public TestAdapter(Context context, List<TestListItem> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public Object getItem(int position) {
        return (list == null)? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (list == null)? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.video_play_list_item,null);
            viewHolder = new ViewHolder();
            viewHolder.tv_entrance = (TextView) convertView.findViewById(R.id.tv_entrance);
            viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.iv_entrance = (ImageView) convertView.findViewById(R.id.iv_entrance);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_entrance.setText(list.get(position).getName());
        // getImg is passed to setImageResource, so it must be a drawable resource id.
        viewHolder.iv_entrance.setImageResource(list.get(position).getImg());
        return convertView;
    }
    class ViewHolder {
        TextView tv_entrance;
        TextView tv_status;
        ImageView iv_entrance;
    }
}
