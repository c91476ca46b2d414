package com.obraren.tool.bucket;

/**
 * A host app's event callback that SdkConfig holds.
 */
public interface EventCallback {
}
