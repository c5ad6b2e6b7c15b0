// Stand-in for the aigestudio DatePicker library (cn.aigestudio.datepicker): a month calendar picking several dates.
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Shows one month, Sunday first, with "<" and ">" to change month. Tapping a day ticks or unticks it
 * (ticks stay when the month changes); "确定" reports the ticked dates as "yyyy-M-d", in date order.
 */
public class DatePicker extends LinearLayout {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int TICKED = 0xFF1E88E5;

    private final TextView monthTitle;
    private final TextView[] cells = new TextView[42];
    private final List<Calendar> selected = new ArrayList<>();
    private final Calendar month = Calendar.getInstance();
    private OnDateSelectedListener listener;

    public interface OnDateSelectedListener {
        void onDateSelected(List<String> date);
    }

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        LinearLayout head = row();
        head.addView(button("<", -1));
        monthTitle = cell();
        monthTitle.setTextColor(Color.BLACK);
        monthTitle.setTextSize(16);
        head.addView(monthTitle, new LayoutParams(0, dp(40), 5));
        head.addView(button(">", 1));
        addView(head);
        LinearLayout week = row();
        for (String w : WEEK) {
            TextView t = cell();
            t.setText(w);
            t.setTextColor(Color.GRAY);
            week.addView(t, new LayoutParams(0, dp(32), 1));
        }
        addView(week);
        for (int r = 0; r < 6; r++) {
            LinearLayout days = row();
            for (int c = 0; c < 7; c++) {
                final TextView t = cell();
                t.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggle((Calendar) v.getTag());
                    }
                });
                cells[r * 7 + c] = t;
                days.addView(t, new LayoutParams(0, dp(40), 1));
            }
            addView(days);
        }
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    List<String> dates = new ArrayList<>();
                    for (Calendar d : selected) {
                        dates.add(d.get(Calendar.YEAR) + "-" + (d.get(Calendar.MONTH) + 1) + "-" + d.get(Calendar.DAY_OF_MONTH));
                    }
                    listener.onDateSelected(dates);
                }
            }
        });
        addView(ok, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setDate(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1);
    }

    /** Shows the month (1 to 12) of the year, with nothing ticked. */
    public void setDate(int year, int month) {
        selected.clear();
        this.month.clear();
        this.month.set(year, month - 1, 1);
        showMonth();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    private void toggle(Calendar day) {
        int i = 0;
        while (i < selected.size() && selected.get(i).before(day)) {
            i++;
        }
        if (i < selected.size() && selected.get(i).equals(day)) {
            selected.remove(i);
        } else {
            selected.add(i, day);
        }
        showMonth();
    }

    private void showMonth() {
        monthTitle.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
        Calendar today = Calendar.getInstance();
        int first = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            TextView t = cells[i];
            int day = i - first + 1;
            if (day < 1 || day > days) {
                t.setText("");
                t.setTag(null);
                t.setClickable(false);
                t.setBackgroundColor(Color.TRANSPARENT);
                continue;
            }
            Calendar date = (Calendar) month.clone();
            date.set(Calendar.DAY_OF_MONTH, day);
            boolean ticked = selected.contains(date);
            boolean isToday = date.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && date.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
            // Each cell shows only the day's number in this stub, unlike the aigestudio
            // DatePicker, whose cells also show the lunar date and festivals.
            t.setText(String.valueOf(day));
            t.setTag(date);
            t.setClickable(true);
            t.setBackgroundColor(ticked ? TICKED : Color.TRANSPARENT);
            t.setTextColor(ticked ? Color.WHITE : isToday ? TICKED : Color.BLACK);
        }
    }

    /**
     * This stub changes the month with these buttons, while the aigestudio DatePicker changes it
     * by swiping the month view.
     */
    private Button button(String text, final int step) {
        Button b = new Button(getContext());
        b.setText(text);
        b.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                month.add(Calendar.MONTH, step);
                showMonth();
            }
        });
        return b;
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        return row;
    }

    private TextView cell() {
        TextView t = new TextView(getContext());
        t.setGravity(Gravity.CENTER);
        t.setTextSize(14);
        return t;
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }
}
