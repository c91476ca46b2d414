/*
 * Checks the defaults and fallbacks of SdkConfig.Builder, then that BucketManager returns the same
 * config and reads its app key and channel from it.
 */
package com.obraren.tool.bucket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SdkConfigTest {
    @Test
    public void buildAppliesItsRulesAndBucketManagerHandsThemOn() {
        // The channel comes from setDefaultChannel, not setTestCdnUrl: "store2" is what getChannel
        // returns below.
        SdkConfig config = SdkConfig.Builder.newBuilder().setAppKey("123").setTestCdnUrl("store")
                .setDefaultChannel("store2").setUserAgent("UA/1").setUserId("u1").setApiBaseUrl("http://localhost/api/").build();
        assertEquals("the user agent stands in for a missing token", "UA/1", config.getDeviceToken());
        assertEquals("u1", config.getUserId());
        assertEquals("http://localhost/api/", config.getApiBaseUrl());
        // Keep-alive, thread count and flush interval are never set here, so these lines pin their
        // defaults: true, 0 and 1.
        assertTrue(config.isKeepAliveEnabled());
        assertEquals(0, config.getThreadCount());
        assertEquals(1, config.getFlushInterval());
        // An explicit device token wins over the user agent.
        assertEquals("token", SdkConfig.Builder.newBuilder().setUserAgent("UA/1").setDeviceToken("token").build().getDeviceToken());

        BucketManager.getInstance().init(config);
        assertSame(config, BucketManager.getInstance().getSdkConfig());
        assertEquals("123", BucketManager.getInstance().getProductId());
        assertEquals("store2", BucketManager.getInstance().getChannel());
    }
}
