/*
 * Immutable outcome of a data-refresh notification: a boxed Boolean result that may be null, the
 * gid and a channel number, all set by the constructor.
 */
package com.pritevo.smartretail.server.event;

public class NotifyDataRefreshResult {
	private Boolean result;
	private int channelNum;
	private String _gid=null;
	public NotifyDataRefreshResult(Boolean result,String gid,int channelNum)
	{
		this.result = result;
		this.channelNum=channelNum;
		this._gid=gid;
	}	
	public Boolean getResult()
	{
		return this.result;
	}
	public String getGid()
	{
		return this._gid;
	}
	public int getChannelNum()
	{
		return this.channelNum;
	}
}
