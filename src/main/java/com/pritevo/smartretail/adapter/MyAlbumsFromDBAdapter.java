/*
 * Shows album entries as rows of entrance name, picture and date. Each row is read from a map in
 * the caller's list under the keys _entrance_name, _bitmap and _date.
 */
package com.pritevo.smartretail.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @desc 我的相册数据适配器
 */
public class MyAlbumsFromDBAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Replaced by the constructor argument; a null list gives zero rows.
     */
    private ArrayList<HashMap<String, Object>> list = new ArrayList<>();
    private HashMap<String, Object> picBean = null;

    public MyAlbumsFromDBAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.my_album_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_entrance = (TextView) convertView.findViewById(R.id.tv_entrance);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.iv_entrance = (ImageView) convertView.findViewById(R.id.iv_entrance);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        LogUtil.e("list.size()="+list.size());
        // String.valueOf turns a missing key into the text "null" rather than throwing.
        viewHolder.tv_entrance.setText(String.valueOf(list.get(position).get("_entrance_name")));
        // The stored value must be a Bitmap or null, or the cast throws.
        viewHolder.iv_entrance.setImageBitmap((Bitmap) list.get(position).get("_bitmap"));
        // Dates longer than 16 characters are cut to their first 16: a 19-character value keeps
        // characters 0 to 15. Values of 16 characters or fewer are shown whole.
        if(String.valueOf(list.get(position).get("_date")).length()>16){
            viewHolder.tv_date.setText(String.valueOf(list.get(position).get("_date")).substring(0,16));
       }else {
           viewHolder.tv_date.setText(String.valueOf(list.get(position).get("_date")));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_entrance, tv_date;
        ImageView iv_entrance;
    }
}
