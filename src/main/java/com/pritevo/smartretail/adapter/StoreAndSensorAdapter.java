/*
 * Binds an expandable list in which each group row is a store from allStoreList and its children
 * are that store's sensors, taken from the entry at the same index in storeSensorBeanList. Because
 * the two lists are read together by groupPosition, the outer sensor list needs an entry for every
 * store, and an empty inner list stands for a store with no sensors. Group rows open
 * SensorListDetailsActivity with the store's id, name, domain name and sensor list as extras.
 * Child rows show each reading rounded to one decimal with a unit chosen by sensor type, or 开/关
 * for switch types. A reading above the alarm threshold, which arrives as Base64-encoded JSON, is
 * coloured red.
 */
package com.pritevo.smartretail.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.sensor.SensorListDetailsActivity;
import com.pritevo.smartretail.model.QueryAllStoresALLSensorModel;
import com.pritevo.smartretail.model.QueryStoreAllSensor;
import com.pritevo.smartretail.utils.GLog;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreAndSensorAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "StoreAndSensorAdapter";
    private Context mContext;
    private ArrayList<QueryAllStoresALLSensorModel.StoreBean> allStoreList;
    private ArrayList<ArrayList<QueryStoreAllSensor.StoreSensorBean>> storeSensorBeanList;
    private String storeid;
    private boolean allGroupCbSelect;


    /**
     * The constructor calls size() on storeSensorBeanList and walks every inner list to log each
     * sensor name, so the outer list and each inner list must be non-null here.
     */
    public StoreAndSensorAdapter(Context context, ArrayList<QueryAllStoresALLSensorModel.StoreBean> allStoreList,
                                 ArrayList<ArrayList<QueryStoreAllSensor.StoreSensorBean>> storeSensorBeanList) {
        mContext = context;
        this.allStoreList = allStoreList;
        this.storeSensorBeanList = storeSensorBeanList;
        GLog.I(TAG,"构造方法中storeSensorBeanList.size()="+storeSensorBeanList.size());
        for (int i=0;i<storeSensorBeanList.size();i++) {
            for (int j=0;j<storeSensorBeanList.get(i).size();j++) {
                GLog.I(TAG,"构造方法中i位置的传感器名称：storeSensorBeanList.get("+i+").get("+j+").getName()="+storeSensorBeanList.get(i).get(j).getName());
            }
        }
    }

    @Override
    public int getGroupCount() {
        GLog.I(TAG,"父 列表数量： getGroupCount() allStoreList.size()="+allStoreList.size());
        return ( allStoreList == null )? 0 : allStoreList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        GLog.I(TAG,"子 列表数量： getChildrenCount() storeSensorBeanList.get(groupPosition).size()="+storeSensorBeanList.get(groupPosition).size());
        // Uses the group index to pick the inner sensor list, so group i's children are
        // storeSensorBeanList.get(i) and its size is the child count.
        return ( storeSensorBeanList == null )? 0 : storeSensorBeanList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        GLog.I(TAG,"父 列表item： getGroup() allStoreList.get(groupPosition)="+ allStoreList.get(groupPosition));
        return ( allStoreList == null )? null : allStoreList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        GLog.I(TAG,"子 列表item： getChild() storeSensorBeanList.get(groupPosition).get(childPosition)="+ storeSensorBeanList.get(groupPosition).get(childPosition));
        return ( storeSensorBeanList.get(groupPosition) == null )? null : storeSensorBeanList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        GLog.I(TAG,"父 列表id： getGroupId() groupPosition="+groupPosition);
        // Ids are plain positions, so a group id is only its place in allStoreList.
        return ( allStoreList == null )? 0 : groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        GLog.I(TAG,"子 列表id： getChildId() childPosition="+childPosition);
        // A child id is its index inside its own group, so two groups can report the same child
        // id.
        return ( storeSensorBeanList.get(groupPosition) == null )? 0 : childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false means the list does not treat child rows as selectable; group rows carry
        // the only click handling.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.list_item_sensor_store_expand, null);
            holder = new ViewHolder();
            holder.rl_no_sensor = (RelativeLayout) convertView.findViewById(R.id.rl_no_sensor);
            holder.rl_lv_header = (RelativeLayout) convertView.findViewById(R.id.rl_lv_header);
            holder.tv_item_store_name = (TextView) convertView.findViewById(R.id.tv_item_store_name);
            holder.iv_item_store_contact = (ImageView) convertView.findViewById(R.id.iv_item_store_contact);

            GLog.I(TAG,"一级列表----传感器列表Adapter----groupPosition="+groupPosition+" storeid="+allStoreList.get(groupPosition).getStore_id()+"  " +
                    "tv_sensor_name="+allStoreList.get(groupPosition).getStore_name());

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An empty sensor list for this store hides the header layout and shows the no-sensor
        // layout; any other size does the reverse.
        if (storeSensorBeanList.get(groupPosition).size() == 0) {
            holder.rl_lv_header.setVisibility(View.GONE);
            holder.rl_no_sensor.setVisibility(View.VISIBLE);
        } else {
            holder.rl_lv_header.setVisibility(View.VISIBLE);
            holder.rl_no_sensor.setVisibility(View.GONE);
        }

        if (allStoreList.get(groupPosition) != null) {
            if (allStoreList.get(groupPosition).getStore_name() != null) {
                holder.tv_item_store_name.setText(allStoreList.get(groupPosition).getStore_name());
            }
        }
        //点击事件
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到设备列表页面
                Intent intent = new Intent(mContext, SensorListDetailsActivity.class);
                // Reads the store fields when the row is clicked, not when it is bound, so the
                // values come from allStoreList as it is at click time.
                String storeid = allStoreList.get(groupPosition).getStore_id();
                String storename = allStoreList.get(groupPosition).getStore_name();
                String domainname = allStoreList.get(groupPosition).getDomain().getName();

                GLog.I(TAG,"一级列表----传感器列表Adapter----setOnClickListener() 位置：" +
                        groupPosition +" storeid="+ storeid + " storename="+storename +
                        " \n 中需要传递的二级列表 外层长度：storeSensorBeanList.size()=" +
                        ""+ storeSensorBeanList.size()+
                        " \n 中需要传递的二级列表 里层长度：storeSensorBeanList.get(groupPosition).size()=" +
                        storeSensorBeanList.get(groupPosition).size());

                if (allStoreList.get(groupPosition).getStore_id() != null) {
                    intent.putExtra("storeid", storeid);
                }
                if (allStoreList.get(groupPosition).getStore_id() != null) {
                    intent.putExtra("storename", storename);
                }
                if (allStoreList.get(groupPosition).getDomain().getName() != null) {
                    intent.putExtra("domainname", domainname);
                }
                // putParcelableArrayListExtra carries the whole sensor list for this store, so
                // SensorListDetailsActivity receives it as parcelable data rather than fetching it
                // again.
                if (storeSensorBeanList.get(groupPosition) != null) {
                    //传递商店里的传感器列表到子页面中 需要序列化
                    intent.putParcelableArrayListExtra("storeSensorBeanList",storeSensorBeanList.get(groupPosition));
                }
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        GLog.I(TAG,"0二级列表----传感器列表Adapter----groupPosition="+groupPosition);
        ChildViewHolder childHolder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.list_item_sensor_store_sensor, null);
            childHolder = new ChildViewHolder();
            childHolder.tv_sensor_name = (TextView) convertView.findViewById(R.id.tv_sensor_name);
            childHolder.tv_sensor_value = (TextView) convertView.findViewById(R.id.tv_sensor_value);
            // The text colours from the freshly inflated layout are saved so that a recycled row
            // that was turned red can get its original colour back before the threshold check
            // runs.
            childHolder.defaultValueColors = childHolder.tv_sensor_value.getTextColors();
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }

        // Stays empty for a null, empty or unknown type, so the value is then shown with no unit.
        String sensorUnit = "";
        String type = storeSensorBeanList.get(groupPosition).get(childPosition).getType();

        if (type != null && !type.equals("")) {
            // Each unit string has a leading space so it can be appended directly to the number;
            // for example type "1" with value "55.55" is shown as "55.6 %RH".
            switch (type) {
                case "0":
                    sensorUnit = " ℃";
                    break;
                case "1":
                    sensorUnit = " %RH";
                    break;
                case "2":
                    sensorUnit = " ug/m³";
                    break;
                case "3":
                    sensorUnit = " ℃";
                    break;
                case "4":
                    sensorUnit = " mv/g";
                    break;
                case "5":
                    sensorUnit = " ℃";
                    break;
                case "6":
                    sensorUnit = " Lux";
                    break;
                case "7":
                    sensorUnit = " ℃";
                    break;
                case "8":
                    sensorUnit = " 开/关";
                    break;
                case "9":
                    sensorUnit = " 开/关";
                    break;
                default:
                    break;
            }
        }
        if (storeSensorBeanList.get(groupPosition).get(childPosition) != null) {
            childHolder.tv_sensor_name.setText(storeSensorBeanList.get(groupPosition).get(childPosition).getName());
        } else {
            GLog.I(TAG,"storeSensorBeanList.get(groupPosition).get(childPosition)空了" + " groupPosition=" + groupPosition + " childPosition=" + childPosition);
        }

        // With a null or empty reading the value stays 0 and the switch value stays "0", so a
        // switch sensor shows 关 and other sensors show "0.0" plus the unit.
        double value = 0;
        String switchValue = "0"; //开/关 是否open 1为开 0 为关
        if (storeSensorBeanList.get(groupPosition).get(childPosition).getValue() != null) {
            if (!storeSensorBeanList.get(groupPosition).get(childPosition).getValue().equals("")) {  //有非空判断

                // The reading must be numeric text for BigDecimal. It is rounded half-up to one
                // decimal, so "23.45" becomes 23.5 and "23.44" becomes 23.4.
                value = new BigDecimal(storeSensorBeanList.get(groupPosition).get(childPosition).getValue())
                        .setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                //获取开和关 是否open 1为开 0 为关
                switchValue = String.valueOf(value).substring(0, 1);
            }
        }

        // Types "8" and "9" are shown as 开 only when the first character of the rounded value's
        // text is "1"; for example "1" becomes 1.0, whose text starts with "1", while "0" becomes
        // 0.0 and shows 关.
        if ("8".equals(type) || "9".equals(type)) {
            childHolder.tv_sensor_value.setText(switchValue.equals("1") ? "开" : "关");
        } else {
            childHolder.tv_sensor_value.setText(value + sensorUnit);
        }

        //------------------------------------------以下是阈值判断
        childHolder.tv_sensor_value.setTextColor(childHolder.defaultValueColors);
        // The threshold check compares the reading with the decoded "threshold" field. Any
        // JSONException, including one from getString when the field is missing, is printed and
        // leaves the default colour in place.
        String alarm_threshold = storeSensorBeanList.get(groupPosition).get(childPosition).getAlarm_threshold();
        if (alarm_threshold != null) {
            if (!alarm_threshold.equals("")) { //有非空判断
                // The threshold comes as Base64-encoded JSON. Input that is not valid Base64 throws
                // IllegalArgumentException, which the JSONException catch below does not handle.
                String alarm_thresholdJsonStr = new String(Base64.decode(alarm_threshold, Base64.DEFAULT));
                GLog.I(TAG,"base64解码后的数据：alarm_thresholdJsonStr=" +
                        alarm_thresholdJsonStr);
                try {
                    JSONObject jsonObj = new JSONObject(alarm_thresholdJsonStr);
                    if (jsonObj.getString("threshold") != null) {
                        String threshold = jsonObj.getString("threshold");
                        if (threshold != null) {
                            if (!threshold.equals("")) {     //有非空判断

                                // Both numbers are rounded to one decimal before the strict
                                // comparison; for example a reading of "30.26" and a threshold of
                                // "30.25" both become 30.3, so the text stays its default colour.
                                double thresholdDouble = new BigDecimal(threshold)
                                        .setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                                if (value > thresholdDouble) {
                                    childHolder.tv_sensor_value.setTextColor(mContext.getResources().getColor(R.color.red));
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return convertView;
    }


    /**
     * Caches the group row's views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        RelativeLayout rl_no_sensor; //没传感器 布局
        TextView tv_item_store_name; //商店名称
        TextView tv_item_area_name;
        RelativeLayout rl_lv_header; //标题的父布局
        ImageView iv_item_store_contact;
    }

    /**
     * Caches the child row's views along with their original text colours, which are reused on
     * every bind.
     */
    class ChildViewHolder {
        TextView tv_sensor_name; //传感器名称
        TextView tv_sensor_value; //传感器内容
        ColorStateList defaultValueColors;
    }
}
