/*
 * Discovery tab screen: it inflates a grid of rows and routes clicks on them to the matching
 * activity screens. After the view is created, it posts the sid and userid saved in
 * SharedPreferences to the store-list endpoint. It parses the JSON reply with Gson into
 * QueryAllStoresModel and refills allStoreList only when retcode is "0" and the store list is
 * present. A static instance from getInstance() is shared until onDestroy clears it.
 */
package com.pritevo.smartretail.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.GetuiSdkDemoActivity;
import com.pritevo.smartretail.activity.discover.EvaluationMessageActivity;
import com.pritevo.smartretail.activity.discover.TourStoreMessageActivity;
import com.pritevo.smartretail.activity.discover.QueryAllStoreEvaluationRecordsActivity;
import com.pritevo.smartretail.activity.discover.QueryAllStoresActivity;
import com.pritevo.smartretail.activity.discover.QueryAllTimerTourStorePlansActivity;
import com.pritevo.smartretail.activity.discover.QueryAllTourStoreRecordsActivity;
import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.model.QueryAllStoresModel;
import com.pritevo.smartretail.utils.HttpUrlconnectionUtils;
import com.pritevo.smartretail.utils.LogUtil;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The fragment itself is the click listener, so one onClick switch handles every row.
 */
public class DiscoverFragment extends BaseFragment implements View.OnClickListener{

	private static final String TAG = "DiscoverFragment";
	private RelativeLayout rl_timing_tour_store;
	private RelativeLayout rl_tour_records;
	private RelativeLayout rl_tour_statistical;
	private RelativeLayout rl_online_assessment;
	private RelativeLayout rl_assessment_records;
	private RelativeLayout rl_assessment_statistical;
	private RelativeLayout rl_appraisal_management;
	private RelativeLayout rl_store_management;
	private RelativeLayout rl_devices_management;
	private RelativeLayout rl_evaluation_message;
	private RelativeLayout rl_tour_message;
	private RelativeLayout rl_system_message;
	private QueryAllStoresModel queryAllStoresModel;
	private TextView tv_push;
	/**
	 * Filled in place by queryAllStores, so the list object stays the same and only its contents
	 * change.
	 */
	ArrayList<QueryAllStoresModel.StoreBean> allStoreList = new ArrayList<>();
	
	private static DiscoverFragment instance;
	/**
	 * Returns the same fragment until it is destroyed with its activity; the next call then makes a
	 * new one.
	 */
	public static DiscoverFragment getInstance() {
		if (instance == null) {
			// The lock is taken only while no instance exists, so later calls return without
			// synchronising.
			synchronized (DiscoverFragment.class) {
				if (instance == null) {
					instance = new DiscoverFragment();
				}
			}
		}
		return instance;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The next host gets a new fragment, not this one with the old activity's context and views.
		instance = null;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null root does not attach the view; the fragment manager attaches the
		// returned view itself.
		View view = inflater.inflate(R.layout.fragment_tab_discover, null);
		// initView must run before setListener, or every field is still null and setListener
		// throws.
		initView(view);
		setListener();
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs each time the view is recreated, such as when the tab comes back from the back
		// stack, so the store list is fetched again each time.
		queryAllStores();
	}

	private void setListener() {
		rl_timing_tour_store.setOnClickListener(this);
		rl_tour_records.setOnClickListener(this);
		rl_tour_statistical.setOnClickListener(this);
		rl_online_assessment.setOnClickListener(this);
		rl_assessment_records.setOnClickListener(this);
		rl_assessment_statistical.setOnClickListener(this);
		rl_appraisal_management.setOnClickListener(this);
		rl_store_management.setOnClickListener(this);
		rl_devices_management.setOnClickListener(this);
		rl_evaluation_message.setOnClickListener(this);
		rl_tour_message.setOnClickListener(this);
		rl_system_message.setOnClickListener(this);
		tv_push.setOnClickListener(this);
	}

	/**
	 * findViewById returns null for an id missing from the layout, which would surface as a
	 * NullPointerException in setListener.
	 */
	private void initView(View view) {
		rl_timing_tour_store = (RelativeLayout) view.findViewById(R.id.rl_timing_tour_store);
		rl_tour_records = (RelativeLayout) view.findViewById(R.id.rl_tour_records);
		rl_tour_statistical = (RelativeLayout) view.findViewById(R.id.rl_tour_statistical);
		rl_online_assessment = (RelativeLayout) view.findViewById(R.id.rl_online_assessment);
		rl_assessment_records = (RelativeLayout) view.findViewById(R.id.rl_assessment_records);
		rl_assessment_statistical = (RelativeLayout) view.findViewById(R.id.rl_assessment_statistical);
		rl_appraisal_management = (RelativeLayout) view.findViewById(R.id.rl_appraisal_management);
		rl_store_management = (RelativeLayout) view.findViewById(R.id.rl_store_management);
		rl_devices_management = (RelativeLayout) view.findViewById(R.id.rl_devices_management);
		rl_evaluation_message = (RelativeLayout) view.findViewById(R.id.rl_evaluation_message);
		rl_tour_message = (RelativeLayout) view.findViewById(R.id.rl_tour_message);
		rl_system_message = (RelativeLayout) view.findViewById(R.id.rl_system_message);
		tv_push = (TextView) view.findViewById(R.id.tv_push);
	}

	/**
	 * These seven rows open screens. Clicks on any other row reach default and do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_push:
				startActivity(new Intent(getActivity(), GetuiSdkDemoActivity.class));
				break;
			case R.id.rl_timing_tour_store:
				startActivity(new Intent(getActivity(), QueryAllTimerTourStorePlansActivity.class));
				break;
			case R.id.rl_tour_records:
				startActivity(new Intent(getActivity(), QueryAllTourStoreRecordsActivity.class));
				break;
			case R.id.rl_online_assessment:
				startActivity(new Intent(getActivity(), QueryAllStoresActivity.class));
				break;
			case R.id.rl_assessment_records:
				startActivity(new Intent(getActivity(), QueryAllStoreEvaluationRecordsActivity.class));
				break;
			case R.id.rl_tour_message:
				startActivity(new Intent(getActivity(), TourStoreMessageActivity.class));
				break;
			case R.id.rl_evaluation_message:
				startActivity(new Intent(getActivity(), EvaluationMessageActivity.class));
				break;
			default:
				break;
		}
	}

	/**
	 * 获取所有门店
	 */
	private void queryAllStores(){
		Map<String, String> queryAllStoresMap = new HashMap<>();
		// Missing preferences fall back to empty strings, and the request is still sent with them.
		queryAllStoresMap.put("sid", SharedPreferencesUtils.getString(getActivity(),"sid",""));
		queryAllStoresMap.put("userid", SharedPreferencesUtils.getString(getActivity(),"userid",""));
		LogUtil.I("************QueryAllStoreEvaluationRecordsActivity ---> queryAllStores()***************" +
				"queryAllStoresMap.get(\"sid\")=" + queryAllStoresMap.get("sid") +
				"queryAllStoresMap.get(\"userid\")=" + queryAllStoresMap.get("userid"));
		try {
			HttpUrlconnectionUtils.doPostAsynMultipartFormData(queryAllStoresMap, ApiUrl.URL_QUERY_ALL_STORE,"",null,"",new HttpUrlconnectionUtils.CallBack() {
				@Override
				public void onRequestComplete(String result) {
					// A null result is only logged; allStoreList keeps whatever it held before.
					if (result != null) {
						queryAllStoresModel = new Gson().fromJson(result, QueryAllStoresModel.class);
						String retcode = queryAllStoresModel.getRetcode();
						// Any retcode other than "0", including a missing one, is only logged and
						// leaves the list unchanged.
						if (retcode != null && retcode.equals("0")) {
							if (queryAllStoresModel.getStore() != null) {
								// Clearing before adding replaces the old stores rather than
								// appending duplicates on each refetch.
								allStoreList.clear();
								allStoreList.addAll(queryAllStoresModel.getStore());
								LogUtil.I("************QueryAllStoreEvaluationRecordsActivity ---> URL_QUERY_ALL_STORE***************" +
										"allStoreList.size()=" + allStoreList.size() +
										"retcode=" + retcode
								);
							}else {
								LogUtil.I("************QueryAllStoreEvaluationRecordsActivity ---> URL_QUERY_ALL_STORE***************" +
										"queryAllStoresModel.getStore()=" + queryAllStoresModel.getStore()
								);
							}
						}else {
							LogUtil.I("************QueryAllStoreEvaluationRecordsActivity ---> URL_QUERY_ALL_STORE***************" +
									"retcode=" + retcode
							);
						}
					}else {
						LogUtil.I("************QueryAllStoreEvaluationRecordsActivity ---> URL_QUERY_ALL_STORE*************** " +
								"result为空了，result =" + result
						);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
