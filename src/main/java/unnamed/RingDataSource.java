package unnamed;

import android.net.Uri;

import com.dalrira.android.thememall.bean.ring.RingFileCategory;
import com.dalrira.android.thememall.bean.ring.RingFileInfo;

import java.util.List;

/**
 * Source of the current ring selection, ring categories, local and custom ring lists, and per-slot
 * ring URIs. Slot members take integer slot indexes.
 */
public interface RingDataSource {
    Uri getCurrentUri();
    void setCurrentUri(Uri uri);
    RingFileCategory getCategoryByName(String name);
    RingFileCategory findCategory(String name);
    void addRingFile(RingFileInfo ringFile);
    List<RingFileInfo> getLocalRings();
    List<RingFileInfo> getCustomRings();
    void removeUri(Uri uri);
    boolean containsRingName(String name);
    boolean containsRingPath(String ringPath);
    RingFileCategory getCurrentCategory();
    String getSelectedName();

    Uri getSystemDefaultUri();
    Uri getUriForSlot(int slot);
    Uri getSlotDefaultUri(int slot);
    String getNameForSlot(int slot);
    String getPathForSlot(int slot);
    void setUriForSlot(int slot, Uri uri);
    boolean trySetUriForSlot(int slot, Uri uri);
}
