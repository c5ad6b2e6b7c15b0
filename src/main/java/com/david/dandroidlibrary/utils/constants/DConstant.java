/*
 * Shared string constants: a loading prompt and a log tag.
 */
package com.david.dandroidlibrary.utils.constants;

/**
 * 通用常量类
 *
 */
public class DConstant
{
    public static String LOADING_DATA="加载中..";
	/** Log输出用的Tag */
	public static String LOG_TAG = "david";
}
