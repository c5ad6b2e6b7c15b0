// Stand-in for the jzxiang PickerView library (com.jzxiang.pickerview): a time dialog of number wheels that returns the picked time in millis.
package com.jzxiang.pickerview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Shows an alert dialog with a title bar and one platform NumberPicker per field (all five date
 * and time fields, or only hour and minute for HOURS_MINS), starts the wheels at the builder's
 * current time or now, and on the positive button hands the wheels' time in millis to the
 * builder's callback.
 */
public class TimePickerDialog extends DialogFragment {
    private static final int[] ALL_FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    private static final NumberPicker.Formatter TWO_DIGITS = new NumberPicker.Formatter() {
        @Override
        public String format(int value) {
            return String.format(Locale.US, "%02d", value);
        }
    };

    private Builder mBuilder;
    private final List<NumberPicker> mWheels = new ArrayList<>();
    private int[] mFields;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Builder b = mBuilder;
        Context ctx = getActivity();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(b.currentMillseconds > 0 ? b.currentMillseconds : System.currentTimeMillis());
        mFields = b.type == Type.HOURS_MINS ? new int[]{Calendar.HOUR_OF_DAY, Calendar.MINUTE} : ALL_FIELDS;
        String[] labels = b.type == Type.HOURS_MINS ? new String[]{b.hourText, b.minuteText}
                : new String[]{b.yearText, b.monthText, b.dayText, b.hourText, b.minuteText};

        LinearLayout row = new LinearLayout(ctx);
        row.setGravity(Gravity.CENTER);
        mWheels.clear();
        for (int i = 0; i < mFields.length; i++) {
            int field = mFields[i];
            NumberPicker wheel = new NumberPicker(ctx);
            if (field == Calendar.YEAR) {
                wheel.setMinValue(yearOf(b.minMillseconds, cal.get(Calendar.YEAR) - 10));
                wheel.setMaxValue(yearOf(b.maxMillseconds, cal.get(Calendar.YEAR) + 10));
            } else {
                wheel.setMinValue(field == Calendar.MONTH || field == Calendar.DAY_OF_MONTH ? 1 : 0);
                wheel.setMaxValue(field == Calendar.MONTH ? 12 : field == Calendar.DAY_OF_MONTH ? 31
                        : field == Calendar.HOUR_OF_DAY ? 23 : 59);
            }
            wheel.setValue(cal.get(field) + (field == Calendar.MONTH ? 1 : 0));
            if (field != Calendar.YEAR) {
                wheel.setFormatter(TWO_DIGITS);
            }
            wheel.setWrapSelectorWheel(b.cyclic);
            if (Build.VERSION.SDK_INT >= 29) {
                wheel.setTextColor(b.selectorColor);
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, b.textSize,
                        ctx.getResources().getDisplayMetrics()));
            }
            mWheels.add(wheel);
            row.addView(wheel);
            TextView label = new TextView(ctx);
            label.setText(labels[i]);
            row.addView(label);
        }

        TextView title = new TextView(ctx);
        title.setText(b.title);
        title.setTextSize(16);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 24, 0, 24);
        title.setBackgroundColor(b.themeColor);
        title.setTextColor(b.selectorColor);

        return new AlertDialog.Builder(ctx)
                .setCustomTitle(title)
                .setView(row)
                .setNegativeButton(b.cancelText, null)
                .setPositiveButton(b.sureText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (b.callBack != null) {
                            b.callBack.onDateSet(TimePickerDialog.this, getPickedMillseconds());
                        }
                    }
                })
                .create();
    }

    /** The wheels' time on the current date (for HOURS_MINS), to the minute, kept within min and max. */
    private long getPickedMillseconds() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mBuilder.currentMillseconds > 0 ? mBuilder.currentMillseconds : System.currentTimeMillis());
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (mFields.length == ALL_FIELDS.length) {
            c.set(Calendar.DAY_OF_MONTH, 1);
        }
        for (int i = 0; i < mFields.length; i++) {
            int value = mWheels.get(i).getValue();
            if (mFields[i] == Calendar.MONTH) {
                value--;
            } else if (mFields[i] == Calendar.DAY_OF_MONTH) {
                // The day wheel always runs from 1 to 31, unlike the library, whose day wheel
                // follows the chosen month. Here a day the month lacks is cut to the month's last
                // day only when the result is read, so 31 with February 2023 gives the 28th.
                value = Math.min(value, c.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
            c.set(mFields[i], value);
        }
        long millis = c.getTimeInMillis();
        if (mBuilder.minMillseconds > 0 && millis < mBuilder.minMillseconds) {
            millis = mBuilder.minMillseconds;
        }
        if (mBuilder.maxMillseconds > 0 && millis > mBuilder.maxMillseconds) {
            millis = mBuilder.maxMillseconds;
        }
        return millis;
    }

    private static int yearOf(long millis, int fallback) {
        if (millis <= 0) {
            return fallback;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.YEAR);
    }

    public static class Builder {
        private OnDateSetListener callBack;
        private String cancelText = "取消";
        private String sureText = "确定";
        private String title = "";
        private String yearText = "";
        private String monthText = "";
        private String dayText = "";
        private String hourText = "";
        private String minuteText = "";
        private boolean cyclic = true;
        private long minMillseconds;
        private long maxMillseconds;
        private long currentMillseconds;
        private int themeColor = 0xFFFFFFFF;
        private Type type = Type.ALL;
        private int selectorColor = 0xFF1E88E5;
        private int textSize = 12;

        public Builder setCallBack(OnDateSetListener callBack) {
            this.callBack = callBack;
            return this;
        }

        public Builder setCancelStringId(String cancel) {
            this.cancelText = cancel;
            return this;
        }

        public Builder setSureStringId(String sure) {
            this.sureText = sure;
            return this;
        }

        public Builder setTitleStringId(String title) {
            this.title = title;
            return this;
        }

        public Builder setYearText(String year) {
            this.yearText = year;
            return this;
        }

        public Builder setMonthText(String month) {
            this.monthText = month;
            return this;
        }

        public Builder setDayText(String day) {
            this.dayText = day;
            return this;
        }

        public Builder setHourText(String hour) {
            this.hourText = hour;
            return this;
        }

        public Builder setMinuteText(String minute) {
            this.minuteText = minute;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            this.minMillseconds = millseconds;
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            this.maxMillseconds = millseconds;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            this.currentMillseconds = millseconds;
            return this;
        }

        /** Background of the title bar. */
        public Builder setThemeColor(int color) {
            this.themeColor = color;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        /** The platform wheel draws all its numbers in one colour: the selector colour. */
        public Builder setWheelItemTextNormalColor(int color) {
            return this;
        }

        /** Colour of the wheels' numbers and the title (from Android 10 on, where wheels take a colour). */
        public Builder setWheelItemTextSelectorColor(int color) {
            this.selectorColor = color;
            return this;
        }

        /** Size of the wheels' numbers in sp (from Android 10 on). */
        public Builder setWheelItemTextSize(int size) {
            this.textSize = size;
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.mBuilder = this;
            return dialog;
        }
    }
}
