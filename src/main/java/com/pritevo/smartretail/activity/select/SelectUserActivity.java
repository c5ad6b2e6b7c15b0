/*
 * Shows the users handed in by the caller as a one-column list and returns the tapped user to the
 * caller. onCreate runs initView, initData and setListener in that order, because the views must
 * be found before the adapter is attached and before the listeners are set. initData takes the
 * parcelable user list from the intent extras and gives that same list to SelectAdapter, so a row
 * position in the list view indexes the same element the click handler reads. A tap puts that
 * user's id and name into the result intent with RESULT_OK, while the back image finishes without
 * setting a result.
 */
package com.pritevo.smartretail.activity.select;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.BaseActivity;
import com.pritevo.smartretail.model.QueryAllUserListModel;
import com.pritevo.smartretail.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：用户选择界面
 */

public class SelectUserActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ListView lv_select;
    private ListAdapter selectAdapter;
    /**
     * Replaced in initData by the list carried in the "allUsersList" extra, and read by both the
     * adapter and the item click handler.
     */
    ArrayList<QueryAllUserListModel.UserListBean>allUsersList=new ArrayList<>();
    private Map<String,String> userListMap=new HashMap<>();
    private String store_name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_time);
        initView();
        initData();
        setListener();
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        if(lv_select!=null){
            lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent =new Intent();
                        Bundle bundle=new Bundle();
                        // The id becomes text through string concatenation, so a numeric id 42 is
                        // sent as "42" and a null id as "null", and the caller reads it back with
                        // getString.
                        bundle.putString("user_id",""+allUsersList.get(position).getUser_id());
                        bundle.putString("user_name",allUsersList.get(position).getUser_name());
                        intent.putExtras(bundle);
                        // setResult comes before finish so that the caller receives the user_id
                        // and user_name extras.
                        setResult(RESULT_OK, intent);
                        finish();
                }
            });
        }
    }

    private void initData() {
        getIntent().getExtras();
        if(getIntent()!=null){
            if(allUsersList!=null){
                allUsersList.clear();
            }
            // The caller must store the users under the key "allUsersList" as a parcelable array
            // list of UserListBean.
            allUsersList=getIntent().getExtras().getParcelableArrayList("allUsersList");

        }
        LogUtil.e("************SelectEntrancesActivity ---> initData():***************allUsersList.size()="+allUsersList.size());
        selectAdapter= new SelectAdapter(this,allUsersList);
        lv_select.setAdapter(selectAdapter);
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lv_select = (ListView) findViewById(R.id.lv_select);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 功能描述：适配器
     */
    private class SelectAdapter extends BaseAdapter {
        Context mContext;
        ArrayList<QueryAllUserListModel.UserListBean> allUsersList = new ArrayList<>();

        public SelectAdapter(Context mContext, ArrayList<QueryAllUserListModel.UserListBean> allUsersList) {
            this.mContext = mContext;
            this.allUsersList = allUsersList;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows, so the list view shows nothing.
            return allUsersList == null ? 0 : allUsersList.size();
        }

        @Override
        public Object getItem(int position) {
            return allUsersList == null ? null : allUsersList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, since no id is taken from the user bean.
            return allUsersList == null ? 0 : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A view is inflated only when the list view has none to reuse, and recycled rows
            // carry their ViewHolder in the tag, so each row looks up its TextView only once.
            if (convertView == null){
                convertView = View.inflate(mContext, R.layout.list_item_one_text, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_common = (TextView) convertView.findViewById(R.id.tv_common);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_common.setText(allUsersList.get(position).getUser_name());
            return convertView;
        }

        class ViewHolder {
            TextView tv_common;
        }
    }
}
