/*
 * Inflates the time selector dialog layout and looks up its blank area, its cancel text and its
 * list view. initData has no body, so the list is given no adapter or data here.
 */
package com.pritevo.smartretail.activity.select;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.BaseActivity;

public class TimeSelectorDialogActivity extends BaseActivity implements View.OnClickListener {

    private ListView lsv_select_dialog;
    private TextView tv_cancle;
    private LinearLayout null_linear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_selector_dialog);
        initVieW();
        initData();
    }
    private void initVieW() {
        null_linear=(LinearLayout)findViewById(R.id.null_linear);
        tv_cancle=(TextView)findViewById(R.id.tv_cancle);
        lsv_select_dialog=(ListView)findViewById(R.id.lsv_select_dialog);
    }
    private void initData() {

    }
    /**
     * Only the null_linear id is matched, and its case does nothing. No view in this class is
     * given this activity as its click listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.null_linear:
                break;
        }
    }
}
