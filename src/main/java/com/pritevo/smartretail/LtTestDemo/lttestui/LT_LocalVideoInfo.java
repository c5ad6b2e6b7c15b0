/*
 * Holds the folder path that the local video list scans.
 */
package com.pritevo.smartretail.LtTestDemo.lttestui;

public class LT_LocalVideoInfo {
    public static String    LOCAL_VIDEO_DIR = "/mnt/sdcard/orgVideo/"; //存放路径
}
