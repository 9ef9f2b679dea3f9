/*
 * Holds the place that weather is wanted for as an immutable value. update swaps in a new one and
 * getCurrent reads it, both under the class lock.
 */
package unnamed;

/**
 * The place the weather is wanted for: the last city and coordinates the location tracker found.
 */
public class WeatherHolder {
    /**
     * The place starts with empty names and zero coordinates until the first update.
     */
    private static WeatherHolder current = new WeatherHolder("", "", 0f, 0f);

    public final String city;
    public final String district;
    public final float longitude;
    public final float latitude;

    private WeatherHolder(String city, String district, float longitude, float latitude) {
        // A null name becomes "", so callers can compare names with equals without a null check.
        this.city = city == null ? "" : city;
        this.district = district == null ? "" : district;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public static synchronized void update(String city, String district, float longitude, float latitude) {
        current = new WeatherHolder(city, district, longitude, latitude);
    }

    public static synchronized WeatherHolder getCurrent() {
        return current;
    }

    @Override
    public String toString() {
        return "{city:" + city + ",district:" + district + ",lon:" + longitude + ",lat:" + latitude + "}";
    }
}
