package unnamed;

/**
 * A one-shot sender of an ad SDK event or log to the ad server.
 */
public interface EventSink {
}
