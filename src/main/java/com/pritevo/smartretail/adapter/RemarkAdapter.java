/*
 * Binds event-detail records to rows showing the submit time, the first handler and a fixed dashed
 * remark. The list passed to the constructor replaces the empty default, so the count and item
 * methods treat a null list as empty. Rows are recycled through a ViewHolder tag.
 */
package com.pritevo.smartretail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.model.QueryEventDetailsModel;

import java.util.ArrayList;
import java.util.List;

public class RemarkAdapter extends BaseAdapter {
    private Context mContext;
    private List<QueryEventDetailsModel> queryEventDetailsModel = new ArrayList<>();

    public RemarkAdapter(Context context, List<QueryEventDetailsModel> queryEventDetailsModel) {
        this.mContext = context;
        this.queryEventDetailsModel = queryEventDetailsModel;

    }

    @Override
    public int getCount() {
        return queryEventDetailsModel == null ? 0 : queryEventDetailsModel.size();
    }

    @Override
    public Object getItem(int position) {
        return queryEventDetailsModel == null ? null : queryEventDetailsModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        return queryEventDetailsModel == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.query_all_event_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_event_time = (TextView) convertView.findViewById(R.id.tv_event_time);
            viewHolder.tv_event_handler = (TextView) convertView.findViewById(R.id.tv_event_handler);
            viewHolder.tv_event_remark = (TextView) convertView.findViewById(R.id.tv_event_remark);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only the first entry of the record's event-type list picks the branch; an empty list
        // throws here.
        String event_type = queryEventDetailsModel.get(position).getEvent_type().get(0);

        // every event type is shown the same way
        switch (event_type) {
            case "0":
            case "1":
            case "2":
            default:
                // Shows the first 16 characters of the submit date, which for a yyyy-MM-dd
                // HH:mm:ss timestamp keeps everything up to the minutes. A string shorter than 16
                // characters throws StringIndexOutOfBoundsException.
                viewHolder.tv_event_time.setText(queryEventDetailsModel.get(position).getSubmit_date().substring(0,16));
                // Only the first handler in the list is shown.
                viewHolder.tv_event_handler.setText(queryEventDetailsModel.get(position).getHanlder().get(0));
                viewHolder.tv_event_remark.setText("-------------");

        }

        return convertView;
    }


    class ViewHolder {

        TextView tv_event_time;
        TextView tv_event_handler;
        TextView tv_event_remark;


    }
}
