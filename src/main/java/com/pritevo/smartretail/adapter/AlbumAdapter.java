/*
 * Feeds a list view with album rows, each pairing a bitmap with the name at the same index of a
 * parallel list. The row count comes from the bitmap list, but getView fills a row only when the
 * name list is non-empty, so both lists must stay aligned by position.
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

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {
    private Context mContext;
    private List<Bitmap> bitmapList;
    /**
     * Indexed in step with bitmapList. The constructor replaces this initial empty list with
     * whatever it receives, including null.
     */
    private ArrayList<String> picEntrranceNameList = new ArrayList<>();

    public AlbumAdapter(Context context, ArrayList<String> imagePath,
                        ArrayList<Bitmap> bitmapList, ArrayList<String> picEntrranceNameList) {
        this.mContext = context;
        this.bitmapList = bitmapList;
        this.picEntrranceNameList = picEntrranceNameList;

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
        // The id is just the position, so ids are not stable when the list is reordered or
        // changed.
        return bitmapList == null ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null ;
        // A row is inflated only when there is no recycled view to reuse; its ViewHolder is stored
        // as the tag so later binds skip the findViewById lookups.
        if(convertView == null){
            convertView=View.inflate(mContext, R.layout.my_albums_list_item,null);
            viewHolder = new ViewHolder();
            viewHolder.tv_entrance = (TextView) convertView.findViewById(R.id.tv_entrance);
            viewHolder.iv_entrance = (ImageView) convertView.findViewById(R.id.iv_entrance);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // When the name list is non-empty but shorter than bitmapList, get(position) throws for
        // the later rows.
        if(picEntrranceNameList!=null&&picEntrranceNameList.size()>0) {
            viewHolder.tv_entrance.setText(picEntrranceNameList.get(position));
            viewHolder.iv_entrance.setImageBitmap(bitmapList.get(position));
        }
        return convertView;
    }

    class ViewHolder{
        TextView tv_entrance ;
        ImageView iv_entrance;


    }

}
