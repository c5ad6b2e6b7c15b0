/*
 * Holds a single device's details together with a return code, a return message and a status in
 * one flat object, all as plain strings with matching getters and setters. Nothing here parses or
 * validates, so online, the two dates and version stay as text, and unset fields read as null.
 */
package com.pritevo.smartretail.model;

public class QueryDeviceModel {
    /**
     * devid and p2pid are separate fields; nothing here links one to the other or derives one from
     * the other.
     */
    private String devid;
    private String p2pid;
    private String online;
    private String domainname;
    private String devpwd;
    private String devinnerinfo;
    private String devname;
    private String devtype;
    private String devextend;
    private String version;
    private String createdate;
    private String updatedate;

    /**
     * These three fields sit beside the device fields rather than wrapping them, so one instance
     * carries the device data and these values together. Nothing here ties them to each other, so
     * the device fields may be null whatever retcode holds.
     */
    private String retcode;
    private String retmsg;
    private String status;


    /**
     * The accessors follow the alphabetical order of the field names, not declaration order; each
     * pair reads or stores one field unchanged.
     */
    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getDevextend() {
        return devextend;
    }

    public void setDevextend(String devextend) {
        this.devextend = devextend;
    }

    public String getDevid() {
        return devid;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public String getDevinnerinfo() {
        return devinnerinfo;
    }

    public void setDevinnerinfo(String devinnerinfo) {
        this.devinnerinfo = devinnerinfo;
    }

    public String getDevname() {
        return devname;
    }

    public void setDevname(String devname) {
        this.devname = devname;
    }

    public String getDevpwd() {
        return devpwd;
    }

    public void setDevpwd(String devpwd) {
        this.devpwd = devpwd;
    }

    public String getDevtype() {
        return devtype;
    }

    public void setDevtype(String devtype) {
        this.devtype = devtype;
    }

    public String getDomainname() {
        return domainname;
    }

    public void setDomainname(String domainname) {
        this.domainname = domainname;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getP2pid() {
        return p2pid;
    }

    public void setP2pid(String p2pid) {
        this.p2pid = p2pid;
    }

    public String getRetcode() {
        return retcode;
    }

    public void setRetcode(String retcode) {
        this.retcode = retcode;
    }

    public String getRetmsg() {
        return retmsg;
    }

    public void setRetmsg(String retmsg) {
        this.retmsg = retmsg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUpdatedate() {
        return updatedate;
    }

    public void setUpdatedate(String updatedate) {
        this.updatedate = updatedate;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
