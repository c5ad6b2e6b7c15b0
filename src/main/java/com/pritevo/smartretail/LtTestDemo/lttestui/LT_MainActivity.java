/*
 * Main menu of the demo: it lists the devices stored in tb_device, opens the other test screens
 * from buttons, and tracks device connection state through the GlnkClient callback. On create it
 * sets every stored device's _status to 0 and registers each _gid with the shared GlnkClient.
 * Status callbacks then write the reported status for that gid back to tb_device and reload the
 * list. The list0 field backs the list adapter and is filled by updateStatus, which onResume
 * calls, so edits made in other screens appear on return. The db field is opened in updateStatus,
 * used for deletion and closed in onDestroy, so both rely on onResume having run first.
 */
package com.pritevo.smartretail.LtTestDemo.lttestui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.pritevo.smartretail.LtTestDemo.lttestdb.LT_DBService;
import com.pritevo.smartretail.R;
import com.tencent.bugly.crashreport.CrashReport;

import glnk.client.GlnkClient;
import glnk.io.OnDeviceStatusChangedListener;

import java.util.ArrayList;
import java.util.HashMap;

public class LT_MainActivity extends Activity implements OnDeviceStatusChangedListener {

	private String TAG = this.getClass().getSimpleName();

	private LT_DBService db;

	private ListView listview = null;
	private LT_ListViewAdapter1 adapter = null;
	/**
	 * Shared by the adapter, both click listeners, deletion and the push server button; the list
	 * position those receive is used directly as an index here.
	 */
	private ArrayList<HashMap<String, Object>> list0 = new ArrayList<HashMap<String, Object>>();
	private String pushInfo = "";

    private Button localOrgVideoListBtn = null;//展示本地视频列表按钮
	
	/**
	 * Long press offers delete, cancel and edit for the pressed row; returning true consumes the
	 * press so the ordinary click listener does not also fire.
	 */
	private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			
			// Copied into a final local so the dialog's button handlers, which run later, can use
			// it.
			final int nPosition = position;
			
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(LT_MainActivity.this);

			alertDialog.setPositiveButton("删除", 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DelItemById(nPosition);
						}

					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).setNeutralButton("编辑", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Edit opens the add-device screen with the row's _id turned into a
							// string by appending it to "".
							startActivity(new Intent(LT_MainActivity.this, LT_DeviceAddActivity.class).putExtra("_id", list0.get(nPosition).get("_id") + ""));
						}
					}).create();
			alertDialog.show();
			

			return true;
		}
	};

	private AdapterView.OnItemClickListener list0ClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// The row is looked up by position, so list0 must still match what the adapter shows.
			HashMap<String, Object> map = list0.get(position);
			// 跳转到图像播放界面
			Intent intent = new Intent(LT_MainActivity.this, LT_GlnkPlayActivity.class);
			intent.putExtra("_id", map.get("_id") + "");
			startActivity(intent);
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lt_test_activity_main);
		
		
		/**********展示本地视频列表**********/


		localOrgVideoListBtn = (Button) findViewById(R.id.local_org_video_info_btn);

		localOrgVideoListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LT_MainActivity.this, LT_LocalVideoShowActivity.class);
                LT_MainActivity.this.startActivity(intent);

            }
        });
		
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);


		/**********结束本地视频列表展示**********/

		
		findViewById(R.id.button00).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LT_MainActivity.this, LT_DeviceAddActivity.class);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.button01).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LT_MainActivity.this, LT_LanSearchActivity.class);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.button02).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LT_MainActivity.this, LT_GlnkLiveActivity.class));
			}
		});
		findViewById(R.id.button05).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LT_MainActivity.this, LT_TestAudioTestActivity.class));
			}
		});

		findViewById(R.id.button03).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LT_MainActivity.this, LT_GlnkSettingChannelActivity.class);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.button04).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LT_MainActivity.this, LT_GlnkVodSearchActivity.class);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.demoConfig).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LT_MainActivity.this, LT_DemoConfigActivity.class);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.pushserverInfo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collects the _gid of every row currently in list0 and passes them as the
				// "devlist" extra; the button is hidden just below, so this handler runs only if
				// that line changes.
				ArrayList<String> devlist = new ArrayList<String>();
				for (int temp = 0; temp < list0.size(); temp++) {
					HashMap<String, Object> map = list0.get(temp);
					devlist.add(map.get("_gid").toString());
				}
				Intent intent = new Intent(LT_MainActivity.this, LT_PushServerInfoActivity.class);
				intent.putStringArrayListExtra("devlist", devlist);
				startActivity(intent);
			}
		});
		findViewById(R.id.pushserverInfo).setVisibility(View.GONE);	// 隐藏
		
		
		//init
		listview = (ListView) findViewById(R.id.listview0);
		adapter = new LT_ListViewAdapter1(this, list0);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(list0ClickListener);
		listview.setOnItemLongClickListener(onItemLongClickListener);

		LT_VersionManager.getInstance().setContext(this);

		GlnkClient.getInstance().setOnDeviceStatusChangedListener(this);

		//set connect status
        {
        	// Uses its own local DB service, separate from the db field, and closes it before the
        	// registration loop.
        	ArrayList<HashMap<String, Object>> list1 = new ArrayList<HashMap<String, Object>>();
        	
			LT_DBService db = new LT_DBService(this);
			// Resets every stored status to 0 before the devices are registered, so values from an
			// earlier run are replaced until onChanged writes the reported status.
			db.executeSQL("update tb_device set _status=?", new Object[]{0});

			db.queryDevice(list1, "select * from tb_device", null);
			db.close();

			GlnkClient gClient = GlnkClient.getInstance();
			int size = list1.size();
			for (int i = 0; i < size; i++) {
				HashMap<String, Object> map = list1.get(i);
				gClient.addGID("" + map.get("_gid"));
			}
        }
	
	}

	/**
	 * Deletes the row at nPosition from tb_device by its _id, then from list0, then redraws; if
	 * deleteById throws, the list is left unchanged. Needs the db field, which is set in onResume.
	 */
	public void DelItemById(int nPosition)
	{
		db.deleteById(list0.get(nPosition).get("_id").toString());  //删除该设备
        list0.remove(nPosition);  
        adapter.notifyDataSetChanged();  //当item数据变化的时候刷新view
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		updateStatus();
	}

	/**
	 * Replaces the db field with a fresh service on each call, closing the previous one first so
	 * repeated resumes do not leave it open.
	 */
	private void updateStatus() {

		// update status
		{
			if (db != null) {
				db.close();
			}
			db = new LT_DBService(this);
			updateStatus(db);
		}

	}

	/**
	 * Refills list0 from tb_device through the given service and redraws; used both with the field
	 * and with the temporary service in onChanged.
	 */
	private void updateStatus(LT_DBService db) {
		db.queryDevice(list0, "select * from tb_device", null);
		adapter.notifyDataSetChanged();
	}

	/**
	 * t0 is the time of the first back press in the current window, and clicks counts the presses
	 * in it.
	 */
	long t0 = 0;
	int clicks = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// Back needs two presses within 3000 ms to finish. Example: a first press at 10000 ms with
		// t0 = 0 gives t = 10000 > 3000, so t0 becomes 10000, clicks becomes 1 and the hint
		// appears; a press at 11500 gives t = 1500, clicks becomes 2 and the activity finishes,
		// while a press at 14000 instead would start a new window.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				long t1 = System.currentTimeMillis();
				long t = t1 - t0;
				clicks++;
				if (t > 3000) {
					t0 = t1;
					clicks = 1;
				}
				if (clicks == 1) {
					Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				} else if (clicks == 2) {
					finish();
				}
				break;
			}
			default: {
				// Only keys other than back reach the default handling; for back, b stays false.
				b = super.onKeyDown(keyCode, event);
				break;
			}
		}
		return b;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the db field opened in updateStatus and releases the shared GlnkClient that the
		// devices were registered with.
		db.close();
		GlnkClient.getInstance().release();


	}

	@Override
	public void onChanged(String gid, int status) {			// 【设备连接】状态回调

		LT_DBService db = new LT_DBService(this);
		System.out.println("gid: " + gid + ", status: " + status);
		Log.e("java LT_MainActivity", "gid: " + gid + ", status: " + status);
		db.executeSQL("update tb_device set _status=? where _gid=?", new Object[]{status, gid});
		updateStatus(db);
		db.close();
	}

	@Override
	public void onPushSvrInfo(String gid, String sPushIp, int nPushPort) {
		// Kept in the form "gid:ip:port" for logging.
		pushInfo = gid + ":" + sPushIp + ":" + nPushPort;
		Log.i(TAG, "onPushSvrInfo ==> pushInfo=" + pushInfo);
	}
	
	/**
	 * The remaining callbacks are required by the listener interface and ignore their arguments.
	 */
	@Override
	public void onDevFunInfo(String gid, String funInfo) {

	}

	@Override
	public void onStAuthResult(String result) {

	}

	@Override
	public void onStDevList(String gid, String devList) {

	}
	
	
}
