/*
 * Integer view-type codes for ring list items, running from 16 to 31. No constant takes the value
 * 24. Each code must stay distinct from the others so that items of different kinds can be told
 * apart.
 */
package unnamed;

public class RingItemType {
    public static final int TYPE_HEADER = 16;
    public static final int TYPE_FOOTER = 17;
    public static final int TYPE_LOCAL_RING = 18;
    public static final int TYPE_SYSTEM_RING = 19;
    public static final int TYPE_ADD_RING = 20;
    public static final int TYPE_EMPTY = 21;
    public static final int TYPE_LOADING = 22;
    public static final int TYPE_ERROR = 23;
    public static final int TYPE_DIVIDER = 25;
    public static final int TYPE_SECTION = 26;
    public static final int TYPE_RECENT = 27;
    public static final int TYPE_FAVORITE = 28;
    public static final int TYPE_ONLINE = 29;
    public static final int TYPE_MORE = 30;
    public static final int TYPE_PLACEHOLDER = 31;
}
