/*
 * Subclasses supply only the choices and the result key. onCreate builds the list and its click
 * handler from them, so every select screen shares the same layout and behaviour.
 */
package com.pritevo.smartretail.activity.select;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.BaseActivity;

/**
 * 单选列表的共同部分：列出 getChoices() 的文字，点一行就把这行文字放在 getExtraName() 下返回并关闭，点返回不带结果关闭。
 */
public abstract class BaseSingleSelectActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ListView lv_select;

    //选项文字就是返回给调用者的值，调用者按这些文字判断
    protected abstract String[] getChoices();

    /**
     * Key under which the tapped text is returned; callers read the result with the same key.
     */
    protected abstract String getExtraName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_time);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lv_select = (ListView) findViewById(R.id.lv_select);
        // The row layout must hold a TextView with id tv_common, which ArrayAdapter fills with
        // each choice.
        lv_select.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item_one_text, R.id.tv_common, getChoices()));
        iv_back.setOnClickListener(this);
        lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // getChoices() is called again here, so position matches the shown row only if the
                // subclass returns the same array in the same order each time.
                intent.putExtra(getExtraName(), getChoices()[position]);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
