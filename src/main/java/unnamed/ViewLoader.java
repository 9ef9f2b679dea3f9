/*
 * Builds a lock-screen element screen from a layout file and then starts and stops its animations.
 * loadView sets the theme path and display size, finds the root tag and derives the scale from its
 * screenWidth. It publishes the scaled screen size as engine variables and hands the rest of the
 * tree to ChildLoader. The show, hide and slide callbacks all reduce to pause or resume, which
 * switch the engine's stopped flag and the animation driver together. The getters search the
 * loaded elements by type.
 */
package unnamed;

import android.content.Context;
import android.util.Xml;
import android.view.View;

import com.quadetia.element.ElementScreen;
import com.quadetia.wallpaper.Global;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Loads a lock screen layout file into an element screen and drives its animations while the lock
 * screen is shown.
 */
public class ViewLoader {
    private static final String TAG = "ViewLoader";

    public final EngineUtil engine;
    public final ElementScreen screen;
    private final EngineCallback callback;
    private final AnimationDriver animationDriver;

    public ViewLoader(Context context, EngineCallback callback) {
        this.callback = callback;
        this.engine = new EngineUtil(context, this);
        this.screen = engine.screen;
        this.animationDriver = new AnimationDriver(engine);
    }

    /**
     * Reads the layout: the root tag's screenWidth gives the scale, and its children become
     * elements of the screen. A layout that cannot be read leaves the screen empty.
     */
    public View loadView(String xmlPath) {
        File file = new File(xmlPath);
        // The theme path is the layout's folder with a trailing separator, so an element's file
        // name can be appended to it directly.
        Global.themePath = file.getParent() + File.separator;
        Global.screenWidth = engine.appContext.getResources().getDisplayMetrics().widthPixels;
        Global.screenHeight = engine.appContext.getResources().getDisplayMetrics().heightPixels;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "utf-8");
            int type = parser.next();
            // Skips the prolog to the first start tag, the layout's root.
            while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                type = parser.next();
            }
            if (type == XmlPullParser.START_TAG) {
                String screenWidth = parser.getAttributeValue(null, "screenWidth");
                if (screenWidth != null) {
                    // A device 1080 px wide with screenWidth="720" gives scale 1.5, and
                    // screen_width then becomes 1080/1.5 = 720. A value that is not a number
                    // throws, and the catch below leaves the screen empty. Without the attribute,
                    // the scale already in the engine is kept.
                    engine.scale = Global.screenWidth / Float.parseFloat(screenWidth);
                }
                engine.variables.set("screen_width", String.valueOf(Global.screenWidth / engine.scale));
                engine.variables.set("screen_height", String.valueOf(Global.screenHeight / engine.scale));
                // ChildLoader reads on from the root tag and is given its name, the end tag it
                // stops at.
                new ChildLoader(engine).parse(parser, parser.getName());
            }
        } catch (Exception e) {
            // Any read or parse failure is logged, and loading still finishes with whatever
            // elements were built.
            QikuLogger.errorWithException(TAG, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        // The callback runs whether or not the layout loaded.
        callback.onLoadFinished();
        return screen;
    }

    public View loadViewAsync(String xmlPath) {
        // Runs the same load on the caller's thread and returns only when it is done.
        return loadView(xmlPath);
    }

    public IconElement getIconElement() {
        // Returns the first element of this type in screen order, or null if there is none.
        for (AnimatedView element : screen.getElements()) {
            if (element instanceof IconElement) {
                return (IconElement) element;
            }
        }
        return null;
    }

    public LockElement getLockElement() {
        for (AnimatedView element : screen.getElements()) {
            if (element instanceof LockElement) {
                return (LockElement) element;
            }
        }
        return null;
    }

    public ScreenStateElement getScreenStateElement() {
        for (AnimatedView element : screen.getElements()) {
            if (element instanceof ScreenStateElement) {
                return (ScreenStateElement) element;
            }
        }
        return null;
    }

    /**
     * The engine offers no music session to the lock screen's music controls.
     */
    public boolean isMusicSupported() {
        return false;
    }

    public void onSlideOpened() {
        pause();
    }

    public void onSlideClosed() {
        resume();
    }

    public void onShow() {
        resume();
    }

    public void onHide() {
        pause();
    }

    public void resume() {
        // The stopped flag and the animation driver always change together here and in pause.
        engine.stopped = false;
        animationDriver.resume();
    }

    public void pause() {
        engine.stopped = true;
        animationDriver.pause();
    }

    public void destroy() {
        // Pauses first so nothing runs while the driver's animations are cleared.
        pause();
        animationDriver.clear();
    }
}
