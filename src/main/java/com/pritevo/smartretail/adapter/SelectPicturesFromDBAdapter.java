/*
 * Shows rows of an entrance name and a picture. Each item is a map holding the name under
 * "_entrance_name" and a Bitmap under "_bitmap". Each bind encodes the bitmap to PNG bytes and has
 * Glide load those bytes, center-cropped, into the row's ImageView. Views are recycled through a
 * ViewHolder tag.
 */
package com.pritevo.smartretail.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pritevo.smartretail.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class SelectPicturesFromDBAdapter extends BaseAdapter {
    private Context mContext;
    ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();


    public SelectPicturesFromDBAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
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
            convertView = View.inflate(mContext, R.layout.picture_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_entrance = (TextView) convertView.findViewById(R.id.tv_entrance);
            viewHolder.iv_entrance = (ImageView) convertView.findViewById(R.id.iv_entrance);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_entrance.setText((String) list.get(position).get("_entrance_name"));
        // The bitmap is compressed on every bind, on the calling thread. PNG is lossless, so the
        // quality argument of 100 has no effect. A missing or null "_bitmap" entry throws
        // NullPointerException at compress.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap bitmap = (Bitmap) list.get(position).get("_bitmap");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bitmapBytes = baos.toByteArray();


        // Glide.with(mContext) ties the load to that context's lifecycle. into() replaces any
        // earlier request on the same ImageView, so a recycled row does not end up showing the
        // previous row's picture.
        Glide.with(mContext).load(bitmapBytes).centerCrop().into(viewHolder.iv_entrance);


        return convertView;
    }

    class ViewHolder {
        TextView tv_entrance;

        ImageView iv_entrance;
    }
}
