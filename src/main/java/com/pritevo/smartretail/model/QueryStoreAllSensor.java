package com.pritevo.smartretail.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply of query_all_store_sensor: the sensors of one store with their latest value and alarm rule.
 */
public class QueryStoreAllSensor {
    /**
     * retcode : 0
     * store_sensor : [{"sensorid":"1","name":"温度","type":"0","value":"23.5","alarm_threshold":"Base64 的报警规则 JSON"}]
     */

    private List<StoreSensorBean> store_sensor;

    public List<StoreSensorBean> getStore_sensor() {
        return store_sensor;
    }

    /**
     * type is "0".."9"; value is the reading as decimal text; alarm_threshold is Base64 of the JSON
     * that SensorRulesModel writes (begin_time, end_time, date, enable, interval, threshold).
     */
    public static class StoreSensorBean implements Parcelable {
        private String sensorid;
        private String name;
        private String type;
        private String value;
        private String alarm_threshold;

        protected StoreSensorBean(Parcel in) {
            sensorid = in.readString();
            name = in.readString();
            type = in.readString();
            value = in.readString();
            alarm_threshold = in.readString();
        }

        public static final Creator<StoreSensorBean> CREATOR = new Creator<StoreSensorBean>() {
            @Override
            public StoreSensorBean createFromParcel(Parcel in) {
                return new StoreSensorBean(in);
            }

            @Override
            public StoreSensorBean[] newArray(int size) {
                return new StoreSensorBean[size];
            }
        };

        public String getSensorid() {
            return sensorid;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public String getAlarm_threshold() {
            return alarm_threshold;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(sensorid);
            dest.writeString(name);
            dest.writeString(type);
            dest.writeString(value);
            dest.writeString(alarm_threshold);
        }
    }
}
