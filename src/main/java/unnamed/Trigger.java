package unnamed;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The commands of a lock-screen Trigger tag: each child tag with a "name" and a "value" (or
 * "expression") attribute sets that engine variable when the trigger fires.
 */
public class Trigger {
    private final EngineUtil context;
    private final List<String[]> commands = new ArrayList<>();

    public Trigger(EngineUtil context) {
        this.context = context;
    }

    /** Reads up to the end of tagName; false on a parse error. */
    public boolean parse(XmlPullParser xpp, String tagName) {
        try {
            int eventType = xpp.next();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = xpp.getAttributeValue(null, "name");
                    String value = xpp.getAttributeValue(null, "value");
                    if (value == null) {
                        value = xpp.getAttributeValue(null, "expression");
                    }
                    if (name != null && value != null) {
                        commands.add(new String[] {name, value});
                    }
                } else if (eventType == XmlPullParser.END_TAG && tagName.equals(xpp.getName())) {
                    return true;
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void perform() {
        for (String[] command : commands) {
            context.variables.set(command[0], command[1]);
        }
    }
}
