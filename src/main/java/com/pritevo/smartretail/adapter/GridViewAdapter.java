/*
 * Supplies grid cells for a list of strings, showing each string as a cell label; the class is
 * package-private, so only code in this package can create it.
 */
package com.pritevo.smartretail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritevo.smartretail.R;

import java.util.List;

class GridViewAdapter extends BaseAdapter {
    private Context mContex;
    private List<String> gridData;

    public GridViewAdapter(Context context, List<String> gridData) {
        this.mContex = context;
        this.gridData = gridData;
    }

    @Override
    public int getCount() {
        // Both branches yield the list size, so the count is simply gridData.size(); gridData must
        // not be null here.
        return gridData.size() == 0 ? 0 : gridData.size();
    }

    @Override
    public Object getItem(int position) {
        return gridData == null ? null : gridData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return gridData.size() == 0 ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null ;
        if(convertView == null){
            // Inflates with the parent's context rather than the stored mContex.
            convertView=View.inflate(parent.getContext(), R.layout.video_gridv_item,null);
            viewHolder = new ViewHolder();
            viewHolder.tv_entrance = (TextView) convertView.findViewById(R.id.tv_entrance);
            viewHolder.iv_entrance = (ImageView) convertView.findViewById(R.id.iv_entrance);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Only the label is set on each bind; the ImageView is looked up but given no content
        // here.
        viewHolder.tv_entrance.setText(gridData.get(position));

        return convertView;
    }

    class ViewHolder{
        TextView tv_entrance ;
        ImageView iv_entrance;

    }
}
