/*
 * Shows every entrance of one store in a grid, using the store name and entrance list passed in
 * the launching intent's extras. onCreate finds the views first and only then reads the extras,
 * because intitData writes into the title, grid and back button that initView looks up. Tapping
 * back or any grid item just closes the screen.
 */
package com.pritevo.smartretail.activity.store;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.BaseActivity;
import com.pritevo.smartretail.adapter.StoreEntranceAdapter;
import com.pritevo.smartretail.model.QueryStoreDetailModel;

import java.util.ArrayList;

//查看更多门店下所有的出入口
public class SeeMoreEntrancesActivity extends BaseActivity {
	private View iv_back;
	private TextView tv_top_title;
	private String store_name;
	private GridView gv_entrances;
	/**
	 * Starts empty but is replaced by the parcelable list read from the extras under
	 * "entrancesList".
	 */
	ArrayList<QueryStoreDetailModel.EntranceBean> entrancesList = new ArrayList<QueryStoreDetailModel.EntranceBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_see_more_entrance_activity);
		initView();
		intitData();
	}

	private void intitData() {
		if (getIntent() != null){
			Bundle bundle = getIntent().getExtras();
			store_name = bundle.getString("store_name");
			entrancesList = bundle.getParcelableArrayList("entrancesList");
			// Without a "store_name" extra, the title keeps its text from the layout.
			if (store_name != null)
				tv_top_title.setText(store_name);
			gv_entrances.setAdapter(new StoreEntranceAdapter(SeeMoreEntrancesActivity.this, entrancesList));
			iv_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
			gv_entrances.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					finish();
				}
			});
		}
	}

	private void initView() {
		iv_back = findViewById(R.id.iv_back);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		gv_entrances = (GridView) findViewById(R.id.gv_entrances);

	}
}
