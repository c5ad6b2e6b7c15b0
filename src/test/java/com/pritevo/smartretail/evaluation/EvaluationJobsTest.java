/*
 * Runs discover-tab jobs from login through each screen against StubServer, checking both what the
 * screens show and what the server holds afterwards. Each test enters through Steps.open with a
 * login and an entrance id. It creates server data with Steps.evaluate or AppRun.ask, changes list
 * filters with AppRun.pick, and deletes what it created so later tests see the same records. The
 * paged lists are expected to show 12 records per page plus two adapter rows that are not records.
 * The push test runs the started push services by hand, because Robolectric only records service
 * starts.
 */
package com.pritevo.smartretail.evaluation;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.igexin.sdk.PushManager;
import com.pritevo.smartretail.AppRun;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.GetuiSdkDemoActivity;
import com.pritevo.smartretail.activity.common.MainActivity;
import com.pritevo.smartretail.activity.discover.CreateOnlineEvaluationActivity;
import com.pritevo.smartretail.activity.discover.EvaluationMessageActivity;
import com.pritevo.smartretail.activity.discover.ModifyOnlineEvaluationActivity;
import com.pritevo.smartretail.activity.discover.QueryAllStoreEvaluationRecordsActivity;
import com.pritevo.smartretail.activity.discover.QueryAllStoresActivity;
import com.pritevo.smartretail.activity.discover.QueryEventActivity;
import com.pritevo.smartretail.activity.discover.QueryStoreEvaluationRecordDetailsActivity;
import com.pritevo.smartretail.activity.discover.TourStoreMessageActivity;
import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.db.DBService;
import com.pritevo.smartretail.fragment.DiscoverFragment;
import com.pritevo.smartretail.model.QueryAllEventModel;
import com.pritevo.smartretail.service.DemoIntentService;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;
import com.pritevo.smartretail.view.DavidAutoPullListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The discover tab's evaluation, event and push jobs, each from the app's start against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EvaluationJobsTest {

    @Test
    public void onlineEvaluationFromAnEntrance() throws Exception {
        QueryAllStoresActivity stores = Steps.open("demo@mail.example", "123456", R.id.rl_online_assessment, QueryAllStoresActivity.class);
        // Reads the device table straight from the app's database, checking that the device list
        // was stored by the time the stores screen opened.
        assertTrue(AppRun.shows(stores, "收银台"));
        ArrayList<HashMap<String, Object>> devices = new ArrayList<>();
        DBService db = new DBService(stores);
        db.queryDevice(devices, "select * from tb_device where _gid=?", new String[]{"GLNK00000001"});
        db.close();
        assertEquals("前门摄像头", devices.get(0).get("_name"));

        // Two getParent calls climb from the store's name label to the row holding that store's
        // tile grid; tile 0 opens the create screen.
        View store = (View) AppRun.text(stores.getWindow().getDecorView(), "南京路店").getParent().getParent();
        GridView tiles = store.findViewById(R.id.lv_plan_store);
        tiles.performItemClick(tiles.getChildAt(0), 0, 0);
        CreateOnlineEvaluationActivity create = AppRun.go(stores, CreateOnlineEvaluationActivity.class);
        assertTrue(AppRun.shows(create, "店面卫生"));
        ListView items = create.findViewById(R.id.lv_evaluation);
        // The first score, 25, is over that item's maximum of 20 and brings up the toast checked
        // below; it is then replaced by 18, so the total is 18+28+27+15 = 88.
        String[] scores = {"25", "28", "27", "15"};
        for (int i = 0; i < 4; i++) {
            ((EditText) items.getChildAt(i).findViewById(R.id.et_evaluation_score)).setText(scores[i]);
        }
        assertEquals("“店面卫生”最多20分", ShadowToast.getTextOfLatestToast());
        ((EditText) items.getChildAt(0).findViewById(R.id.et_evaluation_score)).setText("18");
        ((EditText) items.getChildAt(0).findViewById(R.id.et_evaluation_remark)).setText("货架有灰");
        create.findViewById(R.id.tv_apply).performClick();
        // The screen finishes only after the create request succeeds; the wait is capped at 10 s.
        assertTrue(AppRun.waitFor(create::isFinishing, 10000));
        assertEquals("创建 门店考评 成功！", ShadowToast.getTextOfLatestToast());

        // The store may hold other records, so newest picks the one with the highest id, the one
        // just made.
        JSONObject made = newest(Steps.evaluations("S1"));
        assertEquals("88", made.getString("evaluation_total_value"));
        JSONObject details = AppRun.ask(ApiUrl.URL_QUERY_STORE_EVALUATION_DETAILS, "store_evaluation_id", made.getString("store_evaluation_id"));
        assertEquals("货架有灰", details.getJSONArray("evaluation_info").getJSONObject(0).getString("evaluation_desc"));
        // Deleted afterwards so the store's records are as they were before the test.
        AppRun.ask(ApiUrl.URL_DELETE_TOUR_EVALUATION_RECORDS, "store_evaluation_id", made.getString("store_evaluation_id"));
    }

    @Test
    public void evaluationRecordsByTimeAndStore() throws Exception {
        QueryAllStoreEvaluationRecordsActivity records = Steps.open("demo@mail.example", "123456", R.id.rl_assessment_records,
                QueryAllStoreEvaluationRecordsActivity.class);
        List<String> more = new ArrayList<>();
        // Twelve records plus the one below make at least thirteen for today, one more than a
        // page. The last scores 15+25+21+15 = 76, the value the list is searched for.
        for (int i = 0; i < 12; i++) {
            more.add(Steps.evaluate(20, 30, 30, 20));
        }
        String id = Steps.evaluate(15, 25, 21, 15);
        AppRun.pick(records, R.id.ll_time_select, "今天");
        assertTrue(AppRun.shows(records, "76"));
        DavidAutoPullListView list = records.findViewById(R.id.lv_assessment_records);
        int today = Steps.evaluations("S1").getJSONArray("evaluation_info").length();
        // Two adapter rows are not records, so count - 2 is the record count, and 12 is one full
        // first page.
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() - 2 == 12, 10000));
        // Cleared so that the null check below sees only toasts raised by the pull-ups; reaching
        // the end must not raise one.
        ShadowToast.reset();
        pullUpPastTheEnd(records, list);
        assertEquals(today, list.getAdapter().getCount() - 2);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        AppRun.pick(records, R.id.ll_store_select, "南京路店");
        // Switching the store filter must drop the pages already pulled and load page 1 only.
        assertTrue("a new filter starts at page 1", AppRun.waitFor(() -> list.getAdapter().getCount() - 2 == 12, 10000));
        // Deleted on the server only; the list keeps its rows until it loads again.
        for (String extra : more) {
            AppRun.ask(ApiUrl.URL_DELETE_TOUR_EVALUATION_RECORDS, "store_evaluation_id", extra);
        }
        list.setSelection(0);
        // waitFor with a condition that never holds serves as a 300 ms pause, so the top rows are
        // laid out before AppRun.row searches them.
        AppRun.waitFor(() -> false, 300);
        AppRun.row(list, "76").findViewById(R.id.ll_content).performClick();
        QueryStoreEvaluationRecordDetailsActivity details = AppRun.go(records, QueryStoreEvaluationRecordDetailsActivity.class);
        assertTrue(AppRun.shows(details, "店面卫生"));
        assertTrue(AppRun.visibleText(details).contains("门店\n南京路店\n"));
        details.findViewById(R.id.iv_back).performClick();

        AppRun.pick(records, R.id.ll_store_select, "西湖店");
        // The other store has no record in range, so the empty text shows; switching back reloads,
        // and 76 appears again.
        assertTrue(AppRun.shows(records, "您当前查询的记录为空"));
        AppRun.pick(records, R.id.ll_store_select, "南京路店");
        assertTrue(AppRun.shows(records, "76"));
        AppRun.pick(records, R.id.ll_time_select, "近一周");
        AppRun.waitFor(() -> false, 1500);
        AppRun.screenshot(records, "eval-records");
        AppRun.row(list, "76").findViewById(R.id.btnDelete).performClick();
        assertTrue(AppRun.shows(records, "删除成功"));
        assertFalse(AppRun.visibleText(records).contains("76"));
        // Matching the id inside quotes keeps it from matching as part of a longer id.
        assertFalse(Steps.evaluations("S1").toString().contains("\"" + id + "\""));
    }

    @Test
    public void evaluationDetailsModified() throws Exception {
        QueryAllStoreEvaluationRecordsActivity records = Steps.open("demo@mail.example", "123456", R.id.rl_assessment_records,
                QueryAllStoreEvaluationRecordsActivity.class);
        // 10+10+10+11 = 41, the value searched for in the list.
        String id = Steps.evaluate(10, 10, 10, 11);
        AppRun.pick(records, R.id.ll_time_select, "今天");
        assertTrue(AppRun.shows(records, "41"));
        ListView list = records.findViewById(R.id.lv_assessment_records);
        AppRun.row(list, "41").findViewById(R.id.ll_content).performClick();
        QueryStoreEvaluationRecordDetailsActivity details = AppRun.go(records, QueryStoreEvaluationRecordDetailsActivity.class);
        assertTrue(AppRun.shows(details, "审核不通过"));
        details.findViewById(R.id.tv_edit).performClick();
        ModifyOnlineEvaluationActivity modify = AppRun.go(details, ModifyOnlineEvaluationActivity.class);
        ListView items = modify.findViewById(R.id.lv_evaluation);
        AppRun.waitFor(() -> items.getChildCount() == 4, 3000);
        // 25 exceeds the first item's maximum and is replaced by 19; with 28, 6 and the untouched
        // 11 the new total is 19+28+6+11 = 64, the score shown later.
        setText(items, 0, R.id.et_evaluation_score, "25");
        setText(items, 0, R.id.et_evaluation_score, "19");
        setText(items, 1, R.id.et_evaluation_score, "28");
        setText(items, 2, R.id.et_evaluation_score, "6");
        setText(items, 2, R.id.et_evaluation_remark, "未主动问候");

        // Puts one 8x8 PNG in the public downloads folder so the picture dialog has something to
        // pick; storage write permission is granted before the dialog opens.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(downloads, "smart_eval.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        modify.findViewById(R.id.rl_picture_select).performClick();
        AlertDialog gallery = (AlertDialog) ShadowDialog.getLatestDialog();
        AppRun.waitFor(() -> false, 300);
        // The dialog's grid is found by type in its view tree, after a 300 ms pause so its items
        // exist.
        GridView photos = (GridView) Steps.find(gallery.getWindow().getDecorView(), GridView.class);
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        gallery.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A one-slot array lets the lambda keep the id it found, because uploaded rescans the log
        // on every poll.
        String[] fileid = {null};
        assertTrue(AppRun.waitFor(() -> (fileid[0] = uploaded()) != null, 10000));
        // The server must then serve the uploaded file under that id with HTTP 200.
        assertEquals(200, ((java.net.HttpURLConnection) new URL("http://retail.example:7000/files/" + fileid[0]).openConnection()).getResponseCode());
        AppRun.screenshot(modify, "eval-modify");

        modify.findViewById(R.id.tv_apply).performClick();
        assertTrue(AppRun.waitFor(modify::isFinishing, 10000));
        assertEquals("修改 门店考评 成功！", ShadowToast.getTextOfLatestToast());
        // Going back from the first details screen and reopening the row gives a new details
        // screen that shows the saved values.
        details.findViewById(R.id.iv_back).performClick();
        AppRun.row(list, "41").findViewById(R.id.ll_content).performClick();
        QueryStoreEvaluationRecordDetailsActivity again = AppRun.go(records, QueryStoreEvaluationRecordDetailsActivity.class);
        assertTrue(AppRun.shows(again, "19(满分：20)"));
        String shown = AppRun.visibleText(again);
        assertTrue(shown, shown.contains("得分\n64\n检查人\n张三\n审核结果\n审核通过") && shown.contains("28(满分：30)"));
        // The server's third item must hold the new score and remark.
        JSONObject third = AppRun.ask(ApiUrl.URL_QUERY_STORE_EVALUATION_DETAILS, "store_evaluation_id", id)
                .getJSONArray("evaluation_info").getJSONObject(2);
        assertEquals("6", third.getString("evaluation_value"));
        assertEquals("未主动问候", third.getString("evaluation_desc"));
        AppRun.ask(ApiUrl.URL_DELETE_TOUR_EVALUATION_RECORDS, "store_evaluation_id", id);
    }

    @Test
    public void eventsOfToursAndEvaluations() throws Exception {
        EvaluationMessageActivity messages = Steps.open("demo@mail.example", "123456", R.id.rl_evaluation_message, EvaluationMessageActivity.class);
        // Taken now because the tour screen is opened from this activity later, after the messages
        // screen.
        MainActivity main = (MainActivity) DiscoverFragment.getInstance().getActivity();
        List<String> made = new ArrayList<>();
        for (int i = 0; i < 13; i++) {
            made.add(Steps.evaluate(1, 1, 1, 1));
        }
        // The thirteen evaluations above and this one, checked by another user, give fourteen
        // today. others is the first type-1 event the server lists for today, and none of the
        // twelve rows shown may be it.
        made.add(AppRun.ask(ApiUrl.URL_CREATE_STORE_EVALUATION, "storeid", "S1", "userid_check", "U1002", "evaluation_info",
                "[{\"evaluation_id\":\"1\",\"evaluation_value\":\"1\"}]").getString("store_evaluation_id")); // its event goes to 李四
        String others = AppRun.ask(ApiUrl.URL_QUERY_ALL_EVENT, "event_type", "1", "begindate", Steps.today() + " 00:00:00",
                "enddate", Steps.today() + " 23:59:59").getJSONArray("event").getJSONObject(0).getString("event_id");
        AppRun.pick(messages, R.id.ll_time_select, "今天");
        DavidAutoPullListView list = messages.findViewById(R.id.lv_assigned_to_me);
        // Right after the pick, the latest dialog is the loading one, so the wait needs it hidden
        // and 14 adapter rows: 12 events plus two.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.waitFor(() -> !loading.isShowing() && list.getAdapter().getCount() == 14, 10000));
        for (int i = 1; i <= 12; i++) {
            // Positions 1 to 12 are the events, since position 0 and the last row are not events.
            assertFalse("assigned to another", others.equals(((QueryAllEventModel.EventBean) list.getItemAtPosition(i)).getEvent_id()));
        }
        list.setSelection(list.getCount() - 1);
        assertTrue(AppRun.waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1, 5000));
        // Selecting the last row and reporting an idle scroll is what makes the list ask for page
        // 2.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Thread.sleep(2000); // page 2 arrives while the UI thread is busy: the rows must not change behind the list's back
        // ListView's own count changes only when it is notified, while the adapter count is live,
        // so a difference means the data changed without the list being told.
        assertEquals("rows changed off the UI thread", list.getCount(), list.getAdapter().getCount());
        // At least 15 rows means page 2 added at least one event.
        assertTrue("page 2 added", AppRun.waitFor(() -> list.getAdapter().getCount() >= 15, 10000));
        ShadowToast.reset();
        pullUpPastTheEnd(messages, list);
        assertTrue(AppRun.visibleText(messages).contains("没有更多数据了"));
        assertFalse(AppRun.visibleText(messages).contains("为空"));
        AppRun.pick(messages, R.id.ll_status_select, "已处理");
        // The handled filter has no events today; switching back to unhandled must reload page 1
        // only, so 14 rows again.
        assertTrue(AppRun.shows(messages, "您当前查询的记录为空"));
        AppRun.pick(messages, R.id.ll_status_select, "未处理");
        assertTrue("a new filter starts at page 1", AppRun.waitFor(() -> list.getAdapter().getCount() == 14, 10000));
        list.setSelection(1);
        AppRun.waitFor(() -> false, 300);
        AppRun.row(list, "在线考评").performClick();
        QueryEventActivity event = AppRun.go(messages, QueryEventActivity.class);
        assertTrue(AppRun.shows(event, "张三;"));
        assertTrue(AppRun.visibleText(event).contains("处理状态\n未处理\n查看状态\n未读\n事件类型\n在线考评\n"));
        AppRun.screenshot(event, "eval-event");
        for (String id : made) {
            AppRun.ask(ApiUrl.URL_DELETE_TOUR_EVALUATION_RECORDS, "store_evaluation_id", id);
        }

        // Creates a tour record for the second store so that its entry shows on the tour message
        // screen opened from the main activity.
        AppRun.ask(ApiUrl.URL_CREATE_TOUR_STORE_RECORDS, "storeid", "S2", "entranceid", "[\"E3\"]", "patrol_date", AppRun.now(),
                "patrol_result", "1", "patrol_desc", "仓库门口堆放杂物", "handler", "[\"U1001\"]");
        DiscoverFragment.getInstance().getView().findViewById(R.id.rl_tour_message).performClick();
        TourStoreMessageActivity tours = AppRun.go(main, TourStoreMessageActivity.class);
        assertTrue(AppRun.shows(tours, "西湖店\n实时巡店"));
    }

    @Test
    public void pushMessagesOnThePushPage() throws Exception {
        GetuiSdkDemoActivity push = Steps.open("demo@mail.example", "123456", R.id.tv_push, GetuiSdkDemoActivity.class);
        Application app = RuntimeEnvironment.getApplication();
        runPushServices(app);
        String clientid = SharedPreferencesUtils.getString(app, "clientid", "");
        // The client id saved by the app must match the one the server bound to U1001 after login.
        assertTrue(AppRun.waitFor(() -> clientid.equals(StubServer.pushClientId("U1001")), 10000));
        // One plain-text message and one JSON message; the second runPushServices lets the intent
        // service handle both and post notifications.
        PushManager.getInstance().deliverTransmitMessage(app, "门店巡检提醒");
        PushManager.getInstance().deliverTransmitMessage(app,
                "{\"push_title\":\"前门告警\",\"push_dev_name\":\"前门摄像头\",\"push_time\":\"2026-12-17 10:00:00\"}");
        runPushServices(app);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> shown = new ArrayList<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            shown.add(n.extras.getString(Notification.EXTRA_TITLE) + " / " + n.extras.getString(Notification.EXTRA_TEXT));
        }
        // Title and text are joined with " / "; a missing text would read "null", so "门店巡检提醒 / "
        // means the plain message gets an empty text, while the JSON one gets its device name and
        // time joined by a space.
        assertTrue(shown.toString(), shown.contains("前门告警 / 前门摄像头 2026-12-17 10:00:00") && shown.contains("门店巡检提醒 / "));
        // The push page lists the client id and then the received messages in arrival order.
        assertTrue(AppRun.shows(push, clientid + "\n收到的消息\n门店巡检提醒\n{\"push_title\":\"前门告警\""));
        AppRun.screenshot(push, "eval-push");

        MainActivity main = (MainActivity) DiscoverFragment.getInstance().getActivity();
        // Logs out from the mine tab and confirms the dialog; the server must then drop the client
        // id bound to U1001.
        push.finish();
        AppRun.tab(main, R.id.rl_tab_mine);
        main.findViewById(R.id.rl_mine_logout).performClick();
        AppRun.answerDialog(true);
        assertTrue("unbound at logout", AppRun.waitFor(() -> StubServer.pushClientId("U1001") == null, 10000));
    }

    /** Pulls the list up, a page at a time, until its footer says there is no more (at most four pulls). */
    private static void pullUpPastTheEnd(Activity screen, DavidAutoPullListView list) {
        // Stops once the footer shows. Each pull first pauses 1.5 s for the last page, scrolls to
        // the last row, waits until it is visible, and reports an idle scroll to ask for the next
        // page.
        for (int i = 0; i < 4 && !AppRun.visibleText(screen).contains("没有更多数据了"); i++) {
            AppRun.waitFor(() -> false, 1500);
            list.setSelection(list.getCount() - 1);
            AppRun.waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1, 5000);
            list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
        // The last pull may still be loading, so the footer text is waited for once more.
        AppRun.waitFor(() -> AppRun.visibleText(screen).contains("没有更多数据了"), 5000);
    }

    private static void runPushServices(Application app) {
        // Drains every service start Robolectric recorded. Only starts of DemoIntentService are
        // run, through create and onStartCommand with flags 0 and start id 1; any other start is
        // discarded.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(DemoIntentService.class.getName())) {
                Robolectric.buildService(DemoIntentService.class, i).create().startCommand(0, 1);
            }
        }
    }

    /**
     * getChildAt counts laid-out children, so the row must be visible for this to find it.
     */
    private static void setText(ListView items, int row, int id, String text) {
        ((EditText) items.getChildAt(row).findViewById(id)).setText(text);
    }

    /** The file id the modify screen logged for its upload (it keeps it nowhere else). */
    private static String uploaded() {
        // The first log line containing "fileid=" wins; the id is the text after those seven
        // characters, trimmed, so "upload fileid= ab1 " gives "ab1".
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains("fileid=")) {
                return item.msg.substring(item.msg.indexOf("fileid=") + 7).trim();
            }
        }
        return null;
    }

    /**
     * Ids are compared as integers, so "10" beats "9"; on a tie the earlier entry stays. An empty
     * array makes getJSONObject(0) throw, and a non-numeric id makes parseInt throw.
     */
    private static JSONObject newest(JSONObject reply) throws Exception {
        JSONArray list = reply.getJSONArray("evaluation_info");
        JSONObject newest = list.getJSONObject(0);
        for (int i = 1; i < list.length(); i++) {
            if (Integer.parseInt(list.getJSONObject(i).getString("store_evaluation_id")) > Integer.parseInt(newest.getString("store_evaluation_id"))) {
                newest = list.getJSONObject(i);
            }
        }
        return newest;
    }
}
