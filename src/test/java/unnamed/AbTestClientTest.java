/*
 * Checks AbTestClient's named instances. A test joined on a client's snapshot supplies its
 * variables and is found by its metric's event name, and variables it lacks give the caller's
 * default. With the config flag a set, a joined test survives a second init under the same name. A
 * name never initialized still answers with defaults.
 */
package unnamed;

import android.app.Application;

import com.dalrira.android.thememall.TestHost;
import com.qihoo.sdk.report.abtest.ABTestConfig;
import com.qihoo.sdk.report.abtest.TestInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AbTestClientTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    private static TestInfo test(String id, String var, Object value, String metric) {
        TestInfo test = new TestInfo();
        test.id = id;
        // The variable map and the metric array are what the snapshot's variable and event lookups
        // read.
        test.a.put(var, value);
        test.metric = new String[]{metric};
        return test;
    }

    @Test
    public void joinedTestGivesItsVariables() {
        Application app = TestHost.device();
        AbTestClient.init(app, "local", new ABTestConfig());
        AbTestClient.getInstance("local").getSnapshot().joinTest(test("t1", "color", "blue", "buy"));

        AbTestSnapshot snapshot = AbTestClient.getInstance("local").getSnapshot();
        assertEquals("blue", snapshot.getStringVar("color", "red"));
        assertEquals("m", snapshot.getStringVar("size", "m"));
        assertEquals("t1", snapshot.getTestByEventName("buy").id);
    }

    @Test
    public void sharedTestsOutliveTheirClientAndUnknownKeysGiveDefaults() {
        Application app = TestHost.device();
        ABTestConfig shared = new ABTestConfig();
        shared.a = true;
        AbTestClient.init(app, "shared", shared);
        AbTestClient.getInstance("shared").getSnapshot().joinTest(test("t2", "on", true, "open"));
        // A second init under the same name; the assertion below shows the joined test is kept
        // when flag a is set.
        AbTestClient.init(app, "shared", shared);

        assertTrue(AbTestClient.getInstance("shared").getSnapshot().getBooleanVar("on", false));
        assertFalse(AbTestClient.getInstance("unknown").getSnapshot().getBooleanVar("on", false));
    }
}
