/*
 * A mutable holder for a service region, a host, a client id and three credential values kept as
 * char arrays. The getters return the stored array references and the setters keep the arrays they
 * are given, so a change made to an array later is seen by every holder of that reference.
 */
package com.cyvizo.pet.util;

public class TTConf {
    String service_region;
    String service_host;
    String clientId;
    /**
     * The fields are package-private, so code in this package can read or replace them without
     * going through the accessors.
     */
    char[] clientKeyId;
    char[] clientSecret;
    char[] clientKey;

    public TTConf(String service_region, String service_host, String clientId, char[] clientKeyId, char[] clientSecret, char[] clientKey) {
        this.service_region = service_region;
        this.service_host = service_host;
        this.clientId = clientId;
        this.clientKeyId = clientKeyId;
        this.clientSecret = clientSecret;
        this.clientKey = clientKey;
    }

    public String getService_region() {
        return service_region;
    }

    public void setService_region(String service_region) {
        this.service_region = service_region;
    }

    public String getService_host() {
        return service_host;
    }

    public void setService_host(String service_host) {
        this.service_host = service_host;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public char[] getClientKeyId() {
        return clientKeyId;
    }

    public void setClientKeyId(char[] clientKeyId) {
        this.clientKeyId = clientKeyId;
    }

    public char[] getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(char[] clientSecret) {
        this.clientSecret = clientSecret;
    }

    public char[] getClientKey() {
        return clientKey;
    }

    public void setClientKey(char[] clientKey) {
        this.clientKey = clientKey;
    }
}
