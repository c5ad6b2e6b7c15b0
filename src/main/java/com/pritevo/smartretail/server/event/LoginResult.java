/*
 * Pairs a login request's integer return code with its JSON body. The fields are public and also
 * have getters.
 */
package com.pritevo.smartretail.server.event;

import org.json.JSONObject;

public class LoginResult {
	public int retcode;
	public JSONObject json;

	public LoginResult(int retcode, JSONObject json)
	{
		this.json = json;
		this.retcode = retcode;
	}

	public JSONObject getJson()
	{
		return this.json;
	}

	public int getRetCode()
	{
		return this.retcode;
	}
}
