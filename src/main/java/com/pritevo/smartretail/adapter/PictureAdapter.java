/*
 * Shows a grid of local pictures given as file paths, loading each through Glide and captioning it
 * with an entrance name taken from the file name.
 */
package com.pritevo.smartretail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PictureAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> list = new ArrayList<>();

    public PictureAdapter(Context context, List<String> list) {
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
            viewHolder.tv_entrance=(TextView) convertView.findViewById(R.id.tv_entrance);
            viewHolder.iv_entrance=(ImageView) convertView.findViewById(R.id.iv_entrance);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only this exact download-folder prefix is removed; any other path stays whole, and its
        // directories become part of the split below.
        String picName=list.get(position).replace("/storage/emulated/0/Download/","");
        String picEntranceName="";
        // Names are split on underscores, and the third piece, trimmed, is the caption:
        // "a_b_c.jpg" gives "c.jpg". With only one underscore the fixed label is used instead;
        // with none the caption stays empty.
        if(picName.contains("_")){
            String[] picNameArray=picName.split("_");
            if(picNameArray.length>2){
                picEntranceName=picNameArray[2].trim().toString();
            }else {
                picEntranceName="出入口";
            }
        }
        LogUtil.e("picEntranceName="+picEntranceName);
        viewHolder.tv_entrance.setText(picEntranceName);
        // Glide loads from the full path, not the stripped name, and centre-crops the picture to
        // fill the image view.
        Glide.with(mContext)
                .load(list.get(position))
                .centerCrop()
                .into(viewHolder.iv_entrance);
        return convertView;
    }

    class ViewHolder{
        TextView tv_entrance;
        ImageView iv_entrance;
    }
}
