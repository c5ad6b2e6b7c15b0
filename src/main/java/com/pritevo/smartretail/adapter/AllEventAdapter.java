/*
 * Shows a list of store events, one row each with the submission time, the store name and a label
 * for the event type. Rows that carry an event id open QueryEventActivity with that id. getView
 * reads every field from allEventList by position, so the list must not change under the adapter
 * without a refresh.
 */
package com.pritevo.smartretail.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.discover.QueryEventActivity;
import com.pritevo.smartretail.model.QueryAllEventModel;

import java.util.ArrayList;
import java.util.List;

public class AllEventAdapter extends BaseAdapter {
    private Context mContext;
    private List<QueryAllEventModel.EventBean> allEventList = new ArrayList<>() ;
    public AllEventAdapter(Context context,List<QueryAllEventModel.EventBean> allEventList) {
        this.mContext = context;
        this.allEventList = allEventList;
    }

    @Override
    public int getCount() {
        return   allEventList == null ? 0 : allEventList.size();
    }

    @Override
    public Object getItem(int position) {
        return allEventList == null ? null : allEventList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return allEventList == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null ;
        if(convertView == null){
            convertView=View.inflate(mContext, R.layout.query_all_event_list_item,null);
            viewHolder = new ViewHolder();
            viewHolder.tv_event_time = convertView.findViewById(R.id.tv_event_time);
            viewHolder.tv_event_store = convertView.findViewById(R.id.tv_event_store);
            viewHolder.tv_event_type = convertView.findViewById(R.id.tv_event_type);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Only the first entry of the event type list decides the label; an empty list throws, and
        // a null id makes the switch throw.
        String event_type_id = allEventList.get(position).getEvent_type().get(0);
        String eventType = "" ;
        // "0", "1" and "2" each map to a fixed label; any other value leaves the label empty.
        switch (event_type_id){
            case "0":
                eventType = "实时巡店";
                break;
            case "1":
                eventType = "定时巡店";
                break;
            case "2":
                eventType = "在线考评";
                break;
        }
        // Keeps the first 16 characters of the submit date; a string shorter than 16 characters
        // throws StringIndexOutOfBoundsException.
        viewHolder.tv_event_time.setText(allEventList.get(position).getSubmit_date().substring(0,16));
        viewHolder.tv_event_store.setText(allEventList.get(position).getStore_name());
        viewHolder.tv_event_type.setText(eventType);
        final String event_id = allEventList.get(position).getEvent_id() ;
        // The listener is set or cleared on every bind because rows are recycled. Without the else
        // branch, a row for an event with no id would still open the previous row's event.
        if(event_id != null && !event_id.equals("")){
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(new Intent(mContext, QueryEventActivity.class));
                    Bundle bundle = new Bundle();
                    // The event id travels under the "event_id" key of the extras bundle.
                    bundle.putString("event_id",event_id);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        }else{
            convertView.setOnClickListener(null);
        }
        return convertView;
    }

    class ViewHolder{
        TextView tv_event_time,tv_event_store,tv_event_type,tv_assigned_type;
    }
}
