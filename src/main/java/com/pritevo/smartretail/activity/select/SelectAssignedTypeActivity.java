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
 * 事件类型选择：返回 "type"，事件列表把 我创建的 映射为 relation 0、被分配的 为 1，所有类型 不带 relation。
 */
public class SelectAssignedTypeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ListView lv_select;
    //选项文字就是返回给调用者的值，调用者按这些文字判断
    private String[] typeArray = {"所有类型", "我创建的", "被分配的"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_time);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lv_select = (ListView) findViewById(R.id.lv_select);
        lv_select.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item_one_text, R.id.tv_common, typeArray));
        iv_back.setOnClickListener(this);
        lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("type", typeArray[position]);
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
