package com.pritevo.smartretail.model;

import java.util.List;

/**
 * A sensor's alarm rule. Gson writes it to JSON, whose Base64 is sent as alarm_threshold, so the
 * field names are the keys read back: begin_time and end_time "HH:mm", date the weekdays "1".."7",
 * enable, interval (minutes) and threshold.
 */
public class SensorRulesModel {

    private String begin_time;
    private String end_time;
    private List<String> date;
    private String enable;
    private String interval;
    private String threshold;

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setDate(List<String> date) {
        this.date = date;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }
}
