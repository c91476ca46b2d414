package unnamed;

/**
 * Push settings that SdkConfig holds for the host app.
 */
public class PushConfig {
}
