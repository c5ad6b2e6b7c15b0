/*
 * Drives the app under Robolectric as a signed-in user to check two rules of the evaluation and
 * event screens. The first test opens a store's entrance and checks that the started screen
 * carries that tile's device id and no P2P id. It then submits an evaluation with one item left
 * unscored: a toast must name that item, the screen must stay open, and the server's evaluations
 * of the store must be unchanged. The second test files a tour record on the server, refreshes the
 * assigned list, switches the time filter, and checks that the label and the count stay the same.
 */
package com.pritevo.smartretail.evaluation;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.pritevo.smartretail.AppRun;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.discover.CreateOnlineEvaluationActivity;
import com.pritevo.smartretail.activity.discover.QueryAllStoresActivity;
import com.pritevo.smartretail.activity.discover.TourStoreMessageActivity;
import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.view.DavidAutoPullListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules the evaluation and event jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationRulesTest {

    /** An entrance whose device has no P2P info must not carry the previous entrance's camera; an unscored item blocks the submit. */
    @Test
    public void entranceKeepsItsOwnDeviceAndEveryItemNeedsAScore() throws Exception {
        QueryAllStoresActivity stores = Steps.open("demo@mail.example", "123456", R.id.rl_online_assessment, QueryAllStoresActivity.class);
        assertTrue(AppRun.shows(stores, "收银台"));
        View store = (View) AppRun.text(stores.getWindow().getDecorView(), "西湖店").getParent().getParent();
        GridView tiles = store.findViewById(R.id.lv_plan_store);
        tiles.performItemClick(tiles.getChildAt(1), 1, 1);
        Intent started = shadowOf(stores).peekNextStartedActivity();
        assertEquals("20001", started.getStringExtra("deviceid"));
        // A null extra shows the intent holds only this tile's device data; a value here would
        // come from another entrance.
        assertNull(started.getStringExtra("p2p_p2pID"));

        CreateOnlineEvaluationActivity create = AppRun.go(stores, CreateOnlineEvaluationActivity.class);
        assertTrue(AppRun.shows(create, "安全消防"));
        // Today's evaluations of S2 are taken before the submit and compared as text at the end,
        // which proves nothing was stored.
        String before = Steps.evaluations("S2").toString();
        ListView items = create.findViewById(R.id.lv_evaluation);
        // Scores go to rows 0, 1 and 3 only, so row 2 stays empty and is the item the toast below
        // is expected to name.
        for (int i : new int[]{0, 1, 3}) {
            ((EditText) items.getChildAt(i).findViewById(R.id.et_evaluation_score)).setText("10");
        }
        create.findViewById(R.id.tv_apply).performClick();
        // The condition never holds, so this is a one-second pause that lets the toast post.
        AppRun.waitFor(() -> false, 1000);
        assertEquals("请给“服务态度”打分（0～30分）", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        assertEquals(before, Steps.evaluations("S2").toString());
    }

    /** The tour-message list is "assigned to me" (its label); a time filter keeps that relation. */
    @Test
    public void tourMessagesStayAssignedToMeAfterATimeFilter() throws Exception {
        TourStoreMessageActivity tours = Steps.open("demo@mail.example", "123456", R.id.rl_tour_message, TourStoreMessageActivity.class);
        // A retcode of 0 means the server accepted the record. It is dated now so that it falls
        // within both today's view and the week's.
        assertEquals(0, AppRun.ask(ApiUrl.URL_CREATE_TOUR_STORE_RECORDS, "storeid", "S1", "entranceid", "[\"E2\"]",
                "patrol_date", AppRun.now(), "patrol_result", "1", "patrol_desc", "交给李四", "handler", "[\"U1002\"]").getInt("retcode"));
        DavidAutoPullListView list = tours.findViewById(R.id.lv_assigned_to_me);
        // Refresh, then a two-second pause, so the count taken as today's includes the new record.
        list.performRefresh();
        AppRun.waitFor(() -> false, 2000);
        int today = list.getAdapter().getCount();
        AppRun.pick(tours, R.id.ll_time_select, "近一周");
        AppRun.waitFor(() -> false, 2000);
        // The visible text joins views with newlines, so this checks that the week label is
        // followed directly by the list's own label.
        assertTrue(AppRun.visibleText(tours).contains("近一周\n ▼\n被分配的"));
        // Equal counts rely on the seeded data having no events this week earlier than today.
        assertEquals("all events of this week are today's", today, list.getAdapter().getCount());
    }
}
