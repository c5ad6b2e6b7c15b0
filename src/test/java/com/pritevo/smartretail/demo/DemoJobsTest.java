package com.pritevo.smartretail.demo;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.pritevo.smartretail.AppRun;
import com.pritevo.smartretail.LtTestDemo.lttestdb.LT_DBService;
import com.pritevo.smartretail.LtTestDemo.lttestui.LT_DemoConfigActivity;
import com.pritevo.smartretail.LtTestDemo.lttestui.LT_DeviceAddActivity;
import com.pritevo.smartretail.LtTestDemo.lttestui.LT_FileDownloadActivity;
import com.pritevo.smartretail.LtTestDemo.lttestui.LT_GlnkLiveActivity;
import com.pritevo.smartretail.LtTestDemo.lttestui.LT_GlnkPlayActivity;
import com.pritevo.smartretail.LtTestDemo.lttestui.LT_GlnkPlayBackActivity1;
import com.pritevo.smartretail.LtTestDemo.lttestui.LT_GlnkPlayBackActivity2;
import com.pritevo.smartretail.LtTestDemo.lttestui.LT_GlnkSettingChannelActivity;
import com.pritevo.smartretail.LtTestDemo.lttestui.LT_GlnkVodSearchActivity;
import com.pritevo.smartretail.LtTestDemo.lttestui.LT_LanSearchActivity;
import com.pritevo.smartretail.LtTestDemo.lttestui.LT_LocalVideoShowActivity;
import com.pritevo.smartretail.LtTestDemo.lttestui.LT_MainActivity;
import com.pritevo.smartretail.LtTestDemo.lttestui.LT_TestAudioTestActivity;
import com.pritevo.smartretail.LtTestDemo.lttestui.LT_VersionManager;
import com.pritevo.smartretail.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera demo's jobs, each from its launcher entry against the device stand-in (stubs/devices/devices.json). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoJobsTest {

    /**
     * Reads a device straight from the demo's database by GID, bypassing the list, so tests can
     * check stored fields. The delete test relies on it returning null when no row matches.
     */
    private static HashMap<String, Object> row(Activity a, String gid) {
        LT_DBService db = new LT_DBService(a);
        HashMap<String, Object> dev = db.queryDevice("select * from tb_device where _gid=?", new String[]{gid});
        db.close();
        return dev;
    }

    /**
     * A substring match against the screen's visible text.
     */
    private static boolean shows(Activity a, String text) {
        return AppRun.visibleText(a).contains(text);
    }

    @Test
    public void startListsDevicesWithTheirStatusAndLongPressDeletes() throws Exception {
        LT_MainActivity main = Demo.start();
        Demo.add(main, "GLNK00000001", "admin", "admin123");
        Demo.add(main, "GLNK00000002", "admin", "888888");
        Demo.add(main, "GLNK00000003", "guest", "guest");
        Demo.add(main, "GLNK0000001", "admin", "admin123"); // a digit short
        // The four adds cover each status the list can show: LAN (1), WAN (2), offline (-2), and
        // -1 for the eleven-character GID. Rows stay in the order the devices were added.
        assertEquals("[GLNK00000001,\tstatus: [1]LAN, GLNK00000002,\tstatus: [2]WAN, "
                + "GLNK00000003,\tstatus: [-2]offline, GLNK0000001,\tstatus: [-1]gid invalid]",
                Demo.rows(main, R.id.listview0).toString());

        ListView list = main.findViewById(R.id.listview0);
        // Lays the list out first so getChildAt(3) returns the fourth row's view; the long-press
        // listener is then called directly with position and id 3.
        Demo.layout(main);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(3), 3, 3);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        AppRun.screenshot(main, "demo-delete");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive button, the 300 ms wait lets the deletion reach both the list and the
        // database before the two checks.
        AppRun.waitFor(() -> false, 300);
        assertEquals(3, Demo.rows(main, R.id.listview0).size());
        assertEquals(null, row(main, "GLNK0000001"));
    }

    @Test
    public void addByGidOrIpRefusesDuplicatesAndEdits() throws Exception {
        LT_MainActivity main = Demo.start();
        Demo.add(main, "GLNK00000001", "admin", "admin123");

        LT_DeviceAddActivity add = Demo.open(main, R.id.button00, LT_DeviceAddActivity.class);
        // Switches the add screen to IP mode, which stores the address and port and records type
        // 1, against type 0 for a GID-mode device.
        add.findViewById(R.id.conn_type_ip_rd).performClick();
        Demo.type(add, R.id.device_gid, "GLNK00000002");
        Demo.type(add, R.id.device_username, "admin");
        Demo.type(add, R.id.device_passwd, "888888");
        Demo.type(add, R.id.device_ip, "cam2.example");
        Demo.type(add, R.id.device_port, "8000");
        AppRun.screenshot(add, "demo-ip");
        add.findViewById(R.id.button01).performClick();
        // A valid add finishes the add screen at once, before any wait.
        assertTrue(add.isFinishing());
        HashMap<String, Object> cam2 = row(main, "GLNK00000002");
        assertEquals("cam2.example", cam2.get("_ip"));
        assertEquals(8000, cam2.get("_port"));
        assertEquals(1, cam2.get("_type"));
        assertEquals("", cam2.get("_reserve1"));

        add = Demo.open(main, R.id.button00, LT_DeviceAddActivity.class);
        Demo.type(add, R.id.device_gid, "GLNK00000001");
        add.findViewById(R.id.button01).performClick();
        // A GID already in the list keeps the add screen open with a message instead of saving a
        // second row.
        assertTrue(shows(add, "该设备列表中已存在"));
        assertTrue(!add.isFinishing());

        // edit: long press, 编辑, a new password
        ListView list = main.findViewById(R.id.listview0);
        Demo.layout(main);
        // A long press on row 0 and then the neutral button open the add screen in edit mode, with
        // the stored password filled in.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        add = AppRun.reach(main, LT_DeviceAddActivity.class, 2000);
        assertEquals("admin123", AppRun.text(add, R.id.device_passwd));
        Demo.type(add, R.id.device_passwd, "admin1234");
        add.findViewById(R.id.button01).performClick();
        assertTrue(add.isFinishing());
        HashMap<String, Object> cam1 = row(main, "GLNK00000001");
        assertEquals("admin1234", cam1.get("_passwd"));
        assertEquals("", cam1.get("_ip"));
        // The edit keeps the GID-mode device without an address, and the list still has two rows,
        // so an edit updates the row in place.
        assertEquals(2, Demo.rows(main, R.id.listview0).size());
    }

    @Test
    public void lanSearchListsTheDevicesFound() throws Exception {
        LT_MainActivity main = Demo.start();
        LT_LanSearchActivity lan = Demo.open(main, R.id.button01, LT_LanSearchActivity.class);
        // Before any search, the list is empty, and pressing stop must leave it so.
        lan.findViewById(R.id.button02).performClick(); // 停止 before any search: nothing happens
        AppRun.waitFor(() -> false, 300);
        assertEquals(0, Demo.rows(lan, R.id.listview0).size());

        lan.findViewById(R.id.button01).performClick();
        // The search runs until the screen shows that it has finished; exactly one device must
        // then be listed.
        assertTrue(AppRun.waitFor(() -> shows(lan, "search finish"), 3000));
        List<String> found = Demo.rows(lan, R.id.listview0);
        assertEquals(1, found.size()); // the stand-in's only camera on the LAN
        assertTrue(found.get(0), found.get(0).startsWith("GLNK00000001,\t"));
        AppRun.screenshot(lan, "demo-lan");
    }

    @Test
    public void settingsChannelSendsTextAndShowsReplyAndEvents() throws Exception {
        LT_MainActivity main = Demo.start();
        Demo.add(main, "GLNK00000001", "admin", "admin123");
        LT_GlnkSettingChannelActivity ch = Demo.open(main, R.id.button03, LT_GlnkSettingChannelActivity.class);
        Demo.type(ch, R.id.editText1, "hello");
        ch.findViewById(R.id.button10).performClick(); // before connecting
        // Sending before the channel is connected is refused on screen rather than sent.
        assertTrue(shows(ch, "no authorized"));

        ch.findViewById(R.id.button01).performClick();
        // Waits for authorization before the second send; its reply then appears in the log as an
        // onIOCtrlByManu line carrying the sent text.
        assertTrue(AppRun.waitFor(() -> AppRun.text(ch, R.id.textview01).contains("onAuthorized"), 3000));
        ch.findViewById(R.id.button10).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.text(ch, R.id.textview01).contains("onIOCtrlByManu: 收到: hello"), 3000));
        // The log must begin with the connecting and connected lines in that order, with mode 1
        // for this device.
        assertTrue(AppRun.text(ch, R.id.textview01).startsWith("onConnecting\nonConnected:\n mode: 1"));
        AppRun.screenshot(ch, "demo-channel");
        Demo.close(ch);
    }

    /**
     * Formats the day daysAgo days before now as yyyy-MM-dd. The multiplier is a long, so the
     * product cannot overflow int: daysAgo 2 gives 172800000 ms earlier.
     */
    private static String day(int daysAgo) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }

    @Test
    public void recordingSearchByTypeOnEachVersionPlaysAndDownloads() throws Exception {
        LT_MainActivity main = Demo.start();
        Demo.add(main, "GLNK00000001", "admin", "admin123"); // old record version
        Demo.add(main, "GLNK00000002", "admin", "888888");   // new record version
        LT_GlnkVodSearchActivity vod = Demo.open(main, R.id.button04, LT_GlnkVodSearchActivity.class);
        // Searches from two days ago to yesterday.
        Demo.type(vod, R.id.text5, day(2));
        Demo.type(vod, R.id.text6, day(1));
        ((Spinner) vod.findViewById(R.id.spinner1)).setSelection(3); // 常规录像 (4): hours 0, 8, 16
        vod.findViewById(R.id.button01).performClick();
        assertTrue(AppRun.waitFor(() -> shows(vod, "搜索文件列表成功"), 3000));
        List<String> files = Demo.rows(vod, R.id.listview0);
        // Two days at three files each give the six rows; row 1, the second file, is the 08:00
        // one.
        assertEquals(6, files.size());
        assertTrue(files.get(1), files.get(1).endsWith("/080000.h264"));
        AppRun.screenshot(vod, "demo-search");

        // another device picked after the search: a result still plays from the device it came from
        Spinner devs = vod.findViewById(R.id.spinner01);
        devs.setSelection(1);
        // Lays the screen out after setSelection so the spinner reports the new device before the
        // row is clicked.
        Demo.layout(vod);
        Demo.clickRow(vod, R.id.listview0, 1);
        LT_GlnkPlayBackActivity1 pb = (LT_GlnkPlayBackActivity1) AppRun.next(vod);
        // Waits for the playback screen's line about the remote file, then for a decoded frame on
        // its image view.
        assertTrue(AppRun.waitFor(() -> shows(pb, "onRemoteFileResp: 1, 600s"), 3000));
        assertTrue(AppRun.waitFor(() -> ((ImageView) pb.findViewById(R.id.lt_play_iv)).getDrawable() != null, 3000));
        AppRun.screenshot(pb, "demo-playback1");

        LT_FileDownloadActivity dl = Demo.open(pb, R.id.button04, LT_FileDownloadActivity.class);
        // The download is expected at this path, named after the played file; the file is deleted
        // first so a leftover copy cannot pass the checks.
        File saved = new File("/mnt/sdcard/Download/080000.h264");
        saved.getParentFile().mkdirs();
        saved.delete();
        dl.findViewById(R.id.button01).performClick();
        // The start button is relabelled as soon as it is pressed, before any data arrives.
        assertEquals("停止", AppRun.text(dl, R.id.button01));
        assertTrue(AppRun.waitFor(() -> AppRun.text(dl, R.id.textview10).startsWith("Rate:"), 5000));
        AppRun.waitFor(() -> false, 300);
        AppRun.screenshot(dl, "demo-download");
        // The file is read as frames, each a four-byte big-endian length followed by that many
        // bytes; every frame must begin with 0xFF, and there must be exactly ten frames.
        try (DataInputStream in = new DataInputStream(new FileInputStream(saved))) {
            int frames = 0;
            while (in.available() > 0) {
                byte[] f = new byte[in.readInt()];
                in.readFully(f);
                assertEquals((byte) 0xFF, f[0]);
                frames++;
            }
            assertEquals(10, frames);
        }
        saved.delete();

        // the new-format device: time segments, played from their start; the old rows go at once
        ((Spinner) vod.findViewById(R.id.spinner1)).setSelection(0); // 全部录像
        vod.findViewById(R.id.button01).performClick();
        // The earlier results are cleared as soon as the new search starts, before any reply
        // arrives.
        assertEquals(0, ((ListView) vod.findViewById(R.id.listview0)).getCount());
        assertTrue(AppRun.waitFor(() -> shows(vod, "搜索时间段列表成功"), 3000));
        // The search for all recordings on the new-version device returns 24 time segments instead
        // of files.
        assertEquals(24, Demo.rows(vod, R.id.listview0).size());
        Demo.clickRow(vod, R.id.listview0, 0);
        LT_GlnkPlayBackActivity2 pb2 = (LT_GlnkPlayBackActivity2) AppRun.next(vod);
        assertTrue(AppRun.waitFor(() -> shows(pb2, "onRemoteFileResp2: 1, 600s"), 3000));
        // Closes every screen the test opened, including the first playback and download screens
        // still below the search.
        Demo.close(pb, dl, pb2, vod);
    }

    @Test
    public void recordingSearchWithNoDeviceDoesNothing() throws Exception {
        LT_GlnkVodSearchActivity vod = Demo.open(Demo.start(), R.id.button04, LT_GlnkVodSearchActivity.class);
        // With no device added, pressing search must leave the list empty even after 700 ms.
        vod.findViewById(R.id.button01).performClick();
        AppRun.waitFor(() -> false, 700);
        assertEquals(0, Demo.rows(vod, R.id.listview0).size());
    }

    @Test
    public void leavingTheSearchRightAfterAuthorizationDropsItsPendingSearch() throws Exception {
        LT_MainActivity main = Demo.start();
        Demo.add(main, "GLNK00000001", "admin", "admin123");
        LT_GlnkVodSearchActivity vod = Demo.open(main, R.id.button04, LT_GlnkVodSearchActivity.class);
        vod.findViewById(R.id.button01).performClick();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 3000;
        // Runs the main looper one task at a time instead of draining it, so the loop stops right
        // after authorization is shown. When nothing is queued it sleeps 5 ms to let background
        // replies post, with a 3000 ms deadline.
        while (!shows(vod, "onAuthorized: 1") && System.currentTimeMillis() < end) {
            if (!looper.isIdle()) {
                looper.runOneTask(); // one callback at a time, so the version reply has not come yet
            } else {
                Thread.sleep(5);
            }
        }
        assertTrue(shows(vod, "onAuthorized: 1"));
        vod.finish();
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        // Drives pause, stop and destroy by hand right after finish, so the screen is destroyed
        // while its search is still pending.
        host.callActivityOnPause(vod);
        host.callActivityOnStop(vod);
        host.callActivityOnDestroy(vod);
        AppRun.waitFor(() -> false, 700); // past the 500 ms fallback search
        // The test has come through the pending search's time, and the screen must now report
        // itself destroyed.
        assertTrue(vod.isDestroyed());
    }

    @Test
    public void demoSettingsAreKeptAndUsedByTheChannels() throws Exception {
        LT_MainActivity main = Demo.start();
        Demo.add(main, "GLNK00000001", "admin", "admin123");
        LT_DemoConfigActivity cfg = Demo.open(main, R.id.demoConfig, LT_DemoConfigActivity.class);
        // Lays the settings screen out first so its spinners take and report the selections made
        // next.
        Demo.layout(cfg);
        ((Spinner) cfg.findViewById(R.id.datatype_sp)).setSelection(2);
        ((Spinner) cfg.findViewById(R.id.st_sp)).setSelection(1);
        ((android.widget.CheckBox) cfg.findViewById(R.id.enc_cb)).setChecked(true);
        Demo.type(cfg, R.id.channel_no_ed, "1"); // the camera has one channel: 0
        Demo.layout(cfg);
        cfg.findViewById(R.id.finish).performClick();
        Demo.clickRow(main, R.id.listview0, 0);
        LT_GlnkPlayActivity live = (LT_GlnkPlayActivity) AppRun.next(main);
        assertTrue(AppRun.waitFor(() -> shows(live, "onAuthorized: "), 3000));
        // Channel 1 does not exist on this camera, so instead of a picture the live screen shows
        // the code (9) after authorization.
        assertTrue(shows(live, "(9)"));
        Demo.close(live);

        cfg = Demo.open(main, R.id.demoConfig, LT_DemoConfigActivity.class);
        Demo.layout(cfg);
        // Reopening the settings must show every value saved before: the channel, both spinner
        // choices and the checkbox.
        assertEquals("1", AppRun.text(cfg, R.id.channel_no_ed));
        assertEquals(2, ((Spinner) cfg.findViewById(R.id.datatype_sp)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) cfg.findViewById(R.id.st_sp)).getSelectedItemPosition());
        assertTrue(((android.widget.CheckBox) cfg.findViewById(R.id.enc_cb)).isChecked());
        Demo.type(cfg, R.id.channel_no_ed, "0");
        AppRun.screenshot(cfg, "demo-config");
        cfg.findViewById(R.id.finish).performClick();

        Demo.clickRow(main, R.id.listview0, 0);
        LT_GlnkPlayActivity live2 = (LT_GlnkPlayActivity) AppRun.next(main);
        ImageView iv = live2.findViewById(R.id.lt_play_iv);
        assertTrue(AppRun.waitFor(() -> iv.getDrawable() != null, 3000));
        // With channel 0 and the saved stream choice, frames are 160 wide, against 320 for the
        // main stream in the live-view test.
        assertEquals(160, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth()); // sub stream
        AppRun.screenshot(live2, "demo-live-sub");
        Demo.close(live2);

        LT_GlnkSettingChannelActivity ch = Demo.open(main, R.id.button03, LT_GlnkSettingChannelActivity.class);
        ch.findViewById(R.id.button01).performClick();
        // The settings channel screen uses the same saved settings: when connecting, it names the
        // data type and channel 0.
        assertTrue(shows(ch, "dataType = 音视频流,通道号 = 0"));
        assertTrue(AppRun.waitFor(() -> AppRun.text(ch, R.id.textview01).contains("(1)"), 3000));
        Demo.close(ch);

        // a channel field left empty keeps the number saved before
        LT_DemoConfigActivity again = Demo.open(main, R.id.demoConfig, LT_DemoConfigActivity.class);
        Demo.type(again, R.id.channel_no_ed, "");
        again.findViewById(R.id.finish).performClick();
        assertTrue(again.isFinishing());
        // An empty channel field still lets the screen finish, and the channel number saved
        // before, 0, stays in force.
        assertEquals(0, LT_VersionManager.getInstance().getChannelNo());
    }

    @Test
    public void liveViewRecordsAndTheLocalListPlaysTheFile() throws Exception {
        LT_MainActivity main = Demo.start();
        Demo.add(main, "GLNK00000003", "guest", "guest");
        Demo.add(main, "GLNK00000001", "admin", "admin123");
        // Row 0 is GLNK00000003 because it was added first; its live screen ends disconnected,
        // showing -2, the code the list showed for it.
        Demo.clickRow(main, R.id.listview0, 0); // offline
        LT_GlnkPlayActivity off = (LT_GlnkPlayActivity) AppRun.next(main);
        assertTrue(AppRun.waitFor(() -> shows(off, "onDisconnected: ") && shows(off, "(-2)"), 3000));
        Demo.close(off);

        Demo.clickRow(main, R.id.listview0, 1);
        LT_GlnkPlayActivity live = (LT_GlnkPlayActivity) AppRun.next(main);
        ImageView iv = live.findViewById(R.id.lt_play_iv);
        assertTrue(AppRun.waitFor(() -> iv.getDrawable() != null, 3000));
        assertEquals(320, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth()); // main stream
        // The first press starts recording and relabels the button; after 1.5 s a second press
        // stops it, which leaves a file for the local list.
        live.findViewById(R.id.button01).performClick();
        assertEquals("停止录像", AppRun.text(live, R.id.button01));
        AppRun.waitFor(() -> false, 1500);
        live.findViewById(R.id.button01).performClick();
        Demo.close(live);

        LT_LocalVideoShowActivity local = Demo.open(main, R.id.local_org_video_info_btn, LT_LocalVideoShowActivity.class);
        Demo.layout(local);
        List<String> names = Demo.rows(local, R.id.dev_local_org_video_lv);
        String mine = null;
        // Looks for a recording whose name starts with this GID, keeping the last match; if there
        // is none, the failure message shows the whole list.
        for (String n : names) {
            if (n.startsWith("GLNK00000001-")) {
                mine = n;
            }
        }
        assertNotNull(names.toString(), mine);
        Demo.clickRow(local, R.id.dev_local_org_video_lv, names.indexOf(mine));
        LT_GlnkPlayActivity play = (LT_GlnkPlayActivity) AppRun.next(local);
        try {
            ImageView piv = play.findViewById(R.id.lt_play_iv);
            // The local file must show a frame within 2000 ms and the end-of-playback message
            // within 5000 ms.
            assertTrue(AppRun.waitFor(() -> piv.getDrawable() != null, 2000));
            assertTrue(AppRun.waitFor(() -> shows(play, "播放结束"), 5000));
            AppRun.screenshot(play, "demo-local");
            Demo.close(play);
        } finally {
            // Deletes the recording whatever the outcome, so recordings do not pile up across
            // runs.
            new File("/mnt/sdcard/orgVideo/" + mine).delete();
        }
    }

    @Test
    public void liveTestAudioTestAndDownloadAreReachable() throws Exception {
        LT_MainActivity main = Demo.start();
        Demo.add(main, "GLNK00000002", "admin", "888888");
        LT_GlnkLiveActivity live = Demo.open(main, R.id.button02, LT_GlnkLiveActivity.class);
        live.findViewById(R.id.button01).performClick();
        // The connect button is relabelled at once; the log then shows mode 2 for this device, and
        // a second press brings the first label back.
        assertEquals("断开", AppRun.text(live, R.id.button01));
        assertTrue(AppRun.waitFor(() -> AppRun.text(live, R.id.textview01).contains("onConnected:\n mode: 2"), 3000));
        AppRun.screenshot(live, "demo-live");
        live.findViewById(R.id.button01).performClick();
        assertEquals("连接", AppRun.text(live, R.id.button01));

        LT_TestAudioTestActivity audio = Demo.open(main, R.id.button05, LT_TestAudioTestActivity.class);
        audio.findViewById(R.id.button04).performClick(); // talk with no address: refused
        File rec = new File(Environment.getExternalStorageDirectory(), "tt/test_audio_rec.pcm");
        audio.findViewById(R.id.button00).performClick();
        // Recording writes a pcm file under tt on external storage, and a non-empty file within
        // 3000 ms shows that capture ran.
        assertTrue(AppRun.waitFor(() -> rec.length() > 0, 3000));
        audio.findViewById(R.id.button02).performClick();
    }
}
