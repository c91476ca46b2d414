package com.obraren.tool.bucket;

/**
 * Push settings that SdkConfig holds for the host app.
 */
public class PushConfig {
}
