package unnamed;

import android.content.Context;

import com.quadetia.element.ElementScreen;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The state one loaded lock screen shares with its elements: the screen they are added to, the
 * layout scale, the named variables of the theme expressions, and the loader that drives them.
 */
public class EngineUtil {

    /**
     * Named values the theme expressions read, such as screen_width; kept as text.
     */
    public static class Variables {
        private final HashMap<String, String> values = new HashMap<String, String>();

        public synchronized String get(String name) {
            return values.get(name);
        }

        public synchronized void set(String name, String value) {
            values.put(name, value);
        }
    }

    public final Context appContext;
    public final ElementScreen screen;
    public final Variables variables = new Variables();
    public final ArrayList<MusicButton> buttons = new ArrayList<MusicButton>();
    /** The loader that hosts the elements and reports slide panels opening and closing. */
    public final ViewLoader host;
    /** The loader that knows which services the lock screen may use. */
    public final ViewLoader manager;
    /** Layout units of the theme to screen pixels. */
    public float scale = 1.0f;
    /** Milliseconds between two animation frames. */
    public int frameInterval = 16;
    /** True while the lock screen is hidden or paused; animations stop then. */
    public boolean stopped = true;

    public EngineUtil(Context appContext, ViewLoader loader) {
        this.appContext = appContext;
        this.host = loader;
        this.manager = loader;
        this.screen = new ElementScreen(appContext);
    }
}
