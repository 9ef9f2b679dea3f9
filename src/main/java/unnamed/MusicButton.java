package unnamed;

import org.xmlpull.v1.XmlPullParser;

/**
 * A play or pause button of the lock screen music control, read from a MusicButton tag. The name
 * tells which one it is; the control enables or disables both together.
 */
public class MusicButton {

    public String name;
    private final EngineUtil engineUtil;
    private ElementGroup group;
    private boolean enabled = true;

    public MusicButton(EngineUtil engineUtil) {
        this.engineUtil = engineUtil;
    }

    public void setGroup(ElementGroup group) {
        this.group = group;
    }

    /**
     * Reads the name, then skips to the end tag named tagName. False for a button without a name
     * or a document that ends first.
     */
    public boolean parse(XmlPullParser parser, String tagName) {
        try {
            name = parser.getAttributeValue(null, "name");
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.END_TAG && tagName.equals(parser.getName())) {
                    return name != null;
                }
            }
        } catch (Exception e) {
            QikuLogger.errorWithException("MusicButton", e);
        }
        return false;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
