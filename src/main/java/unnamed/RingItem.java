/*
 * Holds a ring entry whose display title falls back to a per-type module title, with equality
 * based on type plus the joined name and path.
 */
package unnamed;

import android.text.TextUtils;

public class RingItem {
    public String name;
    public String path;
    public String title;
    public int type;

    public static RingItem create(String name, String path, String title, int type) {
        RingItem item = new RingItem();
        item.name = name;
        item.path = path;
        // A null or empty title is replaced by SearchHistoryUtils.getModuleTitle(type);
        // createWithDefaultTitle always uses that title.
        if (TextUtils.isEmpty(title)) {
            item.title = SearchHistoryUtils.getModuleTitle(type);
        } else {
            item.title = title;
        }
        item.type = type;
        return item;
    }

    public static RingItem createWithDefaultTitle(String name, String path, int type) {
        RingItem item = new RingItem();
        item.name = name;
        item.path = path;
        item.title = SearchHistoryUtils.getModuleTitle(type);
        item.type = type;
        return item;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof RingItem) {
            RingItem item = (RingItem)obj;
            if (this.type != item.type) return false;
            // The joined string is never null, because null fields concatenate as "null". Items
            // match when their types and joined name+path strings are equal; for example, name
            // null with path "x" joins to "nullx".
            if(item.name+item.path != null && (item.name+item.path).equals(this.name+this.path)) {
                return true;
            } else if ((item.name == null && this.name == null || item.name != null && item.name.equals(this.name))
                    && ( item.path == null && this.path == null || item.path != null && item.path.equals(this.path))) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Uses the same type and joined string as equals, so equal items always hash alike.
        return 31 * type + (name + path).hashCode();
    }
}
