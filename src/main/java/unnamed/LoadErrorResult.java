package unnamed;

/**
 * An ad error handed on to the app's listeners, carrying the code and message of the error it
 * wraps.
 */
public class LoadErrorResult extends AdError3 {
    public LoadErrorResult(AdError3 source) {
        super(source.getCode(), source.getMessage());
    }
}
