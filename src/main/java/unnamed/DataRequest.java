package unnamed;

/**
 * How urgently DataFetcher.loadData should load its data.
 */
public enum DataRequest {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW
}
