/*
 * Application client whose onCreate only defers to the library's AppClient.
 */
package com.pritevo.smartretail.LtTestDemo.lttestui;

import glnk.client.AppClient;

public class LT_GlnkAppClient extends AppClient {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
