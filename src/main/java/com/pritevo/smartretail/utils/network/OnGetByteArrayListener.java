/*
 * Callback interface that hands raw byte data to onResponse.
 */
package com.pritevo.smartretail.utils.network;

public interface OnGetByteArrayListener {
    void onResponse(byte[] rawData);
}
