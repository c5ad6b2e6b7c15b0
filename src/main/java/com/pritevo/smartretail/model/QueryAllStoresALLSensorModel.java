package com.pritevo.smartretail.model;

import java.util.List;

/**
 * The query_all_store reply as the sensor tab reads it: only each store's id, name and area.
 */
public class QueryAllStoresALLSensorModel {
    /**
     * retcode : 0
     * store : [{"store_id":"1","store_name":"门店","domain":{"domainid":"3","name":"区域"}}]
     */

    private String retcode;
    private List<StoreBean> store;

    public String getRetcode() {
        return retcode;
    }

    public List<StoreBean> getStore() {
        return store;
    }

    public static class StoreBean {
        private String store_id;
        private String store_name;
        private QueryAllStoresModel.StoreBean.DomainBean domain;

        public String getStore_id() {
            return store_id;
        }

        public String getStore_name() {
            return store_name;
        }

        public QueryAllStoresModel.StoreBean.DomainBean getDomain() {
            return domain;
        }
    }
}
