package unnamed;

/**
 * One ad of a native load.
 */
public class AdData {

    private final AdViewContract data;

    public AdData(AdViewContract data) {
        this.data = data;
    }

    public AdViewContract getData() {
        return data;
    }
}
