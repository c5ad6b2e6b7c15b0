/*
 * Mutable record of one push message: its time, title and sender, plus a gid, channel id, user
 * name, user password and device name, all kept as strings. It is either built empty and filled
 * through the setters, or filled at once by the eight-argument constructor. Each getter and setter
 * reads or writes one field directly with no validation, so any field not set stays null.
 */
package com.pritevo.smartretail.server.entity;

public class PushMessageModel
{
    private String push_time;
    private String push_title;
    private String push_from;
    private String push_gid;
    private String push_ChannelId;
    private String push_username;
    private String push_userpwd;
    private String push_dev_name;

    /**
     * Leaves every field null until its setter is called.
     */
    public PushMessageModel()
    {

    }

    /**
     * Arguments are stored in this order: time, title, from, gid, channel id, user name, password,
     * device name. All eight are strings, so two swapped arguments still compile.
     */
    public PushMessageModel(String push_time, String push_title, String push_from, String push_gid, String push_ChannelId, String push_username, String push_userpwd, String push_dev_name)
    {
        this.push_time = push_time;
        this.push_title = push_title;
        this.push_from = push_from;
        this.push_gid = push_gid;
        this.push_ChannelId = push_ChannelId;
        this.push_username = push_username;
        this.push_userpwd = push_userpwd;
        this.push_dev_name = push_dev_name;
    }

    public String getPush_time()
    {
        return push_time;
    }

    public void setPush_time(String push_time)
    {
        this.push_time = push_time;
    }

    public String getPush_title()
    {
        return push_title;
    }

    public void setPush_title(String push_title)
    {
        this.push_title = push_title;
    }

    public String getPush_from()
    {
        return push_from;
    }

    public void setPush_from(String push_from)
    {
        this.push_from = push_from;
    }

    public String getPush_gid()
    {
        return push_gid;
    }

    public void setPush_gid(String push_gid)
    {
        this.push_gid = push_gid;
    }

    public String getPush_ChannelId()
    {
        return push_ChannelId;
    }

    public void setPush_ChannelId(String push_ChannelId)
    {
        this.push_ChannelId = push_ChannelId;
    }

    public String getPush_username()
    {
        return push_username;
    }

    public void setPush_username(String push_username)
    {
        this.push_username = push_username;
    }

    public String getPush_userpwd()
    {
        return push_userpwd;
    }

    public void setPush_userpwd(String push_userpwd)
    {
        this.push_userpwd = push_userpwd;
    }

    public String getPush_dev_name()
    {
        return push_dev_name;
    }

    public void setPush_dev_name(String push_dev_name)
    {
        this.push_dev_name = push_dev_name;
    }
}
