/*
 * Builds the elements of one XML group and later switches them on and off together. parse walks
 * the parser's events until the closing tag named by its argument and hands each recognised child
 * tag to a new element of the matching kind. If that element parses, it is attached to the parent
 * group set through setParentGroup, or straight to the screen when none is set. Each element that
 * parses is also kept in children, which activate, deactivate, moveChildren, reset and resume walk
 * in document order, so setParentGroup must be called before parse for elements to land in a
 * group.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;

import com.quadetia.wallpaper.BaseWallpaperView;
import com.quadetia.element.DateTimeElement;
import com.quadetia.element.ElementScreen;
import com.quadetia.element.FrameElement;
import com.quadetia.element.ImageNumberElement;
import com.quadetia.element.SourceImageElement;
import com.quadetia.element.TextElement;
import com.quadetia.element.TimeElement;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChildLoader {

    /**
     * Group that parsed children join; when it is null at parse time they are added to the screen
     * instead.
     */
    protected ElementGroup parent;

    private EngineUtil context;

    /**
     * Every child element whose parse returned true, in the order its tag appeared; Trigger tags
     * are not stored here.
     */
    private ArrayList<AnimatedView> children;

    /**
     * Only one trigger is kept: each Trigger tag replaces the previous one, and a Trigger whose
     * parse fails leaves this null even if an earlier one succeeded.
     */
    private Trigger trigger;

    /**
     * Set by activate and cleared by deactivate; read only through isActive.
     */
    private boolean active;

    private ElementScreen screen;

    public ChildLoader(EngineUtil context) {
        this.context = context;
        // The screen is taken once here, so parentless elements go to the screen the context held
        // at construction time.
        screen = this.context.screen;

        children = new ArrayList<AnimatedView>();
    }

    public void setParentGroup(ElementGroup parent) {
        this.parent = parent;
    }

    /**
     * Returns true on reaching the END_TAG named tagName, or false if the parser throws an
     * XmlPullParserException or IOException, which are printed and swallowed; elements attached
     * before a failure stay attached.
     */
    public boolean parse(XmlPullParser xpp, String tagName) {
        try {
            // Reading starts after the current event, which is expected to be the opening tag
            // named tagName.
            int eventType = xpp.next();
            while (true) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (xpp.getName().equals("Image")) {
                            BaseWallpaperView newImage = new BaseWallpaperView(context);
                            // The same parser is passed on, so the child reads from the current
                            // position; an element whose parse returns false is neither attached
                            // nor recorded.
                            if (newImage.parse(xpp, "Image")) {
                                if (parent != null) {
                                    newImage.setParentGroup(parent);
                                }
                                else {
                                    screen.addElement(newImage);
                                }
                                children.add(newImage);
                            }
                        }
                        else if (xpp.getName().equals("Frame")) {
                            FrameElement newFrame = new FrameElement(context);
                            if (newFrame.parse(xpp, "Frame")) {
                                if (parent != null) {
                                    newFrame.setParentGroup(parent);
                                }
                                else {
                                    screen.addElement(newFrame);
                                }
                                children.add(newFrame);
                            }
                        }
                        else if (xpp.getName().equals("SourceImage")) {
                            SourceImageElement newSource = new SourceImageElement(context);
                            if (newSource.parse(xpp, "SourceImage")) {
                                if (parent != null) {
                                    newSource.setParentGroup(parent);
                                }
                                else {
                                    screen.addElement(newSource);
                                }
                                children.add(newSource);
                            }
                        }
                        else if (xpp.getName().equals("Text")) {
                            TextElement newText = new TextElement(context);
                            if (newText.parse(xpp, "Text")) {
                                if (parent != null) {
                                    newText.setParentGroup(parent);
                                }
                                else {
                                    screen.addElement(newText);
                                }
                                children.add(newText);
                            }
                        }
                        else if (xpp.getName().equals("Time")) {
                            TimeElement newTime = new TimeElement(context);
                            if (newTime.parse(xpp, "Time")) {
                                if (parent != null) {
                                    newTime.setParentGroup(parent);
                                }
                                else {
                                    screen.addElement(newTime);
                                }
                                children.add(newTime);
                            }
                        }
                        else if (xpp.getName().equals("DateTime")) {
                            DateTimeElement newDateTime = new DateTimeElement(context);
                            if (newDateTime.parse(xpp, "DateTime")) {
                                if (parent != null) {
                                    newDateTime.setParentGroup(parent);
                                }
                                else {
                                    screen.addElement(newDateTime);
                                }
                                children.add(newDateTime);
                            }
                        }
                        else if (xpp.getName().equals("ImageNumber")) {
                            ImageNumberElement newNumber = new ImageNumberElement(context);
                            if (newNumber.parse(xpp, "ImageNumber")) {
                                if (parent != null) {
                                    newNumber.setParentGroup(parent);
                                }
                                else {
                                    screen.addElement(newNumber);
                                }
                                children.add(newNumber);
                            }
                        }
                        else if (xpp.getName().equals("Group")) {
                            // Groups use attachTo and addGroup rather than setParentGroup and
                            // addElement, but are recorded in children like any other element.
                            ElementGroup group = new ElementGroup(context);
                            if (group.parse(xpp, "Group")) {
                                if (parent != null) {
                                    group.attachTo(parent);
                                }
                                else {
                                    screen.addGroup(group);
                                }
                                children.add(group);
                            }
                        }
                        else if (xpp.getName().equals("Trigger")) {
                            trigger = new Trigger(context);
                            if (!trigger.parse(xpp, "Trigger")) {
                                trigger = null;
                            }
                        }
                        // Tags with no matching name are ignored but not skipped, so known tags
                        // nested inside them are still picked up by later iterations.
                        break;

                    case XmlPullParser.END_TAG:
                        // End tags with other names are passed over; only the one matching tagName
                        // ends the loop.
                        if (xpp.getName().equals(tagName)) {
                            return true;
                        }
                        break;
                }

                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Each child gets active and visibility 1.0 and is released before the trigger, if any, runs
     * once; the flag is set last.
     */
    public void activate() {
        for (AnimatedView v: children) {
            v.setActive(1.0f);
            v.setVisibility(1.0f);
            v.release();
        }

        if (trigger != null) {
            trigger.perform();
        }

        active = true;
    }

    /**
     * removeImage picks hide or refresh for each child before its active and visibility drop to
     * 0.0; the trigger is not touched.
     */
    public void deactivate(boolean removeImage) {
        for (AnimatedView v: children) {
            if (removeImage) {
                v.hide();
            }
            else {
                v.refresh();
            }
            v.setActive(0.0f);
            v.setVisibility(0.0f);
        }

        active = false;
    }

    public boolean isActive() {
        return active;
    }

    public void moveChildren(float dx, float dy) {
        for (AnimatedView v: children) {
            v.setPosition(dx, dy);
        }
    }

    public void reset() {
        for (AnimatedView v: children) {
            v.release();
        }
    }

    /**
     * Calls hide on every child; unlike deactivate it sets no active or visibility values and
     * leaves the flag as is.
     */
    public void resume() {
        for (AnimatedView v: children) {
            v.hide();
        }
    }
}
