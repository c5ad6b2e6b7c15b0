// Stand-in for the jzxiang PickerView library (com.jzxiang.pickerview): the time dialog's result callback.
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
