/*
 * Public fields holding one row's week and month text views, its check box and its non-scrolling
 * grid.
 */
package com.pritevo.smartretail.server.entity;

import android.widget.CheckBox;
import android.widget.TextView;

import com.pritevo.smartretail.view.NoScrollGridView;

public class ItemViewHolder
{
    public TextView week_text;
    public TextView month_text;
    public CheckBox check_box;
    public NoScrollGridView noScrollGridView1;
}
