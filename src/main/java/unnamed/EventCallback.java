package unnamed;

/**
 * A host app's event callback that SdkConfig holds.
 */
public interface EventCallback {
}
