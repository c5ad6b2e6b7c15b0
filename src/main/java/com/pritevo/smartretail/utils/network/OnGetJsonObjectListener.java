/*
 * Callback interface that hands an org.json JSONObject to onResponse.
 */
package com.pritevo.smartretail.utils.network;

import org.json.JSONObject;

public interface OnGetJsonObjectListener {
   void onResponse(JSONObject response);
}
