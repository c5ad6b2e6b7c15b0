/*
 * Holds two string lists under the fixed keys store_1 and store_2 with plain accessors; unlike the
 * query models, it is not Parcelable.
 */
package com.pritevo.smartretail.model;

import java.util.List;

public class StoresEntrancesBean {

    private List<String> store_1;
    private List<String> store_2;

    public List<String> getStore_1() {
        return store_1;
    }

    public void setStore_1(List<String> store_1) {
        this.store_1 = store_1;
    }

    public List<String> getStore_2() {
        return store_2;
    }

    public void setStore_2(List<String> store_2) {
        this.store_2 = store_2;
    }
}
