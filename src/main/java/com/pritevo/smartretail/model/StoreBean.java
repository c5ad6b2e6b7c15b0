package com.pritevo.smartretail.model;

import java.util.List;

/**
 * One store with its entrances, as a tour plan lists it.
 */
public class StoreBean {

    private String store_id;
    private String store_name;
    private List<EntranceBean> entrance;

    public String getStore_id() {
        return store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public List<EntranceBean> getEntrance() {
        return entrance;
    }
}
