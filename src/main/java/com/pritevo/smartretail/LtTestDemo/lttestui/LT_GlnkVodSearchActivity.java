/*
 * Lets the user pick a stored device, a record type and a date range, then connects to that device
 * through a GlnkChannel and lists the recordings it reports. The search button sends CONNECT to
 * the handler, which calls connectTo. The channel's callbacks in MyGlnkVodSearchDataSource turn
 * each event into a handler message, so the views are updated on the handler's thread. After
 * authorization succeeds, the playback version is requested and SEARCH runs either the file-name
 * search or the time-span search, as chosen by the shared LT_VersionManager setting. Results
 * collect in list0, which ListViewAdapter0 shows, and tapping a row opens one of two playback
 * activities with the device id and the chosen file or start time.
 */
package com.pritevo.smartretail.LtTestDemo.lttestui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pritevo.smartretail.LtTestDemo.lttestdb.LT_DBService;
import com.pritevo.smartretail.LtTestDemo.lttestutils.LT_Encrypt;
import com.pritevo.smartretail.R;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;
import glnk.utils.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class LT_GlnkVodSearchActivity extends Activity {	
	private final String TAG = LT_GlnkVodSearchActivity.class.getSimpleName();
	/**
	 * Holds the item count from the last successful search response. It is reset to 0 on each
	 * authorization, and each result item carries its current value in arg1 for the count label.
	 */
	public int fileCount;
	
	private Button begDateBtn = null;
	private Button endDateBtn = null;
	
	private EditText text1 = null;
	private EditText text2 = null;
	
	private TextView textview = null;
	private TextView textviewCount = null;
	
	/**
	 * Holds the live connection. connectTo replaces it, and it is set to null after a failed
	 * authorization or in onDestroy, so handler code that uses it relies on a connection having
	 * been made.
	 */
	private GlnkChannel vodChannel;
	private MyGlnkVodSearchDataSource vodSource;
	
	/**
	 * CONNECT and SEARCH are the handler's own request codes. The other codes it handles (0x10 to
	 * 0x2E) come from the data source callbacks.
	 */
	private static final int CONNECT = 0x01;
	private static final int SEARCH = 0x02;

	/**
	 * The spinner01 position, kept in step by the item-selected listener. It indexes both devlist
	 * and datalist, which share the same order.
	 */
	private int spinnerItem = 0;
	/** The device position the shown results were searched on; a row tap plays from it. */
	private int searchedItem = 0;
	
	private Spinner spinner01;

	private CheckBox checkBox7 = null;
	
	/**
	 * One map per row of tb_device, read once in onCreate. connectTo and the row-click listener
	 * read the "_id", "_gid", "_username" and "_passwd" keys from it.
	 */
	private ArrayList<HashMap<String, Object>> datalist = new ArrayList<HashMap<String,Object>>();
	/**
	 * The "_gid" of each device in datalist order, used as the labels of spinner01.
	 */
	private ArrayList<String> devlist = new ArrayList<String>();
	
	private Spinner spinner = null;
	/**
	 * Adapter for the record-type spinner. Its items carry the numeric type passed to the search
	 * calls.
	 */
	private ArrayAdapter<SpinnerItem<Integer>> adapter0 = null;
	
	private ListView listview = null;
	private ListViewAdapter0 adapter = null;
	/**
	 * The search results. Each map holds one entry under "fileName": a String for the old version,
	 * or an LT_PlayBackTime for the new one.
	 */
	private ArrayList<HashMap<String, Object>> list0 = new ArrayList<HashMap<String, Object>>();
	
	/**
	 * Receives the channel's callbacks and forwards each one to the handler as a message, with its
	 * arguments in arg1, arg2, obj or a Bundle. This lets the handler update views from its own
	 * thread.
	 */
	class MyGlnkVodSearchDataSource extends DataSourceListener2 {

		@Override
		public void onPermision(int permision) {
			
		}

		@Override
		public void onConnecting() {
			super.onConnecting();
            // Code 0x10 makes the handler append "onConnecting" to the status text.
            handler.sendEmptyMessage(0x10);
		}

		@Override
		public void onConnected(int mode, String ip, int port) {
            // The Bundle carries mode, ip and port under fixed keys, which the 0x11 case reads
            // back by the same names.
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("mode", mode);
            bundle.putString("ip", ip);
            bundle.putInt("port", port);
            msg.setData(bundle);
            msg.what = 0x11;
            handler.sendMessage(msg);
		}

		@Override
		public void onAuthorized(int result) {
            // The handler's 0x12 case uses this result to choose between requesting the version
            // and searching, or releasing the channel.
            Message msg = new Message();
            msg.arg1 = result;
            msg.what = 0x12;
            handler.sendMessage(msg);
		}
		
		/**
		 * Removes any pending SEARCH, including the 500 ms fallback queued after authorization,
		 * before it records the version. It then sends SEARCH at once, so one search runs, using
		 * the version the device just reported. The toast is shown on the activity's thread, as
		 * the channel may call back on its own.
		 */
		@Override
		protected void onDevRecVersion(final int nVersion, int nReverse) {
			super.onDevRecVersion(nVersion, nReverse);
			handler.removeMessages(SEARCH);
			if (nVersion == 1) {
				LT_VersionManager.getInstance().setVersionType(1);
			} else {
				LT_VersionManager.getInstance().setVersionType(0);
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(LT_GlnkVodSearchActivity.this, nVersion == 1 ? "当前为新录像版本" : "当前为旧录像版本", Toast.LENGTH_SHORT).show();
				}
			});
			handler.sendEmptyMessage(SEARCH);
		}
		
		@Override
		public void onDisconnected(int errcode) {
            // The error code goes to the status text only. The channel is not released here.
            Message msg = new Message();
            msg.arg1 = errcode;
            msg.what = 0x14;
            handler.sendMessage(msg);
		}

		@Override
		public void onRemoteFileSearchItem(String framename, int recordType,
                                           int startYear, int startMonth, int startDay, int startHour,
                                           int startMinute, int startSecond, int startMs, int endYear,
                                           int endMonth, int endDay, int endHour, int endMinute,
                                           int endSecond, int endMs) {
			// Only logs the item in full. The list keeps just the file name.
			String fitem = String.format("onRemoteFileSearchItem, fileName: %s, recordType:%d, startTime:%d-%d-%d %d:%d:%d.%d, endTime:%d-%d-%d %d:%d:%d.%d",
					framename, recordType, startYear, startMonth, startDay, 
					startHour, startMinute, startSecond, startMs,
					endYear, endMonth, endDay, 
					endHour, endMinute, endSecond, endMs
			);
			Log.e(TAG, fitem);
			// Sends the name as obj and the current fileCount as arg1. The 0x19 case shows that
			// count beside the real size of the list.
			Message m = handler.obtainMessage(0x19, fileCount, 0, framename);
			handler.sendMessage(m);
		}

		@Override
		protected void onRemoteFileSearchItem2(int recordType, int startYear,
                                               int startMonth, int startDay, int startHour, int startMinute,
                                               int startSecond, int startMs, int endYear, int endMonth, int endDay,
                                               int endHour, int endMinute, int endSecond, int endMs) {
			String fitem = String.format("onRemoteFileSearchItem2, recordType:%d, startTime:%d-%d-%d %d:%d:%d.%d, endTime:%d-%d-%d %d:%d:%d.%d",
					recordType, startYear, startMonth, startDay, 
					startHour, startMinute, startSecond, startMs,
					endYear, endMonth, endDay, 
					endHour, endMinute, endSecond, endMs
			);
			Log.e(TAG, fitem);
			// Keeps the start and end down to the second and drops the millisecond fields. The
			// adapter and click listener read this object back from the "fileName" key.
			LT_PlayBackTime playBackTime = new LT_PlayBackTime(startYear, startMonth, startDay, startHour, startMinute, startSecond, 
					endYear, endMonth, endDay, endHour, endMinute, endSecond);
			Message m = handler.obtainMessage(0x2D, fileCount, 0, playBackTime);
			handler.sendMessage(m);
		}

		@Override
		public void onRemoteFileSearchResp(int result, int count) {
            // Passes the result and the device's item count to the 0x1A case, which stores the
            // count in fileCount when result is 1.
            Message msg = new Message();
            msg.arg1 = result;
            msg.arg2 = count;
            msg.what = 0x1A;
            handler.sendMessage(msg);
		}	
		
		@Override
		protected void onRemoteFileSearchResp2(int result, int count) {
			super.onRemoteFileSearchResp2(result, count);
			// The same as the old-version response, but sent as 0x2E so the toast can speak of
			// time spans.
			Message msg = new Message();
			msg.arg1 = result;
			msg.arg2 = count;
			msg.what = 0x2E;
			handler.sendMessage(msg);
		}

		@Override
		public void onIOCtrl(int type, byte[] data) {
			super.onIOCtrl(type, data);
		}

		@Override
		public void onIOCtrlByManu(byte[] data) {
			
		}

		@Override
		public void onRemoteFileResp(int version, int result, int fileDuration) {
			super.onRemoteFileResp(version, result, fileDuration);
		}

		@Override
		public void onRemoteFileResp2(int version, int result, int fileDuration) {
			super.onRemoteFileResp2(version, result, fileDuration);
		}

		@Override
		public void onEndOfFileCtrl(int reverse) {
			super.onEndOfFileCtrl(reverse);
		}

		@Override
		public void onRemoteFileCtrlResp(int result, int ctrlCmd) {
			super.onRemoteFileCtrlResp(result, ctrlCmd);
		}

		@Override
		protected void onRemoteFileCtrlResp2(int result, int ctrlCmd) {
			super.onRemoteFileCtrlResp2(result, ctrlCmd);
		}

	}
	
	/**
	 * Loads the saved devices, fills both spinners, presets both date fields to today and wires
	 * the buttons and list. The list adapter is created last, so a search click before setup ends
	 * would find adapter still null.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lt_test_activity_vod_search);
		
		LT_DBService db = new LT_DBService(LT_GlnkVodSearchActivity.this);
		// Fills datalist from every row of tb_device. The database is closed right after, because
		// only the copied maps are used later.
		db.queryDevice(datalist, "select * from tb_device", null);
		db.close();

		devlist.clear();
		if (datalist.size() > 0) {
			for (int i = 0; i < datalist.size(); ++i) {
				HashMap<String, Object> map = datalist.get(i);
				devlist.add((String) map.get("_gid"));
			}
		}

		// Starts in the old mode, so the list shows file names until a device reports version 1
		// through onDevRecVersion.
		LT_VersionManager.getInstance().setVersionType(0);	//保持旧版本
		spinner01 = (Spinner) findViewById(R.id.spinner01);
		ArrayAdapter<String> sinnerAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_dropdown_item, devlist);
		spinner01.setAdapter(sinnerAdapter);
		spinner01
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Only records the position. Nothing connects until the search button is
						// pressed.
						spinnerItem = position;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

				});

		textview = (TextView) findViewById(R.id.textview01);
		textviewCount = (TextView) findViewById(R.id.textview02);
		begDateBtn = (Button) this.findViewById(R.id.begin_date_btn);
		endDateBtn = (Button) this.findViewById(R.id.end_date_btn);
		
		begDateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getBegDate();
			}
		});

        endDateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getEndDate();
			}
		});
        
        text1 = (EditText)this.findViewById(R.id.text5);
        text2 = (EditText)this.findViewById(R.id.text6);
        
        //设置录像查询文本框初始值为当前系统时间
        String nowDate = DateUtil.getDateOfString("yyyy-MM-dd");
        // Both fields get the same yyyy-MM-dd string, so the default search covers today from
        // 00:00:00 to 23:59:59.
        text1.setText(nowDate);
        text2.setText(nowDate);
        
        // The labels name the record types. Their values (255, 1, 2, 4, 8) are what SEARCH passes
        // to the device as the record type.
        ArrayList<SpinnerItem<Integer>> list = new ArrayList<SpinnerItem<Integer>>();
	    list.add(new SpinnerItem<Integer>("全部录像", 255));
	    list.add(new SpinnerItem<Integer>("开关量告警录像", 1));
	    list.add(new SpinnerItem<Integer>("移动侦测录像", 2));
	    list.add(new SpinnerItem<Integer>("常规录像", 4));
	    list.add(new SpinnerItem<Integer>("手动录像", 8));
	    
	    spinner = (Spinner) findViewById(R.id.spinner1);
		adapter0 = new ArrayAdapter<SpinnerItem<Integer>>(this,  
		  android.R.layout.simple_spinner_item, list);
		adapter0.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter0);
        
		//搜索按钮监听器
	    this.findViewById(R.id.button01).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String starttime = text1.getText().toString();
				String endtime = text2.getText().toString();
		
				// Only checks that the field is not blank. The date format is not checked until
				// SEARCH parses it.
				if(starttime == null || "".equals(starttime.trim())) {
					Toast.makeText(LT_GlnkVodSearchActivity.this, "时间不能为空", Toast.LENGTH_SHORT).show();
					
				} else if(endtime == null || "".equals(endtime.trim())) {
					Toast.makeText(LT_GlnkVodSearchActivity.this, "时间不能为空", Toast.LENGTH_SHORT).show();
					
				} else {
			 		// Clears old results before connecting, so rows from a previous device or
			 		// range are not mixed with new ones.
			 		list0.clear();
			 		adapter.notifyDataSetChanged();
			 		Message m = handler.obtainMessage(CONNECT);
			 		// Passes the device position at tap time, so a later change of spinner01 does
			 		// not change this search.
			 		m.arg1 = spinnerItem;
					handler.sendMessage(m);
				}
			}
	    });

	    checkBox7 = (CheckBox) findViewById(R.id.checkBox7);
	    
		listview = (ListView) findViewById(R.id.listview0);
		// The adapter holds the same list0 object, so the handler's changes to list0 followed by
		// notifyDataSetChanged redraw the list.
		adapter = new ListViewAdapter0(this, list0);
		listview.setAdapter(adapter);
		//点击监听事件
		listview.setOnItemClickListener(list0ClickListener);
	}
	
	//查询开始日期
	private int nSearchBegYear=0,nSearchBegMonth=0,nSearchBegDay=0;
	//查询结束日期
	private int nSearchEndYear=0,nSearchEndMon=0,nSearchEndDay=0;
	
	/**
	 * Opens a date picker set to today and writes the chosen date into text1 as year-month-day.
	 */
	public void getBegDate() {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR); //获取当前年份
        int monthOfYear = c.get(Calendar.MONTH);//获取当前月份
        int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);//获取当前月份的日期号码
        new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year,  int monthOfYear,int dayOfMonth) {
				nSearchBegYear = year;
				// DatePicker months count from 0, so picking March gives 2 and is stored as 3.
				nSearchBegMonth = monthOfYear+1;
				nSearchBegDay = dayOfMonth;
				// The parts are not zero-padded, so 5 March 2024 is written as "2024-3-5", not
				// "2024-03-05".
				text1.setText(nSearchBegYear+"-"+nSearchBegMonth+"-"+nSearchBegDay);
       
			}}
        , year, monthOfYear, dayOfMonth).show();
	}
	
	/**
	 * Works like getBegDate, but fills the end fields and text2.
	 */
	public void getEndDate() {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR); //获取当前年份
        int monthOfYear = c.get(Calendar.MONTH);//获取当前月份
        int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);//获取当前月份的日期号码
        new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year,  int monthOfYear,int dayOfMonth) {
				nSearchEndYear = year;
				nSearchEndMon = monthOfYear+1;
				nSearchEndDay = dayOfMonth;
				text2.setText(nSearchEndYear+"-"+nSearchEndMon+"-"+nSearchEndDay);
			}}
        , year, monthOfYear, dayOfMonth).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopped before release, then set to null so it is not used again after the activity
		// ends. A pending search, such as the 500 ms fallback, is dropped with it.
		handler.removeCallbacksAndMessages(null);
		if(vodChannel != null){
			vodChannel.stop();
			vodChannel.release();
			vodChannel = null;
		}
	}

	/**
	 * Pairs a label with a value, so an ArrayAdapter can show the label while SEARCH reads the
	 * value.
	 */
	class SpinnerItem<T> {
	    private String name = null;
	    private T value = null;
	    
	    public SpinnerItem(String name, T value) {
	        this.name = name;
	        this.value = value;
	    }
	    
	    @Override
	    public String toString() {
	        // ArrayAdapter shows toString() in each row, so returning the name makes the spinner
	        // show the labels.
	        return this.name;
	    }
	    
	    public String getName() {
	        return name;
	    }
	    
	    public T getValue() {
	        return value;
	    }
	}
	
	/**
	 * Caches a row's TextView in the view's tag, so recycled rows skip findViewById.
	 */
	class ListViewItem {
		TextView tv0;
	}
	
	/**
	 * Draws list0 rows according to the current version type. getItem and getItemId are not used
	 * by the click listener, which reads list0 directly.
	 */
	class ListViewAdapter0 extends BaseAdapter {
		private Context mContext = null;
		private ArrayList<HashMap<String, Object>> items = null;
        private LayoutInflater mInflater;
        
		public ListViewAdapter0(Context context, ArrayList<HashMap<String, Object>> items) {
			this.mContext = context;
			this.items = items;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return null == items ? 0 : items.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			ListViewItem item = null;
            // A null view means a new row is inflated and given a holder. Otherwise the recycled
            // row's holder is read back from its tag.
            if (view == null) {
            	item = new ListViewItem();
            	view = mInflater.inflate(R.layout.lt_test_device_list_item, null);
            	item.tv0 = (TextView) view.findViewById(android.R.id.text1);
            	view.setTag(item);
            } else {
            	item = (ListViewItem)view.getTag();
            }
			HashMap<String, Object> map = items.get(i);
			// The same "fileName" key holds a String in version 0 and an LT_PlayBackTime in
			// version 1. The cast must match the version the rows were built under.
			if (LT_VersionManager.getInstance().getVersionType() == 0) {
				item.tv0.setText((String) map.get("fileName"));
			} else if (LT_VersionManager.getInstance().getVersionType() == 1) {
				LT_PlayBackTime playBackTime = (LT_PlayBackTime) map.get("fileName");
				// Joins every part with colons. A span from 2024-3-5 8:0:0 to 9:30:0 shows as
				// "2024:3:5:8:0:0-2024:3:5:9:30:0".
				String sStartTime = playBackTime.getStartYear() + ":" + playBackTime.getStartMonth() +  ":" + playBackTime.getStartDay() 
				+ ":" + playBackTime.getStartHour()+ ":" + playBackTime.getStartMin() + ":" + playBackTime.getStartSecond();
				String sEndTime = playBackTime.getEndYear() + ":" + playBackTime.getEndMonth() +  ":" + playBackTime.getEndDay() 
						+ ":" + playBackTime.getEndHour()+ ":" + playBackTime.getEndMin() + ":" + playBackTime.getEndSecond();
				item.tv0.setText(sStartTime + "-" + sEndTime);
			}
			
			return view;
		}
		
	}
	
	/**
	 * Chooses the playback activity by version type and fills its intent with the device and the
	 * tapped recording.
	 */
	private AdapterView.OnItemClickListener list0ClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long ident) {		
			Intent intent = null;
			if(LT_VersionManager.getInstance().getVersionType() == 0) {
					intent = new Intent(LT_GlnkVodSearchActivity.this, LT_GlnkPlayBackActivity1.class);
					
			}else {	
				intent = new Intent(LT_GlnkVodSearchActivity.this, LT_GlnkPlayBackActivity2.class);	
			}
			//传送设备_id
			HashMap<String, Object> dev = datalist.get(searchedItem);
			intent.putExtra("_id", ""+dev.get("_id"));
			
			if(LT_VersionManager.getInstance().getVersionType() == 0) {
				HashMap<String, Object> map = list0.get(pos);
				ArrayList<String> fileList = new ArrayList<String>();
				//传送当前录像文件名称
				for (int n = 0; n < list0.size(); ++n) {
					HashMap<String, Object> map1 = list0.get(n);
					fileList.add(""+map1.get("fileName"));
				}
				intent.putExtra("_vodfile", ""+map.get("fileName"));
				intent.putExtra("list", fileList); // 包含所有录像文件名称列表
			} else if (LT_VersionManager.getInstance().getVersionType() == 1) {
				LT_PlayBackTime playBackTime = (LT_PlayBackTime) list0.get(pos).get("fileName");
				
				// Version 1 sends only the start time, in the same colon-joined form the row
				// shows.
				String sTime = playBackTime.getStartYear() + ":" + playBackTime.getStartMonth() +  ":" + playBackTime.getStartDay() 
					+ ":" + playBackTime.getStartHour()+ ":" + playBackTime.getStartMin() + ":" + playBackTime.getStartSecond();
				intent.putExtra("_vodTime", sTime);
			}			
			startActivity(intent);
		}
	};
	
	//开始连接，启动连接及搜索
	private Handler handler = new Handler(){
		// Runs on the thread that created the activity. It starts connections and searches,
		// appends channel events to the status text and adds results to list0.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			
			case CONNECT:
				connectTo(msg.arg1);		
				break;
				
			case SEARCH:
				// Reads the record type and both date fields again when SEARCH runs, so edits made
				// while connecting still count.
				SpinnerItem<?> item = (SpinnerItem<?>) spinner.getSelectedItem();
		        String startTime = text1.getText().toString();
		        String endTime = text2.getText().toString();

		        Date d1 = DateUtil.getDateFromString(startTime, "yyyy-MM-dd");
		        Date d2 = DateUtil.getDateFromString(endTime, "yyyy-MM-dd");
		        
		        // Each date is turned into a Calendar to get its year, 0-based month and day. The
		        // +1 below turns the month back into 1 to 12.
		        Calendar c1 = Calendar.getInstance();
		        c1.setTime(d1);
		        Calendar c2 = Calendar.getInstance();
		        c2.setTime(d2);
		        
		        if(LT_VersionManager.getInstance().getVersionType() == 0) {
					// Searches from 00:00:00 of the start day to 23:59:59 of the end day. A
					// negative return means the request failed, shown as a toast.
					int rs = vodChannel.searchRemoteFile(1, 
							(Integer) item.getValue(),
							c1.get(Calendar.YEAR), c1.get(Calendar.MONTH) + 1, c1.get(Calendar.DAY_OF_MONTH), 0, 0, 0,
							c2.get(Calendar.YEAR), c2.get(Calendar.MONTH) + 1, c2.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
					if (rs < 0) {
						Toast.makeText(LT_GlnkVodSearchActivity.this, "搜索失败", Toast.LENGTH_SHORT).show();
					}
				}else if(LT_VersionManager.getInstance().getVersionType() == 1) {
					// Clears the list here as well, so only results from this search show.
					list0.clear();
					adapter.notifyDataSetChanged();
					int rs = vodChannel.searchRemoteFile2(1, (Integer) item.getValue(),
							c1.get(Calendar.YEAR), c1.get(Calendar.MONTH) + 1, c1.get(Calendar.DAY_OF_MONTH), 0, 0, 0,
							c2.get(Calendar.YEAR), c2.get(Calendar.MONTH) + 1, c2.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
					if (rs < 0) {
						Toast.makeText(LT_GlnkVodSearchActivity.this, "搜索失败", Toast.LENGTH_SHORT).show();
					}
				}
				
				break;
				
			case 0x19:
				// Adds one old-version file name and redraws the list.
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("fileName", msg.obj);
				list0.add(map);
				adapter.notifyDataSetChanged();		
				// Shows the count carried by the item next to the list's real size, so the two can
				// be compared.
				textviewCount.setText("count,设备返回: " + msg.arg1 + ",真实: " + list0.size());
				break;
				
			case 0x2D:
				HashMap<String, Object> mapNew = new HashMap<String, Object>();
				mapNew.put("fileName", msg.obj);
				list0.add(mapNew);
				adapter.notifyDataSetChanged();
				textviewCount.setText("count,设备返回: " + msg.arg1 + ",真实: " + list0.size());
				break;

			case 0x1A://旧版本
	            // This local fileCount hides the field, which is why the field is set through the
	            // explicit outer this.
	            int result = msg.arg1;
	            int fileCount = msg.arg2;
	            Log.e(TAG, "onRemoteFileSearchResp: " + result + ", count: " + fileCount);
            	if (result == 1) {
            		Toast.makeText(getApplicationContext(), "搜索文件列表成功", Toast.LENGTH_SHORT).show();
            		LT_GlnkVodSearchActivity.this.fileCount = fileCount;
            		
            	} else {
            		Toast.makeText(getApplicationContext(), "搜索文件列表失败,result = "+result, Toast.LENGTH_SHORT).show();
            	}
	           	break;
	           	
			case 0x2E://新版本
	            int result1 = msg.arg1;
	            int fileCount1 = msg.arg2;
            	Log.e(TAG, "onRemoteFileSearchResp2: " + result1 + ", count: " + fileCount1);
            	if (result1 == 1) {
            		Toast.makeText(getApplicationContext(), "搜索时间段列表成功", Toast.LENGTH_SHORT).show();
            		LT_GlnkVodSearchActivity.this.fileCount = fileCount1;
            		
            	} else {
            		Toast.makeText(getApplicationContext(), "搜索时间段列表失败,result = "+result1, Toast.LENGTH_SHORT).show();
            	}
				break;
				
			case 0x11:
				Bundle bundle = msg.getData();
				int port = bundle.getInt("port");
				String ip = bundle.getString("ip");
				int mode = bundle.getInt("mode");
	        	// Each event is appended to the status text, so it keeps a running log of the
	        	// connection.
	        	String s2 = textview.getText().toString();
	        	s2 += "\nonConnected:  mode: " + mode + ", ip: " + ip + ", port: " + port;
	        	textview.setText(s2);
	        	break;
	        	
			case 0x12:
			    int authResult = msg.arg1;
	        	String s3 = textview.getText().toString();
	        	s3 += "\nonAuthorized: " + authResult;
	        	textview.setText(s3);
	            // Clears the count before a new search, so items show 0 until the device's
	            // response sets it.
	            LT_GlnkVodSearchActivity.this.fileCount = 0;
		        
	        	if (authResult == LT_ErrorCodeToStr.GLNK_AUTH_SUCC) { // 鉴权成功
	        		//连接成功后
	        		vodChannel.getPlayBackVersion();   
	        		handler.sendEmptyMessageDelayed(SEARCH, 500);
	        	} else { // 鉴权失败
	    			// On a failed authorization the channel is ended and set to null. A later
	    			// search has to connect again.
	    			if (vodChannel != null) {
	    				vodChannel.stop();
	    				vodChannel.release();
	    				vodChannel = null;
	    			}
	        	}
	        	break;
	        	
			case 0x14:
			    int errcode3 = msg.arg1;
	        	String s4 = textview.getText().toString();
	        	s4 += "\nonDisconnected: " + errcode3;
	        	textview.setText(s4);
	        	break;
	        	
			case 0x10:
	        	String s5 = textview.getText().toString();
	        	s5 += "\nonConnecting";
	        	textview.setText(s5);
				break;
				default:
					break;
			}
		
		}
	};
	
	/**
	 * Ends any previous channel, records which device is searched, then builds a new data source
	 * and channel from that device's stored credentials and starts it.
	 */
	private void connectTo(int spinnerItem) {
		if(vodChannel != null){
			vodChannel.stop();
			vodChannel.release();
		}
		// With no saved devices there is nothing to index, so no connection is made.
		if (datalist.isEmpty()) {
			return;
		}
		// The position is assumed to be within datalist, since spinner01 lists the same devices in
		// the same order.
		HashMap<String, Object> dev = datalist.get(spinnerItem);
		searchedItem = spinnerItem;
		
		vodSource = new MyGlnkVodSearchDataSource();
		vodChannel = new GlnkChannel(vodSource);
		
		boolean bEnc = LT_VersionManager.getInstance().getIfEnc();
		int nChannelNo = LT_VersionManager.getInstance().getChannelNo();
		int dataType = LT_VersionManager.getInstance().getDataType();
		int nStreamType = 2;

		// The LT_VersionManager flag chooses between plain strings and byte arrays for the
		// credentials. In the byte form, the password first goes through LT_Encrypt.
		if(!bEnc) {			
			vodChannel.setMetaData("" + dev.get("_gid"), "" + dev.get("_username"), "" + dev.get("_passwd"), 
					nChannelNo, nStreamType, dataType);
		}else {
			byte[] arrPasswd = LT_Encrypt.getEncryPwdByte(dev.get("_passwd").toString());				
			vodChannel.setMetaData(dev.get("_gid").toString().getBytes(), dev.get("_username").toString().getBytes(), arrPasswd, 
					nChannelNo, nStreamType, dataType);
		}
		// Connection results come back only through the data source callbacks, which drive the
		// handler from 0x10 to 0x12.
		vodChannel.start();
	}		
	
}
