/*
 * Lists service contacts, each a name and an account as text, through getters that expose the
 * public fields directly.
 */
package com.example.bean;

import java.util.List;

/** The customer service contacts. */
public class OnlineServiceBean {
    /**
     * Null until set, and returned as the same list.
     */
    public List<ServiceData> serviceList;

    public List<ServiceData> getServiceList() {
        return serviceList;
    }

    public static class ServiceData {
        public String service_name;
        public String service_account;

        public String getService_name() {
            return service_name;
        }

        public String getService_account() {
            return service_account;
        }
    }
}
