/*
 * Exercises the search screen against the local store stub, for fonts (module 5), themes by colour
 * (module 0) and rings (module 4). The helpers open the activity for a module, type a word and
 * press the search key, and collect every TextView text under a view. Others wait for and lay out
 * the result list, and filter the stub's recorded requests down to /search. Tests cover hot words
 * and history, a keyword search with its request and history entry, and a colour search by tag
 * with an empty answer. A ring search must load the store ring page in a web view. tearDown clears
 * the /search reply override so an empty answer set in one test does not reach the next.
 */
package com.dalrira.android.thememall.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrira.android.thememall.ShadowPostingWebView;
import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.font.OnlineFontPreview;
import com.dalrira.os.show.R;
import com.dalrira.storestub.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.EmptyTips;
import unnamed.PreferenceStore2;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostingWebView.class)
public class QikuShowSearchActivity2Test {
    @Before
    public void setUp() {
        TestHost.online();
    }

    @After
    public void tearDown() throws Exception {
        TestHost.server().setReply("/search", null);
        TestHost.endProcess();
    }

    /**
     * module picks the kind of content; these tests use 5 for fonts, 0 for themes and 4 for rings.
     */
    private static QikuShowSearchActivity2 open(int module) {
        return Robolectric.buildActivity(QikuShowSearchActivity2.class, new Intent().putExtra("module", module)).setup().get();
    }

    /** Types the word and presses the keyboard's search key. */
    private static void search(QikuShowSearchActivity2 activity, String word) {
        EditText input = activity.findViewById(R.id.search_edittext);
        input.setText(word);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Pre-order walk: a TextView's own text comes first, then its children's in index order;
     * EditText and Button extend TextView, so their text is included too.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The result rows, laid out, once the search (which waits 2.2 s before asking) has answered. */
    private static RecyclerView results(QikuShowSearchActivity2 activity) throws Exception {
        RecyclerView results = activity.findViewById(R.id.rv_search_result);
        // Waits for more than one item because the tests read child 1 as the first result row.
        TestHost.await(() -> results.getAdapter() != null && results.getAdapter().getItemCount() > 1, 6000);
        // Robolectric does not lay views out by itself; the RecyclerView only creates row children
        // after measure and layout.
        results.measure(1080, 1920);
        results.layout(0, 0, 1080, 1920);
        return results;
    }

    private static List<StoreServer.Request> searches() {
        // Copied into a new list before filtering, then narrowed to /search requests in the order
        // the stub recorded them.
        List<StoreServer.Request> searches = new ArrayList<>(TestHost.server().requests());
        searches.removeIf(r -> !r.path.equals("/search"));
        return searches;
    }

    private static StoreServer.Request lastSearch() {
        List<StoreServer.Request> searches = searches();
        // Throws if no /search request has been made yet.
        return searches.get(searches.size() - 1);
    }

    @Test
    public void showsTheStoreHotWordsAndTheHistory() throws Exception {
        // Seeded before the screen opens, under the module 5 key, so the history is read at start;
        // only kai is expected to show from it.
        PreferenceStore2.putString("last_five_search_history_5", "kai::Font:5");
        QikuShowSearchActivity2 activity = open(5);
        View hot = activity.findViewById(R.id.hot_keywords);
        List<String> storeWords = Arrays.asList("Simple", "Classic", "Code");
        // The supplier returns null until the hot word texts match, so the assertion sees the list
        // once it has loaded, or null after 5000 ms.
        assertEquals(storeWords, TestHost.await(() -> texts(hot).equals(storeWords) ? texts(hot) : null, 5000));
        // The hot words are saved per module, joined by semicolons.
        assertEquals("Simple;Classic;Code", PreferenceStore2.getString("hot_word_list_5", ""));
        assertEquals(Arrays.asList("kai"), texts(activity.findViewById(R.id.search_history_container)));

        // Clicking the right title text of the history header empties the stored history and hides
        // the whole zone.
        activity.findViewById(R.id.show_divider_right_title_text).performClick();
        assertEquals("", PreferenceStore2.getString("last_five_search_history_5", null));
        assertEquals(View.GONE, activity.findViewById(R.id.history_zone).getVisibility());
    }

    @Test
    public void findsFontsByKeywordAndOpensOne() throws Exception {
        QikuShowSearchActivity2 activity = open(5);
        // Counted before, so the plus one below proves that the blank search made no request and
        // the real one made exactly one.
        int asked = searches().size();
        search(activity, "   ");
        assertEquals(activity.getString(R.string.keyword_no_empty), ShadowToast.getTextOfLatestToast());

        // Typing a word over the whole of a full field searches for that word.
        EditText input = activity.findViewById(R.id.search_edittext);
        input.setText("Serif Serif Seri");
        // Replaces the whole of a non-empty field, so the search sees only the replacing word.
        input.getText().replace(0, input.length(), "Serif");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Child 1 is the first result row once laid out.
        View row = results(activity).getChildAt(1);
        assertTrue(texts(row).contains("Book Serif"));
        assertEquals(asked + 1, searches().size());
        assertEquals("Serif", lastSearch().query.get("keyword"));
        // The new history entry begins with the word followed by a colon.
        assertTrue(PreferenceStore2.getString("last_five_search_history_5", "").startsWith("Serif:"));

        row.performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnlineFontPreview.class.getName(), preview.getComponent().getClassName());
        // The preview intent carries the resource id as a long extra named rid.
        assertEquals(202, preview.getLongExtra("rid", 0));
    }

    @Test
    public void searchesThemesByColour() throws Exception {
        QikuShowSearchActivity2 activity = open(0);
        GridView colours = activity.findViewById(R.id.color_grid);
        // The grid is laid out so its item views exist before performItemClick.
        colours.measure(1080, 1920);
        colours.layout(0, 0, 1080, 1920);
        shadowOf(colours).performItemClick(0);
        RecyclerView results = results(activity);
        StoreServer.Request search = lastSearch();
        // A colour search sends the colour's word from color_search_words as tag, item 0 giving
        // word 0, and sends no keyword.
        assertEquals(activity.getResources().getStringArray(R.array.color_search_words)[0], search.query.get("tag"));
        assertFalse(search.query.containsKey("keyword"));
        assertTrue(texts(results).contains("Candy Icons"));

        // A colour with no answer empties the list and says there is nothing.
        TestHost.server().setReply("/search", "");
        shadowOf(colours).performItemClick(1);
        // The expected empty text for module 0.
        String none = EmptyTips.getEmptyTip(activity, 0);
        View root = activity.getWindow().getDecorView();
        assertTrue(TestHost.await(() -> texts(root).contains(none), 6000));
        // Laid out again so the child count reflects the emptied adapter and not rows left from
        // the first search.
        results.measure(1080, 1920);
        results.layout(0, 0, 1080, 1920);
        assertEquals(0, results.getAdapter().getItemCount());
        assertEquals(0, results.getChildCount());
    }

    @Test
    public void ringSearchOpensTheStoreRingPage() throws Exception {
        QikuShowSearchActivity2 activity = open(4);
        search(activity, "bell");
        // Ring results are shown in a web view, not in the RecyclerView.
        WebView page = activity.findViewById(R.id.search_ring_result);
        // Loads whose URL lacks /ring/xf are skipped; waits up to 5000 ms for one that has it.
        String url = TestHost.await(() -> {
            String last = shadowOf(page).getLastLoadedUrl();
            return last != null && last.contains("/ring/xf") ? last : null;
        }, 5000);
        // The word goes into the URL as word=bell, with tag search_v4 in place of the home page's
        // hotspot_v4.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + TestHost.server().getPort() + "/ring/xf?tag=search_v4&word=bell&"));
    }
}
