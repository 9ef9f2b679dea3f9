/*
 * Gets and sets a ring URI keyed by an integer slot.
 */
package unnamed;

import android.net.Uri;

public interface RingUriStorage {
    Uri getUri(int slot);
    void setUri(int slot, Uri uri);
}
