/*
 * Sends a multipart/form-data POST through HttpURLConnection and returns the reply body as a
 * string. doPostAsynMultipartFormData runs postMultiFormMultiForm on a new thread, and that method
 * turns the optional single file into arrays for post. post writes every text field, then each
 * file part, then the closing boundary, and then reads the reply. HTTP error statuses still yield
 * their body. In the async path an IOException becomes a null result. Each request opens its own
 * connection and disconnects it, and no state is shared between calls.
 */
package com.pritevo.smartretail.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 用HttpURLConnection以multipart/form-data方式POST表单(可带文件)，返回服务器应答的内容
 */
public class HttpUrlconnectionUtils {

    private static final String TAG = "HttpUrlconnectionUtils";
    /**
     * Used for both the connect and read timeouts. A server silent for 10 s makes the request fail
     * with an IOException instead of hanging.
     */
    private static final int TIME_OUT = 10 * 1000;
    /**
     * Encodes the form text and decodes the reply body.
     */
    private static final String CHARSET = "UTF-8";
    private static final String PREFIX = "--";
    /**
     * Multipart lines must end in CRLF.
     */
    private static final String LINE_END = "\r\n";

    /**
     * The callback arrives off the main thread, so callers must move to the UI thread before
     * touching views.
     */
    public interface CallBack {
        /** 在子线程回调；网络异常或没有应答内容时result为null */
        void onRequestComplete(String result);
    }

    /**
     * 异步POST：在新线程里请求，完成后在该线程回调
     *
     * @param fileFormName 文件表单项的名字，uploadFile为null时不发文件
     * @param newFileName  文件上传到服务器用的文件名
     */
    public static void doPostAsynMultipartFormData(final Map<String, String> params, final String urlStr,
                                                   final String fileFormName, final File uploadFile,
                                                   final String newFileName, final CallBack callBack) {
        // Starts a plain new thread per request, with no pool, so nothing limits how many run at
        // once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    // Only IOException is caught. Any other exception ends the thread without
                    // calling back.
                    result = postMultiFormMultiForm(params, urlStr, fileFormName, uploadFile, newFileName);
                } catch (IOException e) {
                    GLog.E(TAG, "请求失败: " + urlStr + " " + e);
                }
                if (callBack != null) {
                    callBack.onRequestComplete(result);
                }
            }
        }).start();
    }

    /**
     * 同步POST，返回应答内容(出错的HTTP状态码也返回其内容)，没有内容时返回null
     */
    public static String postMultiFormMultiForm(Map<String, String> params, String urlStr, String fileFormName,
                                                File uploadFile, String newFileName) throws IOException {
        // When uploadFile is null, fileFormName and newFileName are ignored and only text fields
        // go out.
        File[] files = uploadFile == null ? new File[0] : new File[]{uploadFile};
        String[] names = uploadFile == null ? new String[0] : new String[]{newFileName};
        return post(params, urlStr, fileFormName, files, names);
    }

    /** 一个表单里可带多个文件，都用fileFormName作为表单项名 */
    static String post(Map<String, String> params, String urlStr, String fileFormName,
                       File[] files, String[] fileNames) throws IOException {
        // A random UUID gives a 36-character boundary that is very unlikely to appear in field
        // values or file bytes. The multipart format requires that it never does.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
        try {
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", CHARSET);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            // Getting the output stream opens the connection, so every header must be set before
            // this line.
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String value = entry.getValue() == null ? "" : entry.getValue();
                    // Example for sid=abc: "--<boundary>\r\nContent-Disposition: form-data;
                    // name=\"sid\"\r\n\r\nabc\r\n". A null value is sent as empty text.
                    out.write((PREFIX + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                            + LINE_END + value + LINE_END).getBytes(CHARSET));
                }
            }
            for (int i = 0; i < files.length; i++) {
                out.write((PREFIX + boundary + LINE_END
                        + "Content-Disposition: form-data; name=\"" + fileFormName + "\"; filename=\"" + fileNames[i] + "\"" + LINE_END
                        + "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes(CHARSET));
                // The file is streamed in 4 KB chunks rather than loaded whole. A missing file
                // throws FileNotFoundException, an IOException that ends the request, and the
                // outer finally still disconnects.
                InputStream is = new FileInputStream(files[i]);
                try {
                    copy(is, out);
                } finally {
                    is.close();
                }
                // The CRLF separates the file bytes from the next boundary line.
                out.write(LINE_END.getBytes(CHARSET));
            }
            // The closing delimiter has "--" on both sides of the boundary. Without it the server
            // cannot tell the body ended.
            out.write((PREFIX + boundary + PREFIX + LINE_END).getBytes(CHARSET));
            out.flush();
            // Closing finishes the request body before the status is read.
            out.close();

            int code = conn.getResponseCode();
            GLog.I(TAG, urlStr + " --> " + code);
            // For 4xx and 5xx, getInputStream throws, so the error stream is read instead. It may
            // be null when the server sent no body.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try {
                copy(in, body);
            } finally {
                in.close();
            }
            // An empty body returns null, the same value a failure gives in the async path. A body
            // such as {"retcode":"0"} is returned as that text.
            return body.size() == 0 ? null : body.toString(CHARSET);
        } finally {
            // Runs on every path, including the early null return and thrown exceptions.
            conn.disconnect();
        }
    }

    /**
     * Closes neither stream; each caller closes its own.
     */
    private static void copy(InputStream in, java.io.OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
