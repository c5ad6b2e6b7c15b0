package com.pritevo.smartretail.activity.store;

import com.pritevo.smartretail.LtTestDemo.lttestui.LT_VersionManager;

/**
 * The store side's name for the camera settings; they are LT_VersionManager's
 * (VersionManager.getInstance() is LT_VersionManager.getInstance()).
 */
public class VersionManager extends LT_VersionManager {
	private VersionManager() {
	}
}
