/*
 * Plain holder for a service's version, region, host and client identity, with three credentials
 * kept as char arrays.
 */
package com.cyvizo.pet.util;

public class TTConf {
    String service_region;
    String service_host;
    String clientId;
    char[] clientSecret;
    char[] clientKey;
    char[] clientKeyId;
    int service_version;

    /**
     * Argument order differs from field order: version first, then region, host, clientId,
     * clientKeyId, clientSecret, clientKey; the three char[] slots can be swapped without a
     * compile error.
     */
    public TTConf(int service_version, String service_region, String service_host, String clientId, char[] clientKeyId, char[] clientSecret, char[] clientKey) {
        this.service_version = service_version;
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

    public String getService_host() {
        return service_host;
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * Returns the stored array itself, so a caller's changes to its elements are seen by this
     * object.
     */
    public char[] getClientKeyId() {
        return clientKeyId;
    }

    public char[] getClientSecret() {
        return clientSecret;
    }

    public int getService_version() {
        return service_version;
    }
}
