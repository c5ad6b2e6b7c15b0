package com.pritevo.smartretail.tour;

import android.app.Activity;
import android.widget.ListView;

import com.pritevo.smartretail.AppRun;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.MainActivity;
import com.pritevo.smartretail.activity.discover.QueryAllTimerTourStorePlansActivity;
import com.pritevo.smartretail.activity.discover.QueryTimerTourStorePlanDetailsActivity;
import com.pritevo.smartretail.activity.discover.CreateTimerTourStorePlanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TourExploreTest {
    @Test
    public void explore() throws Exception {
        MainActivity main = AppRun.login("demo@mail.example", "123456");
        main.findViewById(R.id.rl_tab_discover).performClick();
        main.findViewById(R.id.rl_timing_tour_store).performClick();
        QueryAllTimerTourStorePlansActivity list = AppRun.reach(main, QueryAllTimerTourStorePlansActivity.class, 5000);
        ListView lv = list.findViewById(R.id.lv_tour_plan);
        AppRun.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0, 5000);
        AppRun.waitFor(() -> false, 1000);
        System.out.println("LIST:\n" + AppRun.visibleText(list));
        AppRun.screenshot(list, "tour_x_plans");
        ListView inner = lv.getChildAt(0).findViewById(R.id.lv_plan_store);
        inner.performItemClick(inner.getChildAt(0), 0, 0);
        QueryTimerTourStorePlanDetailsActivity det = AppRun.reach(list, QueryTimerTourStorePlanDetailsActivity.class, 5000);
        AppRun.waitFor(() -> false, 3000);
        System.out.println("DETAILS:\n" + AppRun.visibleText(det));
        AppRun.screenshot(det, "tour_x_details");
        det.findViewById(R.id.tv_modify).performClick();
        CreateTimerTourStorePlanActivity mod = AppRun.reach(det, CreateTimerTourStorePlanActivity.class, 5000);
        AppRun.waitFor(() -> false, 3000);
        System.out.println("MODIFY:\n" + AppRun.visibleText(mod));
        AppRun.screenshot(mod, "tour_x_modify");
        mod.findViewById(R.id.tv_apply_new_plan).performClick();
        AppRun.waitFor(() -> false, 2000);
        System.out.println("MODIFY-SUBMIT:\n" + AppRun.visibleText(mod));
    }
}
