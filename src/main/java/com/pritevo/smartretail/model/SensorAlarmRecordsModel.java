/*
 * Holds the reply listing a store's sensor alarms. store_alarm has one StoreAlarmBean per alarm,
 * and each field takes the name of its JSON key. There are no setters, so only the getters read
 * the values.
 */
package com.pritevo.smartretail.model;

import java.util.List;

/**
 * Reply of query_store_sensor_alarm_records: the alarms a store's sensors raised.
 */
public class SensorAlarmRecordsModel {
    /**
     * retcode : 0
     * store_alarm : [{"type":"0","name":"温度","value":"40.0","create_date":"2018-01-01 08:00:00"}]
     */

    private List<StoreAlarmBean> store_alarm;

    public List<StoreAlarmBean> getStore_alarm() {
        return store_alarm;
    }

    /**
     * Every value stays the string that was sent, e.g. "40.0" for the sample reading. Callers
     * parse it when they need a number.
     */
    public static class StoreAlarmBean {
        private String type;
        private String name;
        private String value;
        private String create_date;

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public String getCreate_date() {
            return create_date;
        }
    }
}
