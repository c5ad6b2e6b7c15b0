/*
 * Form for adding a device row to tb_device or editing one, through LT_DBService. When started
 * with a non-blank "_id" extra, it loads that row into dev and fills the fields from it, switching
 * to IP mode when the stored _type is "1". The radio group keeps nConnType and the visibility of
 * the IP and port views in step. The save button runs save(), which checks for a duplicate GID and
 * then updates or inserts one row. Only after a successful save does it register the GID with
 * GlnkClient, set RESULT_OK and finish.
 */
package com.pritevo.smartretail.LtTestDemo.lttestui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pritevo.smartretail.LtTestDemo.lttestdb.LT_DBService;
import com.pritevo.smartretail.R;

import glnk.client.GlnkClient;

import java.util.ArrayList;
import java.util.HashMap;

public class LT_DeviceAddActivity extends Activity {

	private EditText device_gid;
	private EditText device_username;
	private EditText device_passwd;
	private RadioGroup connTypeRg;
	private RadioButton conTypeGidRb;
	private RadioButton connTypeIpRb;
	private EditText devIpEd;
	private EditText devPortEd;
	private TextView devIpTv;
	private TextView devPortTv;
	/**
	 * Row loaded in onCreate when editing, or null when adding a device; save() uses it to choose
	 * update over insert and to leave the edited row out of the duplicate check.
	 */
	private HashMap<String, Object> dev = null;

	// 0 = connect by GID, 1 = connect by IP
	private int nConnType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard closed when the form first opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.lt_test_activity_device_add);

		device_gid = (EditText) findViewById(R.id.device_gid);
		device_username = (EditText) findViewById(R.id.device_username);
		device_passwd = (EditText) findViewById(R.id.device_passwd);

		connTypeRg = (RadioGroup) findViewById(R.id.conn_type_radioGroup);
		devIpEd = (EditText) findViewById(R.id.device_ip);
		devPortEd = (EditText) findViewById(R.id.device_port);
		devIpTv = (TextView) findViewById(R.id.device_ip_text);
		devPortTv = (TextView) findViewById(R.id.device_port_text);
		conTypeGidRb = (RadioButton) findViewById(R.id.conn_type_gid_rd);
		// GID mode is the default, so the IP and port views start hidden to match nConnType 0; the
		// listener is not registered yet, so the views are hidden by hand.
		conTypeGidRb.setChecked(true);
		devIpEd.setVisibility(View.GONE);
		devPortEd.setVisibility(View.GONE);
		devIpTv.setVisibility(View.GONE);
		devPortTv.setVisibility(View.GONE);

		String sId = getIntent().getStringExtra("_id");
		// A missing, empty or whitespace-only id means add mode, and dev stays null.
		if (sId != null && !"".equals(sId.trim())) {
			LT_DBService db = new LT_DBService(this);
			dev = db.queryDevice("select * from tb_device where _id=?",
					new String[] { sId });
			db.close();
			// Concatenating with "" turns each column value into text whatever its stored type.
			device_gid.setText("" + dev.get("_gid"));
			device_username.setText("" + dev.get("_username"));
			device_passwd.setText("" + dev.get("_passwd"));
			// Comparing as text matches a stored _type of 1 whether the column came back as a
			// number or as a string.
			if ("1".equals("" + dev.get("_type"))) {
				nConnType = 1;
				// The change listener is attached further down, so this check does not fire it;
				// nConnType and the four views are therefore set directly here.
				connTypeRg.check(R.id.conn_type_ip_rd);
				devIpEd.setText("" + dev.get("_ip"));
				devPortEd.setText("" + dev.get("_port"));
				devIpEd.setVisibility(View.VISIBLE);
				devPortEd.setVisibility(View.VISIBLE);
				devIpTv.setVisibility(View.VISIBLE);
				devPortTv.setVisibility(View.VISIBLE);
			}
		}

		findViewById(R.id.button01).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The GID is registered and the form closed only on a successful save; a
						// blank or duplicate GID leaves the form open.
						if (save()) {
							String sDevGID = device_gid.getText().toString();
							GlnkClient.getInstance().addGID(sDevGID);
							setResult(Activity.RESULT_OK);
							finish();
						}
					}

				});

		connTypeRg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.conn_type_ip_rd) {
							nConnType = 1;
							devIpEd.setVisibility(View.VISIBLE);
							devPortEd.setVisibility(View.VISIBLE);
							devIpTv.setVisibility(View.VISIBLE);
							devPortTv.setVisibility(View.VISIBLE);
						} else if (checkedId == R.id.conn_type_gid_rd) {
							nConnType = 0;
							devIpEd.setVisibility(View.GONE);
							devPortEd.setVisibility(View.GONE);
							devIpTv.setVisibility(View.GONE);
							devPortTv.setVisibility(View.GONE);
						}
					}
				});

	}

	/**
	 * Returns false without writing when the GID is blank or already used by another row,
	 * otherwise writes one row and returns true; the name is set to the GID, and the other numeric
	 * fields are fixed defaults.
	 */
	private boolean save() {

		String sGid = device_gid.getText().toString();
		String sUsername = device_username.getText().toString();
		String sPasswd = device_passwd.getText().toString();
		String sName = sGid;
		int nAlarmSW = 0;
		int nAlarmCount = 0;
		int nValidation = 0;
		int nChannels = 1;
		String sVersion = "";
		if (sGid != null && !"".equals(sGid.trim())) {
			LT_DBService db = new LT_DBService(this);

			ArrayList<HashMap<String, Object>> devarr = new ArrayList<HashMap<String, Object>>();
			// Loads every device row so the GID can be compared in memory.
			db.queryDevice(devarr, "select * from tb_device", null);
			for (int temp = 0; temp < devarr.size(); temp++) {
				// Exact, case-sensitive match on the untrimmed text, so " a1" and "a1" are
				// different GIDs. The row being edited does not count.
				if (devarr.get(temp).get("_gid").toString()
						.equals(sGid) && (dev == null || !dev.get("_id").equals(devarr.get(temp).get("_id")))) {
					Toast.makeText(getApplicationContext(), "该设备列表中已存在",
							Toast.LENGTH_SHORT).show();
					db.close();
					return false;
				}
			}
			// _type is stored as the text "0" or "1".
			String repair = Integer.toString(nConnType);
			if (dev != null) {
				String sIp = nConnType == 1 ? devIpEd.getText().toString() : "" + dev.get("_ip");
				String sPort = nConnType == 1 ? devPortEd.getText().toString() : "" + dev.get("_port");
				db.executeSQL(
						"update tb_device set _name=?,_gid=?,_ip=?,_port=?,_username=?,_passwd=?,_channels=?,_alarmSW=?,_alarmCount=?,_validation=?,_status=?,_version=?,_type=?,_descrip=?,_reserve1=? where _id=?",
						new Object[] { sName, sGid, sIp, sPort,
								sUsername, sPasswd, nChannels,
								nAlarmSW, nAlarmCount, nValidation, 0, sVersion,
								repair, "", "",
								dev.get("_id") });
			} else if (nConnType == 1) {
				String sIp = devIpEd.getText().toString();
				String sPort = devPortEd.getText().toString();
				// _id is passed as null and is not read back here.
				db.executeSQL(
						"insert into tb_device (_id,_name,_gid,_ip,_port,_username,_passwd,_channels,_alarmSW,_alarmCount,_validation,_status,_version,_type,_descrip,_reserve1) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { null, sName, sGid, sIp, sPort,
								sUsername, sPasswd, nChannels,
								nAlarmSW, nAlarmCount, nValidation, 0, sVersion,
								repair, "", "" });
			} else {
				// A new GID-mode row gets empty IP and port.
				db.executeSQL(
						"insert into tb_device (_id,_name,_gid,_ip,_port,_username,_passwd,_channels,_alarmSW,_alarmCount,_validation,_status,_version,_type,_descrip,_reserve1) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { null, sName, sGid, "", "",
								sUsername, sPasswd, nChannels,
								nAlarmSW, nAlarmCount, nValidation, 0, sVersion,
								repair, "", "" });
			}
			db.close();
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
