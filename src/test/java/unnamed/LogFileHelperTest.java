/*
 * Checks LogFileHelper.uploadLog against the stub server. A normal message is posted to
 * /client/report with its type and text as form fields. An empty or over-length message returns
 * true without sending anything.
 */
package unnamed;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.storestub.StoreServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Executors;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LogFileHelperTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    private static StoreServer.Request lastReport() {
        StoreServer.Request report = null;
        for (StoreServer.Request request : TestHost.server().requests()) {
            // Keeps the last matching request, so the result is the most recent report, or null if
            // there is none.
            report = request.path.equals("/client/report") ? request : report;
        }
        return report;
    }

    private static boolean upload(String message) throws Exception {
        // Runs uploadLog on a fresh single-thread executor and blocks until its result comes back.
        return Executors.newSingleThreadExecutor().submit(() -> LogFileHelper.uploadLog(1004, message)).get();
    }

    @Test
    public void errorLogIsUploaded() throws Exception {
        TestHost.online();

        assertTrue(upload("boom"));
        assertEquals("1004", lastReport().form.get("type"));
        assertEquals("boom", lastReport().form.get("message"));
    }

    @Test
    public void emptyOrOverlongLogCountsAsDoneUnsent() throws Exception {
        TestHost.online();
        StoreServer.Request before = lastReport();
        // One character over MAX_MESSAGE_LENGTH.
        char[] overlong = new char[LogFileHelper.MAX_MESSAGE_LENGTH + 1];
        Arrays.fill(overlong, 'x');

        assertTrue(upload(""));
        assertTrue(upload(new String(overlong)));
        // assertSame on the same request object (possibly null) shows that neither call added a
        // report.
        assertSame(before, lastReport());
    }
}
