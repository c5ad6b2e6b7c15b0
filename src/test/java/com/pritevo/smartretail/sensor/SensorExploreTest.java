package com.pritevo.smartretail.sensor;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.pritevo.smartretail.AppRun;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.MainActivity;
import com.pritevo.smartretail.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SensorExploreTest {
    static android.view.View findText(android.view.View v, String t) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().equals(t) && v.isShown()) return v;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.view.View f = findText(((android.view.ViewGroup) v).getChildAt(i), t);
            if (f != null) return f;
        }
        return null;
    }

    static void click(android.view.View root, String t) {
        findText(root, t).performClick();
    }

    static void destroy(Activity a) {
        android.app.Instrumentation ins = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        ins.callActivityOnPause(a);
        ins.callActivityOnStop(a);
        ins.callActivityOnDestroy(a);
    }

    @Test
    public void alarms() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        AppRun.login("demo@mail.example", "123456");
        Activity main = com.pritevo.smartretail.fragment.SensorFragment.getInstance().getActivity();
        main.findViewById(R.id.rl_tab_sensor).performClick();
        AppRun.waitFor(() -> AppRun.visibleText(main).contains("温度"), 8000);
        android.widget.ExpandableListView lv = (android.widget.ExpandableListView) main.findViewById(R.id.lv_store);
        lv.getChildAt(0).performClick();
        Activity det = AppRun.reach(main, com.pritevo.smartretail.activity.sensor.SensorListDetailsActivity.class, 5000);
        AppRun.waitFor(() -> false, 2000);
        det.findViewById(R.id.ll_alarm_details).performClick();
        android.widget.ListView al = (android.widget.ListView) det.findViewById(R.id.lv_alarm_details);
        AppRun.waitFor(() -> false, 3000);
        System.out.println("=== AL count=" + al.getAdapter().getCount() + "\n" + AppRun.visibleText(det));
        AppRun.screenshot(det, "sensor_x_alarm");
        long t = android.os.SystemClock.uptimeMillis();
        al.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 600, 0));
        for (int y = 580; y >= 0; y -= 20) al.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 600 - y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        al.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 700, android.view.MotionEvent.ACTION_UP, 100, 0, 0));
        AppRun.waitFor(() -> false, 3000);
        System.out.println("=== AL2 count=" + al.getAdapter().getCount() + "\n" + AppRun.visibleText(det));
        AppRun.screenshot(det, "sensor_x_alarm2");
        det.findViewById(R.id.ll_alarm_rules).performClick();
        AppRun.waitFor(() -> false, 3000);
        System.out.println("=== RU\n" + AppRun.visibleText(det));
        AppRun.screenshot(det, "sensor_x_rules");
        android.widget.ListView ru = (android.widget.ListView) det.findViewById(R.id.lv_alarm_rules);
        ru.getChildAt(1).findViewById(R.id.tv_alarm_edit).performClick();
        Activity mod = AppRun.reach(det, com.pritevo.smartretail.activity.sensor.ModifyAlarmRulesActivity.class, 5000);
        System.out.println("=== MOD\n" + AppRun.visibleText(mod));
        AppRun.screenshot(mod, "sensor_x_mod");
        ((EditText) mod.findViewById(R.id.et_alarm_rules_threshold)).setText("");
        mod.findViewById(R.id.tv_apply).performClick();
        AppRun.waitFor(() -> false, 500);
        System.out.println("=== MODerr " + ((EditText) mod.findViewById(R.id.et_alarm_rules_threshold)).getError());
        ((EditText) mod.findViewById(R.id.et_alarm_rules_threshold)).setText("26.5");
        ((EditText) mod.findViewById(R.id.et_alarm_rules_interval)).setText("15");
        mod.findViewById(R.id.switch_enable).performClick();
        mod.findViewById(R.id.rl_alarm_rules_time_period).performClick();
        Activity wk = AppRun.reach(mod, com.pritevo.smartretail.activity.select.MultiSelectWeekdaysActivity.class, 5000);
        android.widget.ListView wl = (android.widget.ListView) wk.findViewById(R.id.lv);
        AppRun.waitFor(() -> false, 300);
        wl.performItemClick(wl.getChildAt(0), 0, 0);
        wl.performItemClick(wl.getChildAt(2), 2, 2);
        AppRun.screenshot(wk, "sensor_x_week");
        wk.findViewById(R.id.tv_sure).performClick();
        org.robolectric.Shadows.shadowOf(mod).receiveResult(org.robolectric.Shadows.shadowOf(mod).getNextStartedActivity(), org.robolectric.Shadows.shadowOf(wk).getResultCode(), org.robolectric.Shadows.shadowOf(wk).getResultIntent());
        mod.findViewById(R.id.rl_start_time).performClick();
        AppRun.waitFor(() -> false, 500);
        AppRun.screenshot(mod, "sensor_x_timepick");
        android.app.Dialog dlg = ShadowDialog.getLatestDialog();
        System.out.println("=== DLG " + dlg);
        System.out.println("=== MOD2\n" + AppRun.visibleText(mod));
    }

    @Test
    public void details() throws Exception {
        Activity old = com.pritevo.smartretail.fragment.SensorFragment.getInstance().getActivity();
        System.out.println("=== OLD " + old + " " + (old == null ? "" : old.isDestroyed() + " " + old.isFinishing()));
        if (old != null) destroy(old);
        System.out.println("=== OLD2 " + com.pritevo.smartretail.fragment.SensorFragment.getInstance().getActivity() + com.pritevo.smartretail.fragment.SensorFragment.getInstance().isAdded());
        AppRun.login("demo@mail.example", "123456");
        Activity main = com.pritevo.smartretail.fragment.SensorFragment.getInstance().getActivity();
        main.findViewById(R.id.rl_tab_sensor).performClick();
        AppRun.waitFor(() -> AppRun.visibleText(main).contains("温度"), 8000);
        android.widget.ExpandableListView lv = (android.widget.ExpandableListView) main.findViewById(R.id.lv_store);
        System.out.println("=== NEW " + com.pritevo.smartretail.fragment.SensorFragment.getInstance().getActivity() + " main=" + main + " lv=" + lv);
        lv.getChildAt(0).performClick();
        Activity det = AppRun.reach(main, com.pritevo.smartretail.activity.sensor.SensorListDetailsActivity.class, 5000);
        android.widget.ListView mon = (android.widget.ListView) det.findViewById(R.id.lv_monitoring);
        AppRun.waitFor(() -> false, 3000);
        System.out.println("=== DET5m count=" + mon.getAdapter().getCount() + "\n" + AppRun.visibleText(det));
        AppRun.screenshot(det, "sensor_x_det5m");
        det.findViewById(R.id.ll_1h).performClick();
        AppRun.waitFor(() -> false, 3000);
        System.out.println("=== DET1h count=" + mon.getAdapter().getCount() + "\n" + AppRun.visibleText(det));
        AppRun.screenshot(det, "sensor_x_det1h");
        det.findViewById(R.id.ll_custom).performClick();
        AppRun.waitFor(() -> false, 500);
        AppRun.screenshot(det, "sensor_x_picker");
        cn.aigestudio.datepicker.views.DatePicker dp = (cn.aigestudio.datepicker.views.DatePicker) det.findViewById(R.id.datePicker);
        java.util.Calendar now = java.util.Calendar.getInstance();
        android.view.ViewGroup head = (android.view.ViewGroup) dp.getChildAt(0);
        for (int i = 0; i < now.get(java.util.Calendar.MONTH); i++) head.getChildAt(0).performClick();
        click(dp, "1");
        head.getChildAt(0).performClick();
        click(dp, "31");
        findText(dp, "确定").performClick();
        AppRun.waitFor(() -> false, 3000);
        System.out.println("=== DETcustom count=" + mon.getAdapter().getCount() + "\n" + AppRun.visibleText(det));
        for (int i = 1; i < mon.getAdapter().getCount() - 1; i++) {
            java.util.List<?> l = (java.util.List<?>) mon.getAdapter().getItem(i);
            System.out.println("=== ROW " + ((com.pritevo.smartretail.model.SensorMonitoringRecordsModel.StoreSensorBean) l.get(0)).getCreate_date() + " .. " + ((com.pritevo.smartretail.model.SensorMonitoringRecordsModel.StoreSensorBean) l.get(l.size() - 1)).getCreate_date() + " n=" + l.size());
        }
        AppRun.screenshot(det, "sensor_x_custom");
        long t = android.os.SystemClock.uptimeMillis();
        mon.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 400; y += 20) mon.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        mon.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500, android.view.MotionEvent.ACTION_UP, 100, 400, 0));
        AppRun.waitFor(() -> false, 3000);
        System.out.println("=== DETpull count=" + mon.getAdapter().getCount());
        for (int i = 1; i < mon.getAdapter().getCount() - 1; i++) {
            java.util.List<?> l = (java.util.List<?>) mon.getAdapter().getItem(i);
            System.out.println("=== ROW " + ((com.pritevo.smartretail.model.SensorMonitoringRecordsModel.StoreSensorBean) l.get(0)).getCreate_date() + " .. " + ((com.pritevo.smartretail.model.SensorMonitoringRecordsModel.StoreSensorBean) l.get(l.size() - 1)).getCreate_date() + " n=" + l.size());
        }
        AppRun.screenshot(det, "sensor_x_pull");
    }

    @Test
    public void explore() throws Exception {
        MainActivity main = AppRun.login("demo@mail.example", "123456");
        main.findViewById(R.id.rl_tab_sensor).performClick();
        AppRun.waitFor(() -> AppRun.visibleText(main).contains("温度"), 8000);
        System.out.println("=== TAB1\n" + AppRun.visibleText(main));
        AppRun.screenshot(main, "sensor_x_tab1");
        main.findViewById(R.id.rl_tab_mine).performClick();
        AppRun.waitFor(() -> false, 300);
        main.findViewById(R.id.rl_mine_logout).performClick();
        AppRun.waitFor(() -> false, 300);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.submit).performClick();
        LoginActivity login = AppRun.reach(main, LoginActivity.class, 5000);
        destroy(main);
        ((EditText) login.findViewById(R.id.et_account)).setText("demo@mail.example");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        MainActivity main2 = AppRun.reach(login, MainActivity.class, 15000);
        main2.findViewById(R.id.rl_tab_sensor).performClick();
        AppRun.waitFor(() -> AppRun.visibleText(main2).contains("温度"), 8000);
        System.out.println("=== TAB2\n" + AppRun.visibleText(main2));
        AppRun.screenshot(main2, "sensor_x_tab2");
    }
}
