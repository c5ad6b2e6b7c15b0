/*
 * Lists patrol records, each row showing the record's time and a grid of that record's pictures.
 * getView builds a new QueryAllTourStoreRecodsSubAdapter for each row from the record's picture
 * list. It also passes a one-element view of this adapter's list, so the grid cells can read the
 * record's date. A private helper posts a multipart request and copies entrance names from the
 * parsed store details into the records' device ids.
 */
package com.pritevo.smartretail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.model.QueryAllTourStoreRecordsModel;
import com.pritevo.smartretail.model.QueryStoreDetailModel;
import com.pritevo.smartretail.utils.HttpUrlconnectionUtils;
import com.pritevo.smartretail.utils.LogUtil;
import com.pritevo.smartretail.view.MyGridView;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @desc 进行照片信息展示适配的Adapter
 */
public class QueryAllTourStoreRecodsAdapter extends BaseAdapter {
    private Context mContex;
    /**
     * Starts empty and stays so with the one-argument constructor, giving zero rows. The
     * two-argument constructor replaces it with the caller's list, and a null list also gives zero
     * rows.
     */
    List<QueryAllTourStoreRecordsModel.PatrolRecordInfoBean> tourStoreRecordsList = new ArrayList<>();
    /**
     * Holds only the sub-adapter created for the row bound most recently.
     */
    private QueryAllTourStoreRecodsSubAdapter queryAllTourStoreRecodsSubAdapter;
    private String entrance_id;

    public QueryAllTourStoreRecodsAdapter(Context context) {
        mContex = context;
    }

    public QueryAllTourStoreRecodsAdapter(Context context, List<QueryAllTourStoreRecordsModel.PatrolRecordInfoBean> gridData) {
        mContex = context;
        this.tourStoreRecordsList = gridData;
    }

    @Override
    public int getCount() {
        return tourStoreRecordsList == null ? 0 : tourStoreRecordsList.size();
    }

    @Override
    public Object getItem(int position) {
        return tourStoreRecordsList == null ? null : tourStoreRecordsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return tourStoreRecordsList == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.query_tour_store_plan_records_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_record_update_time = (TextView) convertView.findViewById(R.id.tv_record_update_time);
            viewHolder.gv_records = (MyGridView) convertView.findViewById(R.id.gv_records);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        LogUtil.e("QueryAllTourStoreRecodsAdapter:getView()方法：tv_record_update_time的时间：" + tourStoreRecordsList.get(position).getPatrol_date());
        //显示时间
        if (tourStoreRecordsList.get(position).getPatrol_date() != null){
            // The date must have at least 16 characters, or substring throws. When the date is
            // null, the text is cleared.
            viewHolder.tv_record_update_time.setText(tourStoreRecordsList.get(position).getPatrol_date().substring(0, 16));
        } else {
            viewHolder.tv_record_update_time.setText("");
        }
        //照片传递到适配器
        // Every row gets its own sub-adapter with this record alone, so a record without pictures
        // shows an empty grid and each picture is captioned with its own record's time.
        queryAllTourStoreRecodsSubAdapter = new QueryAllTourStoreRecodsSubAdapter(mContex, tourStoreRecordsList.get(position).getPatrol_picture(), tourStoreRecordsList.subList(position, position + 1));
        // Setting a new adapter rebuilds the grid's cells on every bind of this row.
        viewHolder.gv_records.setAdapter(queryAllTourStoreRecodsSubAdapter);

        return convertView;
    }

    /**
     * Sends paramsMap with one file as multipart form data to url_device, and the callback parses
     * the reply with Gson into store details. Exceptions thrown while starting the request are
     * printed and dropped; the callback runs outside this try.
     */
    private void getStoreDetails(Map<String, String> paramsMap, String url_device, String imgFileName, File file,
                                 String path, final String eid_id) {
        try {
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(paramsMap, url_device, imgFileName, file, path,
                    new HttpUrlconnectionUtils.CallBack() {
                        @Override
                        public void onRequestComplete(String result) {
                            LogUtil.e("=============eeeeeeeeeeeeeeeeeee=");
                            QueryStoreDetailModel jsonBean = new Gson().fromJson(result, QueryStoreDetailModel.class);
                            LogUtil.e("=============ffffffffffffffff=");
                            jsonBean.getRetcode();
                            // A reply without an entrance list changes no record.
                            if (jsonBean.getEntrance() != null) {
                                ArrayList<QueryStoreDetailModel.EntranceBean> entranceBeanList = new ArrayList<QueryStoreDetailModel.EntranceBean>();
                                entranceBeanList.addAll(jsonBean.getEntrance());
                                for (int j = 0; j < entranceBeanList.size(); j++) {
                                    // For each entrance whose id equals eid_id and whose name is
                                    // set, the record at the same index j gets that name as its
                                    // device id.
                                    if (entranceBeanList.get(j).getEntrance_id().equals(eid_id)) {
                                        if (entranceBeanList.get(j).getEntrance_name() != null) {
                                            tourStoreRecordsList.get(j).setDeviceid(entranceBeanList.get(j).getEntrance_name());
                                        }
                                    }
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class ViewHolder {
        TextView tv_record_update_time;
        MyGridView gv_records;
    }

}
