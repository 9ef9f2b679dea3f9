/*
 * Read-only view of the A/B tests the core held when the snapshot was made; the tests array is
 * fetched once in the constructor and every lookup scans it. The typed getters search the tests in
 * array order for the first one whose a contains the key. They return the caller's default when no
 * test has the key or the stored value has the wrong type. joinTest passes a chosen test back to
 * the core.
 */
package unnamed;

import com.qihoo.sdk.report.abtest.TestInfo;

import java.util.Locale;

import org.json.JSONArray;

public class AbTestSnapshot {
    private final TestInfo[] tests;

    private final AbTestCore client;

    AbTestSnapshot(AbTestCore client) {
        this.client = client;
        if (client != null) {
            tests = client.getTests();
        } else {
            tests = null;
        }
    }

    public boolean getBooleanVar(String key, boolean defaultValue) {
        boolean result = defaultValue;
        try {
            Object variable = findVariable(key);
            if (variable != null) {
                // A stored value that is not a Boolean throws ClassCastException here, which is
                // caught and logged, so the default is returned.
                result = (Boolean) variable;
            }
        } catch (Throwable t) {
            AbLogger.error("getBooleanVar", t);
        }
        AbLogger.debug(String.format(Locale.getDefault(), "getBooleanVar,key:%s,defaultValue:%s", key, defaultValue));
        return result;
    }

    public double getDoubleVar(String key, double defaultValue) {
        double result = defaultValue;
        try {
            Object variable = findVariable(key);
            if (variable != null) {
                // Only a Double passes this cast; a stored Integer such as 1 throws, and the
                // default is returned.
                result = (Double) variable;
            }
        } catch (Throwable t) {
            AbLogger.error("getStringVar", t);
        }
        AbLogger.debug(String.format(Locale.getDefault(), "getDoubleVar,key:%s,defaultValue:%s", key, defaultValue));

        return result;
    }

    public String getStringVar(String key, String defaultValue) {
        String result = defaultValue;
        try {
            Object variable = findVariable(key);
            if (variable != null) {
                // String.valueOf accepts any type, so a stored Boolean true yields "true".
                result = String.valueOf(variable);
            }
        } catch (Throwable t) {
            AbLogger.error("getStringVar", t);
        }
        AbLogger.debug(String.format(Locale.getDefault(), "getStringVar,key:%s,defaultValue:%s", key, defaultValue));

        return result;
    }

    /**
     * 根据Metric获取对应的实验信息
     *
     * @param metricKey 事件key
     */
    @Deprecated
    public TestInfo getTestByEventName(String metricKey) {
        TestInfo ret = null;
        try {
            if (tests != null && tests.length > 0) {
                for (TestInfo test : tests) {
                    if (test.metric != null && test.metric.length > 0) {
                        for (String metric : test.metric) {
                            if (metric.equals(metricKey)) {
                                ret = test;
                                // break exits only the inner loop, so scanning continues and the
                                // last test listing the metric is the one returned.
                                break;
                            }
                        }
                    }

                }
            }
        } catch (Throwable t) {
            AbLogger.error("getTestByEventName", t);
        }
        AbLogger.debug(String.format(Locale.getDefault(), "getTestByEventName:%s,ret:%s", metricKey, ret));

        return ret;
    }

    public TestInfo[] getTests() {
        String testsJson = null;
        try {
            if (tests != null) {
                JSONArray jsonArray = new JSONArray();
                for (TestInfo test : tests) {
                    // Serializing is for the debug log only; a failure there is caught and the
                    // array is still returned, or null when the core supplied none.
                    jsonArray.put(test.a());
                }
                testsJson = jsonArray.toString(2);
            }

            AbLogger.debug(String.format(Locale.getDefault(), "getTests:%s", testsJson));
        } catch (Throwable t) {
            AbLogger.error("getTests debug error.", t);
        }
        return tests;
    }

    private Object findVariable(String key) throws Throwable {
        if (tests != null && tests.length > 0) {
            for (TestInfo test : tests) {
                // containsKey stops the search at the first test holding the key even if its value
                // is null, and callers treat that null as absent.
                if (test.a.containsKey(key)) {
                    return test.a.get(key);
                }
            }
        }
        return null;
    }

    public void joinTest(TestInfo testInfo) {
        if (testInfo == null) {
            AbLogger.debug("joinTest: testInfo == null");
            return;
        }

        // A null testInfo was rejected above; any other value is handed to the core.
        client.joinTest(testInfo);
        AbLogger.debug("joinTest: " + testInfo.toString());
    }

}
