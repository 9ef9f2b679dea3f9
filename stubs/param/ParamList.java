// Stand-in for the protocol library's parameter list, which a login request sends in its body as a JSON array.
package param;

import org.json.JSONArray;

public class ParamList {
    private final JSONArray params = new JSONArray();

    public int count() {
        return params.length();
    }

    public JSONArray toJson() {
        return params;
    }
}
