/*
 * Holds one device's record as sixteen strings: identifiers and a name, login fields, a set of
 * flag fields, and a few others. Every field is a plain String read and written through matching
 * accessors, with no parsing, defaults or validation. A flag or count therefore holds whatever
 * text the caller stores, and an unset field stays null. toString joins every field, each one
 * quoted, in declaration order.
 */
package com.pritevo.smartretail.model;

public class DeviceModel {

    /**
     * These three fields are protected rather than private, so subclasses and classes in this
     * package can read and write them without the accessors; the other thirteen are private.
     */
    protected String did;
    protected String devno;
    protected String devname;
    private String devuser;
    private String devpwd;
    private String chanums;
    /**
     * The flag fields from here to ownerflag accept any string and nothing here maps them to
     * booleans, so callers decide how to compare them, and a flag that was never set reads as
     * null.
     */
    private String pushflag;
    private String shareflag;
    private String talkflag;
    private String voiceflag;
    private String pubflag;
    private String recflag;
    private String comid;
    private String gwflag;
    private String ownerflag;
    private String gidtype;

    public String getDid() {
        return did;
    }

    /**
     * Setters store the reference as given, with no trimming and no null check; the same holds for
     * every setter in this class.
     */
    public void setDid(String did) {
        this.did = did;
    }

    public String getDevno() {
        return devno;
    }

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

    @Override
    public String toString() {
        // Fields are concatenated directly, so a null field prints as the text null inside its
        // quotes, as in did='null', and an unset model still produces a complete string.
        return "DeviceModel{" +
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
