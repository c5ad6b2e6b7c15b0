/*
 * Turns each path into a File and its base name and sends all of them, together with params, in
 * one post under the form field name file.
 */
package com.pritevo.smartretail.utils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 一次请求上传多张图片，表单项都叫file，文件名用原文件名
 */
public class UploadUtils {

    public static String uploadnew(String url, Map<String, String> params, List<String> filePaths) throws IOException {
        File[] files = new File[filePaths.size()];
        String[] names = new String[filePaths.size()];
        for (int i = 0; i < files.length; i++) {
            files[i] = new File(filePaths.get(i));
            names[i] = files[i].getName();
        }
        // Names are base names only, so two paths ending in the same file name upload with equal
        // names.
        return HttpUrlconnectionUtils.post(params, url, "file", files, names);
    }
}
