/*
 * Callback interface that hands a String to onResponse.
 */
package com.pritevo.smartretail.utils.network;

public interface OnGetOkhttpStringListener {
    void onResponse(String response);
}
