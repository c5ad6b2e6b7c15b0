/*
 * Shows the locally stored video files in a list and lets the user filter them by device and open
 * one for playback. The spinner is filled once in onCreate with "all" followed by the _gid of
 * every row in tb_device. Choosing an entry hands that string to the list adapter and redraws the
 * list. Tapping a row builds a path from the local video directory and the row's text, then starts
 * the play activity with that path as the "filePath" extra.
 */
package com.pritevo.smartretail.LtTestDemo.lttestui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pritevo.smartretail.LtTestDemo.lttestdb.LT_DBService;
import com.pritevo.smartretail.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//本地视频列表展示

public class LT_LocalVideoShowActivity extends Activity {

	private Spinner dev_list_sp = null;
	private ListView listview = null;
	private LT_LocalOrgVideoAdapter adapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.lt_test_activity_org_video_pb);
		
		dev_list_sp = (Spinner) findViewById(R.id.dev_sel_sp);
		
		listview = (ListView) findViewById(R.id.dev_local_org_video_lv);
		adapter = new LT_LocalOrgVideoAdapter(LT_LocalVideoShowActivity.this);

		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(
					AdapterView<?> parent, View v, int position, long id) {
				
				// The file name is read from the tapped row's own TextView, so the path matches
				// the text shown on screen.
				TextView tv = (TextView) v.findViewById(R.id.org_video_item_tv);
				Toast.makeText(getApplicationContext(), tv.getText(), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getApplicationContext(), LT_GlnkPlayActivity.class);
				
				// Plain concatenation with no separator, so the directory constant must end with
				// one; a row showing "a.mp4" gives LOCAL_VIDEO_DIR directly followed by "a.mp4".
				String filePath = LT_LocalVideoInfo.LOCAL_VIDEO_DIR + tv.getText();
				
				intent.putExtra("filePath", filePath);
				LT_LocalVideoShowActivity.this.startActivity(intent);
				
				Log.e("dddddd", "filePath = " + filePath);
			}
		});
		
		List<String> data_list = new ArrayList<String>();
		// Kept at position 0, so it is the spinner's initial selection and the adapter is first
		// told "all".
		data_list.add("all");//默认all
		//查询设备列表，将所有设备的gid加入下拉选择列表
		LT_DBService db = new LT_DBService(this);
		
		ArrayList<HashMap<String, Object>> list0 = new ArrayList<HashMap<String,Object>>();
		db.queryDevice(list0, "select * from tb_device", null);
		int count = list0.size();
		for (int temp = 0; temp < count; temp++) {
			HashMap<String, Object> map = list0.get(temp);
			data_list.add(map.get("_gid").toString());
		}
        ArrayAdapter<String> arr_adapter= new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data_list);
        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dev_list_sp.setAdapter(arr_adapter);
        
        dev_list_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// 选择列表后，通知给adapter，adapter按所选设备过滤数据
				Spinner spinner = (Spinner) parent;
				String str = spinner.getItemAtPosition(position).toString(); 

				Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
				// notifyDataSetChanged after the filter is set makes the list redraw with the
				// newly chosen device.
				adapter.setSearDev(str);
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
        
	}
}
