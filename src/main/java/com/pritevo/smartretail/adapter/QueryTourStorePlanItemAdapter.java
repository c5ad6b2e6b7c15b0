/*
 * Binds a list of patrol-plan store entries to compact rows, showing at most the first two stores.
 * Each row has an area label, the store name and a dot whose colour alternates by row. The session
 * id and user id are read from shared preferences once, in the constructor, and held for
 * queryArea. queryArea posts a store-detail request and, on success, writes a two-level domain
 * path into a row holder's area text. Rows are recycled through ViewHolder tags, so every bind
 * overwrites each field it shows.
 */
package com.pritevo.smartretail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.model.QueryAllTourStorePlansModel;
import com.pritevo.smartretail.model.QueryStoreDetailModel;
import com.pritevo.smartretail.utils.HttpUrlconnectionUtils;
import com.pritevo.smartretail.utils.LogUtil;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryTourStorePlanItemAdapter  extends BaseAdapter {

    /**
     * Both values are read once at construction with an empty default, and queryArea sends nothing
     * while either is blank.
     */
    private String sid;
    private String userid;
    /**
     * Set from a successful store-detail reply: the id comes from the first domain entry, and
     * damainName joins the first two entry names with '>'.
     */
    private String damainid;
    private String damainName;

    List<QueryAllTourStorePlansModel.RegularPatrolBean.StoreBean> gridData;
    private Context mContex;


    public QueryTourStorePlanItemAdapter(Context mContex, List<QueryAllTourStorePlansModel.RegularPatrolBean.StoreBean> gridData) {

        this.mContex = mContex;
        this.gridData = gridData;
        sid = SharedPreferencesUtils.getString(mContex, "sid", "");
        userid = SharedPreferencesUtils.getString(mContex, "userid", "");
    }

    /**
     * Caps the row count at two, so a list of five stores gives 2 rows and a list of one gives 1;
     * getView therefore only sees positions 0 and 1.
     */
    @Override
    public int getCount() {
        //只显示两个店铺
        return gridData.size() <= 2 ? gridData.size() : 2;
    }

    @Override
    public Object getItem(int position) {
        return gridData == null ? null : gridData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return gridData.size() == 0 ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.query_tour_store_plan_list_item_sub, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_item_tour_store_area = (TextView) convertView.findViewById(R.id.tv_item_tour_store_area);
            viewHolder.tv_item_tour_sub_store_name = (TextView) convertView.findViewById(R.id.tv_item_tour_sub_store_name);
            viewHolder.iv_oval = (ImageView) convertView.findViewById(R.id.iv_oval);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        gridData.get(position).getStore_id();
        String area_name = gridData.get(position).getArea_name();
        // The area text is set only when it is non-empty. Otherwise the view's text is cleared,
        // so a recycled row does not show the earlier row's area.
        if (area_name != null && !area_name.equals("")) {
            viewHolder.tv_item_tour_store_area.setText(area_name);
        } else {
            viewHolder.tv_item_tour_store_area.setText("");
        }
        // Even positions get the purple dot and odd positions the yellow one, so position 0 is
        // purple and position 1 is yellow. Both branches are needed because a recycled view keeps
        // its old image.
        if (position % 2 == 0) {
            viewHolder.iv_oval.setImageResource(R.drawable.oval_color_purple);
        }
        if (position % 2 == 1) {
            viewHolder.iv_oval.setImageResource(R.drawable.oval_color_yellow);
        }
        viewHolder.tv_item_tour_sub_store_name.setText(gridData.get(position).getStore_name());

        return convertView;
    }


    /**
     * 查询区域信息
     */
    public void queryArea(ViewHolder viewHolder, String storeid) {
        // The holder is copied into a final local so the anonymous callback below can capture it.
        final ViewHolder finalViewHolder = viewHolder;

        // A blank session value or store id ends the call before any request is built; because of
        // trim, a value of only whitespace counts as blank.
        if (sid == null || "".equals(sid.trim())) {
            return;
        }
        if (userid == null || "".equals(userid.trim())) {
            return;
        }
        if (storeid == null || "".equals(storeid.trim())) {
            return;
        }

        // These are the form fields of the multipart POST, and the reply is handled in
        // onRequestComplete.
        Map<String, String> storeDetailsMap = new HashMap<>();
        storeDetailsMap.put("sid", sid);
        storeDetailsMap.put("userid", userid);
        storeDetailsMap.put("storeid", storeid);
        try {

            HttpUrlconnectionUtils.doPostAsynMultipartFormData(storeDetailsMap, ApiUrl.URL_QUERY_STORE_DETAILS, "", null, "", new HttpUrlconnectionUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    LogUtil.e("===========888=======“查询区域信息”成功：result = " + result);
                    // A null or empty reply is logged and dropped without touching the row.
                    if (result == null || result.equals("") ) {
                        LogUtil.e("===========222222222222222：“查询区域信息”result == null 或者 result.equals(\"\")");
                        return;
                    }
                    Gson gson = new Gson();
                    // Gson maps the JSON reply onto QueryStoreDetailModel; retcode "0" is the
                    // success path, and any other code is only logged.
                    QueryStoreDetailModel queryStoreDetailModel = gson.fromJson(result, QueryStoreDetailModel.class);

                    LogUtil.e("=============ffffffffffffffff=“查询区域信息”判断线程：currentThread=" + Thread.currentThread().getName());
                    String retcode = queryStoreDetailModel.getRetcode();
                    String retmsg = queryStoreDetailModel.getRetmsg();

                    if (retcode.equals("0")) {
                        LogUtil.e("=============“查询区域信息”请求数据成功！retcode = " + retcode + "retmsg = " + retmsg);
                        if (queryStoreDetailModel.getDomain() != null) {

                            // The domain list needs at least two entries here; for example, names
                            // A and B give the area text "A>B".
                            damainid = queryStoreDetailModel.getDomain().get(0).getDomainid();
                                damainName =queryStoreDetailModel.getDomain().get(0).getName() + ">" + queryStoreDetailModel.getDomain().get(1).getName();

                            finalViewHolder.tv_item_tour_store_area.setText(damainName);

                        } else {
                            LogUtil.e("=============“查询区域信息”请求数据成功！但是queryAllTourStorePlansModel.getRegular_patrol() == null了");
                            return;
                        }

                    } else {
                        LogUtil.e("“查询区域信息”请求数据失败，请稍后重试！retcode = " + retcode + "retmsg = " + retmsg);
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    class ViewHolder {
        TextView tv_item_tour_store_area;
        TextView tv_item_tour_sub_store_name;

        ImageView iv_oval;


    }


}
