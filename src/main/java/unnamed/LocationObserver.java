package unnamed;

/**
 * Told the city and coordinates LocationTracker knows.
 */
public interface LocationObserver {
    void onLocationUpdated(String city, float latitude, float longitude);
}
