package unnamed;

/**
 * Receives changes of the network connection.
 */
public interface NetworkListener {

    void onNetworkStateChanged(boolean hasNetwork, boolean isWifi);
}
