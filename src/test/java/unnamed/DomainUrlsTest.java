/*
 * Checks that DomainUrls builds the home URL on the host the online test setup routes to, the
 * local test server.
 */
package unnamed;

import com.dalrira.android.thememall.TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DomainUrlsTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    @Test
    public void urlsUseTheRoutedHost() throws Exception {
        TestHost.online();

        // Runs the call on its own single thread and blocks on the future for the result.
        String home = Executors.newSingleThreadExecutor().submit(DomainUrls::getHomeUrl).get();

        assertEquals("http://127.0.0.1:" + TestHost.server().getPort() + "/home?", home);
    }
}
