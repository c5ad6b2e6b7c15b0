/*
 * Adds a device row to the local tb_device table, or edits one when the starting intent carries an
 * "_id" extra. When editing, onCreate loads that row through DBService and fills the GID, user and
 * password fields. The radio group switches between GID mode (nConnType 0) and IP mode (nConnType
 * 1), and the IP and port fields are shown only in IP mode. The save button calls save(), which
 * refuses an empty or duplicate GID and otherwise updates or inserts the row. Only after a
 * successful save is the GID passed to GlnkClient and the activity finished with RESULT_OK.
 */
package com.pritevo.smartretail.activity.store;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.db.DBService;

import glnk.client.GlnkClient;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceAddActivity extends Activity implements View.OnClickListener {

    /**
     * Holds the loaded row while editing and stays null when adding; save() uses it to leave the
     * edited row out of the duplicate check and to choose update over insert.
     */
    private HashMap<String, Object> dev = null;
    private EditText device_gid;
    private EditText device_username;
    private EditText device_passwd;
    private ImageView iv_back;
    private RadioGroup connTypeRg;
    private RadioButton connTypeIpRb;
    private RadioButton conTypeGidRb;
    /**
     * Starts at 0 to match the GID button checked in onCreate, and save() stores it as the _type
     * text "0" or "1".
     */
    private int   nConnType = 0;
    private EditText devIpEd;
    private EditText devPortEd;
    private TextView devIpTv;
    private TextView devPortTv;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_device_add);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        device_gid = (EditText) findViewById(R.id.device_gid);
        device_username = (EditText) findViewById(R.id.device_username);
        device_passwd = (EditText) findViewById(R.id.device_passwd);
        connTypeRg = (RadioGroup) findViewById(R.id.conn_type_radioGroup);
        devIpEd = (EditText) findViewById(R.id.device_ip);
        devPortEd = (EditText) findViewById(R.id.device_port);
        devIpTv = (TextView) findViewById(R.id.device_ip_text);
        devPortTv = (TextView) findViewById(R.id.device_port_text);
        conTypeGidRb = (RadioButton) findViewById(R.id.conn_type_gid_rd);
        // The GID button is checked before the change listener exists, so this call never reaches
        // the listener and nConnType keeps its default of 0.
        conTypeGidRb.setChecked(true);
        devIpEd.setVisibility(View.GONE);
        devPortEd.setVisibility(View.GONE);
        devIpTv.setVisibility(View.GONE);
        devPortTv.setVisibility(View.GONE);

        // 获取传递过来的参数
        String id = getIntent().getStringExtra("_id");

        // 如果参数ID不为空，说明在修改设备,进行数据的加载
        if (id != null && !"".equals(id.trim())) {
            final String sql = "select * from tb_device where _id=?";
            final String[] params = new String[]{id};
            DBService db = new DBService(DeviceAddActivity.this);
            // Each value below is joined to an empty string, so a null column shows up in its
            // field as the text "null".
            dev = db.queryDevice(sql, params);
            db.close();
            device_gid.setText("" + dev.get("_gid"));
            device_username.setText("" + dev.get("_username"));
            device_passwd.setText("" + dev.get("_passwd"));
        }

        // 添加按钮的事件监听
        findViewById(R.id.btn_local_search).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A false result from save() leaves the screen open: an empty GID gives no
                // message, while a duplicate GID shows a toast inside save().
                if (DeviceAddActivity.this.save()) {

                    String gid = device_gid.getText().toString();
                    GlnkClient.getInstance().addGID(gid);

                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

        connTypeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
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
        // An edited IP-mode device opens in IP mode, so that saving keeps its _type.
        if (dev != null && "1".equals("" + dev.get("_type"))) {
            // This check runs after the change listener is registered, so the listener sets
            // nConnType to 1 and shows the IP and port fields before they are filled.
            connTypeRg.check(R.id.conn_type_ip_rd);
            devIpEd.setText("" + dev.get("_ip"));
            devPortEd.setText("" + dev.get("_port"));
        }
        setListener();
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
    }

    private boolean save() {
        String gid = device_gid.getText().toString();
        String user = device_username.getText().toString();
        String pwd = device_passwd.getText().toString();
        String name = gid;
        // A GID made only of spaces counts as empty, e.g. "   " trims to "" and the save is
        // refused.
        if (gid == null || "".equals(gid.trim())) {
            return false;
        } else {
            DBService db = new DBService(DeviceAddActivity.this);
            ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
            // Reads every stored row to compare GIDs; the match is exact and case-sensitive, so
            // "ab1" and "AB1" count as different devices.
            db.queryDevice(list, "select * from tb_device", null);
            for (int temp = 0; temp < list.size(); temp++) {
                // Another stored row with an identical GID string refuses the save and shows a toast.
                if ((list.get(temp).get("_gid").toString()).equals(gid) && (dev == null || !list.get(temp).get("_id").equals(dev.get("_id")))) {
                    Toast toast = Toast.makeText(getApplicationContext(), "该设备列表中已存在", Toast.LENGTH_SHORT);
                    toast.show();
                    db.close();
                    return false;
                }
            }
            // These fixed values are written on every save and are not read from any field.
            int channels = 1;

            int alarmSW = 0;
            int alarmCount = 0;
            int validation = 0;
            String version = "";
            String type = Integer.toString(nConnType);

            // Updates only when editing with an unchanged GID, and writes back the stored _ip and
            // _port, so text typed into the IP and port fields is not used on this path. When the
            // GID was changed while editing, the insert branch adds a new row and the loaded row
            // remains.
            if (dev != null && gid.equals((String) dev.get("_gid"))) {
                String ip = "" + dev.get("_ip");
                String port = "" + dev.get("_port");
                db.executeSQL(
                        "update tb_device set _name=?,_gid=?,_ip=?,_port=?,_username=?,_passwd=?,_channels=?,_alarmSW=?,_alarmCount=?,_validation=?,_status=?,_version=?,_type=?,_descrip=?,_reserve1=? where _id=?",
                        new Object[]{name, gid, ip, port, user, pwd, channels, alarmSW, alarmCount, validation, 0, version,
                                type, "", "", dev.get("_id")});
            } else {
                // IP mode stores the typed address and port as entered, without format checks,
                // while GID mode writes both columns as empty strings.
                if (nConnType == 1) {
                    String sIp = devIpEd.getText().toString();
                    String sPort = devPortEd.getText().toString();
                    db.executeSQL(
                            "insert into tb_device (_id,_name,_gid,_ip,_port,_username,_passwd,_channels,_alarmSW,_alarmCount,_validation,_status,_version,_type,_descrip,_reserve1) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                            new Object[]{null, name, gid, sIp, sPort, user, pwd, channels, alarmSW, alarmCount,
                                    validation, 0, version, type, "", ""});
                } else {
                    db.executeSQL(
                            "insert into tb_device (_id,_name,_gid,_ip,_port,_username,_passwd,_channels,_alarmSW,_alarmCount,_validation,_status,_version,_type,_descrip,_reserve1) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                            new Object[]{null, name, gid, "", "", user, pwd, channels, alarmSW, alarmCount, validation,
                                    0, version, type, "", ""});
                }
            }
            db.close();
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
