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

import static com.pritevo.smartretail.tour.TourSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TourJobsTest {
    private MainActivity main;
    private final List<String> plans = new ArrayList<>();
    private final List<String> records = new ArrayList<>();

    /** Deletes what the test made on the server and closes its screens. */
    @After
    public void cleanUp() throws Exception {
        for (String id : plans) {
            ask(main, ApiUrl.URL_DELETE_TIMER_TOUR_STORE_PLANS, "planid", id);
        }
        for (String id : records) {
            ask(main, ApiUrl.URL_DELETE_TOUR_STORE_RECORDS, "patrol_id", id);
        }
        closeAll();
    }

    private QueryAllTimerTourStorePlansActivity planList() throws Exception {
        QueryAllTimerTourStorePlansActivity list = discover(main, R.id.rl_timing_tour_store, QueryAllTimerTourStorePlansActivity.class);
        ListView lv = list.findViewById(R.id.lv_tour_plan);
        assertTrue(AppRun.waitFor(() -> lv.getChildCount() > 0, 10000));
        return list;
    }

    private JSONObject plan(String name) throws Exception {
        JSONArray all = ask(main, ApiUrl.URL_QUERY_ALL_TIMER_TOUR_STORE_PLANS).getJSONArray("regular_patrol");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("plan_name").equals(name)) {
                return ask(main, ApiUrl.URL_QUERY_TIMER_TOUR_STORE_PLAN_DETAILS, "planid", all.getJSONObject(i).getString("plan_id"))
                        .put("plan_id", all.getJSONObject(i).getString("plan_id"));
            }
        }
        return null;
    }

    private static void pickTime(android.support.v4.app.FragmentActivity screen, int hour, int minute) {
        AppRun.waitFor(() -> false, 500);
        AlertDialog dialog = (AlertDialog) ((android.support.v4.app.DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("year_month_day")).getDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), wheels);
        wheels.get(wheels.size() - 2).setValue(hour);
        wheels.get(wheels.size() - 1).setValue(minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(() -> false, 300);
    }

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
        main = login();
        plans.add(ask(main, ApiUrl.URL_CREATE_TIMER_TOUR_STORE_PLANS, "plan_name", "临时计划", "patrol_time", "[\"07:00:00\"]",
                "enable", "no", "entrance", "{\"S2\":[\"E3\"]}", "handler", "[\"U1001\"]").getString("planid"));
        QueryAllTimerTourStorePlansActivity list = planList();
        String shown = AppRun.visibleText(list);
        assertTrue(shown, shown.contains("南京路店早晚巡店\n正在执行\n巡店时间：\n09:30:00、18:00:00\n门店数：\n1\n黄浦区\n南京路店"));
        assertTrue(shown, shown.contains("临时计划\n未启用\n巡店时间：\n07:00:00\n门店数：\n1\n杭州市\n西湖店"));
        AppRun.screenshot(list, "tour_plans");
        ListView lv = list.findViewById(R.id.lv_tour_plan);
        row(lv, "临时计划").findViewById(R.id.btnDelete).performClick();
        assertTrue(AppRun.waitFor(() -> row(lv, "临时计划") == null, 10000));
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertNull(plan("临时计划"));
        plans.clear();
    }

    @Test
    public void planDetailsShowHandlersAndItsRecords() throws Exception {
        main = login();
        String planid = plan("南京路店早晚巡店").getString("plan_id");
        records.add(ask(main, ApiUrl.URL_CREATE_TOUR_STORE_RECORDS, "storeid", "S1", "entranceid", "[\"E1\"]", "planid", planid,
                "patrol_date", now(), "patrol_result", "1", "patrol_desc", "门口堆货").getString("patrol_id"));
        QueryAllTimerTourStorePlansActivity list = planList();
        android.view.View store = text(list.findViewById(R.id.lv_tour_plan), "南京路店");
        ListView stores = (ListView) store.getParent().getParent();
        stores.performItemClick(stores.getChildAt(0), 0, 0);
        QueryTimerTourStorePlanDetailsActivity details = go(list, QueryTimerTourStorePlanDetailsActivity.class);
        assertTrue(AppRun.visibleText(details), shows(details, "不合格"));
        String shown = AppRun.visibleText(details);
        assertTrue(shown, shown.contains("南京路店早晚巡店"));
        assertTrue(shown, shown.contains("09:30:00、18:00:00"));
        assertTrue(shown, shown.contains("张三;李四"));
        assertTrue(shown, shown.contains("南京路店：后门"));
        AppRun.screenshot(details, "tour_plan_details");
    }

    @Test
    public void createdPlanCarriesThePicksAndModifyKeepsThem() throws Exception {
        main = login();
        QueryAllTimerTourStorePlansActivity list = planList();
        list.findViewById(R.id.tv_apply_new_plan).performClick();
        CreateTimerTourStorePlanActivity create = go(list, CreateTimerTourStorePlanActivity.class);
        ((EditText) create.findViewById(R.id.et_plan_name)).setText("西湖店午间巡店");
        create.findViewById(R.id.tv_apply_new_plan).performClick();//忘了选时间
        assertEquals("请选择巡店时间！", ShadowToast.getTextOfLatestToast());
        pickTime(create, 12, 15);
        AppRun.waitFor(() -> false, 2000);
        pick(create, R.id.rl_plan_stores, "西湖店");
        AppRun.waitFor(() -> false, 2000);
        pick(create, R.id.rl_plan_positions, "收银台");
        pick(create, R.id.rl_plan_people, "李四");
        AppRun.screenshot(create, "tour_plan_create");
        create.findViewById(R.id.tv_apply_new_plan).performClick();
        assertTrue(AppRun.visibleText(create), AppRun.waitFor(create::isFinishing, 10000));
        JSONObject made = plan("西湖店午间巡店");
        assertNotNull(made);
        plans.add(made.getString("plan_id"));
        assertEquals("[\"12:15:00\"]", made.getJSONArray("patrol_time").toString());
        assertEquals("[\"U1002\"]", made.getJSONArray("handler").toString());
        assertEquals("西湖店", made.getJSONArray("store").getJSONObject(0).getString("store_name"));
        assertEquals("收银台", made.getJSONArray("store").getJSONObject(0).getJSONArray("entrance").getJSONObject(0).getString("entrance_name"));

        QueryAllTimerTourStorePlansActivity again = planList();
        assertTrue(AppRun.visibleText(again), shows(again, "西湖店午间巡店"));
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
        AppRun.screenshot(modify, "tour_plan_modify");
        modify.findViewById(R.id.tv_apply_new_plan).performClick();
        assertTrue(AppRun.visibleText(modify), AppRun.waitFor(modify::isFinishing, 10000));
        JSONObject changed = plan("西湖店午后巡店");
        assertNotNull(changed);
        assertEquals("[\"12:15:00\"]", changed.getJSONArray("patrol_time").toString());
        assertEquals("收银台", changed.getJSONArray("store").getJSONObject(0).getJSONArray("entrance").getJSONObject(0).getString("entrance_name"));
    }
}
