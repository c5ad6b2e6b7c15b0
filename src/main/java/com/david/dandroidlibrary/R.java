package com.david.dandroidlibrary;

/**
 * RES资源文件R类,记录资源的ID
 */
public final class R
{
	public static final class attr
	{
		public static final int addPullHeaderByUser=0x7f0100e2;
		public static final int getMoreType=0x7f0100e1;
	}
	
	public static final class style
	{
		public static final int ButtonLayout = 0x7f0b00d2;
		public static final int Loading_Progress=0x7f0b00d8;
		public static final int PopWindowAnimStyle = 0x7f0b00d9;
		public static final int Style_ActionBarTabTextStyle = 0x7f0b00da;
		public static final int WeiboDialogStyle = 0x7f0b0124;
	}
	
	public static final class id
	{
		public static final int auto=0x7f0f0034;
		public static final int click=0x7f0f0035;
		public static final int dialog_loading_view=0x7f0f01ad;
		public static final int iv_head_arrow=0x7f0f02d8;
		public static final int pb_foot_refreshing=0x7f0f02d6;
		public static final int pb_head_refreshing=0x7f0f02d9;
		public static final int progressBar1=0x7f0f01ae;
		public static final int tipTextView=0x7f0f01af;
		public static final int tv_foot_title=0x7f0f02d5;
		public static final int tv_head_title=0x7f0f02d7;
	}
	
	/** 布局文件 */
	public static final class layout
	{
		public static final int dialog_loading=0x7f040049;
		public static final int pull_list_view_foot=0x7f040094;
		public static final int pull_list_view_head=0x7f040095;
	}

	/** 动画资源文件 */
	public static final class anim
	{
		/** 稍微的dialog入场动画 */
		public static final int dialog_enter = 0x7f05000b;
		/** 稍微的dialog退场动画 */
		public static final int dialog_exit = 0x7f05000c;
	}

	/** 图形,drawable，每种控件的通用样式 */
	public static final class drawable
	{
		/** 提供一个loading菊花 */
		public static final int dialog_loading = 0x7f02005f;
		public static final int loading_bg=0x7f02006a;
		public static final int pull_list_view_progressbar=0x7f020084;
	}

	/** 字符串适合多国语言,定义字符串的attr */
	public static final class string
	{
		/** 应用/包的名称 */
		public static final int app_name = 0x7f090055;
	}

	public static final class mipmap
	{
		 /**加载dialog的圆图*/
		public static final int dialog_loading_img=0x7f030000;
		
		 /**拉到一定程度,autopulllistview的头部的圆圈转动*/
		public static final int pull_list_view_progressbar_bg=0x7f03001e;
	}

	/** 不同部分的样式属性 */
	public static final class styleable
	{
		/**
		 * Per attribute offset according to attrs.
		 */
		public static final int DavidAutoPullListView_getMoreType = 0;

		public static final int DavidAutoPullListView_addPullHeaderByUser = 1;

		/**
		 * 异类的数据域<br/>
		 * 数组的大小要等于attr的count<br/>
		 */
		public static final int[] DavidAutoPullListView = new int[] { 0x7f0100e1, 0x7f0100e2 };

	}
}
