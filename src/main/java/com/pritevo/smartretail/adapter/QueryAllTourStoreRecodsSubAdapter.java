/*
 * Fills the picture grid of one patrol record. Each cell loads the first image URL of a picture
 * entry through Glide and shows the record's time, cut to 16 characters.
 * QueryAllTourStoreRecodsAdapter builds it with the record's picture list and a one-element list
 * holding that record.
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
import com.pritevo.smartretail.model.QueryAllTourStoreRecordsModel;
import com.pritevo.smartretail.utils.LogUtil;

import java.util.List;

/**
 * @desc 进行照片信息展示适配的Adapter
 */
public class QueryAllTourStoreRecodsSubAdapter extends BaseAdapter {
    private Context mContex;
    /**
     * With the one-argument constructor both lists stay null; a null mData gives zero cells, so
     * getView is never reached.
     */
    List<QueryAllTourStoreRecordsModel.PatrolRecordInfoBean.PatrolPictureBean> mData;
    List<QueryAllTourStoreRecordsModel.PatrolRecordInfoBean> tourStoreRecordsList;

    public QueryAllTourStoreRecodsSubAdapter(Context context) {
        mContex = context;
    }

    public QueryAllTourStoreRecodsSubAdapter(Context context,
                                             List<QueryAllTourStoreRecordsModel.PatrolRecordInfoBean.PatrolPictureBean> gridData,
                                             List<QueryAllTourStoreRecordsModel.PatrolRecordInfoBean> tourStoreRecordsList) {
        mContex = context;
        this.mData = gridData;
        this.tourStoreRecordsList = tourStoreRecordsList;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? 0 : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as id even when mData is null, since getCount then yields no cells.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.query_tour_store_records_list_item_sub, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_entrance = (ImageView) convertView.findViewById(R.id.iv_entrance);
            // The time is shown in the view with id tv_assessment_people.
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_assessment_people);
            viewHolder.tv_entrance = (TextView) convertView.findViewById(R.id.tv_entrance);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The list holds the pictures' own record, whose date must be non-null with at least 16
        // characters.
        viewHolder.tv_time.setText(tourStoreRecordsList.get(0).getPatrol_date().substring(0, 16));
        LogUtil.e("QueryAllTourStoreRecodsSubAdapter:getView()方法：mData.get(position).getEid()=" + mData.get(position).getEid());

        // Each picture entry's getPic list must hold at least one URL, and only the first is
        // loaded. The placeholder shows until the image arrives, and dontAnimate turns off the
        // fade when it does.
        Glide.with(mContex)
                .load(mData.get(position).getPic().get(0))
                .dontAnimate()
                .placeholder(R.mipmap.test_iv_entrance)
                .into(viewHolder.iv_entrance);

        return convertView;
    }

    class ViewHolder {
        ImageView iv_entrance;
        TextView tv_time, tv_entrance;
    }

}
