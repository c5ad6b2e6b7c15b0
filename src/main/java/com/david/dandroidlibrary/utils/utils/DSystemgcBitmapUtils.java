/*
 * Recycles a bitmap if usable, then requests garbage collection.
 */
package com.david.dandroidlibrary.utils.utils;

import android.graphics.Bitmap;

/**
 * 释放Bitmap的Utils类
 */
public class DSystemgcBitmapUtils
{
	public static void SystemGcBitmap(Bitmap mbitmap)
	{
		// Null or already-recycled input skips recycling, yet still reaches System.gc().
		if (mbitmap != null)
		{
			if (!mbitmap.isRecycled())
			{
				mbitmap.recycle();
			}
		}
		System.gc();
	}
}
