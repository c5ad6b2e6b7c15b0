/*
 * Runs a LAN device search and lists each device found as "gid, ip". button01 clears the list,
 * shows a cancelable spinner dialog and posts RESEARCH so the handler calls lanSearcher.start().
 * The listener posts each hit as RESEARCH_LIST, which adds a row to list0, and posts the end of
 * the search as REFRESH, which closes the dialog and repaints the list. button02, cancelling the
 * dialog, and onDestroy each stop the searcher, and onDestroy also releases it.
 */
package com.pritevo.smartretail.LtTestDemo.lttestui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritevo.smartretail.LtTestDemo.lttestdb.LT_DBService;
import com.pritevo.smartretail.R;

import glnk.client.OnLanSearchListener;
import glnk.client.indep.LanSearchIndep;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 局域网搜索演示代码
 */
public class LT_LanSearchActivity extends Activity implements View.OnClickListener {

    /**
     * REFRESH marks the end of the search, RESEARCH starts a search, and RESEARCH_LIST carries one
     * result.
     */
    private static final int REFRESH = 1;
    private static final int RESEARCH = 2;
    private static final int RESEARCH_LIST = 3;


	private ListView listview = null;
	private ListViewAdapter0 adapter = null;
	
	/**
	 * The adapter holds this same list object, so adding to it and then calling
	 * notifyDataSetChanged is enough to update the rows.
	 */
	private ArrayList<HashMap<String, Object>> list0 = new ArrayList<HashMap<String, Object>>();
	
	private LanSearchIndep lanSearcher = null;
	private boolean searching = false;

	private ProgressDialog progressDialog = null;

    /**
     * 局域网搜索回调
     */
    OnLanSearchListener onLanSearchListener = new OnLanSearchListener() {

        @Override
        public void onSearchFinish() {
            // The end of the search is handed to the handler, which dismisses the dialog and
            // repaints.
            handler.sendEmptyMessage(REFRESH);
        }

        @Override
        public void onSearched(String gid, String ip) {
            // Each hit is copied into a Bundle so that list0 is changed only inside handleMessage.
            Bundle bundle = new Bundle();
            bundle.putString("gid", gid);
            bundle.putString("ip", ip);
            Message msg = new Message();
            msg.setData(bundle);
            msg.what = RESEARCH_LIST;
            handler.sendMessage(msg);
        }

        @Override
        public void onSearched2(String gid, String ip) {

        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lt_test_activity_lansearch);

        //局域网搜索类
        lanSearcher = new LanSearchIndep(this, onLanSearchListener);

        //局域网搜索
		findViewById(R.id.button01).setOnClickListener(this);
        //停止局域网搜索
		findViewById(R.id.button02).setOnClickListener(this);

		listview = (ListView)findViewById(R.id.listview0);
		
		adapter = new ListViewAdapter0(this, list0);
		listview.setAdapter(adapter);
	}	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.button01: {
                // The old results are cleared and the empty list is drawn before the new search
                // begins.
                list0.clear();
                updateStatus();

                // 搜索结果在后台线程回调, 通过handler通知UI刷新
                searching = true;
                handler.sendEmptyMessage(RESEARCH);

                //初始化并显示进度条
                progressDialog = new ProgressDialog(this);
                //设置进度条风格，风格为圆形，旋转的
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage("正在搜索中....");
                // Cancelable with back; cancelling stops the search as button02 does.
                progressDialog.setCancelable(true);
                // Backing out of the dialog stops the search just as button02 does, and clears the
                // dialog reference so REFRESH will not dismiss it again.
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        progressDialog = null;
                        searching = false;
                        lanSearcher.stop();
                    }
                });
                progressDialog.show();
                break;
            }
            case R.id.button02: {
                // The dialog may already be gone after a cancel or a finished search, so it is
                // dismissed only if it is still open.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                searching = false;
                lanSearcher.stop();
                break;
            }
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		updateStatus(); // 更新
	}
	
	/**
	 * Opens a database helper, repaints through the overload, and closes the helper again; the
	 * overload only calls notifyDataSetChanged.
	 */
	private void updateStatus() {
		LT_DBService db = new LT_DBService(this);
		updateStatus(db);
		db.close();
	}
	
	private void updateStatus(LT_DBService db) {
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // The searcher is released here and its reference dropped, so no click can use it after
        // destroy.
        lanSearcher.release();
        lanSearcher = null;
		super.onDestroy();
	}
	
	
	/**
	 * 事件处理机制(主UI线程)
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
                case REFRESH:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    Toast.makeText(LT_LanSearchActivity.this, "search finish", Toast.LENGTH_SHORT).show();
                    updateStatus();
                    break;
                case RESEARCH:	// 重新搜索
                    // The search starts on the handler's thread, and its return code is only
                    // printed.
                    int ret = lanSearcher.start();

                    System.out.println("lanSearcher.start: "+ret);
				    break;
				case RESEARCH_LIST: {
                    Bundle bundle = msg.getData();
				    String gid = bundle.getString("gid");
				    String ip = bundle.getString("ip");

				    HashMap<String, Object> m = new HashMap<String, Object>();
				    m.put("gid", gid);
				    m.put("ip", ip);
                    // Rows are added without a repaint, so found devices appear together when
                    // REFRESH calls updateStatus.
                    list0.add(m);
                    break;
                }
			}
		}
	};
	
	class ListViewItem {
		TextView tv0;
		TextView tv1;
	}
	
	/**
	 * 设备列表
	 */
	class ListViewAdapter0 extends BaseAdapter {
		private Context mContext = null;
		private LayoutInflater mInflater;
		private ArrayList<HashMap<String, Object>> items = null;
		
		public ListViewAdapter0(Context context, ArrayList<HashMap<String, Object>> items) {
			this.mContext = context;
			this.items = items;
			this.mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			// A null list counts as empty, so the ListView shows no rows instead of failing.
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
			ListViewItem item = null;
			// A new row view is inflated only when none is recycled, and its TextView is kept in
			// the tag so recycled rows skip findViewById.
			if (convertView == null) {
				item = new ListViewItem();
				convertView = mInflater.inflate(
						R.layout.lt_test_device_list_item, null);
				
				item.tv0 = (TextView)convertView.findViewById(android.R.id.text1);
				
				convertView.setTag(item);
			}else{
				item = (ListViewItem)convertView.getTag();
			}
			HashMap<String, Object> map = items.get(position);
			// Each row reads "gid,<tab>ip" from the map that RESEARCH_LIST built.
			item.tv0.setText( (String)map.get("gid") + ",\t" +map.get("ip"));

			return convertView;
		}
	}
	
}
