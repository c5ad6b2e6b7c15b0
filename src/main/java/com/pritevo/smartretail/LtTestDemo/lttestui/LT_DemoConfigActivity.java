/*
 * Shows and edits stream settings kept in the LT_VersionManager singleton. onCreate binds the
 * widgets, fills each one from the stored value, then attaches listeners. The data type and stream
 * type spinners store the chosen position, and the encryption box stores its state, each as soon
 * as it changes. The channel number is saved only when the finish button is pressed. The audio
 * checkbox and the camera direction radio buttons start hidden, and a label shows the build date
 * reported by GlnkClient.
 */
package com.pritevo.smartretail.LtTestDemo.lttestui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.pritevo.smartretail.R;

import glnk.client.GlnkClient;

import java.util.ArrayList;
import java.util.List;

public class LT_DemoConfigActivity extends Activity {
	// 音频相关
	private RadioGroup yuyanRadioGroup;
	/**
	 * When toggled, shows or hides the camera direction radio group and its two buttons.
	 */
	private CheckBox yuyan_cb;
	private CheckBox enc_cb;
	
	private RadioButton yuyanDownRb;
	private RadioButton yuyanForwardRb;
	
	private Button backBtn;
	
	private TextView sdkVerTv = null; // 版本信息

	private TextView sdkSeeAuthTv = null; // 授权信息
	private TextView sdkAecAuthTv = null; // 授权信息
	private TextView sdkFishAuthTv = null; // 授权信息
	
	private final String TAG = "LT_DemoConfigActivity";
	private Spinner dataTypeSp = null;
	private EditText channelNo_ed;
	private ArrayAdapter<String> dataTypeSp_arr_adapter;
    private List<String> dataTypeSp_data_list;
    private Spinner stSp;
    private ArrayAdapter<String> stSp_arr_adapter;
    private List<String> stSp_data_list;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lt_test_activity_demo_config);
		
		// 音频相关
		yuyanRadioGroup = (RadioGroup) findViewById(R.id.yuyanRadioGroup);
		enc_cb = (CheckBox) findViewById(R.id.enc_cb);
		yuyan_cb = (CheckBox) findViewById(R.id.yuyan_cb);

		yuyanDownRb = (RadioButton) findViewById(R.id.cam_direct_down);
		yuyanForwardRb = (RadioButton) findViewById(R.id.cam_direct_forward);
		

		backBtn = (Button) findViewById(R.id.finish);

		sdkVerTv = (TextView) findViewById(R.id.sdk_version_tx);
		sdkSeeAuthTv = (TextView) findViewById(R.id.sdk_see_tx);
		sdkAecAuthTv = (TextView) findViewById(R.id.sdk_aec_tx);
		sdkFishAuthTv = (TextView) findViewById(R.id.sdk_fish_tx);
		
		// 数据类型
		dataTypeSp = (Spinner) findViewById(R.id.datatype_sp);
		channelNo_ed = (EditText) findViewById(R.id.channel_no_ed);
		stSp = (Spinner) findViewById(R.id.st_sp);
		
		// The field starts with the stored channel number; edits are not saved until the finish
		// button is clicked.
		channelNo_ed.setText(String.valueOf(LT_VersionManager.getInstance().getChannelNo()));
		
		///////////////////////////////////////////////////////////////////////////
		// 数据类型
		dataTypeSp_data_list = new ArrayList<String>();
		// The order of this list fixes the stored index: 0 is the video stream, 1 the audio
		// stream, and 2 the audio and video stream.
		dataTypeSp_data_list.add("视频流");
		dataTypeSp_data_list.add("音频流");
		dataTypeSp_data_list.add("音视频流");

		
		dataTypeSp_arr_adapter= new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dataTypeSp_data_list);
		dataTypeSp_arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dataTypeSp.setAdapter(dataTypeSp_arr_adapter);
		// Shows the stored data type, which must be a position in the list above. The spinner may
		// report its initial selection to the listener after layout, which only stores the same
		// index again.
		dataTypeSp.setSelection(LT_VersionManager.getInstance().getDataType());
		
		dataTypeSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// position is the list index, not the label, so reordering the list changes the
				// meaning of values already stored.
				LT_VersionManager.getInstance().setDataType(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
        });
		
		///////////////////////////////////////////////////////////////////////////////
		// 码流
		stSp_data_list = new ArrayList<String>();
		// Index 0 is the main stream and index 1 the sub stream, as stored by setStreamType.
		stSp_data_list.add("主码流");
		stSp_data_list.add("次码流");
		
		stSp_arr_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, stSp_data_list);
		stSp_arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		stSp.setAdapter(stSp_arr_adapter);
		stSp.setSelection(LT_VersionManager.getInstance().getStreamType());
		
		stSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				LT_VersionManager.getInstance().setStreamType(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
        });
		

		// The box is set before its listener is attached further down, so restoring the stored
		// state does not call setIfNeedEnc.
		if (LT_VersionManager.getInstance().getIfEnc() == true) {
			enc_cb.setChecked(true);
		} else {
			enc_cb.setChecked(false);
		}
		
		// All four audio widgets start hidden. Because the checkbox itself is gone, its listener
		// below runs only if code checks it or makes it visible.
		yuyan_cb.setVisibility(View.GONE);
		yuyanRadioGroup.setVisibility(View.GONE);
		yuyanDownRb.setVisibility(View.GONE);
		yuyanForwardRb.setVisibility(View.GONE);
		
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty or non-numeric text keeps the channel number saved before, as leaving by
				// the system back key does.
				try {
					// A negative number such as "-3" parses and is stored; text outside the int
					// range throws NumberFormatException like other bad input.
					int nChannelNo = Integer.parseInt(channelNo_ed.getText().toString());
					LT_VersionManager.getInstance().setChannelNo(nChannelNo);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				finish();
			}
		});
		
		enc_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The choice is stored at once, so it holds even if the screen is left by the back
				// key.
				if (isChecked) {
					LT_VersionManager.getInstance().setIfNeedEnc(true);

				} else {
					LT_VersionManager.getInstance().setIfNeedEnc(false);
				}
			}
		});
		
		yuyan_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked == true) {
					yuyanRadioGroup.setVisibility(View.VISIBLE);

					yuyanDownRb.setVisibility(View.VISIBLE);
					yuyanForwardRb.setVisibility(View.VISIBLE);
					
					// Besides showing the widgets, this re-enables the group and makes both
					// buttons clickable; the unchecked branch undoes both.
					yuyanRadioGroup.setEnabled(true);
					yuyanDownRb.setClickable(true);
					yuyanForwardRb.setClickable(true);
				} else {
					yuyanRadioGroup.setVisibility(View.GONE);

					yuyanDownRb.setVisibility(View.GONE);
					yuyanForwardRb.setVisibility(View.GONE);

					yuyanRadioGroup.setEnabled(false);
					yuyanDownRb.setClickable(false);
					yuyanForwardRb.setClickable(false);
				}
			}
		});

		yuyanRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
			}
		});
		
		GlnkClient.getInstance();
		// The label is 版本 (version) followed by the build date string from the SDK.
		sdkVerTv.setText("版本: " + GlnkClient.getGlnkBuildDate());
	}
	
}
