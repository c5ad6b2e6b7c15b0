package com.pritevo.smartretail.model;

import java.util.List;

/**
 * Reply of query_regular_patrol: one timed store-tour plan.
 */
public class QueryTourStorePlanDetailsModel {
    /**
     * retcode : 0
     * plan_name : 计划名称
     * patrol_time : ["09:00:00"]
     * handler : ["负责人用户编号"]
     * enable : yes
     * store : [{"store_id":"1","store_name":"门店","entrance":[{"entrance_id":"1","entrance_name":"出入口名称"}]}]
     */

    private String retcode;
    private String plan_name;
    private List<String> patrol_time;
    private List<String> handler;
    private String enable;
    private List<StoreBean> store;

    public String getRetcode() {
        return retcode;
    }

    public String getPlan_name() {
        return plan_name;
    }

    public List<String> getPatrol_time() {
        return patrol_time;
    }

    public List<String> getHandler() {
        return handler;
    }

    public String getEnable() {
        return enable;
    }

    public List<StoreBean> getStore() {
        return store;
    }

    /**
     * A plan's store is the shared StoreBean: id, name and the entrances to tour.
     */
    public static class StoreBean extends com.pritevo.smartretail.model.StoreBean {
    }
}
