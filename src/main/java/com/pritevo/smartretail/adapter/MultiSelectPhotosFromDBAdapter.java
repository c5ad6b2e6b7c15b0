package com.pritevo.smartretail.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritevo.smartretail.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 本地相册照片多选网格: one cell per picture row of DBService.queryPictures (keys _bitmap,
 * _entrance_name, _date ...), showing the picture, its entrance and date, and a CheckBox. Whether
 * cell i is ticked is kept in the static map getIsSelected() under i; a new adapter starts with
 * every cell unticked.
 */
public class MultiSelectPhotosFromDBAdapter extends MultiSelectBaseAdapter<HashMap<String, Object>> {
    private static HashMap<Integer, Boolean> isSelected = new HashMap<>();

    public MultiSelectPhotosFromDBAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
        super(context, list);
        isSelected = newUntickedMap();
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.multi_select_photos_grid_item, null);
            holder = new ViewHolder();
            holder.iv_entrance = (ImageView) convertView.findViewById(R.id.iv_entrance);
            holder.tv_entrance = (TextView) convertView.findViewById(R.id.tv_entrance);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, Object> picture = mDatas.get(position);
        holder.iv_entrance.setImageBitmap((Bitmap) picture.get("_bitmap"));
        holder.tv_entrance.setText((String) picture.get("_entrance_name"));
        holder.tv_date.setText((String) picture.get("_date"));
        holder.cb.setChecked(isSelected.get(position));
        return convertView;
    }

    public static class ViewHolder {
        public ImageView iv_entrance;
        public TextView tv_entrance;
        public TextView tv_date;
        public CheckBox cb;
    }
}
