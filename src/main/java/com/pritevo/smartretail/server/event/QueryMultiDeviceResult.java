/*
 * Pairs an integer result code with a parsed QueryMultiDeviceInfo. Both are stored as passed, so
 * getDeviceInfo returns null if null was given.
 */
package com.pritevo.smartretail.server.event;

import com.pritevo.smartretail.server.entity.QueryMultiDeviceInfo;

public class QueryMultiDeviceResult {
	private int result;
	private QueryMultiDeviceInfo info;
	public QueryMultiDeviceResult(int result, QueryMultiDeviceInfo m)
	{
		this.result =result;
		this.info =m;
	}
	public int getResult()
	{
		return this.result;
	}
	public QueryMultiDeviceInfo getDeviceInfo()
	{
		return this.info;
	}
}
