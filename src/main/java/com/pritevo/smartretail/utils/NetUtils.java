/*
 * Static helpers for checking connectivity, blocking HTTP GETs over HttpURLConnection, regex
 * extraction from response text, bitmap scaling and CJK character detection. The only shared state
 * is the precompiled pattern used by isContainsChinese. The HTTP helpers block the calling thread,
 * so Android forbids running them on the main thread.
 */
package com.pritevo.smartretail.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.ByteArrayBuffer;

public class NetUtils {

	public static boolean isOpenNetwork(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}

	/**
	 * Converts a lifetime in seconds to an absolute time in epoch milliseconds; for example, "60"
	 * gives now plus 60000. A non-numeric string throws NumberFormatException.
	 */
	public static long expires(String second) {
		Long l = Long.valueOf(second);
		long expires = l * 1000 + System.currentTimeMillis();
		return expires;

	}

	/**
	 * ISO-8859-1 turns each char up to U+00FF into one byte and any other char into '?'. A null
	 * input throws inside the try and returns null.
	 */
	public static InputStream StringTOInputStream(String in) {

		ByteArrayInputStream is = null;
		try {
			is = new ByteArrayInputStream(in.getBytes("ISO-8859-1"));
			if (is != null) {
				return is;
			} else {
				return null;
			}

		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Compiled once and shared, since Pattern is immutable. It matches one character in the range
	 * U+4E00 to U+9FA5.
	 */
	static String regEx = "[\\u4e00-\\u9fa5]";
	static Pattern pat = Pattern.compile(regEx);

	/**
	 * The caller owns the returned stream and must close it. Any failure, including an HTTP error
	 * status, prints the trace and returns null.
	 */
	public static InputStream getHttpInputStream(String url) {

		InputStream is = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) (new URL(url))
					.openConnection();
			conn.setConnectTimeout(12000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			is = conn.getInputStream();
			if (is != null) {
				return is;
			} else {
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Reads the response of a GET request as a UTF-8 string.
	 * @param url
	 * @return the response body, or the exception message on failure
	 */
	public static String getHttp(String url) {
		try {
			GLog.I("NetUtils",url);
			HttpURLConnection conn = (HttpURLConnection) (new URL(url))
					.openConnection();
			conn.setConnectTimeout(12000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			InputStream is = conn.getInputStream();
			try {
				BufferedInputStream bis = new BufferedInputStream(is);
				ByteArrayBuffer baf = new ByteArrayBuffer(50);
				int current = 0;
				// Reads one byte per call through the buffered stream into a growable buffer that
				// starts at 50 bytes. The finally block closes the stream and disconnects even
				// when decoding fails.
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
				String returnString = new String(baf.toByteArray(), "utf-8");
				return returnString;
			} finally {
				is.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			// An exception with a null or empty message yields the fixed text with the URL
			// appended.
			return e.getMessage() != null && !e.getMessage().equals("") ? e
					.getMessage() : "Exception in get " + url;
		}
	}

	public static void getFail(String strResult) {
		Pattern p = Pattern.compile("[\"']message[\"']:[\"'](.*?)[\"']");
		Matcher m = p.matcher(strResult);

		if (m.find()) {
			m.group(1);
		}
	}

	public static void getFail(String showmsg, String result) {
		Pattern p = Pattern.compile("[\"']message[\"']:[\"'](.*?)[\"']");
		Matcher m = p.matcher(result);

		if (m.find()) {
			m.group(1);
		}
	}

	/**
	 * Allows single or double quotes but no space after the colon, and stops at the first closing
	 * quote. {"message":"bad token"} gives bad token, while {"message": "x"} gives the empty
	 * string.
	 */
	public static String getMessage(String strResult) {
		Pattern p = Pattern.compile("[\"']message[\"']:[\"'](.*?)[\"']");
		Matcher m = p.matcher(strResult);
		String massage = "";
		if (m.find()) {
			massage = m.group(1);

		}
		return massage;
	}

	/**
	 * Returns group 1 of the first match, so the pattern needs a capturing group. matchRegulars
	 * below collects group 1 of every match, giving an empty array when none match.
	 */
	public static String matchRegular(String input, String pattern) {

		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(input);
		if (m.find()) {
			return m.group(1);
		}
		return null;
	}

	public static String[] matchRegulars(String input, String pattern) {
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(input);
		ArrayList<String> al = new ArrayList<String>();
		while (m.find()) {
			al.add(m.group(1));
		}
		String[] ss = new String[al.size()];
		al.toArray(ss);
		return ss;
	}

	/**
	 * Scales both axes by num with filtering; for example, 200x100 with 0.5 gives 100x50.
	 */
	public static Bitmap smallorbig(Bitmap map, float num) {
		// 宣告一個Matrix物件
		Matrix matrix = new Matrix();

		// 調用他的postScale()函式可以個別或同時縮放長跟寬
		matrix.postScale(num, num);

		// 使其可以傳出縮圖的Bitmap out put
		return Bitmap.createBitmap(map, 0, 0, map.getWidth(), map.getHeight(),
				matrix, true);
	}
	
	
	
	public static boolean isContainsChinese(String str) {  
		// 根据Unicode汉字编码表,判断字符串中是否包含汉字
		Matcher matcher = pat.matcher(str);
		boolean flg = false;
		if (matcher.find())
			flg = true;
		return flg;
	}  
	
	
}
