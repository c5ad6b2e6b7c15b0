// Stand-in for the jzxiang PickerView library (com.jzxiang.pickerview): which wheels the time dialog shows.
package com.jzxiang.pickerview.data;

public enum Type {
    /** year, month, day, hour and minute */
    ALL,
    /** hour and minute only; the date stays the current one */
    HOURS_MINS
}
