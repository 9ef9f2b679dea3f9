/*
 * Declares the ring data operations. These cover the current and system default URIs, call and SMS
 * URIs per slot with their default paths, and the system, custom and added ring categories. They
 * also cover recordings and music rings, and lookup and deletion by path. Setting an SMS URI
 * reports success as a boolean, while setting a call URI returns nothing.
 */
package unnamed;

import android.net.Uri;

import com.dalrira.android.thememall.bean.ring.RingFileCategory;
import com.dalrira.android.thememall.bean.ring.RingFileInfo;

import java.util.List;

public interface RingDataSource {
    Uri getCurrentUri();
    void setSystemDefaultUri(Uri uri);
    RingFileCategory getSystemCategory(String name);
    RingFileCategory getCustomCategory(String name);
    void addRingFile(RingFileInfo ringFile);
    List<RingFileInfo> getRecordings();
    List<RingFileInfo> getMusicRings();
    void cacheCurrentUri(Uri uri);
    boolean deleteRing(String path);
    boolean containsRingPath(String ringPath);
    RingFileCategory getAddedRingsCategory();
    String getDefaultNotificationPath();

    Uri getSystemDefaultUri();
    Uri getUriForSlot(int slot);
    Uri getSmsUriForSlot(int slot);
    String getDefaultRingtonePath(int slot);
    String getDefaultSmsTonePath(int slot);
    void setUriForSlot(int slot, Uri uri);
    boolean trySetSmsUriForSlot(int slot, Uri uri);
}
