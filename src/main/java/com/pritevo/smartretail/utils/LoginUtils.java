/*
 * Reads the stored isLoggedIn preference flag, defaulting to false when never saved.
 */
package com.pritevo.smartretail.utils;

import android.content.Context;

public class LoginUtils {
	public static boolean getIsLoggedIn(Context mContext) {
		boolean isLoggedIn = SharedPreferencesUtils.getBoolean(mContext,
				"isLoggedIn", false);
		return isLoggedIn;
	}
}
