package unnamed;

/**
 * An item that a banner or carousel slot can show: a banner entry from the server or an ad.
 */
public interface AdItemData {
}
