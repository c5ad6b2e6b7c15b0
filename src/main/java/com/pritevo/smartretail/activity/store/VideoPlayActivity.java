/*
 * Plays one camera's live picture and lets the user save the current frame. initData() takes the
 * connection id and credentials either from the local device table or from the store screen's
 * extras. When an id is present, play() opens a GlnkChannel whose LiveDataSource reports state and
 * frames. Those callbacks only post messages to handler, which updates the views and keeps the
 * latest frame in currentFrame for snapshot(). When started from a store, queryEntrance() runs
 * alongside and fills entrancesList and the matched entrance, which snapshots and the two
 * follow-up screens use. onDestroy() stops and releases the channel.
 */
package com.pritevo.smartretail.activity.store;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.BaseActivity;
import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.db.DBService;
import com.pritevo.smartretail.model.QueryStoreDetailModel;
import com.pritevo.smartretail.utils.DateUtils;
import com.pritevo.smartretail.utils.HttpUrlconnectionUtils;
import com.pritevo.smartretail.utils.LogUtil;
import com.pritevo.smartretail.utils.ToastUtils;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

/**
 * 出入口摄像头的实时画面：通过 GlnkChannel 连接设备，显示连接状态和画面，截图存入相册（tb_picture）。
 * 从门店页（StoreFragment）进入时带 sid、userid、storeid、storename、deviceid、devname、devtype、online
 * 和 P2P 的 p2p_p2pID、p2p_userName、p2p_passWord；从设备列表（ShopFragment）进入时只带 tb_device 的 "_id"。
 * 截图记下所属的门店和出入口，出入口按 deviceid 从门店详情（query_store）里查出，相册和选图页按它们筛选。
 */
public class VideoPlayActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "VideoPlayActivity";
    /**
     * Message codes for handler: SHOW_STATE carries a status string and SHOW_FRAME a decoded
     * Bitmap.
     */
    private static final int SHOW_STATE = 1;
    private static final int SHOW_FRAME = 2;

    private ImageView iv_back;
    private ImageView iv_video;
    private TextView tv_top_title;
    private TextView tv_state;
    private Button btn_snapshot;

    /**
     * The store fields default to empty strings, so the device-table path can still build a title
     * and a filename. sid, userid and deviceid stay null on that path.
     */
    private String sid, userid, storeid = "", storename = "", deviceid, devname = "";
    private String gid, user, pwd;
    /**
     * These stay empty until queryEntrance() finds the entrance holding deviceid. A snapshot taken
     * before that is saved with an empty entrance id.
     */
    private String entrance_id = "", entrance_name = "";
    /**
     * Replaced by the query's result. It stays empty when the screen starts from the device list
     * or the query fails, and it is handed as it is to the two follow-up screens.
     */
    private ArrayList<QueryStoreDetailModel.EntranceBean> entrancesList = new ArrayList<>();//门店所有的出入口

    private GlnkChannel liveChannel;
    private Bitmap currentFrame;//当前画面，截图用

    /**
     * Created on the main thread, so handleMessage runs there. This is where the channel callbacks
     * reach the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_STATE:
                    tv_state.setText((String) msg.obj);
                    break;
                case SHOW_FRAME:
                    currentFrame = (Bitmap) msg.obj;
                    iv_video.setImageBitmap(currentFrame);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_video = (ImageView) findViewById(R.id.iv_video);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_state = (TextView) findViewById(R.id.tv_state);
        btn_snapshot = (Button) findViewById(R.id.btn_snapshot);
        iv_back.setOnClickListener(this);
        btn_snapshot.setOnClickListener(this);
        findViewById(R.id.tv_more_entrances).setOnClickListener(this);
        findViewById(R.id.btn_tour_report).setOnClickListener(this);

        initData();
        // Without a connection id nothing is started: the message stays, no frame ever arrives,
        // and snapshot() only shows its toast.
        if (gid == null || gid.trim().equals("")) {
            tv_state.setText("该出入口没有可连接的摄像头");
        } else {
            play();
        }
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // An "_id" extra takes precedence: the store extras are then ignored and no entrance query
        // is made.
        String _id = bundle == null ? null : bundle.getString("_id");
        if (_id != null) {
            //来自设备列表：按 _id 读 tb_device 的设备
            DBService db = new DBService(this);
            HashMap<String, Object> dev = db.queryDevice("select * from tb_device where _id=?", new String[]{_id});
            // The database is closed straight after the query. If the query returns null, gid
            // stays null and onCreate shows the no-camera message.
            db.close();
            if (dev != null) {
                gid = (String) dev.get("_gid");
                user = (String) dev.get("_username");
                pwd = (String) dev.get("_passwd");
                devname = "" + dev.get("_name");
            }
            // On this path the device's name stands in for the entrance name, both in the title
            // and in snapshot filenames.
            entrance_name = devname;
        } else if (bundle != null) {
            //来自门店页
            sid = bundle.getString("sid");
            userid = bundle.getString("userid");
            storeid = bundle.getString("storeid");
            storename = bundle.getString("storename");
            deviceid = bundle.getString("deviceid");
            devname = bundle.getString("devname");
            gid = bundle.getString("p2p_p2pID");
            user = bundle.getString("p2p_userName");
            pwd = bundle.getString("p2p_passWord");
            // devtype and online are only logged.
            LogUtil.e(TAG, "storeid=" + storeid + " deviceid=" + deviceid + " devtype=" + bundle.getString("devtype") + " online=" + bundle.getString("online"));
            entrance_name = devname == null ? "" : devname;
            // The query is asynchronous: the title below first shows devname and is replaced once
            // a matching entrance arrives.
            queryEntrance();
        }
        // For example, store "A" with entrance "Door" gives "A Door", while an empty or missing
        // store name shows just "Door".
        tv_top_title.setText(storename == null || storename.equals("") ? entrance_name : storename + " " + entrance_name);
    }

    /**
     * 查门店详情，找出 device_id 含 deviceid 的出入口，截图按它归档。
     */
    private void queryEntrance() {
        Map<String, String> map = new HashMap<>();
        map.put("sid", sid);
        map.put("userid", userid);
        map.put("storeid", storeid);
        try {
            HttpUrlconnectionUtils.doPostAsynMultipartFormData(map, ApiUrl.URL_QUERY_STORE_DETAILS, "", null, "", new HttpUrlconnectionUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    // An empty reply is dropped silently, leaving entrancesList empty and
                    // entrance_id blank.
                    if (result == null || result.equals("")) {
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(result);
                        JSONArray entrances = json.optJSONArray("entrance");
                        if (!"0".equals(json.optString("retcode")) || entrances == null) {
                            return;
                        }
                        // Gson maps the whole reply into the model list that is passed to other
                        // screens. The JSONObject walk below only looks for the match.
                        entrancesList = new ArrayList<>(new Gson().fromJson(result, QueryStoreDetailModel.class).getEntrance());
                        for (int i = 0; i < entrances.length(); i++) {
                            JSONObject entrance = entrances.getJSONObject(i);
                            JSONArray devices = entrance.optJSONArray("device_id");
                            for (int j = 0; devices != null && j < devices.length(); j++) {
                                // The first entrance that lists deviceid wins, and the return ends
                                // both loops. With no match, entrance_id stays empty.
                                if (devices.getString(j).equals(deviceid)) {
                                    final String id = entrance.optString("entrance_id");
                                    final String name = entrance.optString("entrance_name");
                                    // Fields and title are set through runOnUiThread, so the title
                                    // changes on the UI thread as views require.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            entrance_id = id;
                                            entrance_name = name;
                                            tv_top_title.setText(storename + " " + entrance_name);
                                        }
                                    });
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void play() {
        liveChannel = new GlnkChannel(new LiveDataSource());
        liveChannel.setMetaData(gid, "" + user, "" + pwd, 0, 0, 2);//主码流，音视频
        liveChannel.start();
    }

    /**
     * The null check and the reset make a second call do nothing.
     */
    private void stop() {
        if (liveChannel != null) {
            liveChannel.stop();
            liveChannel.release();
            liveChannel = null;
        }
    }

    /**
     * Callable from any thread; the text reaches tv_state through handler.
     */
    private void showState(String state) {
        handler.obtainMessage(SHOW_STATE, state).sendToTarget();
    }

    /**
     * 截图：把当前画面连同门店、出入口存进 tb_picture。文件名以 "smart" 开头，第三段是出入口名。
     */
    private void snapshot() {
        // currentFrame is null until the first frame is decoded, which also covers a channel that
        // never started.
        if (currentFrame == null) {
            ToastUtils.showShort(this, "还没有画面，无法截图");
            return;
        }
        Date now = new Date();
        // For example, store "A" with entrance "Door" gives smart_A_Door_ followed by the 17-digit
        // millisecond time and ".png". On the device-list path the store part is empty.
        String filename = "smart_" + storename + "_" + entrance_name + "_"
                + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(now) + ".png";
        DBService db = new DBService(this);
        // The same Date feeds both the filename and the stored time, so they describe the same
        // moment.
        db.addPicture2DB(this, filename, currentFrame, DateUtils.getDateTimeStr(now),
                storeid, storename, entrance_id, entrance_name);
        db.close();
        ToastUtils.showShort(this, "截图已保存到相册");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_snapshot:
                snapshot();
                break;
            case R.id.tv_more_entrances://查看该门店所有的出入口
                Intent intent = new Intent(this, SeeMoreEntrancesActivity.class);
                intent.putExtra("store_name", storename);
                // This list may still be empty if the entrance query hasn't returned yet.
                intent.putParcelableArrayListExtra("entrancesList", entrancesList);
                startActivity(intent);
                break;
            case R.id.btn_tour_report://给该门店写巡店报告（实时巡店）
                Intent report = new Intent(this, CreateTourStoreReportActivity.class);
                report.putExtra("type", "create");
                report.putExtra("store_id", storeid);
                report.putExtra("store_name", storename);
                report.putParcelableArrayListExtra("entrancesList", entrancesList);
                startActivity(report);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The channel is stopped before super.onDestroy(), so it and its listener are released
        // along with the screen.
        stop();
        super.onDestroy();
    }

    class LiveDataSource extends DataSourceListener2 {
        @Override
        public void onConnecting() {
            showState("正在连接...");
        }

        @Override
        public void onConnected(int mode, String ip, int port) {
            showState("已连接，正在验证...");
        }

        @Override
        public void onDisconnected(int errcode) {
            // The readable reason is followed by the raw code in brackets.
            showState("连接已断开：" + ErrorCodeToStr.getConnErrStrByErrcode(errcode) + " (" + errcode + ")");
        }

        @Override
        public void onReConnecting() {
            showState("正在重新连接...");
        }

        @Override
        public void onAuthorized(int result) {
            // Any result other than GLNK_AUTH_SUCC is shown as a failure, with its reason and its
            // code.
            if (result == ErrorCodeToStr.GLNK_AUTH_SUCC) {
                showState("正在播放");
            } else {
                showState("验证失败：" + ErrorCodeToStr.getAuthErrStrByErrcode(result) + " (" + result + ")");
            }
        }

        @Override
        public void onVideoData(byte[] data, int frameIndex, int timestamp, boolean isIFrame) {
            // Each frame's bytes are decoded on their own. When BitmapFactory returns null, the
            // frame is dropped and the last picture stays on screen.
            Bitmap frame = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (frame != null) {
                handler.obtainMessage(SHOW_FRAME, frame).sendToTarget();
            }
        }
    }
}
