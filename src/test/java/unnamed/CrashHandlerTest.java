package unnamed;

import com.dalrira.android.thememall.TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    /**
     * Only the installation is checked: the handler ends the process, so no crash is raised here.
     * The app installs it once a process; the handler is the JVM's, and an earlier test in another
     * Robolectric sandbox (another copy of the app's classes) may have installed its own copy.
     */
    @Test
    public void startInstallsTheCrashHandler() throws Exception {
        TestHost.device();

        assertTrue(TestHost.await(() -> CrashHandler.class.getName().equals(
                Thread.getDefaultUncaughtExceptionHandler().getClass().getName()), 5000));
    }
}
