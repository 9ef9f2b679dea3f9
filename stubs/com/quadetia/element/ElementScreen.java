// Stand-in for the lock screen renderer's screen: holds the loaded elements and groups and the web panel.
package com.quadetia.element;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import unnamed.AnimatedView;
import unnamed.ElementGroup;

public class ElementScreen extends FrameLayout {

    /**
     * The web page panel a lock screen can show over its elements.
     */
    public static class WebPanel {
        private boolean shown;

        public void show() {
            shown = true;
        }

        public void hide() {
            shown = false;
        }
    }

    public final WebPanel webPanel = new WebPanel();
    private final ArrayList<AnimatedView> elements = new ArrayList<AnimatedView>();

    public ElementScreen(Context context) {
        super(context);
    }

    public void addElement(AnimatedView element) {
        elements.add(element);
        if (element instanceof View) {
            addView((View) element);
        }
    }

    public void addGroup(ElementGroup group) {
        elements.add(group);
    }

    public ArrayList<AnimatedView> getElements() {
        return elements;
    }
}
