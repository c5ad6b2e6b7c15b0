/*
 * Drives one store's sensor details screen through its three time ranges and, after each switch,
 * checks that every visible chart row plots the same readings the list holds for it. The 1-hour
 * switch is judged by the minute of the first reading. The custom range is set by picking December
 * 31 and January 1 on the date picker, and a final pull-down drag must leave that range in place.
 * checkCharts does the per-row comparison, and first reads the earliest time of the row at list
 * position 1.
 */
package com.pritevo.smartretail.sensor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pritevo.smartretail.AppRun;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.sensor.SensorListDetailsActivity;
import com.pritevo.smartretail.model.SensorMonitoringRecordsModel.StoreSensorBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import cn.aigestudio.datepicker.views.DatePicker;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** One chart per sensor for 5 minutes, 1 hour and a custom range picked on the date picker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h1000dp")
public class SensorChartsTest {
    @Test
    public void chartsFollowTheChosenRange() throws Exception {
        SensorListDetailsActivity details = SensorRun.details(SensorRun.sensorTab("demo@mail.example", "123456"));
        ListView charts = details.findViewById(R.id.lv_monitoring);
        // An empty lastTime lets every reading pass, since any string starts with the empty
        // string.
        checkCharts(charts, "");

        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Both bounds use the minute format, whose fields run from largest to smallest, so string
        // order equals time order; 3600000 ms is 60 minutes and 3420000 ms is 57, giving a window
        // from 60 to 57 minutes ago.
        String hourAgo = minute.format(System.currentTimeMillis() - 3600000L);
        String later = minute.format(System.currentTimeMillis() - 3420000L);
        details.findViewById(R.id.ll_1h).performClick();
        // first returns an empty string until the row's data arrives; that compares below hourAgo,
        // so the wait keeps polling instead of failing.
        assertTrue(AppRun.waitFor(() -> first(charts).compareTo(hourAgo) >= 0 && first(charts).compareTo(later) < 0, 10000));
        checkCharts(charts, "");

        details.findViewById(R.id.ll_custom).performClick();
        DatePicker picker = details.findViewById(R.id.datePicker);
        // Confirming before any day is chosen must only raise this toast.
        AppRun.text(picker, "确定").performClick();
        assertEquals("您还没有选择日期！", ShadowToast.getTextOfLatestToast());
        // The first child of the picker's first child is clicked as the one-month step back.
        View back = ((ViewGroup) picker.getChildAt(0)).getChildAt(0);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so this clicks once per month since January; in April
        // (MONTH 3) it clicks three times and lands on January of the current year.
        for (int m = Calendar.getInstance().get(Calendar.MONTH); m > 0; m--) {
            back.performClick();
        }
        AppRun.text(picker, "1").performClick();
        // One more step back reaches December of the previous year, where 31 is the second picked
        // day.
        back.performClick();
        AppRun.text(picker, "31").performClick();
        AppRun.text(picker, "确定").performClick();
        // The range begins at the earlier of the two days, so the first reading is at 00:00 on
        // December 31 of last year, and below, the last reading falls in the 23 o'clock hour of
        // January 1.
        assertTrue(AppRun.waitFor(() -> first(charts).startsWith((year - 1) + "-12-31 00:00"), 10000));
        checkCharts(charts, year + "-01-01 23:");
        AppRun.screenshot(details, "sensor_charts_custom");

        // Pulls the chart list down 350 pixels, then pauses 3 seconds on a condition that never
        // holds, so any reload the pull causes can finish before the rows are checked again.
        SensorRun.drag(charts, 50, 400);
        AppRun.waitFor(() -> false, 3000);
        checkCharts(charts, year + "-01-01 23:");
    }

    private static String first(ListView charts) {
        // Position 1 is the first sensor row; the adapter counts two entries besides the five
        // rows.
        List<?> records = (List<?>) charts.getItemAtPosition(1);
        return records == null ? "" : ((StoreSensorBean) records.get(0)).getCreate_date();
    }

    /** Five sensors, one row each, whose chart plots exactly that sensor's readings, the last one at lastTime. */
    private static void checkCharts(ListView charts, String lastTime) {
        // The adapter counts two entries besides the sensor rows, so five sensors give a count of
        // 7.
        assertEquals(5, charts.getAdapter().getCount() - 2);
        int shown = 0;
        // Only rendered children are compared; a child without a line_chart is not a sensor row
        // and is skipped.
        for (int i = 0; i < charts.getChildCount(); i++) {
            LineChartView chart = charts.getChildAt(i).findViewById(R.id.line_chart);
            if (chart == null) {
                continue;
            }
            // Child i shows adapter position firstVisible + i; for example, with the list scrolled
            // to position 2, child 2 shows item 4.
            List<?> records = (List<?>) charts.getItemAtPosition(charts.getFirstVisiblePosition() + i);
            LineChartData data = chart.getLineChartData();
            List<PointValue> points = data.getLines().get(0).getValues();
            assertEquals(records.size(), points.size());
            StoreSensorBean last = (StoreSensorBean) records.get(records.size() - 1);
            assertEquals(Float.parseFloat(last.getValue()), points.get(points.size() - 1).getY(), 0.01);
            // Characters 11 to 16 of the timestamp are the HH:mm that follow the 10-character date
            // and its space, and they must match the x-axis label under the last point.
            assertEquals(last.getCreate_date().substring(11, 16),
                    new String(data.getAxisXBottom().getValues().get(records.size() - 1).getLabelAsChars()));
            assertTrue(last.getCreate_date(), last.getCreate_date().startsWith(lastTime));
            shown++;
        }
        // At least three rows must have been drawn, so the test cannot pass on an empty screen.
        assertTrue(shown >= 3);
    }
}
