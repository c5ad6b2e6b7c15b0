/*
 * Holds one entrance's id and name as plain strings, through accessors whose names keep the
 * fields' underscores; unset fields read as null.
 */
package com.pritevo.smartretail.model;

public class EntranceBean {

    private String entrance_id;
    private String entrance_name;

    public String getEntrance_id() {
        return entrance_id;
    }

    public void setEntrance_id(String entrance_id) {
        this.entrance_id = entrance_id;
    }

    public String getEntrance_name() {
        return entrance_name;
    }

    public void setEntrance_name(String entrance_name) {
        this.entrance_name = entrance_name;
    }
}
