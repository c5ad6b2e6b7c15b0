/*
 * Holds app-wide names: four SharedPreferences file names, a mutable push-resume flag that starts
 * as true, and the logging tag.
 */
package com.pritevo.smartretail.api;

public class Constants {
    public static final String OLD_USER_INFO = "olduserinfo.xml";//SharedPreferences
    public static final String NOW_USER_INFO = "nowuserinfo.xml";//SharedPreferences
    public static final String LOGIN_STATUS_JPUSH_INFO = "loginstatusjpushinfo.xml";//SharedPreferences
    public static final String NOTIFICATION_RECEIVE = "NOTIFICATION_RECEIVE.xml";    //SharedPreferences
    public static boolean IS_RESUME_JPUSH = true;
    public static String CONSTANTS_LOGUTIL_TAG = "SmartRetail";
}
