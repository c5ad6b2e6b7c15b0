/*
 * Holds the start and end of a playback time range as twelve separate integers, one per unit from
 * year down to second. Values are set only through a constructor and read through getters, so an
 * instance does not change after it is built.
 */
package com.pritevo.smartretail.LtTestDemo.lttestui;

public class LT_PlayBackTime
{
	/*****记录播放起始时间******/	
	private int nStartYear;		//播放起始时间 年
	private int nStartMonth;	//播放起始时间 月
	private int nStartDay;		//播放起始时间 日
	private int nStartHour;		//播放起始时间 时
	private int nStartMin;		//播放起始时间 分
	private int nStartSecond;	//播放起始时间 秒

	/******记录播放结束时间*******/
	private int nEndYear;		//播放结束时间 年
	private int nEndMonth;		//播放结束时间 月
	private int nEndDay;		//播放结束时间 日
	private int nEndHour;		//播放结束时间 时
	private int nEndMin;		//播放结束时间 分
	private int nEndSecond;		//播放结束时间 秒
	
	/**
	 * The no-argument form leaves both times at zero in every field.
	 */
	public LT_PlayBackTime()
	{
		nStartYear = 0;
		nStartMonth = 0;
		nStartDay = 0;
		nStartHour = 0;
		nStartMin = 0;
		nStartSecond = 0;
		
		nEndYear = 0;
		nEndMonth = 0;
		nEndDay = 0;
		nEndHour = 0;
		nEndMin = 0;
		nEndSecond = 0;
	
	}
	/**
	 * Stores each argument as given, with no range or ordering check, so a start after the end, or
	 * a month of 13, is kept unchanged.
	 */
	public LT_PlayBackTime(int nStartYear, int nStartMonth, int nStartDay, int nStartHour, int nStartMin, int nStartSecond, 
		int nEndYear, int nEndMonth, int nEndDay, int nEndHour, int nEndMin, int nEndSecond)
	{
		this.nStartYear = nStartYear;
		this.nStartMonth = nStartMonth;
		this.nStartDay = nStartDay;
		this.nStartHour = nStartHour;
		this.nStartMin =  nStartMin;
		this.nStartSecond = nStartSecond;
		
		this.nEndYear = nEndYear;
		this.nEndMonth = nEndMonth;
		this.nEndDay = nEndDay;
		this.nEndHour = nEndHour;
		this.nEndMin =  nEndMin;
		this.nEndSecond = nEndSecond;
	}
	
 
	/**
	 * Each getter returns its stored field directly.
	 */
	public int getStartYear()
	{
		return nStartYear;
	}
	public int getStartMonth()
	{
		return nStartMonth;
	}
	public int getStartDay()
	{
		return nStartDay;
	}
	public int getStartHour()
	{
		return nStartHour;
	}
	public int getStartMin()
	{
		return nStartMin;
	}
	public int getStartSecond()
	{
		return nStartSecond;
	}

	
	public int getEndYear()
	{
		return nEndYear;
	}
	public int getEndMonth()
	{
		return nEndMonth;
	}
	public int getEndDay()
	{
		return nEndDay;
	}
	public int getEndHour()
	{
		return nEndHour;
	}
	public int getEndMin()
	{
		return nEndMin;
	}
	public int getEndSecond()
	{
		return nEndSecond;
	}
}
