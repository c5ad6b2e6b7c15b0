/*
 * Lets the user tick any of the seven weekdays in a list and returns the chosen ones to the
 * caller. Each tick, select-all, invert or clear action updates three things together. The first
 * is the adapter's static per-position checked map, which drives the checkbox display. The second
 * is selectWeekdaysMap of chosen keys, and the third is the checkNum counter shown as "已选中 N 项".
 * Confirming wraps selectWeekdaysMap in a SerializableMap under "mSerializableWeekdaysMap" and
 * finishes with RESULT_OK. initView must run before initData and setListener, because both use the
 * views it finds.
 */
package com.pritevo.smartretail.activity.select;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.BaseActivity;
import com.pritevo.smartretail.adapter.MultiSelectWeekdaysAdapter;
import com.pritevo.smartretail.model.MultiSelectStoresBean;
import com.pritevo.smartretail.model.SerializableMap;
import com.pritevo.smartretail.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiSelectWeekdaysActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private ListView lv;
    private MultiSelectWeekdaysAdapter multiSelectWeekdaysAdapter;
    private TextView tv_select_all;
    private TextView tv_des_select;
    private TextView tv_cancel_select;
    //选中的数量
    private int checkNum;
    private TextView tv_show;
    private TextView tv_sure;
    /**
     * weekdayList holds the keys "1" to "7" that are returned. weekdayLabelList holds the labels
     * shown, at the same index.
     */
    private List<String> weekdayList = new ArrayList<>();
    private List<String> weekdayLabelList = new ArrayList<>();
    //已选择的星期集合
    private Map<String, Object> selectWeekdaysMap = new HashMap<>();
    List<MultiSelectStoresBean> selectStoresList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_select_stores);
        initView();
        initData();
        setListener();
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        tv_select_all.setOnClickListener(this);
        tv_des_select.setOnClickListener(this);
        tv_cancel_select.setOnClickListener(this);
        lv.setOnItemClickListener(onItemClickListener());
    }

    @NonNull
    private AdapterView.OnItemClickListener onItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // The row's ViewHolder comes from the view tag set by the adapter. Its checkbox is
                // flipped, and the new state is stored by position, so the adapter's map, the
                // chosen-key map and checkNum stay in step.
                MultiSelectWeekdaysAdapter.ViewHolder holder = (MultiSelectWeekdaysAdapter.ViewHolder) view.getTag();
                //改变CheckBox的状态
                holder.cb.toggle();
                //将CheckBox的选中状况记录下来
                MultiSelectWeekdaysAdapter.getIsSelected().put(position, holder.cb.isChecked());
                //调整选定条目
                if (holder.cb.isChecked()) {
                    //选中
                    selectWeekdaysMap.put(weekdayList.get(position), weekdayList.get(position));
                    // The weekday key is stored as both key and value, so a repeated put leaves
                    // the map size unchanged; for example, ticking Monday puts "1" -> "1".
                    checkNum++;
                } else {
                    //反选
                    selectWeekdaysMap.remove(weekdayList.get(position));
                    checkNum--;
                }
                // The user sees this counter, not the map size, so each toggle must move it by
                // exactly one.
                tv_show.setText("已选中" + checkNum + "项");
                LogUtil.e("case onItemClick 后：selectPicturesMap.size()=" + selectWeekdaysMap.size());
            }
        };
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lv = (ListView) findViewById(R.id.lv);
        tv_select_all = (TextView) findViewById(R.id.tv_select_all);
        tv_des_select = (TextView) findViewById(R.id.tv_des_select);
        tv_cancel_select = (TextView) findViewById(R.id.tv_cancel_select);
        tv_show = (TextView) findViewById(R.id.tv);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
    }

    private void initData() {

        // Builds the keys "1" to "7" with the labels Monday to Sunday at the same index; for
        // example, i = 0 gives key "1" and label 周一, so list position 0 is Monday.
        for (int i = 0; i < 7; i++) {
            String weekday = String.valueOf(i + 1);
            weekdayList.add(weekday);
            if (weekday.equals("1")) {
                weekdayLabelList.add("周一");
            } else if (weekday.equals("2")) {
                weekdayLabelList.add("周二");
            } else if (weekday.equals("3")) {
                weekdayLabelList.add("周三");
            } else if (weekday.equals("4")) {
                weekdayLabelList.add("周四");
            } else if (weekday.equals("5")) {
                weekdayLabelList.add("周五");
            } else if (weekday.equals("6")) {
                weekdayLabelList.add("周六");
            } else if (weekday.equals("7")) {
                weekdayLabelList.add("周日");
            }
        }

        if (weekdayList != null) {
            // Both lists go to the adapter, and their positions line up. The click handlers rely
            // on that when they index weekdayList by list position.
            multiSelectWeekdaysAdapter = new MultiSelectWeekdaysAdapter(this, weekdayList, weekdayLabelList);
            lv.setAdapter(multiSelectWeekdaysAdapter);
        }
    }


    /**
     * listview中的数据改变以后调用该方法更新listview
     */
    private void dataChanged() {
        // 通知listView刷新
        multiSelectWeekdaysAdapter.notifyDataSetChanged();
        // Redraws the rows from the adapter's checked map and refreshes the count. The bulk
        // actions call it because they change state without touching any row view.
        tv_show.setText("已选中" + checkNum + "项");
    }

    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The back button finishes with no result set, which the caller receives as
                // RESULT_CANCELED.
                finish();
                break;
            case R.id.tv_sure:
                // The caller gets only the chosen keys, not the labels; for example, ticking
                // Monday and Sunday returns a map with keys "1" and "7". Iteration follows HashMap
                // order, not weekday order.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                SerializableMap mSerializableWeekdaysMap = new SerializableMap();
                mSerializableWeekdaysMap.setMap(selectWeekdaysMap);
                bundle.putSerializable("mSerializableWeekdaysMap", mSerializableWeekdaysMap);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            // Marks all seven positions and keys. checkNum is set outright to the list size rather
            // than counted up, so pressing select-all again still shows 7.
            case R.id.tv_select_all:
                //全选listview中的数据
                for (int i = 0; i < weekdayList.size(); i++) {
                    //所有位置的数据都标记为已选中
                    MultiSelectWeekdaysAdapter.getIsSelected().put(i, true);

                    //点击“全选”将所有的条目都添加到已选择的星期集合
                    selectWeekdaysMap.put(weekdayList.get(i), weekdayList.get(i));
                }
                //选中的数量标记为所有数据的大小
                checkNum = weekdayList.size();
                //listview中的数据改变以后调用该方法更新listview
                dataChanged();
                LogUtil.e("case R.id.tv_select_all:全选后：selectPicturesMap.size()=" + selectWeekdaysMap.size());
                break;
            // Inverts each position. For example, with Monday and Tuesday ticked, those two are
            // cleared (checkNum down 2) and the other five are set (up 5), so the count goes from
            // 2 to 5. This relies on each position 0 to 6 already having an entry in the adapter's
            // map.
            case R.id.tv_des_select:
                //反选listview中的数据
                for (int i = 0; i < weekdayList.size(); i++) {
                    //如果当前是选中状态，则反选后变为非选中状态；否则反选后变为选中状态
                    if (MultiSelectWeekdaysAdapter.getIsSelected().get(i)) {
                        MultiSelectWeekdaysAdapter.getIsSelected().put(i, false);
                        selectWeekdaysMap.remove(weekdayList.get(i));
                        checkNum--;
                    } else {
                        MultiSelectWeekdaysAdapter.getIsSelected().put(i, true);
                        selectWeekdaysMap.put(weekdayList.get(i), weekdayList.get(i));
                        checkNum++;
                    }
                }
                //listview中的数据改变以后调用该方法更新listview
                dataChanged();
                LogUtil.e("case R.id.tv_des_select:反选后：selectPicturesMap.size()=" + selectWeekdaysMap.size());
                break;
            // Only ticked positions are cleared, so checkNum drops by exactly the number of
            // positions that were ticked.
            case R.id.tv_cancel_select:
                //取消选择listview中的数据
                for (int i = 0; i < weekdayList.size(); i++) {
                    //选中的置为非选中
                    if (MultiSelectWeekdaysAdapter.getIsSelected().get(i)) {
                        MultiSelectWeekdaysAdapter.getIsSelected().put(i, false);

                        //将该条目从已选择的星期集合中删除
                        selectWeekdaysMap.remove(weekdayList.get(i));
                        checkNum--;
                    }
                }
                //listview中的数据改变以后调用该方法更新listview
                dataChanged();
                LogUtil.e("case R.id.tv_cancel_select:取消选择后：selectPicturesMap.size()=" + selectWeekdaysMap.size());
                break;
            default:
                break;
        }
    }
}
