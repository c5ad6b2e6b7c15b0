/*
 * Main screen with four bottom tabs bound to a ViewPager of four fragments taken from their
 * getInstance methods. Tab clicks jump the pager without animation, and swipes arrive through
 * onPageSelected. Both paths call changeBottomTabStatus, so icons and label colors follow the
 * current page. onCreate finds the views, attaches the click listeners, then initializes the Getui
 * push SDK and registers its intent service. Back presses are counted in a three-second window,
 * and a second press inside it finishes the activity.
 */
package com.pritevo.smartretail.activity.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.fragment.DiscoverFragment;
import com.pritevo.smartretail.fragment.MineFragment;
import com.pritevo.smartretail.fragment.SensorFragment;
import com.pritevo.smartretail.fragment.StoreFragment;
import com.pritevo.smartretail.service.DemoIntentService;
import com.pritevo.smartretail.service.DemoPushService;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private static final String TAG = "MainActivity";
	private RelativeLayout rlTabShop, rlTabSensor, rlTabDiscover, rlTabMine;
	private ImageView ivTabShop, ivTabSensor, ivTabDiscover, ivTabMine;
	private TextView tvTabShop, tvTabSensor, tvTabDiscover, tvTabMine;
	private ViewPager mContentViewPager;
	private FragmentPagerAdapter mFragmentPagerAdapter;
	/**
	 * List order defines the page indexes 0 to 3 that onClick and changeBottomTabStatus rely on:
	 * store, sensor, discover, mine.
	 */
	List<Fragment> mFragmentsList = new ArrayList<Fragment>();
	/**
	 * Hides the inherited mContext. Both fields end up holding this activity, because
	 * BaseActivity.onCreate and this onCreate each assign it.
	 */
	private Context mContext;
	public boolean isSuccess = false;
	public int count = 0;
	/**
	 * t0 is the start time in milliseconds of the current back-press window, and clicks counts
	 * back presses inside that window.
	 */
	long t0 = 0;
	int clicks = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mContext = this;
		initView();
		// Must follow initView, because it attaches listeners to the tab layouts that initView
		// looks up.
		setListener();
		// Both push calls pass the application context rather than the activity.
		initGetuiSDk();
		registerGetuiService();
	}

	/**
	 * 初始化个推SDK
	 */
	private void initGetuiSDk() {
		PushManager.getInstance().initialize(this.getApplicationContext(),
				DemoPushService.class);
	}

	private void registerGetuiService() {
		PushManager.getInstance().registerPushIntentService(
				this.getApplicationContext(), DemoIntentService.class);
	}

	public void initView() {
		rlTabShop = (RelativeLayout) findViewById(R.id.rl_tab_shop);
		rlTabSensor = (RelativeLayout) findViewById(R.id.rl_tab_sensor);
		rlTabDiscover = (RelativeLayout) findViewById(R.id.rl_tab_discover);
		rlTabMine = (RelativeLayout) findViewById(R.id.rl_tab_mine);
		ivTabShop = (ImageView) findViewById(R.id.iv_tab_shop);
		ivTabSensor = (ImageView) findViewById(R.id.iv_tab_sensor);
		ivTabDiscover = (ImageView) findViewById(R.id.iv_tab_discover);
		ivTabMine = (ImageView) findViewById(R.id.iv_tab_mine);
		tvTabShop = (TextView) findViewById(R.id.tv_tab_shop);
		tvTabSensor = (TextView) findViewById(R.id.tv_tab_sensor);
		tvTabDiscover = (TextView) findViewById(R.id.tv_tab_discover);
		tvTabMine = (TextView) findViewById(R.id.tv_tab_mine);
		mContentViewPager = (ViewPager) findViewById(R.id.vp_main_content);
		mFragmentsList.add(StoreFragment.getInstance());
		mFragmentsList.add(SensorFragment.getInstance());
		mFragmentsList.add(DiscoverFragment.getInstance());
		mFragmentsList.add(MineFragment.getInstance());
		// The adapter serves the prebuilt list entries by position, so getCount is 4.
		mFragmentPagerAdapter = new FragmentPagerAdapter(
				getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				return mFragmentsList.get(position);
			}

			@Override
			public int getCount() {
				return mFragmentsList.size();
			}
		};
		mContentViewPager.setAdapter(mFragmentPagerAdapter);
		// A limit of 3 with four pages keeps every other page within range from any position, so
		// no page is torn down while switching tabs.
		mContentViewPager.setOffscreenPageLimit(3);
		mContentViewPager.setOnPageChangeListener(this);
		// Setting item 0 on a fresh pager does not change the page, so onPageSelected may not
		// fire. The tab bar is therefore painted explicitly for page 0.
		mContentViewPager.setCurrentItem(0);
		changeBottomTabStatus(0);
	}

	private void setListener() {
		rlTabShop.setOnClickListener(this);
		rlTabSensor.setOnClickListener(this);
		rlTabDiscover.setOnClickListener(this);
		rlTabMine.setOnClickListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		mContentViewPager.setCurrentItem(index, true);
		// Keeps the bottom tab highlight in step after a swipe.
		changeBottomTabStatus(index);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_tab_shop:
			// Passing false switches pages without a scroll animation. If the page actually
			// changes, onPageSelected also runs and repaints the same tab, so the repaint happens
			// twice.
			mContentViewPager.setCurrentItem(0, false);
			changeBottomTabStatus(0);
			break;
		case R.id.rl_tab_sensor:
			mContentViewPager.setCurrentItem(1, false);
			changeBottomTabStatus(1);
			break;
		case R.id.rl_tab_discover:
			mContentViewPager.setCurrentItem(2, false);
			changeBottomTabStatus(2);
			break;
		case R.id.rl_tab_mine:
			mContentViewPager.setCurrentItem(3, false);
			changeBottomTabStatus(3);
			break;
		}
	}

	/**
	 * Each case resets all four tabs. The selected tab gets its checked icon and blue text, and
	 * the other three get their normal icons and colorTabBottomNormal. An index outside 0 to 3
	 * leaves everything unchanged.
	 */
	private void changeBottomTabStatus(int index) {
		switch (index) {
		case 0:
			ivTabShop.setImageDrawable(getResources().getDrawable(
					R.mipmap.test_iv_tab_store_checked));
			ivTabSensor.setImageDrawable(getResources().getDrawable(
					R.mipmap.test_iv_tab_sensor_normal));
			ivTabDiscover.setImageDrawable(getResources().getDrawable(
					R.mipmap.test_iv_tab_discover_normal));
			ivTabMine.setImageDrawable(getResources().getDrawable(
					R.mipmap.test_iv_tab_me_normal));
			tvTabShop.setTextColor(getResources().getColor(R.color.blue));
			tvTabSensor.setTextColor(getResources().getColor(
					R.color.colorTabBottomNormal));
			tvTabDiscover.setTextColor(getResources().getColor(
					R.color.colorTabBottomNormal));
			tvTabMine.setTextColor(getResources().getColor(
					R.color.colorTabBottomNormal));
			break;
		case 1:
			ivTabShop.setImageDrawable(getResources().getDrawable(
					R.mipmap.test_iv_tab_store_normal));
			ivTabSensor.setImageDrawable(getResources().getDrawable(
					R.mipmap.test_iv_tab_sensor_checked));
			ivTabDiscover.setImageDrawable(getResources().getDrawable(
					R.mipmap.test_iv_tab_discover_normal));
			ivTabMine.setImageDrawable(getResources().getDrawable(
					R.mipmap.test_iv_tab_me_normal));
			tvTabShop.setTextColor(getResources().getColor(
					R.color.colorTabBottomNormal));
			tvTabSensor.setTextColor(getResources().getColor(R.color.blue));
			tvTabDiscover.setTextColor(getResources().getColor(
					R.color.colorTabBottomNormal));
			tvTabMine.setTextColor(getResources().getColor(
					R.color.colorTabBottomNormal));
			break;
		case 2:
			ivTabShop.setImageDrawable(getResources().getDrawable(
					R.mipmap.test_iv_tab_store_normal));
			ivTabSensor.setImageDrawable(getResources().getDrawable(
					R.mipmap.test_iv_tab_sensor_normal));
			ivTabDiscover.setImageDrawable(getResources().getDrawable(
					R.mipmap.test_iv_tab_discover_checked));
			ivTabMine.setImageDrawable(getResources().getDrawable(
					R.mipmap.test_iv_tab_me_normal));
			tvTabShop.setTextColor(getResources().getColor(
					R.color.colorTabBottomNormal));
			tvTabSensor.setTextColor(getResources().getColor(
					R.color.colorTabBottomNormal));
			tvTabDiscover.setTextColor(getResources().getColor(R.color.blue));
			tvTabMine.setTextColor(getResources().getColor(
					R.color.colorTabBottomNormal));
			break;
		case 3:
			ivTabShop.setImageDrawable(getResources().getDrawable(
					R.mipmap.test_iv_tab_store_normal));
			ivTabSensor.setImageDrawable(getResources().getDrawable(
					R.mipmap.test_iv_tab_sensor_normal));
			ivTabDiscover.setImageDrawable(getResources().getDrawable(
					R.mipmap.test_iv_tab_discover_normal));
			ivTabMine.setImageDrawable(getResources().getDrawable(
					R.mipmap.test_iv_tab_me_checked));
			tvTabShop.setTextColor(getResources().getColor(
					R.color.colorTabBottomNormal));
			tvTabSensor.setTextColor(getResources().getColor(
					R.color.colorTabBottomNormal));
			tvTabDiscover.setTextColor(getResources().getColor(
					R.color.colorTabBottomNormal));
			tvTabMine.setTextColor(getResources().getColor(R.color.blue));
			break;
		default:
			break;
		}
	}

	private void switchFragment(int index) {
		switch (index) {
		case 0:
			ivTabDiscover.setImageDrawable(getResources().getDrawable(
					R.mipmap.test_iv_tab_store_checked));
			break;
		case 1:
			ivTabSensor.setImageDrawable(getResources().getDrawable(
					R.mipmap.test_iv_tab_sensor_checked));
			break;
		case 2:
			ivTabShop.setImageDrawable(getResources().getDrawable(
					R.mipmap.test_iv_tab_discover_checked));
			break;
		case 3:
			ivTabMine.setImageDrawable(getResources().getDrawable(
					R.mipmap.test_iv_tab_me_checked));
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Worked example: t0 starts at 0, so the first press gives a huge t. The window resets
		// with clicks at 1, and a toast appears. A second press 1500 ms later leaves t at or below
		// 3000, clicks becomes 2, and the activity finishes. A press after more than 3000 ms
		// restarts the window and shows the toast again. A third press inside one window does
		// nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long t1 = System.currentTimeMillis();
			long t = t1 - t0;
			clicks++;

			if (t > 3000) {
				t0 = t1;
				clicks = 1;
			}
			if (clicks == 1) {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
			} else if (clicks == 2) {
				this.finish();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		// Back presses never reach super.onKeyDown, so only the counter above decides when the
		// activity closes.
		return false;
	}
}
