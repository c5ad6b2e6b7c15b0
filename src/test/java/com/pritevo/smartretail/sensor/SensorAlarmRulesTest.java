/*
 * Checks the alarm-rule list of a sensor's detail screen and its editor, under Robolectric with
 * native graphics so that screenshots can be taken. The list is loaded from the server and pulled
 * up to show that one page is all there is. Rules are then edited through the editor, a weekday
 * picker and time dialogs, and once the editor's result is handed back the row must show the new
 * values; each edit test then restores the seed rule. Another test expires sessions first and
 * expects the session-timeout toast with an empty list. row finds a laid-out row by title, text
 * joins a row's shown texts, and pickTime with wheels drives a time dialog.
 */
package com.pritevo.smartretail.sensor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.pritevo.smartretail.AppRun;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.sensor.ModifyAlarmRulesActivity;
import com.pritevo.smartretail.activity.sensor.SensorListDetailsActivity;
import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.utils.HttpUtils;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;
import com.android.volley.VolleyError;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each rule's state, threshold, interval, weekdays and hours; an edit shows in the list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h1000dp")
public class SensorAlarmRulesTest {
    @Test
    public void editedRuleShowsInTheList() throws Exception {
        SensorListDetailsActivity details = SensorRun.details(SensorRun.sensorTab("demo@mail.example", "123456"));
        details.findViewById(R.id.ll_alarm_rules).performClick();
        ListView rules = details.findViewById(R.id.lv_alarm_rules);
        // The adapter holds two entries besides the rules, so getCount() - 2 == 4 means four
        // rules. The row check also waits until the 温度 row is laid out.
        assertTrue(AppRun.waitFor(() -> rules.getAdapter().getCount() - 2 == 4 && row(rules, "温度") != null, 10000));
        // Rows read top to bottom as text (see collect), so this pins the seed rule's labels,
        // values and their order.
        assertEquals("温度\n启用中\n编辑\n报警阈值\n28.0 ℃\n报警间隔\n30 分钟\n重复周期\n每天\n报警时段\n00:00-23:59\n", text(row(rules, "温度")));
        AppRun.waitFor(() -> false, 2000); // the tab asks twice (refresh + query); a person reads before pulling up
        // Scrolls to the last entry and waits until it is on screen, then reports the idle scroll
        // state directly; the list handles that as a pull up.
        rules.setSelection(rules.getCount() - 1);
        AppRun.waitFor(() -> rules.getLastVisiblePosition() == rules.getCount() - 1, 3000);
        ((AbsListView.OnScrollListener) rules).onScrollStateChanged(rules, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // pull up: one page is all there is
        assertTrue(AppRun.waitFor(() -> AppRun.visibleText(details).contains("没有更多数据了"), 10000));
        // Still four rules, so the pull up added nothing.
        assertEquals(4, rules.getAdapter().getCount() - 2);
        // Back to the top, because row only searches laid-out children and the 温度 row must be on
        // screen.
        rules.setSelection(0);

        row(rules, "温度").findViewById(R.id.tv_alarm_edit).performClick();
        // The tap only records an intent. start builds the editor from it, and the same intent is
        // kept for receiveResult and for the restore below.
        Intent edit = shadowOf(details).getNextStartedActivity();
        ModifyAlarmRulesActivity modify = (ModifyAlarmRulesActivity) AppRun.start(edit);
        EditText threshold = modify.findViewById(R.id.et_alarm_rules_threshold);
        threshold.setText("");
        modify.findViewById(R.id.tv_apply).performClick();
        // An empty threshold is refused on the field before any request is sent.
        assertEquals("报警阀值不能为空", threshold.getError().toString());
        threshold.setText("26.5");
        ((EditText) modify.findViewById(R.id.et_alarm_rules_interval)).setText("15");
        // Toggles the enabled rule off; the row later reads 未启用.
        modify.findViewById(R.id.switch_enable).performClick();

        modify.findViewById(R.id.rl_alarm_rules_time_period).performClick();
        Intent pick = shadowOf(modify).getNextStartedActivity();
        Activity weekdays = AppRun.start(pick);
        ListView days = weekdays.findViewById(R.id.lv);
        // Taps position 2 before position 0, yet the value checked below lists them as 周一、周三, so
        // the shown order does not follow the tap order.
        days.performItemClick(days.getChildAt(2), 2, 2);
        days.performItemClick(days.getChildAt(0), 0, 0);
        weekdays.findViewById(R.id.tv_sure).performClick();
        // Robolectric does not pass results between activities on its own, so the picker's result
        // is handed to the editor by hand.
        shadowOf(modify).receiveResult(pick, shadowOf(weekdays).getResultCode(), shadowOf(weekdays).getResultIntent());
        pickTime(modify, R.id.rl_start_time, 8, 0);
        pickTime(modify, R.id.rl_end_time, 20, 30);
        assertEquals("周一、周三", ((TextView) modify.findViewById(R.id.tv_alarm_rules_time_period_value)).getText().toString());
        AppRun.screenshot(modify, "sensor_rule_edit");

        modify.findViewById(R.id.tv_apply).performClick();
        // Applying closes the editor. Its result is then handed to the detail screen, which makes
        // the list show the edited rule.
        assertTrue(AppRun.waitFor(modify::isFinishing, 10000));
        assertEquals("修改报警规则 成功！", ShadowToast.getTextOfLatestToast());
        shadowOf(details).receiveResult(edit, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        assertTrue(AppRun.waitFor(() -> row(rules, "温度") != null && text(row(rules, "温度")).contains("26.5"), 10000));
        // Times are padded to two digits: hour 8 with minute 0 reads 08:00.
        assertEquals("温度\n未启用\n编辑\n报警阈值\n26.5 ℃\n报警间隔\n15 分钟\n重复周期\n周一、周三\n报警时段\n08:00-20:30\n", text(row(rules, "温度")));
        AppRun.screenshot(details, "sensor_rules_after");

        // Puts the seed rule back: the editor opened on the original rule, applied unchanged.
        ModifyAlarmRulesActivity restore = (ModifyAlarmRulesActivity) AppRun.start(edit);
        restore.findViewById(R.id.tv_apply).performClick();
        // Waits for the editor to close, so the restore has been answered before the test ends.
        assertTrue(AppRun.waitFor(restore::isFinishing, 10000));
    }

    @Test
    public void doorRuleSavesWithoutTheHiddenInterval() throws Exception {
        SensorListDetailsActivity details = SensorRun.details(SensorRun.sensorTab("demo@mail.example", "123456"));
        details.findViewById(R.id.ll_alarm_rules).performClick();
        ListView rules = details.findViewById(R.id.lv_alarm_rules);
        assertTrue(AppRun.waitFor(() -> rules.getAdapter().getCount() - 2 == 4 && row(rules, "门磁") != null, 10000));
        row(rules, "门磁").findViewById(R.id.tv_alarm_edit).performClick();
        Intent edit = shadowOf(details).getNextStartedActivity();
        ModifyAlarmRulesActivity modify = (ModifyAlarmRulesActivity) AppRun.start(edit);
        modify.findViewById(R.id.switch_enable).performClick();
        // With no hours set, this tap opens the start-time dialog instead of saving, hence
        // pickTime with row 0.
        modify.findViewById(R.id.tv_apply).performClick();
        pickTime(modify, 0, 9, 0);
        // The second apply asks for the end time in the same way, and the third saves.
        modify.findViewById(R.id.tv_apply).performClick();
        pickTime(modify, 0, 18, 0);
        modify.findViewById(R.id.tv_apply).performClick();
        assertTrue(AppRun.waitFor(modify::isFinishing, 10000));
        shadowOf(details).receiveResult(edit, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        assertTrue(AppRun.waitFor(() -> row(rules, "门磁") != null && text(row(rules, "门磁")).contains("09:00"), 10000));
        // A door rule's row shows no threshold or interval lines, and its weekdays read 无 because
        // none were picked.
        assertEquals("门磁\n启用中\n编辑\n重复周期\n无\n报警时段\n09:00-18:00\n", text(row(rules, "门磁")));

        // Puts the seed rule (no hours, which the editor cannot send) back through the app's transport.
        Map<String, String> seed = new HashMap<>();
        seed.put("sid", SharedPreferencesUtils.getString(details, "sid", ""));
        seed.put("userid", SharedPreferencesUtils.getString(details, "userid", ""));
        seed.put("sensorid", edit.getStringExtra("sensorid"));
        seed.put("alarm_threshold", edit.getStringExtra("alarm_threshold"));
        // A one-element array, so the anonymous listener can set a flag that the waiting lambda
        // reads.
        boolean[] restored = {false};
        HttpUtils.getInstance().doInit(seed, details, ApiUrl.URL_MODIFY_STORE_SENSOR);
        // The listener is set after doInit, so this relies on the answer arriving after this line;
        // the waitFor below gives the request time to be answered.
        HttpUtils.getInstance().setResposeListener(new HttpUtils.ResposeListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Only success sets the flag; a failure leaves it false and the wait below times
                // out, which fails the test.
                restored[0] = true;
            }

            @Override
            public void onFailure(VolleyError volleyError, String errStr) {
            }
        });
        assertTrue(AppRun.waitFor(() -> restored[0], 10000));
    }

    @Test
    public void failedRulesRequestShowsSessionTimeout() throws Exception {
        SensorListDetailsActivity details = SensorRun.details(SensorRun.sensorTab("demo@mail.example", "123456"));
        // Sessions expire before the tap, so the first rules request is refused.
        StubServer.expireSessions();
        details.findViewById(R.id.ll_alarm_rules).performClick();
        String timeout = details.getString(R.string.session_timeout);
        assertTrue(AppRun.waitFor(() -> timeout.equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Only the two non-rule entries remain, so no rule was listed.
        assertEquals(0, ((ListView) details.findViewById(R.id.lv_alarm_rules)).getAdapter().getCount() - 2);
    }

    /** Taps the time row (0: the dialog is already up), turns the dialog's hour and minute wheels and confirms. */
    private static void pickTime(Activity activity, int row, int hour, int minute) {
        if (row != 0) {
            activity.findViewById(row).performClick();
        }
        // Waits until the newest dialog is a showing AlertDialog, so an earlier dialog is not
        // driven by mistake.
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 3000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        // The first two NumberPickers in layout order are taken as hour and then minute.
        wheels(dialog.getWindow().getDecorView(), wheels);
        wheels.get(0).setValue(hour);
        wheels.get(1).setValue(minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the dialog to close, so the chosen time is applied before the caller goes on.
        AppRun.waitFor(() -> !dialog.isShowing(), 3000);
    }

    private static void wheels(View v, List<NumberPicker> out) {
        // Depth-first, so wheels are collected in layout order; a NumberPicker's own children are
        // not searched.
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                wheels(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static View row(ListView rules, String name) {
        // Only rows currently laid out as children are searched, so a rule scrolled off screen
        // gives null.
        for (int i = 0; i < rules.getChildCount(); i++) {
            TextView title = rules.getChildAt(i).findViewById(R.id.tv_alarm_rules_title);
            if (title != null && title.getText().toString().equals(name)) {
                return rules.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View v) {
        StringBuilder out = new StringBuilder();
        collect(v, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        // Hidden views and everything under them are skipped, so fields a rule type hides, such as
        // the door rule's threshold, add no lines.
        if (!v.isShown()) {
            return;
        }
        // Empty texts add no line. A TextView's children are never visited, since a TextView is
        // not a ViewGroup.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
