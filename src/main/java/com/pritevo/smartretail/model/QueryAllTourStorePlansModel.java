package com.pritevo.smartretail.model;

import java.util.List;

/**
 * Reply of query_all_regular_patrol: the timed store-tour plans with their stores.
 */
public class QueryAllTourStorePlansModel {
    /**
     * retcode : 0
     * retmsg : 返回信息
     * regular_patrol : [{"plan_id":"1","plan_name":"计划名称","patrol_time":["09:00:00"],"enable":"yes",
     *                    "store":[{"store_id":"1","store_name":"门店"}]}]
     */

    private String retcode;
    private String retmsg;
    private List<RegularPatrolBean> regular_patrol;

    public String getRetcode() {
        return retcode;
    }

    public String getRetmsg() {
        return retmsg;
    }

    public List<RegularPatrolBean> getRegular_patrol() {
        return regular_patrol;
    }

    /**
     * patrol_time holds "HH:mm:ss" times; enable is "yes" or "no".
     */
    public static class RegularPatrolBean {
        private String plan_id;
        private String plan_name;
        private List<String> patrol_time;
        private String enable;
        private List<StoreBean> store;

        public String getPlan_id() {
            return plan_id;
        }

        public String getPlan_name() {
            return plan_name;
        }

        public List<String> getPatrol_time() {
            return patrol_time;
        }

        public String getEnable() {
            return enable;
        }

        public List<StoreBean> getStore() {
            return store;
        }

        /**
         * A plan's store, the shared StoreBean. area_name is not in the reply: the client fills it
         * from the store's details.
         */
        public static class StoreBean extends com.pritevo.smartretail.model.StoreBean {
            private String area_name;

            public String getArea_name() {
                return area_name;
            }

            public void setArea_name(String area_name) {
                this.area_name = area_name;
            }
        }
    }
}
