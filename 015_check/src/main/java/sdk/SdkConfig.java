package sdk;

import com.cyvizo.pet.util.TTConf;

/**
 * The host's service config (the "ttConf" extra) as the tooth check reads it: TTConf's values as
 * fields. The client key is not kept.
 */
public class SdkConfig extends TTConf {
    public final String region;
    public final String host;
    public final String clientId;
    public final char[] clientKeyId;
    public final char[] clientKeySecret;

    public SdkConfig(String region, String host, String clientId, char[] clientKeyId, char[] clientKeySecret) {
        super(region, host, clientId, clientKeyId, clientKeySecret, null);
        this.region = region;
        this.host = host;
        this.clientId = clientId;
        this.clientKeyId = clientKeyId;
        this.clientKeySecret = clientKeySecret;
    }
}
