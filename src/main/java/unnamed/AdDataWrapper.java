/*
 * Holds an AdPayload so it can be passed on as AdRenderOptions.
 */
package unnamed;

public class AdDataWrapper implements AdRenderOptions {

    AdPayload data;

    public AdDataWrapper(AdPayload data) {
        this.data = data;
    }
}
