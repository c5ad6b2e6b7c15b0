/*
 * Offers six fixed time ranges, from today up to the last year, and returns the chosen label under
 * "date" with RESULT_OK. initData binds a fixed string array to an inner adapter. The item
 * listener maps each list position back to the same label text, and the back button closes without
 * a result.
 */
package com.pritevo.smartretail.activity.select;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.BaseActivity;

public class SelectTimeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ListView lv_select;
    private ListAdapter selectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_time);
        initView();
        initData();
        setListener();
    }

    private void setListener() {
        iv_back.setOnClickListener(this);

        if (lv_select != null) {
            lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // Positions 0 to 5 must match the order of timeArray in initData, because the
                    // returned label is written out again here rather than read from the adapter.
                    // For example, tapping the third row (position 2) returns 近一个月. Any other
                    // position matches no case, so the screen stays open.
                    switch (position) {
                        case 0:
                            bundle.putString("date", "今天");
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                            break;
                        case 1:
                            bundle.putString("date", "近一周");
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                            break;
                        case 2:
                            bundle.putString("date", "近一个月");
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                            break;
                        case 3:
                            bundle.putString("date", "近三个月");
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                            break;
                        case 4:
                            bundle.putString("date", "近半年");
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                            break;
                        case 5:
                            bundle.putString("date", "近一年");
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                            break;
                    }
                }
            });
        }
    }

    private void initData() {
        // The caller receives these exact strings. Renaming one here also requires changing the
        // matching case in the item listener.
        String[] timeArray = {"今天", "近一周", "近一个月", "近三个月", "近半年", "近一年"};
        selectAdapter = new SelectAdapter(this, timeArray);
        lv_select.setAdapter(selectAdapter);
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lv_select = (ListView) findViewById(R.id.lv_select);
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

    /**
     * Adapter over a plain string array with one text row per entry. A null array gives zero rows,
     * and getItem returns the string at the given position.
     */
    private class SelectAdapter extends BaseAdapter {

        Context mContext;
        String[] array;

        public SelectAdapter(Context mContext, String[] array) {
            this.mContext = mContext;
            this.array = array;
        }

        @Override
        public int getCount() {
            return array == null ? 0 : array.length;
        }

        @Override
        public Object getItem(int position) {
            return array == null ? null : array[position];
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return array == null ? 0 : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Row views are recycled. A new row is inflated and its holder tagged only when none
            // is passed in, and the label is set on every call because a reused row still shows
            // its old text.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.list_item_one_text, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_common = (TextView) convertView.findViewById(R.id.tv_common);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.tv_common.setText(array[position]);
            return convertView;
        }

        class ViewHolder {
            TextView tv_common;
        }
    }
}
