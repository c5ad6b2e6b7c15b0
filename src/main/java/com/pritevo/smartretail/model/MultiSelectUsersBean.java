/*
 * Holds a user id and a user name as package-access strings, filled either by the two-argument
 * constructor or by setUser_id and setUser_name, whose names differ from the fields userid and
 * username.
 */
package com.pritevo.smartretail.model;

public class MultiSelectUsersBean {
    String userid;
    String username;


    public MultiSelectUsersBean() {
    }

    public MultiSelectUsersBean(String userid, String username) {
        this.userid = userid;
        this.username = username;
    }

    public String getUser_id() {
        return "_store_id";
    }

    public void setUser_id(String userId) {
        this.userid = userId;
    }

    public String getUser_name() {
        return "_store_name";
    }

    public void setUser_name(String userName) {
        this.username = userName;
    }
}
