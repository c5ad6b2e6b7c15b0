package com.pritevo.smartretail.server.entity;

import java.util.List;

/**
 * Reply of query_all_domain, kept in SharedPreferences as "allAreas": every area with its parent,
 * so a store's area path can be built upwards.
 */
public class QueryAllDomainModel {
    /**
     * retcode : 0
     * domain_info : [{"domainid":"2","parent_domainid":"1","name":"区域名称"}]
     */

    private List<DomainInfoBean> domain_info;

    public List<DomainInfoBean> getDomain_info() {
        return domain_info;
    }

    public static class DomainInfoBean {
        private String domainid;
        private String parent_domainid;
        private String name;

        public String getDomainid() {
            return domainid;
        }

        public String getParent_domainid() {
            return parent_domainid;
        }

        public String getName() {
            return name;
        }
    }
}
