/*
 * Drives the store tab from a fresh login against StubServer. It covers the paged store list and
 * its pull gestures, entrance tiles with their status, the phone dialog, live view and snapshots,
 * creating stores and devices, the album filters, and recovery from a failed query or from a
 * logout during a reload. Tests change server state through AppRun.ask and read the device table
 * through DBService, and they record each store id they create in createdStores so that cleanUp
 * deletes it after the test. The private helpers at the end find list rows, tiles and started
 * screens, and they simulate pulls on the list.
 */
package com.pritevo.smartretail.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pritevo.smartretail.AppRun;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.MainActivity;
import com.pritevo.smartretail.activity.login.LoginActivity;
import com.pritevo.smartretail.activity.mine.MyAlbumsFromDBActivity;
import com.pritevo.smartretail.activity.store.CreateStoreActivity;
import com.pritevo.smartretail.activity.store.DeviceAddActivity;
import com.pritevo.smartretail.activity.store.SeeMoreEntrancesActivity;
import com.pritevo.smartretail.activity.store.VideoPlayActivity;
import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.db.DBService;
import com.pritevo.smartretail.fragment.MineFragment;
import com.pritevo.smartretail.model.QueryAllStoresModel;
import com.pritevo.smartretail.utils.DateUtils;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;



import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import stubs.server.StubServer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store tab, its devices and live view, new stores and devices, and the album, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h1000dp")
public class StoreTabTest {
    /**
     * Tests fill this list and cleanUp drains it; JUnit creates a new instance for each test
     * method, so it starts empty every time.
     */
    private final List<String> createdStores = new ArrayList<>();

    /** Deletes the stores a test created; a test that removed the seeded ones has the stand-in seed them again. */
    @After
    public void cleanUp() throws Exception {
        // Delete replies are not checked, so an id that a test has already deleted does no harm
        // here.
        for (String id : createdStores) {
            AppRun.ask(ApiUrl.URL_DELETE_STORE, "storeid", id);
        }
        // Only the list test that empties the server adds S1, and restarting StubServer there
        // brings the seeded stores back for later tests.
        if (createdStores.contains("S1")) {
            StubServer.stop();
            StubServer.start();
        }
    }

    private static MainActivity login() throws Exception {
        return AppRun.login("demo@mail.example", "123456");
    }

    // ---- jobs ----

    @Test
    public void storeListIsSortedWithAreaPathsAndPagesOnPullUp() throws Exception {
        MainActivity main = login();
        ListView list = storeList(main);
        // The three seeded stores are the starting state.
        assertTrue(AppRun.waitFor(() -> storeNames(list).size() == 3, 15000));
        for (int i = 1; i <= 8; i++) {
            // Creates eight stores in domain D5 and keeps each id for cleanUp; with the three
            // seeded ones that makes 11.
            createdStores.add(AppRun.ask(ApiUrl.URL_CREATE_STORE, "store_name", "测试店" + i, "domainid", "D5").getString("storeid"));
        }
        pullDown(list);
        // This wait is not asserted; the next assertion reports the actual names if the page did
        // not reach ten.
        AppRun.waitFor(() -> storeNames(list).size() == 10, 15000);
        // The first page holds ten stores with the newest first, leaving the third seeded store
        // for the next page.
        assertEquals("[测试店1, 测试店2, 测试店3, 测试店4, 测试店5, 测试店6, 测试店7, 测试店8, 南京路店, 人民广场店]",
                storeNames(list).toString());
        // Domain names come back as full area paths joined with >.
        assertEquals("华东区>上海市>黄浦区", stores(list).get(8).getDomain().getName());
        assertEquals("华东区>浙江省>杭州市", stores(list).get(0).getDomain().getName());

        // Pulling up loads the next page and appends the 11th store.
        pullUp(list);
        assertTrue(AppRun.waitFor(() -> storeNames(list).size() == 11, 15000));
        assertEquals("西湖店", storeNames(list).get(10));
        // A second pull up past the last page must show the end text and add nothing.
        pullUp(list);
        assertTrue(AppRun.waitFor(() -> AppRun.visibleText(main).contains("没有更多数据了"), 15000));
        assertEquals(11, storeNames(list).size());

        // Adding S1 to S3 makes cleanUp restart the server; the loop deletes all 11 stores now,
        // and cleanUp sends the same deletes again.
        createdStores.addAll(java.util.Arrays.asList("S1", "S2", "S3")); // every store removed on the server
        for (String id : createdStores) {
            AppRun.ask(ApiUrl.URL_DELETE_STORE, "storeid", id);
        }
        // pullDown also selects 0, but waiting for the first visible position makes sure the
        // gesture starts from the top.
        list.setSelection(0);
        AppRun.waitFor(() -> list.getFirstVisiblePosition() == 0, 3000);
        pullDown(list);
        // With nothing on the server, the list empties and the pull-down hint shows again.
        assertTrue(AppRun.waitFor(() -> storeNames(list).isEmpty() && AppRun.visibleText(main).contains("下拉刷新"), 15000));
        AppRun.screenshot(main, "store_none");
    }

    @Test
    public void entranceDevicesAreStoredRegisteredAndShowTheirStatus() throws Exception {
        MainActivity main = login();
        // The wait needs both the cashier tile and the warehouse tile's 离线 status; the two 在线
        // checks after it are read without waiting.
        assertTrue(AppRun.waitFor(() -> tile(main, "收银台") != null && statusOf(main, "仓库").equals("离线"), 15000));
        assertEquals("在线", statusOf(main, "前门"));
        assertEquals("在线", statusOf(main, "后门"));
        AppRun.screenshot(main, "store_tiles");

        DBService db = new DBService(main);
        // Ordering by _gid fixes the row order, so the whole table can be compared as one string.
        Cursor c = db.query("select _gid, _username, _passwd, _status, _type from tb_device order by _gid", null);
        StringBuilder rows = new StringBuilder();
        while (c.moveToNext()) {
            // Each row becomes gid, user, password, status and type separated by spaces, one row
            // per line.
            rows.append(c.getString(0)).append(' ').append(c.getString(1)).append(' ').append(c.getString(2))
                    .append(' ').append(c.getInt(3)).append(' ').append(c.getString(4)).append('\n');
        }
        c.close();
        db.close();
        // Three devices, all with type 0, whose status values are 1, 2 and -2.
        assertEquals("GLNK00000001 admin admin123 1 0\nGLNK00000002 admin 888888 2 0\nGLNK00000003 guest guest -2 0\n",
                rows.toString());
    }

    @Test
    public void phoneIconOffersTheStoresNumberOrSaysThereIsNone() throws Exception {
        MainActivity main = login();
        ListView list = storeList(main);
        assertTrue(AppRun.waitFor(() -> storeRow(list, "西湖店") != null, 15000));

        storeRow(list, "南京路店").findViewById(R.id.iv_item_store_contact).performClick();
        // Taken right after the click, the latest dialog is the phone dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(AppRun.visibleText(main).contains("021-60000001"));
        AppRun.screenshot(main, "store_phone");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A 200 ms pause on a never-true condition lets the start triggered by the button go
        // through.
        AppRun.waitFor(() -> false, 200);
        Intent dial = shadowOf(main).getNextStartedActivity();
        // Skips explicit intents, which carry a component; the dial intent has none.
        while (dial != null && dial.getComponent() != null) {
            dial = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-60000001", dial.getDataString());

        // The third seeded store has no phone number, so the tap shows a message instead of a
        // number.
        storeRow(list, "西湖店").findViewById(R.id.iv_item_store_contact).performClick();
        assertTrue(AppRun.visibleText(main).contains("该店铺暂无电话号码"));
    }

    @Test
    public void entranceTileShowsTheLiveViewAndASnapshotGoesToTheAlbum() throws Exception {
        MainActivity main = login();
        VideoPlayActivity play = openTile(main, "前门");
        // The playing state, a drawn frame and a title made of the store name plus the entrance
        // name must all hold within 10 seconds.
        assertTrue(AppRun.waitFor(() -> AppRun.text(play, R.id.tv_state).equals("正在播放")
                && ((ImageView) play.findViewById(R.id.iv_video)).getDrawable() != null
                && AppRun.text(play, R.id.tv_top_title).equals("南京路店 前门"), 10000));
        play.findViewById(R.id.btn_snapshot).performClick();
        assertEquals("截图已保存到相册", ShadowToast.getTextOfLatestToast());
        AppRun.screenshot(play, "store_live");

        // After the single snapshot, the album holds one photo labelled with the entrance.
        MyAlbumsFromDBActivity albums = openAlbums(main);
        assertEquals(1, ((AdapterView<?>) albums.findViewById(R.id.gv_photos)).getCount());
        assertTrue(AppRun.visibleText(albums).contains("前门"));
    }

    @Test
    public void createdStoreAppearsInTheList() throws Exception {
        MainActivity main = login();
        ListView list = storeList(main);
        // On this tab, the top search icon opens the create-store screen.
        CreateStoreActivity create = open(main.findViewById(R.id.iv_top_search), CreateStoreActivity.class);
        create.findViewById(R.id.tv_apply).performClick();
        // Applying with an empty name sets an error on the name field.
        assertEquals("请输入门店名称", ((EditText) create.findViewById(R.id.et_store_name)).getError().toString());
        AppRun.screenshot(create, "store_create_empty");

        ((EditText) create.findViewById(R.id.et_store_name)).setText("阿里店");
        ((EditText) create.findViewById(R.id.et_phone)).setText("0571-1234");
        ((EditText) create.findViewById(R.id.et_entrance_name)).setText("正门");
        ((EditText) create.findViewById(R.id.et_device_id)).setText("10001");
        create.findViewById(R.id.tv_apply).performClick();
        // The screen finishes once the store is saved.
        assertTrue(AppRun.waitFor(create::isFinishing, 10000));
        // The id is taken from the server's store list by name and recorded for cleanUp.
        createdStores.add(storeIdOf("阿里店"));

        pullDown(list);
        // After the refresh, both the new row and its 正门 tile must appear, and the new store must
        // head the list.
        assertTrue(AppRun.waitFor(() -> storeRow(list, "阿里店") != null && tile(main, "正门") != null, 15000));
        assertEquals("阿里店", storeNames(list).get(0));
        AppRun.screenshot(main, "store_created");
    }

    @Test
    public void deviceAddedByGidRefusesDuplicatesAndEditsInPlace() throws Exception {
        MainActivity main = login();
        assertTrue(AppRun.waitFor(() -> tile(main, "收银台") != null, 15000));
        // On this tab, the top filter icon opens the device-add screen.
        DeviceAddActivity add = open(main.findViewById(R.id.iv_top_filter), DeviceAddActivity.class);
        ((EditText) add.findViewById(R.id.device_gid)).setText("GLNK00000001");
        // GLNK00000001 is already in tb_device, so the save button only raises the duplicate
        // toast.
        add.findViewById(R.id.btn_local_search).performClick();
        assertEquals("该设备列表中已存在", ShadowToast.getTextOfLatestToast());
        AppRun.screenshot(add, "store_device_add");
        ((EditText) add.findViewById(R.id.device_gid)).setText("GLNK00000009");
        ((EditText) add.findViewById(R.id.device_username)).setText("admin");
        ((EditText) add.findViewById(R.id.device_passwd)).setText("111111");
        add.findViewById(R.id.btn_local_search).performClick();
        assertTrue(add.isFinishing());
        // device returns the row as a map from column name to value, read straight from the
        // database.
        HashMap<String, Object> row = device("GLNK00000009");
        assertEquals("111111", row.get("_passwd"));

        // Nothing in the app opens the edit mode; the screen's own extra does.
        DeviceAddActivity edit = (DeviceAddActivity) AppRun.start(new Intent(main, DeviceAddActivity.class)
                .putExtra("_id", "" + row.get("_id")));
        // The edit screen is filled from the stored row that the _id extra picks.
        assertEquals("111111", AppRun.text(edit, R.id.device_passwd));
        ((EditText) edit.findViewById(R.id.device_passwd)).setText("222222");
        edit.findViewById(R.id.btn_local_search).performClick();
        assertTrue(edit.isFinishing());
        assertEquals("222222", device("GLNK00000009").get("_passwd"));
        // Editing updates the same row, so _id is unchanged.
        assertEquals(row.get("_id"), device("GLNK00000009").get("_id"));
        // Three seeded devices plus GLNK00000009; the edit added no row.
        assertEquals(4, devices().size());

        // an IP-mode device saved again without touching its mode stays in IP mode
        DeviceAddActivity addIp = open(main.findViewById(R.id.iv_top_filter), DeviceAddActivity.class);
        ((EditText) addIp.findViewById(R.id.device_gid)).setText("GLNK00000010");
        ((RadioGroup) addIp.findViewById(R.id.conn_type_radioGroup)).check(R.id.conn_type_ip_rd);
        ((EditText) addIp.findViewById(R.id.device_ip)).setText("127.0.0.1");
        ((EditText) addIp.findViewById(R.id.device_port)).setText("6000");
        addIp.findViewById(R.id.btn_local_search).performClick();
        // This edit changes nothing before saving.
        DeviceAddActivity editIp = (DeviceAddActivity) AppRun.start(new Intent(main, DeviceAddActivity.class)
                .putExtra("_id", "" + device("GLNK00000010").get("_id")));
        assertEquals("6000", AppRun.text(editIp, R.id.device_port));
        editIp.findViewById(R.id.btn_local_search).performClick();
        // The seeded rows have type 0, and this row must keep type 1 after a save that never
        // touched the radio group; assertEquals boxes 1 as an Integer, so the stored value must be
        // an Integer too.
        assertEquals(1, device("GLNK00000010").get("_type"));
    }

    @Test
    public void albumFiltersByTimeStoreAndEntranceAndSaysWhenEmpty() throws Exception {
        MainActivity main = login();
        VideoPlayActivity play = openTile(main, "前门");
        assertTrue(AppRun.waitFor(() -> ((ImageView) play.findViewById(R.id.iv_video)).getDrawable() != null
                && AppRun.text(play, R.id.tv_top_title).equals("南京路店 前门"), 10000));
        play.findViewById(R.id.btn_snapshot).performClick();
        play.finish();

        MyAlbumsFromDBActivity albums = openAlbums(main);
        AdapterView<?> grid = albums.findViewById(R.id.gv_photos);
        // No wait follows each pick, so each pick must refilter the grid at once.
        AppRun.pick(albums, R.id.ll_time_select, "近一周");
        assertEquals("近一周", AppRun.text(albums, R.id.tv_time_select));
        assertEquals(1, grid.getCount());
        AppRun.pick(albums, R.id.ll_store_select, "西湖店");
        assertEquals(0, grid.getCount());
        // Each empty result has its own toast: the store filter ends in 2, the entrance filter in
        // 1 and, in the range test below, the time range in 3.
        assertEquals("当前查询结果为空2！", ShadowToast.getTextOfLatestToast());
        AppRun.pick(albums, R.id.ll_store_select, "南京路店");
        assertEquals(1, grid.getCount());
        // Filters combine: with 南京路店 still selected, 后门 has no snapshot.
        AppRun.pick(albums, R.id.ll_entrance_select, "后门");
        assertEquals(0, grid.getCount());
        assertEquals("当前查询结果为空1！", ShadowToast.getTextOfLatestToast());
        AppRun.pick(albums, R.id.ll_entrance_select, "前门");
        assertEquals(1, grid.getCount());
        AppRun.screenshot(albums, "store_album");
    }

    @Test
    public void seeMoreEntrancesListsTheStoresEntrancesFromTheLiveView() throws Exception {
        MainActivity main = login();
        VideoPlayActivity play = openTile(main, "后门");
        assertTrue(AppRun.waitFor(() -> AppRun.text(play, R.id.tv_top_title).equals("南京路店 后门"), 10000));
        SeeMoreEntrancesActivity more = open(play.findViewById(R.id.tv_more_entrances), SeeMoreEntrancesActivity.class);
        assertTrue(AppRun.waitFor(() -> AppRun.visibleText(more).contains("后门"), 5000));
        // The back label is removed, so the text reads as the store name followed by its two
        // entrances in order.
        assertEquals("南京路店\n前门\n后门\n", AppRun.visibleText(more).replace("返回\n", ""));
        AppRun.screenshot(more, "store_see_more");
    }

    // ---- faults in the rules these jobs rest on ----

    @Test
    public void entranceWithoutItsOwnP2pInfoOpensNoOtherCamera() throws Exception {
        MainActivity main = login();
        VideoPlayActivity play = openTile(main, "收银台");
        // After a fixed 500 ms pause, the state text must say the entrance has no camera to
        // connect.
        AppRun.waitFor(() -> false, 500);
        assertEquals("该出入口没有可连接的摄像头", AppRun.text(play, R.id.tv_state));
    }

    @Test
    public void failedStoreQueryClosesTheLoadingDialogAndOffersRetry() throws Exception {
        MainActivity main = login();
        ListView list = storeList(main);
        assertTrue(AppRun.waitFor(() -> storeRow(list, "西湖店") != null, 15000));
        AppRun.waitFor(() -> false, 1000);
        // Replacing the stored sid makes the refresh's store query fail.
        SharedPreferencesUtils.putString(main, "sid", "expired-session");
        pullDown(list);
        assertTrue(AppRun.waitFor(() -> AppRun.visibleText(main).contains("点击按钮重试"), 10000));
        // true asks for a retry, which fails the same way and shows the retry prompt again.
        AppRun.answerDialog(true);
        assertTrue(AppRun.waitFor(() -> AppRun.visibleText(main).contains("点击按钮重试"), 10000));
        // false declines, after which no progress dialog may still be showing.
        AppRun.answerDialog(false);
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            assertTrue("a loading dialog is left open", !(shown instanceof ProgressDialog) || !shown.isShowing());
        }
        // The failed queries leave the earlier three stores in the list.
        assertEquals(3, storeNames(list).size());
    }

    @Test
    public void albumSaysEmptyWhenNoStoredSnapshotFallsInTheRange() throws Exception {
        MainActivity main = login();
        DBService db = new DBService(main);
        // Adds a snapshot dated 400 days back for store S1, entrance E1; 400L keeps the product in
        // long, since about 3.46e10 ms is past the int range.
        db.addPicture2DB(main, "smart_old.png", android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888),
                DateUtils.getDateTimeStr(new Date(System.currentTimeMillis() - 400L * 24 * 3600 * 1000)), "S1", "南京路店", "E1", "前门");
        db.close();
        MyAlbumsFromDBActivity albums = openAlbums(main);
        // The album's default time range leaves this photo out, so the grid is empty and the range
        // toast ends in 3.
        assertEquals(0, ((AdapterView<?>) albums.findViewById(R.id.gv_photos)).getCount());
        assertEquals("当前查询结果为空3！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storeTabStartsFromTheFirstPageAfterLoggingInAgain() throws Exception {
        MainActivity main = login();
        ListView list = storeList(main);
        assertTrue(AppRun.waitFor(() -> storeNames(list).size() == 3, 15000));
        // Moves the list past its first page before logging out.
        pullUp(list);
        assertTrue(AppRun.waitFor(() -> AppRun.visibleText(main).contains("没有更多数据了"), 15000));
        AppRun.tab(main, R.id.rl_tab_mine);
        List<Throwable> crashes = new ArrayList<>();
        // Keeps the previous default handler so that finally can restore it for later tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Collects uncaught exceptions from any thread instead of letting them end the run, so the
        // test can assert that there were none.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            pullDown(list); // the store tab reloads while the user logs out
            main.findViewById(R.id.rl_mine_logout).performClick();
            // Confirms the logout through the submit button of the latest dialog.
            ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
            AppRun.endAll(); // the host ends the finished tabs
            LoginActivity login = AppRun.go(main, LoginActivity.class);
            AppRun.type(login, "demo@mail.example", "123456");
            MainActivity again = AppRun.reach(login, MainActivity.class, 15000);
            // The new main screen's list must hold exactly the first page's 3 stores, not the
            // pages loaded in the old session.
            assertTrue(AppRun.waitFor(() -> storeNames(storeList(again)).size() == 3, 15000));
            // Comparing with "[]" puts any collected exceptions into the failure message.
            assertEquals("[]", crashes.toString());
        } finally {
            // Restored even when an assertion fails, so other tests run with the earlier handler.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    // ---- helpers ----

    private static ListView storeList(MainActivity main) {
        return (ListView) main.findViewById(R.id.lsv_video);
    }

    private static List<QueryAllStoresModel.StoreBean> stores(ListView list) {
        List<QueryAllStoresModel.StoreBean> out = new ArrayList<>();
        // With header or footer views, the list wraps the store adapter, and only the wrapped
        // adapter's items are stores; any other adapter yields an empty list.
        if (list.getAdapter() instanceof HeaderViewListAdapter) {
            android.widget.ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            // If the wrapped adapter is null, nothing is added.
            for (int i = 0; a != null && i < a.getCount(); i++) {
                out.add((QueryAllStoresModel.StoreBean) a.getItem(i));
            }
        }
        return out;
    }

    private static List<String> storeNames(ListView list) {
        List<String> out = new ArrayList<>();
        for (QueryAllStoresModel.StoreBean s : stores(list)) {
            out.add(s.getStore_name());
        }
        return out;
    }

    private static View storeRow(ListView list, String name) {
        // Only rendered children are searched, so a store scrolled out of view gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.tv_item_store_name);
            if (tv != null && tv.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void pullDown(ListView list) {
        // Selects the top row so the drag starts at the beginning of the list.
        list.setSelection(0);
        long t = SystemClock.uptimeMillis();
        // Events go straight to onTouchEvent: down at y 10, one move to y 600 50 ms later, and up
        // there, a 590-pixel pull.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    private static void pullUp(ListView list) {
        // Jumps to the last row and waits until it is on screen.
        list.setSelection(list.getCount() - 1);
        // The list is then told, through its own scroll listener, that scrolling went idle at the
        // end, as a real fling would end; the cast throws if the list is not its own
        // OnScrollListener.
        AppRun.waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1, 3000);
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The grid cell of the entrance tile with this name, or null. */
    private static View tile(Activity activity, String entrance) {
        // The walk starts from the view that AppRun.text finds for the entrance name.
        View label = AppRun.text(activity.getWindow().getDecorView(), entrance);
        // The first ancestor whose parent is the lv_plan_store AdapterView, and which is not
        // lsv_video itself, is the cell; reaching the root gives null.
        for (View v = label; v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView && v.getId() != R.id.lsv_video && ((View) v.getParent()).getId() == R.id.lv_plan_store) {
                return v;
            }
        }
        return null;
    }

    private static String statusOf(Activity activity, String entrance) {
        View tile = tile(activity, entrance);
        // An empty string for a missing tile lets wait conditions call equals without a null
        // check.
        return tile == null ? "" : ((TextView) tile.findViewById(R.id.tv_status)).getText().toString();
    }

    private static VideoPlayActivity openTile(MainActivity main, String entrance) throws Exception {
        assertTrue(AppRun.waitFor(() -> tile(main, entrance) != null, 15000));
        View tile = tile(main, entrance);
        // The tile's parent is the grid, so its position there lets performItemClick act like a
        // tap on the tile.
        AdapterView<?> grid = (AdapterView<?>) tile.getParent();
        grid.performItemClick(tile, grid.getPositionForView(tile), 0);
        return started(VideoPlayActivity.class);
    }

    /** Taps the view and opens the screen of that class which the tap started. */
    private static <T extends Activity> T open(View button, Class<T> target) throws Exception {
        button.performClick();
        return started(target);
    }

    /** The next started screen of that class, created and resumed (other starts, e.g. the dial, are skipped). */
    private static <T extends Activity> T started(Class<T> target) throws Exception {
        // A one-slot array, because the lambda cannot assign a local variable.
        Intent[] found = {null};
        AppRun.waitFor(() -> {
            Intent i;
            // Each pass drains the application's started intents until one names the target class;
            // the others are consumed and lost.
            while (found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(target.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        }, 5000);
        assertNotNull(target.getSimpleName() + " not started", found[0]);
        // AppRun.start creates the screen from the found intent, and the cast checks its class.
        return target.cast((AppRun.start(found[0])));
    }

    private static MyAlbumsFromDBActivity openAlbums(MainActivity main) throws Exception {
        AppRun.tab(main, R.id.rl_tab_mine);
        // After switching to the mine tab, the photos row is read from the view of
        // MineFragment.getInstance().
        return open(MineFragment.getInstance().getView().findViewById(R.id.rl_mine_photos), MyAlbumsFromDBActivity.class);
    }

    private static HashMap<String, Object> device(String gid) {
        // A fresh DBService for each call, closed after reading, so each assertion sees the table
        // as it is at that moment.
        DBService db = new DBService(RuntimeEnvironment.getApplication());
        HashMap<String, Object> row = db.queryDevice("select * from tb_device where _gid=?", new String[]{gid});
        db.close();
        return row;
    }

    private static ArrayList<HashMap<String, Object>> devices() {
        DBService db = new DBService(RuntimeEnvironment.getApplication());
        ArrayList<HashMap<String, Object>> rows = new ArrayList<>();
        db.queryDevice(rows, "select * from tb_device", null);
        db.close();
        return rows;
    }

    private static String storeIdOf(String name) throws Exception {
        // Reads the server's full store list and returns the store_id of the first store with
        // exactly that name; a missing name fails the test.
        org.json.JSONArray all = AppRun.ask(ApiUrl.URL_QUERY_ALL_STORE).getJSONArray("store");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("store_name").equals(name)) {
                return all.getJSONObject(i).getString("store_id");
            }
        }
        throw new AssertionError(name + " not on the server");
    }
}
