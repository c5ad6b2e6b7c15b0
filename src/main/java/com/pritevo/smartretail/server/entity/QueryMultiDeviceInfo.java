/*
 * Shape of a multi-device query response: a return code and message as strings, plus a list of
 * per-device entries. Each DataBean carries a device id, a p2pid, an online flag, a domain name, a
 * device password and devinnerinfo, all as strings with plain getters and setters. When read
 * through Gson, as GsonUtils does, field names serve as the JSON keys, so renaming a field changes
 * which key fills it.
 */
package com.pritevo.smartretail.server.entity;

import java.util.List;

public class QueryMultiDeviceInfo {

    /**
     * Kept as text, so it is compared with equals rather than numerically.
     */
    private String retcode;
    private String retmsg;
    /**
     * Null until set, or when a parsed response has no data key, so check it before iterating.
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
     * Static nested, so entries can be created without an enclosing QueryMultiDeviceInfo instance.
     */
    public static class DataBean {

        private String devid;
        private String p2pid;
        /**
         * A string, not a boolean, holding whatever value the response sends.
         */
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
