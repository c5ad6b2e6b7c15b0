/*
 * Holds a response of a return code, a return message and a list of device entries, each entry a
 * DataBean of six strings. DataBean's fields share their names with the first six fields of
 * QueryDeviceModel, but it is a separate type with no conversion between the two.
 */
package com.pritevo.smartretail.model;

import java.util.List;

public class QueryMultiDevicesModel {

    private String retcode;
    private String retmsg;
    /**
     * Null until set, so callers iterating it need a null check as well as an empty check.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Each entry reads and stores its strings unchanged; values such as online stay as text and
     * are not interpreted here.
     */
    public static class DataBean {

        private String devid;
        private String p2pid;
        private String online;
        private String domainname;
        private String devpwd;
        private String devinnerinfo;

        public String getDevid() {
            return devid;
        }

        public void setDevid(String devid) {
            this.devid = devid;
        }

        public String getP2pid() {
            return p2pid;
        }

        public void setP2pid(String p2pid) {
            this.p2pid = p2pid;
        }

        public String getOnline() {
            return online;
        }

        public void setOnline(String online) {
            this.online = online;
        }

        public String getDomainname() {
            return domainname;
        }

        public void setDomainname(String domainname) {
            this.domainname = domainname;
        }

        public String getDevpwd() {
            return devpwd;
        }

        public void setDevpwd(String devpwd) {
            this.devpwd = devpwd;
        }

        public String getDevinnerinfo() {
            return devinnerinfo;
        }

        public void setDevinnerinfo(String devinnerinfo) {
            this.devinnerinfo = devinnerinfo;
        }
    }
}
