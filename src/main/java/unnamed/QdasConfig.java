package unnamed;

/**
 * Server, encryption and config values of the stats SDK, as the config service hands them over;
 * a value the service left out stays null.
 */
public class QdasConfig {
    public final String server;
    public final String encrypt;
    public final String config;

    public QdasConfig(String server, String encrypt, String config) {
        this.server = server;
        this.encrypt = encrypt;
        this.config = config;
    }
}
