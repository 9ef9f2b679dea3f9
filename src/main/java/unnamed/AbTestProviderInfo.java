package unnamed;

import android.net.Uri;

/**
 * Where the A/B tests of an app key are served, handed to the stats agent.
 */
public class AbTestProviderInfo {
    public Uri uri;
    public String appKey;
    public boolean enableMultiProcess;
    public boolean enableIntegrateMode;
}
