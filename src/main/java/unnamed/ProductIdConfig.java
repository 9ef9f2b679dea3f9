/*
 * Holds the application identifier as one shared string constant.
 */
package unnamed;

public class ProductIdConfig {
    public static final String APP_ID = "1013181";
}
