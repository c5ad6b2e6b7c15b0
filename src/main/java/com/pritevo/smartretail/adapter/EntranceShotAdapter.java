/*
 * Shows entrance snapshots, each row holding a ShotBitmapBean's entrance name and bitmap. The one
 * row whose index equals selectedPosition is highlighted with orange text and background.
 * setSelectedPosition only stores the index, so the list shows the new highlight only when getView
 * runs again, for example after notifyDataSetChanged.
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

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.model.ShotBitmapBean;

import java.util.ArrayList;
import java.util.List;

public class EntranceShotAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * -1 matches no row index, so nothing is highlighted until a position is set.
     */
    private int selectedPosition = -1;
    List<ShotBitmapBean> bitmapList = new ArrayList<>() ;
    public EntranceShotAdapter(Context context,List<ShotBitmapBean> bitmapList) {
        this.mContext = context;
        this.bitmapList = bitmapList;
    }

    @Override
    public int getCount() {
        return   bitmapList == null ? 0 : bitmapList.size();
    }

    @Override
    public Object getItem(int position) {
        return bitmapList == null ? null : bitmapList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return bitmapList == null ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null ;
        if(convertView == null){
           convertView=View.inflate(mContext, R.layout.entrance_shot_list_item,null);
            viewHolder = new ViewHolder();
            viewHolder.tv_entrance = (TextView) convertView.findViewById(R.id.tv_entrance);
            viewHolder.iv_entrance = (ImageView) convertView.findViewById(R.id.iv_entrance);
            viewHolder.ll_backgroud = convertView.findViewById(R.id.ll_backgroud);
            // The layout's own text colors are captured once at inflate time, so a recycled row
            // that was highlighted can be put back to its original colors.
            viewHolder.defaultTextColors = viewHolder.tv_entrance.getTextColors();
            convertView.setTag(viewHolder);
        }else{
           viewHolder = (ViewHolder)convertView.getTag();
       }

        viewHolder.tv_entrance.setText(bitmapList.get(position).getEntrance_name());
        viewHolder.iv_entrance.setImageBitmap(bitmapList.get(position).getBitmap());
        // Both branches set the selected state, text color and background, because a recycled view
        // may carry the other state from its previous row.
        if(selectedPosition==position){
            viewHolder.tv_entrance.setSelected(true);
            viewHolder.tv_entrance.setTextColor(mContext.getResources().getColor(R.color.orange));
            viewHolder.ll_backgroud.setBackground(mContext.getResources().getDrawable(R.drawable.list_item_selected_background_orange));
        }else{
            viewHolder.tv_entrance.setSelected(false);
            viewHolder.tv_entrance.setTextColor(viewHolder.defaultTextColors);
            viewHolder.ll_backgroud.setBackgroundColor(Color.TRANSPARENT);
        }

        return convertView;
    }

    class ViewHolder{
        TextView tv_entrance,tv_status ;
        ImageView iv_entrance;
        LinearLayout ll_backgroud ;
        ColorStateList defaultTextColors;
    }
    /**
     * Any int is accepted; a value outside 0 to getCount()-1 leaves every row unhighlighted.
     */
    public void setSelectedPosition(int position){
        this.selectedPosition = position ;
    }
}
