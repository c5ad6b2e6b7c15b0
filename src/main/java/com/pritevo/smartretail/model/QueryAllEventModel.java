/*
 * Plain holder for the event-list reply: each field takes the JSON key of the same name shown in
 * the sample, and the class exposes the values only through getters.
 */
package com.pritevo.smartretail.model;

import java.util.List;

/**
 * Reply of query_all_event: the events (tour and evaluation notices) sent to the user.
 */
public class QueryAllEventModel {
    /**
     * retcode : 0
     * event : [{"event_id":"1","event_type":["1"],"submit_date":"2018-01-01 08:00:00","store_name":"门店"}]
     */

    private String retcode;
    private List<EventBean> event;

    public String getRetcode() {
        return retcode;
    }

    public List<EventBean> getEvent() {
        return event;
    }

    public static class EventBean {
        private String event_id;
        /**
         * A list, so one event can carry several type codes, as in ["1"].
         */
        private List<String> event_type;
        private String submit_date;
        private String store_name;

        public String getEvent_id() {
            return event_id;
        }

        public List<String> getEvent_type() {
            return event_type;
        }

        public String getSubmit_date() {
            return submit_date;
        }

        public String getStore_name() {
            return store_name;
        }
    }
}
