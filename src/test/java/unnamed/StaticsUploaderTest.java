/*
 * Robolectric tests of the statistics cache file statis_cache.log in PathUtil's base directory.
 * Opening home must write a JSON entry with moduletype 30, type 3000 and optype 4. When the cache
 * already holds 23 entries, a 24th from reportAppEntry(30, 3000) must send the whole batch to the
 * test server as the multi form field of a /mstatis request. The file must then be deleted.
 */
package unnamed;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.main.ThememallHomeActivity;
import com.dalrira.storestub.StoreServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StaticsUploaderTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    @Test
    public void homeEntryIsCached() throws Exception {
        TestHost.online();
        File cache = new File(PathUtil.getBaseDir(), "statis_cache.log");
        // The file is removed first so that the only entry read back is the one home writes.
        cache.delete();
        Robolectric.buildActivity(ThememallHomeActivity.class).setup();

        assertTrue(TestHost.await(cache::exists, 10000));
        JSONObject entry = new JSONObject(TestHost.await(() -> new String(Files.readAllBytes(cache.toPath())).trim(), 2000));
        assertEquals("30", entry.getString("moduletype"));
        assertEquals("3000", entry.getString("type"));
        assertEquals("4", entry.getString("optype"));
    }

    @Test
    public void twentyFourthEntryUploadsTheBatch() throws Exception {
        TestHost.online();
        // Waits until the home URL points at the local test server, so that the upload goes to it.
        TestHost.await(() -> DomainUrls.getHomeUrl().contains("127.0.0.1"), 5000);
        File cache = new File(PathUtil.getBaseDir(), "statis_cache.log");
        Files.write(cache.toPath(), Collections.nCopies(23, "{\"moduletype\":\"28\"}"));
        // Only requests made after this count are searched, so uploads from earlier in the process
        // are ignored.
        int before = TestHost.server().requests().size();
        StaticsUploader.reportAppEntry(30, 3000);

        StoreServer.Request upload = TestHost.await(() -> {
            for (StoreServer.Request request : TestHost.server().requests().subList(before, TestHost.server().requests().size())) {
                if (request.path.equals("/mstatis") && request.form.containsKey("multi")) {
                    return request;
                }
            }
            return null;
        }, 10000);
        JSONArray multi = new JSONArray(upload.form.get("multi"));
        assertEquals(24, multi.length());
        // The new entry comes last, at index 23, after the 23 cached lines.
        assertEquals("30", multi.getJSONObject(23).getString("moduletype"));
        assertTrue(TestHost.await(() -> !cache.exists(), 2000));
    }
}
