package com.pritevo.smartretail.sensor;

import android.widget.ListView;

import com.pritevo.smartretail.AppRun;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.sensor.SensorListDetailsActivity;
import com.pritevo.smartretail.model.SensorAlarmRecordsModel.StoreAlarmBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Alarm records newest first, 10 a page, the next page added on pull up. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1000dp")
public class SensorAlarmRecordsTest {
    @Test
    public void newestFirstTenAPageMoreOnPullUp() throws Exception {
        SensorListDetailsActivity details = SensorRun.details(SensorRun.sensorTab("demo@mail.example", "123456"));
        details.findViewById(R.id.ll_alarm_details).performClick();
        ListView alarms = details.findViewById(R.id.lv_alarm_details);
        assertTrue(AppRun.waitFor(() -> alarms.getAdapter().getCount() - 2 == 10, 10000));
        AppRun.waitFor(() -> false, 2000); // the tab asks twice (refresh + query); a person reads before pulling up
        String text = AppRun.visibleText(details);
        assertTrue(text, text.matches("(?s).*温度报警通知\\n\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\n温度发生报警，当前：[\\d.]+ ℃\\n黄浦区.*"));

        // Pull up until the footer says there is no more; the last pull (past the end) keeps what is shown.
        int before = 10;
        for (int i = 0; i < 6 && !AppRun.visibleText(details).contains("没有更多数据了"); i++) {
            before = alarms.getAdapter().getCount() - 2;
            SensorRun.drag(alarms, 900, 0);
            int shown = before;
            AppRun.waitFor(() -> alarms.getAdapter().getCount() - 2 > shown || AppRun.visibleText(details).contains("没有更多数据了"), 3000);
        }
        assertTrue(AppRun.visibleText(details).contains("没有更多数据了"));
        int count = alarms.getAdapter().getCount() - 2;
        assertTrue(count + " after " + before, count > 10 && count == before);
        String previous = "9999";
        for (int i = 1; i <= count; i++) {
            String date = ((StoreAlarmBean) alarms.getItemAtPosition(i)).getCreate_date();
            assertTrue(date + " after " + previous, date.compareTo(previous) < 0);
            previous = date;
        }
    }
}
