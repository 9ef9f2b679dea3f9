/*
 * Holds the three values handleDeeplink reads from a payload. Each setter returns this, so all
 * three can be set in one chained call.
 */
package unnamed;

public class DeeplinkParams {
    private int pushType;
    private String rscUrl;
    /**
     * Read through isThird; true sends detail screens through the home-screen redirect.
     */
    private boolean thirdParty;


    public int getPushType() {
        return pushType;
    }

    public DeeplinkParams setPushType(int pushType) {
        this.pushType = pushType;
        return this;
    }

    public String getRscUrl() {
        return rscUrl;
    }

    public DeeplinkParams setRscUrl(String rscUrl) {
        this.rscUrl = rscUrl;
        return this;
    }

    public boolean isThird() {
        return thirdParty;
    }

    public DeeplinkParams setThird(boolean third) {
        thirdParty = third;
        return this;
    }

}
