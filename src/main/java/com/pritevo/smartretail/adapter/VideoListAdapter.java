/*
 * Turns a list of maps, each carrying a "_gid" and a "_status" entry, into single-line rows for a
 * list widget, with the gid followed by a label for the numeric status. getView builds or reuses a
 * row view and fills its one TextView, while getCount sizes the list from the same backing list
 * the constructor received. Row views are recycled through a ViewHolder kept in the view's tag, so
 * the layout is inflated and searched only when the widget supplies no view to reuse.
 */
package com.pritevo.smartretail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritevo.smartretail.R;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoListAdapter extends BaseAdapter {

    private Context mContext = null;
    private ArrayList<HashMap<String, Object>> items = null;
    private LayoutInflater mInflater;

    public VideoListAdapter(Context context, ArrayList<HashMap<String, Object>> items) {

        mContext = context;
        this.items = items;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is not asked to index into it.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // A recycled view already carries the ViewHolder stored in its tag below, so the
        // findViewById lookup is skipped on reuse.
        if (convertView == null) {

            viewHolder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.device_list_item, null);
            viewHolder.textView = (TextView) convertView.findViewById(android.R.id.text1);

            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        HashMap<String, Object> map = items.get(position);

        // Converting through toString accepts either a number or numeric text in the map; a
        // non-numeric value throws NumberFormatException. For example, a status of 2 gives
        // "<gid>,\tstatus: [2]WAN".
        int nStatus = Integer.parseInt(map.get("_status").toString());
        if (nStatus == 0) {
            viewHolder.textView.setText((String) map.get("_gid") + ",\tstatus: [0]no state");
        } else if (nStatus == 1) {
            viewHolder.textView.setText((String) map.get("_gid") + ",\tstatus: [1]LAN");
        } else if (nStatus == 2) {
            viewHolder.textView.setText((String) map.get("_gid") + ",\tstatus: [2]WAN");
        } else if (nStatus == -2) {
            viewHolder.textView.setText((String) map.get("_gid") + ",\tstatus: [-2]offline");
        } else if (nStatus == 3) {
            viewHolder.textView.setText((String) map.get("_gid") + ",\tstatus: [3]LAN");
        } else if (nStatus == -1) {
            viewHolder.textView.setText((String) map.get("_gid") + ",\tstatus: [-1]gid invalid");
        } else {
            // Codes without a label are shown raw, so a status of 5 reads "status: 5".
            viewHolder.textView.setText((String) map.get("_gid") + ",\tstatus: " + map.get("_status"));
        }

        return convertView;
    }

    /**
     * Caches the row's text view so a reused row needs no new lookup.
     */
    class ViewHolder {
        TextView textView;
        TextView secondTextView;
    }
}
