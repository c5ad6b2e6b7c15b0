/*
 * Pairs an integer result code with the JSON body of a domain query. Both fields are public.
 */
package com.pritevo.smartretail.server.event;

import org.json.JSONObject;

public class QueryDomainResult  {
	public int Result;
	public JSONObject JSON;
	public QueryDomainResult(int Result,JSONObject JSON)
	{
		this.Result=Result;
		this.JSON =JSON;
	}
	public int getResult()
	{
		return this.Result;
	}
	public JSONObject getJSon()
	{
		return JSON;
	}
}
