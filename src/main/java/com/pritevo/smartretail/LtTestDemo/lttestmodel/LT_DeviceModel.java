/*
 * Holds one device's identity, login credentials and flag values as strings, with plain getters
 * and setters that do no checking or conversion. LT_ProtocolTask reads the device number, user
 * name and password from it to open a channel, so those three must be non-null before a task runs.
 * toString prints all 16 fields, the password included.
 */
package com.pritevo.smartretail.LtTestDemo.lttestmodel;

/**
 * Description 设备实体类
 */

public class LT_DeviceModel {
    /**
     * The first three fields are protected, so subclasses and this package can use them directly.
     */
    protected String did; // 设备ID
    /**
     * Its bytes become the channel's device identifier in LT_ProtocolTask.connectToDev.
     */
    protected String devno; // 设备号
    protected String devname;  //设备名称
    /**
     * Sent as the channel user name during connection.
     */
    private String devuser; //用户名
    /**
     * Sent either as raw bytes or run through LT_Encrypt first, depending on the task's encryption
     * flag.
     */
    private String devpwd; //设备密码
    /**
     * Kept as a string, unlike the integer _channels column in the database table.
     */
    private String chanums;  //通道数量
    private String pushflag; //推送标识
    private String shareflag;  //分享标识
    private String talkflag; //给当前登录用户的标识
    private String voiceflag; //语音报警标识
    private String pubflag;    //公共标识
    private String recflag;   //本地录像标识
    private String comid;   //用户id
    private String gwflag; //网关标识
    private String ownerflag; //当前登录用户权限标识
    private String gidtype;    //设备类型，说明是视频设备还是智能锁

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getDevno() {
        return devno;
    }

    /**
     * connectToDev calls getBytes on this value, so setting it to null makes connecting throw a
     * NullPointerException.
     */
    public void setDevno(String devno) {
        this.devno = devno;
    }

    public String getDevname() {
        return devname;
    }

    public void setDevname(String devname) {
        this.devname = devname;
    }

    public String getDevuser() {
        return devuser;
    }

    public void setDevuser(String devuser) {
        this.devuser = devuser;
    }

    public String getDevpwd() {
        return devpwd;
    }

    /**
     * Same rule as the device number: a null password makes connectToDev throw.
     */
    public void setDevpwd(String devpwd) {
        this.devpwd = devpwd;
    }

    public String getChanums() {
        return chanums;
    }

    public void setChanums(String chanums) {
        this.chanums = chanums;
    }

    public String getPushflag() {
        return pushflag;
    }

    public void setPushflag(String pushflag) {
        this.pushflag = pushflag;
    }

    public String getShareflag() {
        return shareflag;
    }

    public void setShareflag(String shareflag) {
        this.shareflag = shareflag;
    }

    public String getTalkflag() {
        return talkflag;
    }

    public void setTalkflag(String talkflag) {
        this.talkflag = talkflag;
    }

    public String getVoiceflag() {
        return voiceflag;
    }

    public void setVoiceflag(String voiceflag) {
        this.voiceflag = voiceflag;
    }

    public String getPubflag() {
        return pubflag;
    }

    public void setPubflag(String pubflag) {
        this.pubflag = pubflag;
    }

    public String getRecflag() {
        return recflag;
    }

    public void setRecflag(String recflag) {
        this.recflag = recflag;
    }

    public String getComid() {
        return comid;
    }

    public void setComid(String comid) {
        this.comid = comid;
    }

    public String getGwflag() {
        return gwflag;
    }

    public void setGwflag(String gwflag) {
        this.gwflag = gwflag;
    }

    public String getOwnerflag() {
        return ownerflag;
    }

    public void setOwnerflag(String ownerflag) {
        this.ownerflag = ownerflag;
    }

    public String getGidtype() {
        return gidtype;
    }

    public void setGidtype(String gidtype) {
        this.gidtype = gidtype;
    }


    /**
     * Built by plain concatenation, so null fields appear as null inside the quotes.
     */
    @Override
    public String toString() {
        return "LT_DeviceModel{" +
                "did='" + did + '\'' +
                ", devno='" + devno + '\'' +
                ", devname='" + devname + '\'' +
                ", devuser='" + devuser + '\'' +
                ", devpwd='" + devpwd + '\'' +
                ", chanums='" + chanums + '\'' +
                ", pushflag='" + pushflag + '\'' +
                ", shareflag='" + shareflag + '\'' +
                ", talkflag='" + talkflag + '\'' +
                ", voiceflag='" + voiceflag + '\'' +
                ", pubflag='" + pubflag + '\'' +
                ", recflag='" + recflag + '\'' +
                ", comid='" + comid + '\'' +
                ", gwflag='" + gwflag + '\'' +
                ", ownerflag='" + ownerflag + '\'' +
                ", gidtype='" + gidtype + '\'' +
                '}';
    }
}
