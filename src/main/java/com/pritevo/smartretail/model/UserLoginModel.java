package com.pritevo.smartretail.model;

/**
 * Reply of user_login (access.cgi): the session id and the user's id.
 */
public class UserLoginModel {
    /**
     * retcode : 0
     * sid : 会话编号
     * userid : 用户编号
     */

    private String retcode;
    private String sid;
    private String userid;

    public String getRetcode() {
        return retcode;
    }

    public String getSid() {
        return sid;
    }

    public String getUserid() {
        return userid;
    }
}
