/*
 * Holds the SDK's settings, filled in through the nested Builder: callers chain Builder setters,
 * each of which stores one value and returns the same builder, then call build, which copies the
 * builder's fields into a new SdkConfig. build also passes the tracking flag to TrackingHelper and
 * AnalyticsHelper as their debug setting. When no device token was given, build uses the user
 * agent in its place. After build, only maxRetry, eventCallback and userData can still change,
 * through their setters; every other value is read through getters.
 */
package com.obraren.tool.bucket;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.noah.keeplivedemo.NotificationConfig;
import com.obraren.tool.utils.AnalyticsHelper;
import com.obraren.tool.utils.TrackingHelper;

import java.util.List;

/**
 * SdkConfig 用来保存 builder 中传递的 config 参数
 *
 * @see Builder
 */
public class SdkConfig {

    /**
     * Filled from the builder's userId, which both setUserId and setUserIdAlias write.
     */
    private String userId;

    /**
     * These initializers do not survive build for the fields build copies: it assigns each of them
     * the builder's current value even when no setter was called. Only the fields build skips keep
     * the values written here.
     */
    private String userAgent = "";

    private String deviceToken = "";

    private String requestTimeout = "200000";

    private String sourceTag = "";

    private String secretKey = "";

    private String appKey;

    private int versionCode = 0;

    private String prdIdPrefix = "17305_prdid_";

    private String eventPrefix = "";

    private String licenseKey = "";

    private String appName = "";

    private String platform = "";

    private String brand = "";

    private String region = "";

    private String language = "";

    private String sensorsUrl = "https://sensors.analytics.example:4006/sa?project=sample";

    private String sensorsTestUrl = "http://sensorstest.analytics.example/sa?project=sample_test";

    private String deviceId = "";

    private String schemaVersion = "1";

    /**
     * gatewayUrl, testGatewayUrl and cdnUrl have no builder setter and are not assigned in build,
     * so a built config reports these initial values.
     */
    private String gatewayUrl = "https://tool.service.example/";

    private String testGatewayUrl = "https://testtool.service.example/";

    private String cdnUrl = "https://tool.service.example/";

    private String testCdnUrl = "https://testtool.service.example/";

    @NonNull
    private String clientIp = "";

    private String accountId = "";

    private boolean logEnabled = false;

    /**
     * The initializer of 1 does not reach a built config: the builder's threadCount starts at 0
     * and build copies it, so getThreadCount returns 0 unless setThreadCount was called.
     */
    private int threadCount = 1;

    private boolean testMode = false;

    /**
     * A built config carries the builder's default of 1 when setFlushInterval is not called, not
     * this field's default of 0.
     */
    private int flushInterval;

    /**
     * Built configs get true here because the builder starts its copy at true; false applies only
     * to an instance created without build.
     */
    private boolean keepAliveEnabled;

    private NotificationConfig notificationConfig;

    /**
     * Can change after build through setMaxRetry; a builder that never sets it yields 0.
     */
    private int maxRetry;

    /**
     * Passed through untouched; it can be replaced after build with setUserData.
     */
    private Object userData;

    private String extraInfo;

    private String buildFlavor;

    /**
     * getEventCallback returns null when neither the builder nor setEventCallback supplied one.
     */
    private EventCallback eventCallback;

    private PushConfig pushConfig;

    /**
     * build stores the builder's list reference itself, so later changes to the caller's list show
     * up here; it is null when setInterceptorClasses was never called.
     */
    private List<Class<?>> interceptorClasses;

    @NonNull
    private Class<?> activityClass;

    @NonNull
    private Class<?> receiverClass;

    /**
     * Comes from the builder's defaultChannel, so setDefaultChannel decides what getChannelName
     * returns.
     */
    private String channelName;

    private String apiBaseUrl;

    /**
     * The same value is handed to TrackingHelper.setDebug and AnalyticsHelper.setDebug during
     * build.
     */
    private boolean trackEnabled;

    private boolean crashReport;

    private String sessionId = "";

    private boolean debugMode;

    private String projectName;

    public String getSourceTag() {
        return sourceTag;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getLanguage() {
        return language;
    }

    public String getAccountId() {
        return accountId;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public NotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    public String getUserId() {
        return userId;
    }

    public String getBrand() {
        return brand;
    }

    public String getTestGatewayUrl() {
        return testGatewayUrl;
    }

    public boolean isTrackEnabled() {
        return trackEnabled;
    }

    public EventCallback getEventCallback() {
        return eventCallback;
    }

    public String getPlatform() {
        return platform;
    }

    public String getTestCdnUrl() {
        return testCdnUrl;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getEventPrefix() {
        return eventPrefix;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }

    public String getSchemaVersion() {
        return schemaVersion;
    }

    public int getFlushInterval() {
        return flushInterval;
    }

    public boolean isKeepAliveEnabled() {
        return keepAliveEnabled;
    }

    public String getRegion() {
        return region;
    }

    public String getGatewayUrl() {
        return gatewayUrl;
    }

    @Deprecated
    public int getThreadCount() {
        return threadCount;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getApiBaseUrl() {
        return apiBaseUrl;
    }

    public String getRequestTimeout() {
        return requestTimeout;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public String getPrdIdPrefix() {
        return prdIdPrefix;
    }

    public Class<?> getReceiverClass() {
        return receiverClass;
    }

    public List<Class<?>> getInterceptorClasses() {
        return interceptorClasses;
    }

    public String getBuildFlavor() {
        return buildFlavor;
    }

    /**
     * Changes this built instance in place, so every holder of the instance sees the new count.
     */
    public void setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public @NonNull
    String getClientIp() {
        return clientIp;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public String getCdnUrl() {
        return cdnUrl;
    }

    public PushConfig getPushConfig() {
        return pushConfig;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isCrashReport() {
        return crashReport;
    }

    public Object getUserData() {
        return userData;
    }

    public String getSensorsTestUrl() {
        return sensorsTestUrl;
    }

    public String getSensorsUrl() {
        return sensorsUrl;
    }

    /**
     * Replaces the callback chosen at build time; passing null clears it.
     */
    public void setEventCallback(EventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    /**
     * Like the gateway and CDN URLs, no builder setter or build step assigns this, so
     * getWebBaseUrl returns this initial value.
     */
    private String webBaseUrl = "http://web.service.example/";

    public String getWebBaseUrl() {
        return webBaseUrl;
    }

    public String getChannelName() {
        return channelName;
    }

    /**
     * Each setter stores its argument without validation and returns this builder so calls can be
     * chained. One builder can be built more than once; each build returns a new SdkConfig, while
     * object values such as lists, callbacks and userData are shared by reference between the
     * results.
     */
    public static final class Builder {

        private String userId;

        private String userAgent = "";

        private String deviceToken = "";

        private String requestTimeout = "200000";

        private String sourceTag = "";

        private String secretKey = "";

        private String appKey;

        private int versionCode = 0;

        private String prdIdPrefix = "17305_prdid_";

        private String eventPrefix = "";

        private String licenseKey = "";

        private String appName = "";

        private String platform = "";

        private String brand = "";

        private String deviceId = "";

        private String region = "";

        private String language = "";

        private String sensorsUrl = "https://sensors.analytics.example:4006/sa?project=sample";

        private String sensorsTestUrl = "http://sensorstest.analytics.example/sa?project=sample_test";

        private String schemaVersion = "1";

        /**
         * Copied into channelName on the built config, since SdkConfig has no field of this name.
         */
        private String defaultChannel = "bbznet";

        private String accountId = "";

        /**
         * Starts enabled, unlike the field's default in SdkConfig, so built configs have
         * keep-alive on unless switched off.
         */
        private boolean keepAliveEnabled = true;

        @NonNull
        private String clientIp = "";

        private boolean logEnabled = false;

        private boolean testMode = false;

        /**
         * Starts at 0, unlike the 1 that initializes SdkConfig.threadCount; build copies this
         * value across.
         */
        private int threadCount;

        private String apiBaseUrl;

        private String testCdnUrl;

        private String sessionId = "";

        private List<Class<?>> interceptorClasses;

        @NonNull
        private Class<?> receiverClass;

        private String projectName;

        private Object userData;

        private PushConfig pushConfig;

        private String buildFlavor;

        private String extraInfo;

        /**
         * This default of 1 is what getFlushInterval reports when setFlushInterval is never
         * called.
         */
        private int flushInterval = 1;

        private boolean trackEnabled;

        private boolean debugMode;

        private EventCallback eventCallback;

        @NonNull
        private Class<?> activityClass;

        private NotificationConfig notificationConfig;

        private int maxRetry;

        private boolean crashReport;

        /**
         * Same result as the public no-argument constructor, offered as a static starting point
         * for a chain of setters.
         */
        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder setBuildFlavor(String buildFlavor) {
            this.buildFlavor = buildFlavor;
            return this;
        }

        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public Builder setMaxRetry(int maxRetry) {
            this.maxRetry = maxRetry;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setNotificationConfig(NotificationConfig notificationConfig) {
            this.notificationConfig = notificationConfig;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Builder setAccountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public Builder setPrdIdPrefix(String prdIdPrefix) {
            this.prdIdPrefix = prdIdPrefix;
            return this;
        }

        /**
         * Writes the same userId field as setUserId, so whichever of the two is called last
         * decides getUserId.
         */
        public Builder setUserIdAlias(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setActivityClass(@NonNull Class<?> activityClass) {
            this.activityClass = activityClass;
            return this;
        }

        public Builder setBrand(String brand) {
            this.brand = brand;
            return this;
        }

        /**
         * The argument must be non-null: build copies it unchecked into SdkConfig.clientIp, whose
         * getter promises a non-null result.
         */
        public Builder setClientIp(@NonNull String clientIp) {
            this.clientIp = clientIp;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setEventCallback(EventCallback eventCallback) {
            this.eventCallback = eventCallback;
            return this;
        }

        /**
         * Reads the builder's current state; setters called after build affect only later builds,
         * not configs already returned.
         */
        public SdkConfig build() {
            SdkConfig config = new SdkConfig();
            config.deviceId = deviceId;
            config.eventPrefix = eventPrefix;
            config.language = this.language;
            config.userAgent = this.userAgent;
            config.prdIdPrefix = this.prdIdPrefix;
            config.sensorsUrl = sensorsUrl;
            config.brand = brand;
            config.region = region;
            config.requestTimeout = requestTimeout;
            config.accountId = accountId;
            config.sessionId = sessionId;
            config.appName = appName;
            config.schemaVersion = schemaVersion;
            config.sensorsTestUrl = sensorsTestUrl;
            config.deviceToken = deviceToken;
            config.platform = platform;
            config.secretKey = secretKey;
            config.licenseKey = licenseKey;
            config.sourceTag = sourceTag;
            config.versionCode = versionCode;
            config.trackEnabled = this.trackEnabled;
            config.flushInterval = flushInterval;
            config.notificationConfig = notificationConfig;
            config.keepAliveEnabled = keepAliveEnabled;
            config.appKey = appKey;
            config.userId = userId;
            config.crashReport = crashReport;
            config.eventCallback = eventCallback;
            config.activityClass = activityClass;

            config.receiverClass = receiverClass;
            config.clientIp = clientIp;
            config.maxRetry = maxRetry;
            config.userData = userData;
            config.interceptorClasses = interceptorClasses;
            config.projectName = projectName;
            config.extraInfo = extraInfo;
            config.logEnabled = logEnabled;
            config.testMode = testMode;
            config.pushConfig = pushConfig;
            // The builder's defaultChannel, "bbznet" unless changed, is stored under the name
            // channelName.
            config.channelName = defaultChannel;
            config.apiBaseUrl = apiBaseUrl;
            config.buildFlavor = this.buildFlavor;
            config.debugMode = this.debugMode;
            config.threadCount = threadCount;

            // These calls set debug flags in the two helpers rather than in this config, so the
            // most recent build decides the value they receive.
            TrackingHelper.setDebug(trackEnabled);
            AnalyticsHelper.setDebug(trackEnabled);
            // deviceToken 未设置时使用 userAgent
            if (TextUtils.isEmpty(this.deviceToken)) {
                // TextUtils.isEmpty is true for both null and "", so either case reaches here; it
                // runs after the plain copy of deviceToken above and overwrites it. Example:
                // deviceToken "" and userAgent "ua" give config.deviceToken "ua"; with userAgent
                // also "", the result stays "".
                config.deviceToken = this.userAgent;
            }
            return config;
        }

        public Builder setExtraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

        public Builder setSensorsUrl(String sensorsUrl) {
            this.sensorsUrl = sensorsUrl;
            return this;
        }

        @Deprecated
        public Builder setThreadCount(int threadCount) {
            this.threadCount = threadCount;
            return this;
        }

        public Builder setUserData(Object userData) {
            this.userData = userData;
            return this;
        }

        public Builder setProjectName(String projectName) {
            this.projectName = projectName;
            return this;
        }

        public Builder setLicenseKey(String licenseKey) {
            this.licenseKey = licenseKey;
            return this;
        }

        public Builder setTestCdnUrl(String testCdnUrl) {
            this.testCdnUrl = testCdnUrl;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setApiBaseUrl(String apiBaseUrl) {
            this.apiBaseUrl = apiBaseUrl;
            return this;
        }

        /**
         * The user agent stands in for the device token when setDeviceToken supplied nothing, so
         * changing it can also change getDeviceToken.
         */
        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        /**
         * Takes text with no format check, so any string is stored as given.
         */
        public Builder setRequestTimeout(String requestTimeout) {
            this.requestTimeout = requestTimeout;
            return this;
        }

        /**
         * The list is kept by reference, not copied, and build passes that same reference to the
         * config.
         */
        public Builder setInterceptorClasses(@NonNull List<Class<?>> interceptorClasses) {
            this.interceptorClasses = interceptorClasses;
            return this;
        }

        /**
         * Passing null or an empty string makes build use the user agent instead.
         */
        public Builder setDeviceToken(String deviceToken) {
            this.deviceToken = deviceToken;
            return this;
        }

        public Builder setCrashReport(boolean crashReport) {
            this.crashReport = crashReport;
            return this;
        }

        /**
         * No range check is made: zero or negative values are stored as given.
         */
        public Builder setFlushInterval(int flushInterval) {
            this.flushInterval = flushInterval;
            return this;
        }

        public Builder setSourceTag(String sourceTag) {
            this.sourceTag = sourceTag;
            return this;
        }

        public Builder setPushConfig(PushConfig pushConfig) {
            this.pushConfig = pushConfig;
            return this;
        }

        public Builder setSchemaVersion(String schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        /**
         * Decides what the built config returns from getChannelName.
         */
        public Builder setDefaultChannel(String defaultChannel) {
            this.defaultChannel = defaultChannel;
            return this;
        }

        public Builder setReceiverClass(@NonNull Class<?> receiverClass) {
            this.receiverClass = receiverClass;
            return this;
        }

        public Builder setEventPrefix(String eventPrefix) {
            this.eventPrefix = eventPrefix;
            return this;
        }

        public Builder setVersionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        /**
         * Besides being stored on the config, this value reaches TrackingHelper and
         * AnalyticsHelper as their debug setting when build runs.
         */
        public Builder setTrackEnabled(boolean trackEnabled) {
            this.trackEnabled = trackEnabled;
            return this;
        }

        public Builder setSecretKey(String secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        /**
         * Needed only to turn keep-alive off, since the builder starts with it enabled.
         */
        public Builder setKeepAliveEnabled(boolean keepAliveEnabled) {
            this.keepAliveEnabled = keepAliveEnabled;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        /**
         * Replaces the builder's default test endpoint; build copies whatever value is current,
         * including null.
         */
        public Builder setSensorsTestUrl(String sensorsTestUrl) {
            this.sensorsTestUrl = sensorsTestUrl;
            return this;
        }
    }
}
