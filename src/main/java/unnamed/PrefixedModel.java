/*
 * Message of type 1 whose payload is three colon-separated parts: a prefix shared by all
 * instances, then two parts that belong to each message. Writing rebuilds data from the current
 * prefix and parts. Reading splits data back into its parts and stores the first one as tag.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class PrefixedModel extends JsonModel {
    public String tag = "";
    public String firstPart = "";
    public String secondPart = "";
    /**
     * Static and shared by every instance; set it with setPrefix before building or writing
     * messages, because writeTo rebuilds data from it each time.
     */
    public static String prefix = "";
    public static ReflectObjectFactory<PrefixedModel> factory2 = new ReflectObjectFactory<PrefixedModel>(PrefixedModel.class);

    public PrefixedModel() {
        typeId = 1;
    }

    public PrefixedModel(String firstPart, String secondPart) {
        this();
        this.firstPart = firstPart;
        this.secondPart = secondPart;
        this.data = prefix + ":" + this.firstPart + ":" + this.secondPart;
    }

    public static void setPrefix(String prefix) {
        PrefixedModel.prefix = prefix;
    }

    @Override
    public void writeTo(JSONObject out) throws JSONException {
        this.data = prefix + ":" + this.firstPart + ":" + this.secondPart;
        super.writeTo(out);
    }

    @Override
    public void readFrom(JSONObject json) throws JSONException {
        super.readFrom(json);
        // A limit of -1 keeps trailing empty parts, so "p::" gives three entries, and "p:a:b"
        // gives tag "p", firstPart "a", secondPart "b". Data with fewer than two colons makes the
        // indexing below throw.
        String[] tagParts = this.data.split(":", -1);
        this.tag = tagParts[0];
        this.firstPart = tagParts[1];
        this.secondPart = tagParts[2];
    }
}
