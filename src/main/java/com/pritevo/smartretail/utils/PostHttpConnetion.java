/*
 * Posts a map of form fields to a URL as a multipart/form-data body over HttpURLConnection and
 * returns the response text decoded as UTF-8. The single static method writes each entry as one
 * part. It reads the reply from the input stream on status 200 and from the error stream
 * otherwise, then closes the writer, reader and connection in the finally block. When a non-200
 * reply carries a non-empty error body, that body is returned instead of an exception.
 */
package com.pritevo.smartretail.utils;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class PostHttpConnetion {

	/**
	 * postData must be non-null, since its toString() is logged before any check. A null or empty
	 * URL throws before any connection is opened.
	 */
	public static String send(String HTTP_URL, Map<String, Object> postData) throws Exception {
		LogUtil.e("请求的URL----------:" + HTTP_URL);
		LogUtil.e("发送的数据send_data------------:" + postData.toString());
		if (HTTP_URL == null || "".equals(HTTP_URL)) {
			throw new Exception("请传入远程请求地址");
		}

		HttpURLConnection huc = null;
		
		BufferedWriter bw = null;
		BufferedInputStream reader = null;
		String bank_data = "";
		try {
			huc = (HttpURLConnection) new URL(HTTP_URL).openConnection();
			huc.setRequestMethod("POST");
			huc.setDoInput(true);
			huc.setDoOutput(true);
			huc.setUseCaches(false);
			huc.setRequestProperty("Connection", "Keep-Alive");
			huc.setRequestProperty("Charset", "UTF-8");
			
			// 设置边界
			String BOUNDARY = "----------" + System.currentTimeMillis();
			
			// The boundary is ten hyphens followed by the current time in milliseconds. The same
			// value must appear in this header and in every delimiter below, or the parts cannot
			// be split.
			huc.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			
			// 请求正文信息
			bw = new BufferedWriter(new OutputStreamWriter(huc.getOutputStream(),"UTF-8"));
			
			StringBuilder sb = new StringBuilder();
		        
			// Each part is CRLF, "--" plus the boundary, a Content-Disposition line naming the
			// key, a blank line, the value's string form and CRLF. For example, key "a" with value
			// 5 yields the delimiter, the header, an empty line and "5". A null value is written
			// as the text "null".
			for (String key : postData.keySet()) {
				sb.append("\r\n");
	            sb.append("--").append(BOUNDARY).append("\r\n");
	            sb.append("Content-Disposition: form-data; name=\"").append(key).append("\"").append("\r\n");
	            sb.append("\r\n");
	            sb.append(postData.get(key));
	            sb.append("\r\n");
			}
			
			// The closing delimiter adds two hyphens after the boundary; with an empty map the
			// body is only this line.
			sb.append("--").append(BOUNDARY).append("--").append("\r\n");
		    
			if (sb.length() > 0) {
		    	byte[] data = sb.toString().getBytes("UTF-8");
		    }
			
			// The writer is closed here to finish the request body before the response is read.
			// Setting it to null stops the finally block from flushing an already closed writer,
			// which would throw.
			bw.write(sb.toString());
			bw.flush();
			bw.close();
			bw = null;
			
			// Any status other than 200, including other 2xx codes, takes the error-stream path.
			if (huc.getResponseCode() == HttpURLConnection.HTTP_OK) {
	            reader = new BufferedInputStream(huc.getInputStream());
	            ByteArrayOutputStream baos = new ByteArrayOutputStream();
	            int len = -1;
	            byte[] buf = new byte[1024];
	            while ((len = reader.read(buf)) != -1) {
	                baos.write(buf, 0, len);
	            }
	            bank_data = new String(baos.toByteArray(), "UTF-8");
	        } else {
	        	LogUtil.e("\n" + "post ResponseCode=" + huc.getResponseCode() + "\n" + "post ResponseMessage= "+ huc.getResponseMessage());
	        	reader = new BufferedInputStream(huc.getErrorStream());
	        	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        	int len = -1;
	            byte[] buf = new byte[1024];
	            while ((len = reader.read(buf)) != -1) {
	                baos.write(buf, 0, len);
	            }
	            bank_data = new String(baos.toByteArray(), "UTF-8");
	            // The error body is stored before this throw, so the catch below swallows the
	            // exception and the body is returned to the caller.
	            throw new Exception("服务端发生异常");
	        }
		} catch (Exception e) {
			// 服务端返回了错误内容时，直接返回该内容
			if (bank_data.length() <= 0) {
				// Rethrows only when no response text was captured, for example on connection
				// failures or an empty error body.
				throw e;
			}
		} finally {
			if (bw != null) {
				bw.flush();
				bw.close();
				bw = null;
			}
			if (reader != null) {
				reader.close();
				reader = null;
			}
			if (huc != null) {
				huc.disconnect();
				huc = null;
			}
		}
		if (bank_data.length() > 0) {
			LogUtil.e("返回的数据bank_data:------------" + bank_data);
		} else {
			LogUtil.e("返回的数据bank_data:------------" + bank_data);
		}
		// An empty string comes back only when a 200 reply has an empty body; other paths without
		// text end in an exception.
		return bank_data;
	}
	
}
