package com.noah.keeplivedemo;

/**
 * Keep-alive notification settings that SdkConfig holds for the host app.
 */
public class NotificationConfig {
}
