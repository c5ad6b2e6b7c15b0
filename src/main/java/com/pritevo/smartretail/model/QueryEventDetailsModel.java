package com.pritevo.smartretail.model;

import java.util.List;

/**
 * Reply of query_event: one event. process_state and view_state are "0" or "1"; the dates are
 * "yyyy-MM-dd HH:mm:ss".
 */
public class QueryEventDetailsModel {
    /**
     * retcode : 0
     * process_state : 0
     * view_state : 0
     * event_type : ["1"]
     * submit_date : 2018-01-01 08:00:00
     * expire_date : 2018-01-02 08:00:00
     * handler : ["处理人"]
     */

    private String retcode;
    private String process_state;
    private String view_state;
    private List<String> event_type;
    private String submit_date;
    private String expire_date;
    private List<String> handler;

    public String getRetcode() {
        return retcode;
    }

    public String getProcess_state() {
        return process_state;
    }

    public String getView_state() {
        return view_state;
    }

    public List<String> getEvent_type() {
        return event_type;
    }

    public String getSubmit_date() {
        return submit_date;
    }

    public String getExpire_date() {
        return expire_date;
    }

    // The key is "handler", as in the plan replies; the callers spell the getter getHanlder.
    public List<String> getHanlder() {
        return handler;
    }
}
