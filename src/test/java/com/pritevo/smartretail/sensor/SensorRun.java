package com.pritevo.smartretail.sensor;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.pritevo.smartretail.AppRun;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.MainActivity;
import com.pritevo.smartretail.activity.sensor.SensorListDetailsActivity;

import static org.junit.Assert.assertTrue;

/** Sensor-tab steps shared by the sensor tests. */
final class SensorRun {
    private SensorRun() {
    }

    /** Logs in from the app's start and opens the sensor tab, once it lists the stores. */
    static Activity sensorTab(String account, String password) throws Exception {
        MainActivity main = AppRun.login(account, password);
        AppRun.tab(main, R.id.rl_tab_sensor);
        ExpandableListView stores = main.findViewById(R.id.lv_store);
        assertTrue(AppRun.waitFor(() -> stores.getChildCount() > 0, 30000));
        return main;
    }

    /** From the sensor tab: taps the first store (南京路店) and returns its details screen with the 5-minute charts. */
    static SensorListDetailsActivity details(Activity main) throws Exception {
        ExpandableListView stores = main.findViewById(R.id.lv_store);
        stores.getChildAt(0).performClick();
        SensorListDetailsActivity details = AppRun.go(main, SensorListDetailsActivity.class);
        assertTrue(AppRun.waitFor(() -> AppRun.visibleText(details).contains("温度"), 20000));
        return details;
    }

    /** A finger drag on the view from y0 to y1 (pull down: y0 < y1; pull up: y0 > y1). */
    static void drag(View v, int y0, int y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        int step = y1 > y0 ? 20 : -20;
        for (int y = y0 + step; step > 0 ? y <= y1 : y >= y1; y += step) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + Math.abs(y - y0), MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, y1, 0));
    }
}
