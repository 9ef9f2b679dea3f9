/*
 * Robolectric tests that launch the splash activity with a source extra and read back what it logs
 * to qhstat/events.log. The launch helper folds the log lines into one JSON object keyed by event
 * id, so a repeated id keeps only its last labels. One test checks the active and present_theme
 * events. The other sets the server's event blacklist to active, has the config resolver fetch it,
 * and then turns stats off; it restores both in finally so later tests see the defaults.
 */
package unnamed;

import android.app.Application;
import android.content.Intent;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.main.QikuShowActivity;
import com.dalrira.storestub.StoreCatalogue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StatManagerTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    /** Starts the launcher with a source as a shortcut would; returns the labels of each event by id. */
    private static JSONObject launch(Application app) throws Exception {
        Robolectric.buildActivity(QikuShowActivity.class,
                new Intent(app, QikuShowActivity.class).putExtra("source", "x")).setup();
        File log = new File(app.getFilesDir(), "qhstat/events.log");
        JSONObject events = new JSONObject();
        // A missing log gives an empty result instead of an exception, so an event that was never
        // logged shows up as has() returning false.
        for (String line : log.exists() ? Files.readAllLines(log.toPath()) : new java.util.ArrayList<String>()) {
            JSONObject event = new JSONObject(line);
            events.put(event.getString("id"), event.optJSONObject("labels"));
        }
        return events;
    }

    @Test
    public void launchReportsActiveAndPresentTheme() throws Exception {
        JSONObject events = launch(TestHost.online());

        assertEquals("app", events.getJSONObject("active").getString("front_desk_active"));
        assertEquals("x", events.getJSONObject("active").getString("source"));
        assertTrue(events.has("present_theme"));
    }

    @Test
    public void blacklistedOrDisabledEventsAreNotReported() throws Exception {
        Application app = TestHost.online();
        StoreCatalogue catalogue = TestHost.server().catalogue();
        catalogue.setConfig("blackList", new String[]{"eventKey"}, new Object[]{"[\"active\"]"});
        try {
            ServerConfigResolver.getInstance().requestEvtRptBlackList();
            JSONObject events = launch(app);
            assertFalse(events.has("active"));
            assertTrue(events.has("present_theme"));

            StatManager.setEnabled(false);
            // The log is deleted so that the second launch finds only what was logged while stats
            // were off; otherwise present_theme from the first launch would still be there.
            new File(app.getFilesDir(), "qhstat/events.log").delete();
            assertFalse(launch(app).has("present_theme"));
        } finally {
            StatManager.setEnabled(true);
            catalogue.setConfig("blackList", new String[]{"eventKey"}, new Object[]{"[]"});
        }
    }
}
