/*
 * Reports whether the device's active network is currently connected.
 */
package com.pritevo.smartretail.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 判断当前是否有可用网络
 */
public class NetworkAvailableUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            // With no connectivity service, the answer is no network.
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network, for example in airplane mode, info is null and the result is
        // false. getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission.
        return info != null && info.isConnected();
    }
}
