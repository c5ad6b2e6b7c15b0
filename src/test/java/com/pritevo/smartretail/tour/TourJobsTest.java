/*
 * Robolectric tests that drive the tour-store screens against a stub server: timed patrol plans
 * (list, details, create and modify) and patrol records (paged list, status filter, details, edit,
 * and a report started from the live video view). Each test logs in first to get the main screen,
 * seeds data with direct server requests, walks the UI through the shared AppRun helpers, and then
 * checks both what is shown and what the server stored. Ids of what a test creates go into the
 * plans and records lists, which cleanUp deletes after every test.
 */
package com.pritevo.smartretail.tour;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.pritevo.smartretail.AppRun;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.MainActivity;
import com.pritevo.smartretail.activity.discover.CreateTimerTourStorePlanActivity;
import com.pritevo.smartretail.activity.discover.QueryAllTimerTourStorePlansActivity;
import com.pritevo.smartretail.activity.discover.QueryTimerTourStorePlanDetailsActivity;
import com.pritevo.smartretail.activity.discover.QueryAllTourStoreRecordsActivity;
import com.pritevo.smartretail.activity.discover.QueryTourStoreRecordDetailsActivity;
import com.pritevo.smartretail.activity.store.CreateTourStoreReportActivity;
import com.pritevo.smartretail.activity.store.VideoPlayActivity;
import com.pritevo.smartretail.utils.HttpUrlconnectionUtils;
import com.pritevo.smartretail.view.MultiEditInputView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.view.View;
import com.pritevo.smartretail.api.ApiUrl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

import static com.pritevo.smartretail.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TourJobsTest {
    /**
     * Main screen returned by login at the start of each test; planList and recordList navigate
     * from it, so they can only be called after login.
     */
    private MainActivity main;
    /**
     * Plan ids created during a test, deleted by cleanUp; the swipe-delete test clears this list
     * once its plan is already gone.
     */
    private final List<String> plans = new ArrayList<>();
    /**
     * Record ids created during a test, filled by record() and by direct additions, and deleted by
     * cleanUp.
     */
    private final List<String> records = new ArrayList<>();

    /** Deletes what the test made on the server. */
    @After
    public void cleanUp() throws Exception {
        // Plans are deleted first, then records, each by its id with one server request.
        for (String id : plans) {
            ask(ApiUrl.URL_DELETE_TIMER_TOUR_STORE_PLANS, "planid", id);
        }
        for (String id : records) {
            ask(ApiUrl.URL_DELETE_TOUR_STORE_RECORDS, "patrol_id", id);
        }
    }

    /**
     * Opens the timed-plan list from the main screen and waits up to 10 s for at least one row to
     * be laid out, failing the test otherwise, so callers need at least one plan on the server.
     */
    private QueryAllTimerTourStorePlansActivity planList() throws Exception {
        QueryAllTimerTourStorePlansActivity plansScreen = discover(main, R.id.rl_timing_tour_store, QueryAllTimerTourStorePlansActivity.class);
        ListView lv = plansScreen.findViewById(R.id.lv_tour_plan);
        assertTrue(AppRun.waitFor(() -> lv.getChildCount() > 0, 10000));
        return plansScreen;
    }

    /**
     * Looks a plan up by name through the server rather than the UI: it scans the full plan list
     * and, for the first plan whose plan_name matches, fetches its details and adds plan_id to
     * that reply, since callers read the id from it. Returns null when no plan has that name,
     * which the delete test uses to prove removal.
     */
    private JSONObject plan(String name) throws Exception {
        JSONArray all = ask(ApiUrl.URL_QUERY_ALL_TIMER_TOUR_STORE_PLANS).getJSONArray("regular_patrol");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("plan_name").equals(name)) {
                return ask(ApiUrl.URL_QUERY_TIMER_TOUR_STORE_PLAN_DETAILS, "planid", all.getJSONObject(i).getString("plan_id"))
                        .put("plan_id", all.getJSONObject(i).getString("plan_id"));
            }
        }
        return null;
    }

    /**
     * Sets hour and minute on the dialog of the fragment tagged year_month_day and confirms it.
     * The waitFor calls with a condition that never holds act as fixed pauses of 500 ms and 300 ms
     * around the dialog.
     */
    private static void pickTime(android.support.v4.app.FragmentActivity screen, int hour, int minute) {
        AppRun.waitFor(() -> false, 500);
        AlertDialog dialog = (AlertDialog) ((android.support.v4.app.DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("year_month_day")).getDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), wheels);
        // Wheels are gathered in layout order and the last two are taken as hour and minute:
        // pickTime(x, 12, 15) puts 12 on the second-to-last wheel and 15 on the last, whatever
        // wheels come before them.
        wheels.get(wheels.size() - 2).setValue(hour);
        wheels.get(wheels.size() - 1).setValue(minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(() -> false, 300);
    }

    /**
     * Depth-first, pre-order walk of a view tree that appends each NumberPicker in child order and
     * does not look inside a NumberPicker's own children.
     */
    private static void collect(android.view.View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    // ---- jobs ----

    @Test
    public void plansListShowsTimesStoresStateAndSwipeDeletes() throws Exception {
        main = login("demo@mail.example", "123456");
        // Adds a disabled plan with a single patrol time for store S2, entrance E3, so the list
        // shows it next to the seeded plan with a different state label.
        plans.add(ask(ApiUrl.URL_CREATE_TIMER_TOUR_STORE_PLANS, "plan_name", "临时计划", "patrol_time", "[\"07:00:00\"]",
                "enable", "no", "entrance", "{\"S2\":[\"E3\"]}", "handler", "[\"U1001\"]").getString("planid"));
        QueryAllTimerTourStorePlansActivity plansScreen = planList();
        String shown = AppRun.visibleText(plansScreen);
        // The expected text is one row's labels joined by newlines in screen order: name, state,
        // time label, times joined by 、, store count label and count, then area and store name.
        assertTrue(shown, shown.contains("南京路店早晚巡店\n正在执行\n巡店时间：\n09:30:00、18:00:00\n门店数：\n1\n黄浦区\n南京路店"));
        assertTrue(shown, shown.contains("临时计划\n未启用\n巡店时间：\n07:00:00\n门店数：\n1\n杭州市\n西湖店"));
        AppRun.screenshot(plansScreen, "tour_plans");
        ListView lv = plansScreen.findViewById(R.id.lv_tour_plan);
        // Clicks the row's delete button directly; the row must vanish within 10 s, a toast must
        // confirm, and the server must no longer return the plan.
        row(lv, "临时计划").findViewById(R.id.btnDelete).performClick();
        assertTrue(AppRun.waitFor(() -> row(lv, "临时计划") == null, 10000));
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertNull(plan("临时计划"));
        // The plan is already deleted here, so cleanUp has nothing left to remove.
        plans.clear();
    }

    @Test
    public void withoutPlansTheListClosesItsLoadingDialog() throws Exception {
        main = login("demo@mail.example", "123456");
        try {
            // Removes every plan on the server, seeded ones included, so the list screen gets an
            // empty reply.
            JSONArray all = ask(ApiUrl.URL_QUERY_ALL_TIMER_TOUR_STORE_PLANS).getJSONArray("regular_patrol");
            for (int i = 0; i < all.length(); i++) {
                ask(ApiUrl.URL_DELETE_TIMER_TOUR_STORE_PLANS, "planid", all.getJSONObject(i).getString("plan_id"));
            }
            QueryAllTimerTourStorePlansActivity plansScreen = discover(main, R.id.rl_timing_tour_store, QueryAllTimerTourStorePlansActivity.class);
            // With no plans the latest dialog shown must still be dismissed, and the list must
            // stay without rows.
            assertTrue(AppRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
            assertEquals(0, ((ListView) plansScreen.findViewById(R.id.lv_tour_plan)).getChildCount());
            AppRun.screenshot(plansScreen, "tour_plans_none");
        } finally {
            StubServer.stop(); // the next start seeds the plans again
            StubServer.start();
        }
    }

    @Test
    public void planDetailsShowHandlersAndItsRecords() throws Exception {
        main = login("demo@mail.example", "123456");
        String planid = plan("南京路店早晚巡店").getString("plan_id");
        String photoTime = minutesAgo(30);
        // Attaches two records to the seeded plan: one from 30 minutes ago with one uploaded photo
        // for each of its two entrances, and one dated now with result 1 and no photos.
        records.add(ask(ApiUrl.URL_CREATE_TOUR_STORE_RECORDS, "storeid", "S1", "entranceid", "[\"E1\",\"E2\"]", "planid", planid,
                "patrol_date", photoTime, "patrol_result", "0", "patrol_desc", "两门都拍了", "patrol_picture",
                "[{\"eid\":\"E1\",\"pic\":[\"" + uploaded() + "\"]},{\"eid\":\"E2\",\"pic\":[\"" + uploaded() + "\"]}]").getString("patrol_id"));
        records.add(ask(ApiUrl.URL_CREATE_TOUR_STORE_RECORDS, "storeid", "S1", "entranceid", "[\"E1\"]", "planid", planid,
                "patrol_date", now(), "patrol_result", "1", "patrol_desc", "门口堆货").getString("patrol_id"));
        QueryAllTimerTourStorePlansActivity plansScreen = planList();
        android.view.View store = text(plansScreen.findViewById(R.id.lv_tour_plan), "南京路店");
        // The store name sits two levels inside an item of the plan's nested store list, so its
        // grandparent is that ListView; clicking its first item opens the plan details.
        ListView stores = (ListView) store.getParent().getParent();
        stores.performItemClick(stores.getChildAt(0), 0, 0);
        QueryTimerTourStorePlanDetailsActivity details = go(plansScreen, QueryTimerTourStorePlanDetailsActivity.class);
        assertTrue(AppRun.visibleText(details), shows(details, "张三;李四"));
        // The record dated now is matched to the minute, because the screen shows record times as
        // yyyy-MM-dd HH:mm.
        assertTrue(AppRun.visibleText(details), shows(details, now().substring(0, 16)));
        String shown = AppRun.visibleText(details);
        assertTrue(shown, shown.contains("南京路店早晚巡店"));
        assertTrue(shown, shown.contains("09:30:00、18:00:00"));
        assertTrue(shown, shown.contains("张三;李四"));
        assertTrue(shown, shown.contains("巡店门店\n南京路店\n巡店位置\n南京路店：前门、南京路店：后门"));
        ListView rows = details.findViewById(R.id.lv_tour_plan_details);
        // Exactly the two records created above belong to this plan.
        assertEquals(2, rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) { // each record shows its own photos, captioned with its own time
            // A row is the photo record when its shown time equals photoTime cut by substring(0,
            // 16), which keeps yyyy-MM-dd HH:mm of yyyy-MM-dd HH:mm:ss.
            boolean withPhotos = ((android.widget.TextView) rows.getChildAt(i).findViewById(R.id.tv_record_update_time)).getText().toString()
                    .equals(photoTime.substring(0, 16));
            android.widget.GridView photos = rows.getChildAt(i).findViewById(R.id.gv_records);
            // That record has two pictures, one per entrance, and the other record none; each
            // picture caption is the photo record's time.
            assertEquals(withPhotos ? 2 : 0, photos.getChildCount());
            for (int p = 0; p < photos.getChildCount(); p++) {
                assertEquals(photoTime.substring(0, 16), ((android.widget.TextView) photos.getChildAt(p).findViewById(R.id.tv_assessment_people)).getText().toString());
            }
        }
        AppRun.screenshot(details, "tour_plan_details");
    }

    @Test
    public void createdPlanCarriesThePicksAndModifyKeepsThem() throws Exception {
        main = login("demo@mail.example", "123456");
        QueryAllTimerTourStorePlansActivity plansScreen = planList();
        plansScreen.findViewById(R.id.tv_apply_new_plan).performClick();
        CreateTimerTourStorePlanActivity create = go(plansScreen, CreateTimerTourStorePlanActivity.class);
        ((EditText) create.findViewById(R.id.et_plan_name)).setText("西湖店午间巡店");
        create.findViewById(R.id.tv_apply_new_plan).performClick();//忘了选时间
        assertEquals("请选择巡店时间！", ShadowToast.getTextOfLatestToast());
        // Sets 12:15 on the time dialog; the server is later expected to hold it as 12:15:00.
        pickTime(create, 12, 15);
        // Fixed 2 s pauses before the store and position picks give their option lists time to
        // load.
        AppRun.waitFor(() -> false, 2000);
        pick(create, R.id.rl_plan_stores, "西湖店");
        AppRun.waitFor(() -> false, 2000);
        pick(create, R.id.rl_plan_positions, "收银台");
        pick(create, R.id.rl_plan_people, "李四");
        AppRun.screenshot(create, "tour_plan_create");
        create.findViewById(R.id.tv_apply_new_plan).performClick();
        // Creation succeeds only when the screen finishes within 20 s; the visible text becomes
        // the failure message.
        assertTrue(AppRun.visibleText(create), AppRun.waitFor(create::isFinishing, 20000));
        JSONObject made = plan("西湖店午间巡店");
        assertNotNull(made);
        // Registered at once so cleanUp removes the plan even if a later assertion fails.
        plans.add(made.getString("plan_id"));
        assertEquals("[\"12:15:00\"]", made.getJSONArray("patrol_time").toString());
        // The person picked in the UI is stored as handler id U1002.
        assertEquals("[\"U1002\"]", made.getJSONArray("handler").toString());
        assertEquals("西湖店", made.getJSONArray("store").getJSONObject(0).getString("store_name"));
        assertEquals("收银台", made.getJSONArray("store").getJSONObject(0).getJSONArray("entrance").getJSONObject(0).getString("entrance_name"));

        // Second half: open the new plan from a fresh list, go to modify, and check that the
        // rename and re-picked position are saved while the patrol time stays.
        QueryAllTimerTourStorePlansActivity again = planList();
        assertTrue(AppRun.visibleText(again), shows(again, "西湖店午间巡店"));
        // Searching inside the new plan's row makes sure the store clicked belongs to that plan.
        android.view.View store = text(row(again.findViewById(R.id.lv_tour_plan), "西湖店午间巡店"), "西湖店");
        ListView stores = (ListView) store.getParent().getParent();
        stores.performItemClick(stores.getChildAt(0), 0, 0);
        QueryTimerTourStorePlanDetailsActivity details = go(again, QueryTimerTourStorePlanDetailsActivity.class);
        assertTrue(shows(details, "李四"));
        details.findViewById(R.id.tv_modify).performClick();
        CreateTimerTourStorePlanActivity modify = go(details, CreateTimerTourStorePlanActivity.class);
        assertTrue(shows(modify, "西湖店午间巡店"));
        AppRun.waitFor(() -> false, 1000);
        ((EditText) modify.findViewById(R.id.et_plan_name)).setText("西湖店午后巡店");
        pick(modify, R.id.rl_plan_positions, "收银台"); // the picker offers the plan's store's entrances
        AppRun.screenshot(modify, "tour_plan_modify");
        modify.findViewById(R.id.tv_apply_new_plan).performClick();
        assertTrue(AppRun.visibleText(modify), AppRun.waitFor(modify::isFinishing, 10000));
        JSONObject changed = plan("西湖店午后巡店");
        assertNotNull(changed);
        // The time chosen at creation survives the modify unchanged.
        assertEquals("[\"12:15:00\"]", changed.getJSONArray("patrol_time").toString());
        assertEquals("收银台", changed.getJSONArray("store").getJSONObject(0).getJSONArray("entrance").getJSONObject(0).getString("entrance_name"));
    }

    // ---- records ----

    private String record(String storeid, String eid, String date, String result, String desc, String pictures) throws Exception {
        // Creates one record for one store and one entrance through the server and registers its
        // id for cleanUp; date is a yyyy-MM-dd HH:mm:ss string and pictures a JSON array of {eid,
        // pic} objects, "[]" for none.
        String id = ask(ApiUrl.URL_CREATE_TOUR_STORE_RECORDS, "storeid", storeid, "entranceid", "[\"" + eid + "\"]",
                "patrol_date", date, "patrol_result", result, "patrol_desc", desc, "patrol_picture", pictures).getString("patrol_id");
        records.add(id);
        return id;
    }

    private static String minutesAgo(int n) {
        // The multiply is done in long, and a negative n gives a future time, so minutesAgo(-1)
        // serves as an end bound one minute ahead; at 10:45:00, minutesAgo(30) gives the same day
        // at 10:15:00.
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() - n * 60000L));
    }

    /**
     * Counts data rows only: when the adapter is wrapped for a header or footer, the wrapped
     * adapter's count is used, so a list of 12 records with a footer reports 12, not 13.
     */
    private static int rows(ListView list) {
        return list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() : list.getAdapter().getCount();
    }

    /**
     * Triggers the list's load-more: ten scrolls of 1000 px, a wait of up to 3 s for the last
     * position to be visible, then a direct idle scroll-state call on the list, which must itself
     * implement OnScrollListener or the cast throws ClassCastException.
     */
    private static void pullUp(android.app.Activity screen, ListView list) throws Exception {
        for (int i = 0; i < 10; i++) {
            list.scrollListBy(1000);
        }
        AppRun.screenshot(screen, "tour_records_bottom");
        // The wait's result is not checked; the idle call below is made either way.
        AppRun.waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1, 3000);
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private QueryAllTourStoreRecordsActivity recordList() throws Exception {
        // Opens the patrol record list from the main screen; unlike planList it does not wait for
        // rows.
        return discover(main, R.id.rl_tour_records, QueryAllTourStoreRecordsActivity.class);
    }

    private String uploaded() throws Exception {
        // Builds a 64 by 48 PNG of one solid colour in a temp file, uploads it as a multipart form
        // with id U1001 and type 0, and returns the fileid from the JSON reply for use in a
        // record's pic array.
        java.io.File png = java.io.File.createTempFile("smart_", ".png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E7D32);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        java.util.HashMap<String, String> form = new java.util.HashMap<>();
        form.put("id", "U1001");
        form.put("type", "0");
        return new JSONObject(HttpUrlconnectionUtils.postMultiFormMultiForm(form, ApiUrl.URL_UPLOAD_FILES, png.getName(), png, "SmartRetail_1.png")).getString("fileid");
    }

    @Test
    public void recordsPageByTwelveFilterFromTheFirstPageAndSwipeDelete() throws Exception {
        main = login("demo@mail.example", "123456");
        // Thirteen passing records one to thirteen minutes old plus one failing record for S2 make
        // 14, so the first page shows 12 and the pull-up adds 2.
        for (int i = 1; i <= 13; i++) {
            record("S1", "E1", minutesAgo(i), "0", "第" + i + "次", "[]");
        }
        record("S2", "E3", minutesAgo(20), "1", "仓库门没锁", "[]");
        QueryAllTourStoreRecordsActivity recordsScreen = recordList();
        ListView lv = recordsScreen.findViewById(R.id.lv_cruise_records);
        assertTrue(AppRun.waitFor(() -> rows(lv) == 12, 15000));
        pullUp(recordsScreen, lv);
        assertTrue("rows " + rows(lv), AppRun.waitFor(() -> rows(lv) == 14, 15000));
        AppRun.screenshot(recordsScreen, "tour_records");
        // Filtering by 不合格 reloads from the first page and must leave only the S2 record, shown as
        // 西湖店.
        pick(recordsScreen, R.id.ll_status_select, "不合格");
        assertTrue("rows " + rows(lv), AppRun.waitFor(() -> rows(lv) == 1 && row(lv, "西湖店") != null, 15000));
        assertEquals("不合格", text(recordsScreen, R.id.tv_status_select));
        row(lv, "西湖店").findViewById(R.id.btnDelete).performClick();
        assertTrue(AppRun.waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(0, rows(lv));
        // Server query from an hour ago to a minute ahead: the 14 created minus the deleted one
        // leaves 13.
        assertEquals(13, ask(ApiUrl.URL_QUERY_ALL_TOUR_STORE_RECORDS, "begindate", minutesAgo(60), "enddate", minutesAgo(-1))
                .getJSONArray("patrol_record_info").length());
    }

    @Test
    public void recordDetailsShowPhotosAndAnEditKeepsAPass() throws Exception {
        main = login("demo@mail.example", "123456");
        // One passing record five minutes old with one uploaded photo on entrance E1.
        String id = record("S1", "E1", minutesAgo(5), "0", "货架整齐", "[{\"eid\":\"E1\",\"pic\":[\"" + uploaded() + "\"]}]");
        QueryAllTourStoreRecordsActivity recordsScreen = recordList();
        ListView lv = recordsScreen.findViewById(R.id.lv_cruise_records);
        assertTrue(AppRun.waitFor(() -> row(lv, "南京路店") != null, 15000));
        row(lv, "南京路店").findViewById(R.id.ll_content).performClick();
        QueryTourStoreRecordDetailsActivity details = go(recordsScreen, QueryTourStoreRecordDetailsActivity.class);
        assertTrue(AppRun.visibleText(details), shows(details, "货架整齐"));
        assertTrue(AppRun.visibleText(details), shows(details, "前门"));
        assertTrue(AppRun.visibleText(details).contains("合格"));
        AppRun.waitFor(() -> false, 2000);
        AppRun.screenshot(details, "tour_record_details");
        details.findViewById(R.id.tv_edit).performClick();
        CreateTourStoreReportActivity edit = go(details, CreateTourStoreReportActivity.class);
        // A person is picked and the description emptied; submitting must be rejected with a
        // toast.
        pick(edit, R.id.rl_people_select, "张三");
        ((MultiEditInputView) edit.findViewById(R.id.multi_et_id_desc)).setContentText("");
        edit.findViewById(R.id.tv_apply_new_report).performClick();//描述删空了
        assertEquals("巡店描述不能为空！", ShadowToast.getTextOfLatestToast());
        ((MultiEditInputView) edit.findViewById(R.id.multi_et_id_desc)).setContentText("货架整齐，已补货");
        AppRun.screenshot(edit, "tour_record_edit");
        edit.findViewById(R.id.tv_apply_new_report).performClick();
        assertTrue(AppRun.waitFor(edit::isFinishing, 15000));
        assertEquals("修改 巡店报告 成功！", ShadowToast.getTextOfLatestToast());
        JSONObject saved = ask(ApiUrl.URL_QUERY_TOUR_STORE_RECORDS_DETAILS, "patrol_id", id);
        assertEquals("货架整齐，已补货", saved.getString("patrol_desc"));
        // The edit did not touch the result, so the pass value 0 must remain.
        assertEquals("0", saved.getString("patrol_result"));
    }

    @Test
    public void tourReportFromTheLiveViewUploadsItsSnapshotAndShowsInTheList() throws Exception {
        main = login("demo@mail.example", "123456");
        // Waits up to 15 s for the 前门 camera tile, then climbs from its label to the view that is
        // a direct child of the AdapterView, which performItemClick needs together with its
        // position.
        AppRun.waitFor(() -> text(main.getWindow().getDecorView(), "前门") != null, 15000);
        View tile = text(main.getWindow().getDecorView(), "前门");
        while (!(tile.getParent() instanceof AdapterView)) {
            tile = (View) tile.getParent();
        }
        AdapterView<?> grid = (AdapterView<?>) tile.getParent();
        grid.performItemClick(tile, grid.getPositionForView(tile), 0);
        VideoPlayActivity play = go(main, VideoPlayActivity.class);
        // The live view has loaded once a frame drawable is set and the title names both store and
        // entrance.
        assertTrue(AppRun.waitFor(() -> ((ImageView) play.findViewById(R.id.iv_video)).getDrawable() != null
                && text(play, R.id.tv_top_title).equals("南京路店 前门"), 10000));
        // Takes a snapshot, then opens the report form from the same screen.
        play.findViewById(R.id.btn_snapshot).performClick();
        play.findViewById(R.id.btn_tour_report).performClick();
        CreateTourStoreReportActivity report = go(play, CreateTourStoreReportActivity.class);
        report.findViewById(R.id.tv_apply_new_report).performClick();//什么都没选就提交
        assertEquals("巡店结果不能为空！", ShadowToast.getTextOfLatestToast());
        pick(report, R.id.rl_entrance_select, "前门");
        pick(report, R.id.rl_result_select, "不合格");
        pick(report, R.id.rl_people_select, "李四");
        report.findViewById(R.id.rl_time_select).performClick();
        // Picks the current hour and minute so the report date falls inside the last-hour query
        // below.
        java.util.Calendar now = java.util.Calendar.getInstance();
        pickTime(report, now.get(java.util.Calendar.HOUR_OF_DAY), now.get(java.util.Calendar.MINUTE));
        ((MultiEditInputView) report.findViewById(R.id.multi_et_id_desc)).setContentText("前门堆放纸箱");
        pick(report, R.id.rl_picture_select);
        AppRun.waitFor(() -> false, 3000);
        AppRun.screenshot(report, "tour_report_create");
        report.findViewById(R.id.tv_apply_new_report).performClick();
        assertTrue(AppRun.visibleText(report), AppRun.waitFor(report::isFinishing, 20000));
        assertEquals("创建 巡店记录  成功", ShadowToast.getTextOfLatestToast());

        // Takes the first record between an hour ago and a minute ahead; this test creates no
        // other record there, so it is the one just submitted, and its id is registered for
        // cleanUp.
        JSONObject saved = ask(ApiUrl.URL_QUERY_ALL_TOUR_STORE_RECORDS, "begindate", minutesAgo(60), "enddate", minutesAgo(-1))
                .getJSONArray("patrol_record_info").getJSONObject(0);
        records.add(saved.getString("patrol_id"));
        assertEquals("前门堆放纸箱", saved.getString("patrol_desc"));
        assertEquals("1", saved.getString("patrol_result"));
        assertEquals("[\"E1\"]", saved.getJSONArray("entranceid").toString());
        // The picture entry is tied to the chosen entrance E1.
        assertEquals("E1", saved.getJSONArray("patrol_picture").getJSONObject(0).getString("eid"));

        QueryAllTourStoreRecordsActivity recordsScreen = recordList();
        ListView lv = recordsScreen.findViewById(R.id.lv_cruise_records);
        assertTrue(AppRun.waitFor(() -> row(lv, "南京路店") != null, 15000));
        View row = row(lv, "南京路店");
        assertTrue(AppRun.visibleText(recordsScreen).contains("实时巡店\n不合格") || AppRun.visibleText(recordsScreen).contains("不合格"));
        // Gives the entrance thumbnail up to 5 s to load before the screenshot; the wait's result
        // is not checked.
        AppRun.waitFor(() -> ((ImageView) row.findViewById(R.id.iv_entrance)).getDrawable() != null, 5000);
        AppRun.screenshot(recordsScreen, "tour_report_in_list");
    }

    // ---- faults in the rules the jobs rest on ----

    @Test
    public void pullUpAfterTheLastPageAsksNoMore() throws Exception {
        main = login("demo@mail.example", "123456");
        for (int i = 1; i <= 13; i++) {
            // Thirteen records with result 2 fill one page of 12 and a second page of 1.
            record("S1", "E2", minutesAgo(i), "2", "待查" + i, "[]");
        }
        QueryAllTourStoreRecordsActivity recordsScreen = recordList();
        ListView lv = recordsScreen.findViewById(R.id.lv_cruise_records);
        assertTrue(AppRun.waitFor(() -> rows(lv) == 12, 15000));
        pullUp(recordsScreen, lv);
        assertTrue(AppRun.waitFor(() -> rows(lv) == 13, 15000));
        AppRun.waitFor(() -> false, 1000);
        // A second pull-up after the last page: the count must stay 13, the footer must say there
        // is no more data, and no toast containing 为空 may appear.
        pullUp(recordsScreen, lv);
        AppRun.waitFor(() -> false, 3000);
        assertEquals(13, rows(lv));
        assertEquals("没有更多数据了", ((android.widget.TextView) lv.getAdapter().getView(lv.getCount() - 1, null, lv) // the footer
                .findViewById(R.id.tv_foot_title)).getText().toString());
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), ShadowToast.getTextOfLatestToast() == null
                || !ShadowToast.getTextOfLatestToast().contains("为空"));
    }
}
