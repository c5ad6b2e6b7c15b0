/*
 * Logs in and checks the sensor tab's store and sensor list, then logs out, fails once with a
 * wrong password and logs in again before running the same check on the new main screen.
 * checkSensors reads the whole visible text for store order and sensor lines, and each visible
 * sensor row for its alarm colour.
 */
package com.pritevo.smartretail.sensor;

import android.app.Activity;
import android.graphics.Color;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pritevo.smartretail.AppRun;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.MainActivity;
import com.pritevo.smartretail.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The sensor tab lists each store with its sensors, red over the threshold, and still does after logout and login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h1000dp")
public class SensorTabTest {
    @Test
    public void showsStoresAndSensorsAgainAfterLoggingInAgain() throws Exception {
        Activity main = SensorRun.sensorTab("demo@mail.example", "123456");
        checkSensors(main);

        AppRun.tab(main, R.id.rl_tab_mine);
        main.findViewById(R.id.rl_mine_logout).performClick();
        // true confirms the logout dialog.
        AppRun.answerDialog(true);
        LoginActivity login = AppRun.go(main, LoginActivity.class);
        // 1234567 differs from the account's password, so login must stay on this screen and show
        // the pwd_error toast.
        AppRun.type(login, "demo@mail.example", "1234567");
        String wrong = login.getString(R.string.pwd_error);
        assertTrue(AppRun.waitFor(() -> wrong.equals(ShadowToast.getTextOfLatestToast()), 10000));
        AppRun.type(login, "demo@mail.example", "123456");
        MainActivity again = AppRun.reach(login, MainActivity.class, 30000);
        AppRun.tab(again, R.id.rl_tab_sensor);
        // The visible text is the failure message, so a timeout shows what the tab did display.
        assertTrue(AppRun.visibleText(again), AppRun.waitFor(() -> AppRun.visibleText(again).contains("冷柜温度"), 30000));
        checkSensors(again);
        AppRun.screenshot(again, "sensor_tab_again");
    }

    /** Each store once, each sensor under its store with value and unit, red exactly when over its rule's threshold. */
    private static void checkSensors(Activity main) {
        ExpandableListView list = main.findViewById(R.id.lv_store);
        // Three store groups are expected, including the one that has no sensors.
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        String text = AppRun.visibleText(main);
        // (?s) lets .* cross line breaks, while each \n pins a sensor name directly above its
        // value line; the door sensor shows one of two characters instead of a number.
        assertTrue(text, text.matches("(?s).*南京路店.*温度\\n[\\d.]+ ℃\\n湿度\\n[\\d.]+ %RH\\n光照\\n[\\d.]+ Lux\\n门磁\\n[开关]\\n人民广场店.*暂无传感器.*"
                + "西湖店.*冷柜温度\\n[\\d.]+ ℃\\nPM2.5\\n[\\d.]+ ug/m³.*"));
        Map<String, Double> thresholds = new HashMap<>();
        thresholds.put("温度", 28.0);
        thresholds.put("湿度", 70.0);
        thresholds.put("冷柜温度", 5.5);
        thresholds.put("PM2.5", 90.0);
        int checked = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_sensor_name);
            // Group rows without a sensor name view are skipped, and so are names with no
            // threshold; the lookup is exact, so the key 温度 does not match 冷柜温度.
            if (name == null || !thresholds.containsKey(name.getText().toString())) {
                continue;
            }
            TextView value = list.getChildAt(i).findViewById(R.id.tv_sensor_value);
            // The number is the text before the first space, for example 28.0 from "28.0 ℃"; only
            // a strictly greater value counts as over, so 28.0 must not be red.
            boolean over = Double.parseDouble(value.getText().toString().split(" ")[0]) > thresholds.get(name.getText().toString());
            assertEquals(name.getText() + " " + value.getText(), over, value.getCurrentTextColor() == main.getResources().getColor(R.color.red));
            checked++;
        }
        // Each of the four threshold names appears once among the visible rows.
        assertEquals(4, checked);
    }
}
