/*
 * Home tab screen that just inflates its layout; getInstance lazily creates one shared instance,
 * which nothing here ever clears.
 */
package com.pritevo.smartretail.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritevo.smartretail.R;

public class HomeFragment extends BaseFragment {

	private static HomeFragment instance;
	public static HomeFragment getInstance() {
		if (instance == null) {
			synchronized (HomeFragment.class) {
				if (instance == null) {
					instance = new HomeFragment();
				}
			}
		}
		return instance;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		// With a null root the view is returned unattached for the fragment manager to add.
		View view = inflater.inflate(R.layout.fragment_tab_home, null);
		return view;
	}
}
