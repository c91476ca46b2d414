/*
 * Process-wide holder for the SdkConfig. init stores the config and a later init replaces it, as
 * HostApp.start does. The getters dereference the stored config, so init must run before
 * getProductId or getChannel.
 */
package com.obraren.tool.bucket;

/**
 * Holds the SdkConfig that the host app hands over at start, for the SDK's modules.
 */
public class BucketManager {
    private static final BucketManager INSTANCE = new BucketManager();

    private SdkConfig sdkConfig;

    public static BucketManager getInstance() {
        return INSTANCE;
    }

    public void init(SdkConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    /**
     * The config's app key.
     */
    public String getProductId() {
        return sdkConfig.getAppKey();
    }

    public String getChannel() {
        return sdkConfig.getChannelName();
    }
}
