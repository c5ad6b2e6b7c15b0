/*
 * Lists camera devices kept in the local SQLite table `tb_device` and lets the user open playback
 * for one or delete one. On creation it starts crash reporting and registers itself as the status
 * listener of the `GlnkClient` singleton. It then resets every stored status to 0 and registers
 * each device's gid, so status changes reach `onChanged`, which writes them to the table.
 * `onResume` and each `onChanged` reload `list0` from the table and refresh the adapter that
 * shares that list. The `db` field holds the connection opened in `onResume`, which deletions use
 * and `onDestroy` closes before releasing the SDK.
 */
package com.pritevo.smartretail.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.store.CreateStoreActivity;
import com.pritevo.smartretail.activity.store.DeviceAddActivity;
import com.pritevo.smartretail.activity.store.VersionManager;
import com.pritevo.smartretail.activity.store.VideoPlayActivity;
import com.pritevo.smartretail.adapter.VideoListAdapter;
import com.pritevo.smartretail.db.DBService;
import com.pritevo.smartretail.utils.LogUtil;
import com.pritevo.smartretail.view.CommomDialog;
import com.tencent.bugly.crashreport.CrashReport;

import glnk.client.GlnkClient;
import glnk.io.OnDeviceStatusChangedListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 视频监控列表（门店摄像头）
 */
public class ShopFragment extends BaseFragment implements OnDeviceStatusChangedListener, View.OnClickListener {

    public static ShopFragment instance;

    private ImageView iv_top_search;//新建门店
    private ImageView iv_top_filter;//添加
    private ListView lsv_video;
    private VideoListAdapter mVideoListAdapter;

    /**
     * Backing list shared with VideoListAdapter; one map per table row, read by keys such as _id
     * and _gid.
     */
    private ArrayList<HashMap<String, Object>> list0 = new ArrayList<>();

    /**
     * Connection opened by updateStatus() and closed in onDestroy; DelItemById relies on it.
     */
    private DBService db;

    /**
     * Lazily created shared instance; the same object is returned on every later call.
     */
    public static ShopFragment getInstance() {
        if (instance == null) {
            synchronized (ShopFragment.class) {
                if (instance == null) {
                    synchronized (ShopFragment.class) {
                        instance = new ShopFragment();
                    }
                }
            }
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_tab_shop, null);
        // Must run before setListener, which uses the views it assigns.
        inintView(viewGroup);
        initData();
        setListener();
        return viewGroup;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to this screen, so rows changed in the table meanwhile are
        // shown.
        updateStatus();
    }

    private void updateStatus() {
        //获取DBService
        if (db != null) {
            db.close();
        }
        db = new DBService(getActivity());
        updateStatus(db);
    }

    private void updateStatus(DBService db) {
        //获取SQLite数据库中门店摄像头
        db.queryDevice(list0, "select * from tb_device", null);
        //重新适配
        LogUtil.e("ShopFragment.java中--->onResume()--->updateStatus()方法中=======设备集合的设备数量：list0.size()="+ list0.size());
        mVideoListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //关闭数据库
        db.close();
        //释放SDK
        GlnkClient.getInstance().release();
    }

    private void setListener() {
        iv_top_search.setOnClickListener(this);
        iv_top_filter.setOnClickListener(this);

        //门店摄像头视频播放（跳转到VideoPlayActivity界面）
        lsv_video.setOnItemClickListener(mOnItemClickListener);

        //长按摄像头，弹出提示是否删除
        lsv_video.setOnItemLongClickListener(mOnItemLongClickListener);

    }

    private void initData() {


    }

    private void inintView(ViewGroup viewGroup) {
        //初始化Bugly崩溃上报
        CrashReport.initCrashReport(getActivity().getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

        VersionManager.getInstance().setContext(getActivity());

        //设置设备状态信息更新监听
        GlnkClient.getInstance().setOnDeviceStatusChangedListener(this);

        iv_top_search = (ImageView) viewGroup.findViewById(R.id.iv_top_search);
        iv_top_filter = (ImageView) viewGroup.findViewById(R.id.iv_top_filter);

        lsv_video = (ListView) viewGroup.findViewById(R.id.lsv_video);


        mVideoListAdapter = new VideoListAdapter(getActivity(), list0 );
        //绑定门店摄像头数据源原数据
        lsv_video.setAdapter(mVideoListAdapter);

        //查询设备列表数据集合list1
        ArrayList<HashMap<String, Object>> list1 = new ArrayList<HashMap<String, Object>>();
        // A separate short-lived connection, closed right after the query; the field db is not set
        // here.
        DBService db = new DBService(getActivity());
        // Every device starts at status 0, and later values come only from onChanged.
        db.executeSQL("update tb_device set _status=?", new Object[]{0});
        db.queryDevice(list1, "select * from tb_device", null);
        db.close();

        //开启设备状态更新
        GlnkClient gClient = GlnkClient.getInstance();
        int size = list1.size();
        HashMap<String, Object> map;
        for (int i = 0; i < size; i++) {
            map = list1.get(i);
            // A null _gid becomes the string "null" through the concatenation.
            gClient.addGID(""+map.get("_gid"));
        }
    }

    /**
     * Deletes the table row by _id, then removes the same position from list0, keeping list and
     * table in step; uses the field db opened in onResume.
     */
    public void DelItemById(int nPosition) {

        db.deleteById(list0.get(nPosition).get("_id").toString());
        list0.remove(nPosition);
        mVideoListAdapter.notifyDataSetChanged();

    }

    /**
     * 门店摄像头视频播放（跳转到VideoPlayActivity界面）
     */
    private AdapterView.OnItemClickListener mOnItemClickListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    HashMap<String, Object> map = list0.get(position);
                    Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
                    LogUtil.e("ShopFragment.java中--->onItemClick()用户点击了设备列表的item项，被点击的设备的id：_id="+ map.get("_id"));
                    // Passed as a string, so a null _id arrives as "null".
                    intent.putExtra("_id", "" + map.get("_id"));
                    startActivity(intent);
                }
            };

    private AdapterView.OnItemLongClickListener mOnItemLongClickListener =
            new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // Copied into a final local so the anonymous listener can capture it.
                    final int nPosition = position;
                    //弹出提示是否删除
                    new CommomDialog(getActivity(), R.style.dialog, getResources().getString(R.string.delete_prompt), new CommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                DelItemById(nPosition);
                            }
                            dialog.dismiss();
                        }
                    }).setTitle(getResources().getString(R.string.message)).show();
                    // Returning true consumes the long press, so the item click does not also
                    // fire.
                    return true;
                }
            };

    //全局（监听设备状态变化情况回调方法）
    @Override
    public void onChanged(String gid, int status) {

        // Uses its own connection: updates the row for this gid, reloads list0 through it, then
        // closes it.
        DBService db = new DBService(getActivity());
        LogUtil.e("ShopFragment.java中--->onChanged()回调方法执行了=======gid =_gid , status =_status");
        db.executeSQL("update tb_device set _status=? where _gid=?", new Object[]{status, gid});
        updateStatus(db);
        db.close();
    }

    //推送日志信息
    @Override
    public void onPushSvrInfo(String gid, String sPushIp,int nPushPort) {
        LogUtil.e("ShopFragment.java中--->onPushSvrInfo()中推送日志信息：MainAcCallbaPushserver:", gid+","+sPushIp+","+nPushPort);
    }

    @Override
    public void onDevFunInfo(String s, String s1) {

    }

    @Override
    public void onStAuthResult(String s) {

    }

    @Override
    public void onStDevList(String s, String s1) {

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_search:
                startActivity(new Intent(getActivity(), CreateStoreActivity.class));
                break;

            case R.id.iv_top_filter://点击添加图标
                startActivity(new Intent(getActivity(), DeviceAddActivity.class));
                break;
        }
    }
}
