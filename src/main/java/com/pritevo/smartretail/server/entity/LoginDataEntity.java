/*
 * Plain mutable holder for one device record: device name and id, user id, a begin and an end
 * date, an integer relation code and an extra string. Each field has a getter and a setter that
 * copy the value straight through with no checks. Reference fields stay null until set, and
 * relation reads as zero until set.
 */
package com.pritevo.smartretail.server.entity;

import java.util.Date;

public class LoginDataEntity {
	private String devname;
	private Date begindate;
	private Date enddate;
	private String extend;
	private int relation;
	private String devid;
	private String userid;
	public void setBegindate(Date begindate)
	{
		this.begindate =begindate;
	}
	public Date getBegindate() 
	{
		return begindate;
	}
	public void setDevid(String devid)
	{
		this.devid=devid;
	}
	public String getDevid()
	{
		return this.devid;
	}
	public void setDevname(String devname)
	{
		this.devname=devname;
	}
	public String getDevname()
	{
		return this.devname;
	}
	public void setEnddate(Date enddate)
	{
		this.enddate=enddate;
	}
	public Date getEnddate()
	{
		return this.enddate;
	}
	public void setExtend(String extend)
	{
		this.extend=extend;
	}
	public String getExtend()
	{
		return this.extend;
	}
	public void setRelation(int relation)
	{
		this.relation=relation;
	}
	public int getRelation()
	{
		return this.relation;
	}
	public void setUserid(String userid)
	{
		this.userid=userid;
	}
	public String getUserid()
	{
		return this.userid;
	}
}
