/*
 * Holds an entrance id and name, given either at construction or through setters. The fields start
 * with capitals and have package access, while the accessor names match EntranceBean's,
 * getEntrance_id and getEntrance_name.
 */
package com.pritevo.smartretail.model;

public class MultiSelectEntrancesBean {
    String Entrance_id;
    String Entrance_name;


    public MultiSelectEntrancesBean() {
    }

    public MultiSelectEntrancesBean(String Entrance_id, String Entrance_name) {
        this.Entrance_id = Entrance_id;
        this.Entrance_name = Entrance_name;
    }

    public String getEntrance_id() {
        return Entrance_id;
    }

    public void setEntrance_id(String Entrance_id) {
        this.Entrance_id = Entrance_id;
    }

    public String getEntrance_name() {
        return Entrance_name;
    }

    public void setEntrance_name(String Entrance_name) {
        this.Entrance_name = Entrance_name;
    }
}
