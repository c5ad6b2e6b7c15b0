package com.pritevo.smartretail.sensor;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;


import com.pritevo.smartretail.AppRun;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.sensor.SensorListDetailsActivity;
import com.pritevo.smartretail.fragment.SensorFragment;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sensor-tab steps shared by the sensor tests. */
final class SensorRun {
    private SensorRun() {
    }

    /**
     * Logs in from the app's start and opens the sensor tab. The tab fragments are process-wide singletons; the
     * activity an earlier test left holding them is destroyed first, as Android does with a finished activity.
     */
    static Activity sensorTab(String account, String password) throws Exception {
        destroy(SensorFragment.getInstance().getActivity());
        forgetFinishedActivities();
        AppRun.login(account, password);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity main = SensorFragment.getInstance().getActivity();
        main.findViewById(R.id.rl_tab_sensor).performClick();
        ExpandableListView stores = (ExpandableListView) main.findViewById(R.id.lv_store);
        assertTrue(AppRun.waitFor(() -> stores.getChildCount() > 0, 30000));
        return main;
    }

    /**
     * Finished activities (splash, login screens, earlier tests' screens) stay subscribed to the process-wide
     * EventBus under Robolectric (on a device they are gone): their LoginResult handlers would start extra screens
     * and requests whose replies cross ours. A fresh default EventBus drops them.
     */
    static void forgetFinishedActivities() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** From the sensor tab: taps the first store (南京路店) and returns its details screen with the 5-minute charts. */
    static SensorListDetailsActivity details(Activity main) throws Exception {
        ExpandableListView stores = (ExpandableListView) main.findViewById(R.id.lv_store);
        stores.getChildAt(0).performClick();
        SensorListDetailsActivity details = (SensorListDetailsActivity) open(main);
        assertTrue(AppRun.waitFor(() -> AppRun.visibleText(details).contains("温度"), 20000));
        return details;
    }

    /** The activity {@code from} started last, created and resumed. */
    static Activity open(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return AppRun.start(intent);
    }

    static void destroy(Activity a) {
        if (a == null || a.isDestroyed()) {
            return;
        }
        Instrumentation ins = InstrumentationRegistry.getInstrumentation();
        ins.callActivityOnPause(a);
        ins.callActivityOnStop(a);
        ins.callActivityOnDestroy(a);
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

    /** The shown view with exactly this text under root, or null. */
    static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
