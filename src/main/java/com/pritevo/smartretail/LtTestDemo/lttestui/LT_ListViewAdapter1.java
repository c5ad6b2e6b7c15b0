/*
 * Adapts a list of device maps for a ListView, showing each "_gid" with a label for its numeric
 * "_status". Rows are recycled through a holder stored in the view tag. The list is shared by
 * reference, so the owner changes it and then calls notifyDataSetChanged.
 */
package com.pritevo.smartretail.LtTestDemo.lttestui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritevo.smartretail.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 设备列表
 */
public class LT_ListViewAdapter1 extends BaseAdapter {
    private Context mContext = null;
    private LayoutInflater mInflater;
    private ArrayList<HashMap<String, Object>> items = null;

    /**
     * The caller's list is kept, not copied, so later changes to it show up on the next refresh.
     */
    public LT_ListViewAdapter1(Context context, ArrayList<HashMap<String, Object>> items) {
        this.mContext = context;
        this.items = items;
        this.mInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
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
    public View getView(final int position, View convertView, ViewGroup patent) {
        LT_ListViewAdapter1.ListViewItem1 item = null;
        if (convertView == null) {
            item = new LT_ListViewAdapter1.ListViewItem1();
            convertView = mInflater.inflate(
                    R.layout.lt_test_device_list_item, null);

            item.tv0 = (TextView)convertView.findViewById(android.R.id.text1);

            convertView.setTag(item);
        }else{
            item = (LT_ListViewAdapter1.ListViewItem1)convertView.getTag();
        }

        HashMap<String, Object> map = items.get(position);
        // The status is read through toString, so either an Integer or a numeric String works; a
        // non-numeric value throws NumberFormatException.
        int nStatus = Integer.parseInt( map.get("_status").toString() );
        // Known codes get a bracketed label. For example, "_status" 2 shows "gid,<tab>status:
        // [2]WAN", and 1 and 3 both show as LAN.
        switch (nStatus) {
            case 0:
                item.tv0.setText( (String)map.get("_gid") + ",\t" + "status: "+"[0]no state");
                break;
            case 1:
                item.tv0.setText( (String)map.get("_gid") + ",\t" + "status: "+"[1]LAN");
                break;
            case 2:
                item.tv0.setText( (String)map.get("_gid") + ",\t" + "status: "+"[2]WAN");
                break;
            case -2:
                item.tv0.setText( (String)map.get("_gid") + ",\t" + "status: "+"[-2]offline");
                break;
            case 3:
                item.tv0.setText( (String)map.get("_gid") + ",\t" + "status: "+"[3]LAN");
                    break;
                case -1:
                    item.tv0.setText( (String)map.get("_gid") + ",\t" + "status: "+"[-1]gid invalid");
                    break;
                // An unknown code, such as 5, is shown as its raw value: "status: 5".
                default:
                    item.tv0.setText( (String)map.get("_gid") + ",\t" + "status: "+map.get("_status"));
                    break;
            }

        return convertView;
    }

    class ListViewItem1 {
        TextView tv0;
        TextView tv1;
    }
}
