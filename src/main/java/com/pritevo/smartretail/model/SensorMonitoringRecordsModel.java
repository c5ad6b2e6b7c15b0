package com.pritevo.smartretail.model;

import java.util.List;

/**
 * Reply of query_store_sensor_records: the readings of a store's sensors over a time span, one
 * entry per reading.
 */
public class SensorMonitoringRecordsModel {
    /**
     * retcode : 0
     * store_sensor : [{"sensorid":"1","name":"温度","value":"23.5","alarm_threshold":"...","create_date":"2018-01-01 08:00:00"}]
     */

    private List<StoreSensorBean> store_sensor;

    public List<StoreSensorBean> getStore_sensor() {
        return store_sensor;
    }

    /**
     * value is a decimal reading; create_date is "yyyy-MM-dd HH:mm:ss".
     */
    public static class StoreSensorBean {
        private String sensorid;
        private String name;
        private String value;
        private String alarm_threshold;
        private String create_date;

        public String getSensorid() {
            return sensorid;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public String getAlarm_threshold() {
            return alarm_threshold;
        }

        public String getCreate_date() {
            return create_date;
        }
    }
}
