// Stand-in for the stats SDK's description of one A/B test: its variables and the metrics it counts.
package com.qihoo.sdk.report.abtest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestInfo {
    /** Test id. */
    public String id;
    /** Variables of the test by name. */
    public Map<String, Object> a = new HashMap<String, Object>();
    /** Event keys the test counts. */
    public String[] metric;

    /** The test as JSON. */
    public JSONObject a() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("vars", new JSONObject(a));
            if (metric != null) {
                json.put("metric", new JSONArray(java.util.Arrays.asList(metric)));
            }
        } catch (Exception ignored) {
        }
        return json;
    }

    @Override
    public String toString() {
        return a().toString();
    }
}
