/*
 * Lists a store's entrances, each with its name and a picture loaded by Glide, and highlights at
 * most one of them. setSelectedPosition records the highlighted index, and getView applies the
 * orange selected styling to that row and restores the saved default colours and a transparent
 * background on all others.
 */
package com.pritevo.smartretail.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.model.QueryStoreDetailModel;

import java.util.ArrayList;
import java.util.List;

public class StoreEntranceAdapter extends BaseAdapter {
    private Context mContext;
    List<QueryStoreDetailModel.EntranceBean> entrancesList = new ArrayList<QueryStoreDetailModel.EntranceBean>();
    /**
     * -1 matches no position, so no row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public StoreEntranceAdapter(Context context,List<QueryStoreDetailModel.EntranceBean> entrancesList) {
        mContext = context;
        this.entrancesList = entrancesList;
    }

    @Override
    public int getCount() {
        return (entrancesList == null)? 0 : entrancesList.size();
    }

    @Override
    public Object getItem(int position) {
        return (entrancesList == null)? null : entrancesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (entrancesList == null)? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.video_play_list_item,null);
            viewHolder = new ViewHolder();
            viewHolder.tv_entrance = (TextView) convertView.findViewById(R.id.tv_entrance);
            viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.iv_entrance = (ImageView) convertView.findViewById(R.id.iv_entrance);
            viewHolder.ll_backgroud = (LinearLayout) convertView.findViewById(R.id.ll_backgroud);
            // The original text colours are captured at inflation so unselected rows can go back
            // to exactly the layout's colours instead of a fixed colour.
            viewHolder.entranceColors = viewHolder.tv_entrance.getTextColors();
            viewHolder.statusColors = viewHolder.tv_status.getTextColors();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_entrance.setText(entrancesList.get(position).getEntrance_name());
        if(selectedPosition == position){
            viewHolder.tv_entrance.setSelected(true);
            viewHolder.tv_status.setPressed(true);
            viewHolder.tv_entrance.setTextColor(mContext.getResources().getColor(R.color.orange));
            viewHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.orange));
            viewHolder.ll_backgroud.setBackground(mContext.getResources().getDrawable(R.drawable.list_item_selected_background_orange));
        }else {
            viewHolder.tv_entrance.setSelected(false);
            viewHolder.tv_status.setPressed(false);
            viewHolder.tv_entrance.setTextColor(viewHolder.entranceColors);
            viewHolder.tv_status.setTextColor(viewHolder.statusColors);
            viewHolder.ll_backgroud.setBackgroundColor(Color.TRANSPARENT);
        }

        //设置门禁图片
        Glide.with(mContext).load(entrancesList.get(position).getPicture()).dontAnimate().placeholder(R.mipmap.test_iv_entrance).into(viewHolder.iv_entrance);
        return convertView;
    }

    /**
     * Only stores the index. The change appears after the list calls getView again, for example
     * after the caller triggers a refresh of the adapter.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    class ViewHolder {
        TextView tv_entrance;
        TextView tv_status;
        ImageView iv_entrance;
        LinearLayout ll_backgroud;
        ColorStateList entranceColors;
        ColorStateList statusColors;
    }
}
