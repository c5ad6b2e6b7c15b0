package com.pritevo.smartretail.model;

/**
 * One picked store, built from the id → name map a multi-select screen returns.
 */
public class MultiSelectStoresBean {
    String store_id;
    String store_name;

    public MultiSelectStoresBean(String store_id, String store_name) {
        this.store_id = store_id;
        this.store_name = store_name;
    }

    public String getStore_id() {
        return store_id;
    }

    public String getStore_name() {
        return store_name;
    }
}
