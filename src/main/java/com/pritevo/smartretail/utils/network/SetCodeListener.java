/*
 * Callback interface with one method that is handed a code string.
 */
package com.pritevo.smartretail.utils.network;

public interface SetCodeListener {

    void setCodeListener(String code);
}
