// Stand-in for the lock screen renderer's text element.
package com.quadetia.element;

import unnamed.EngineUtil;

public class TextElement extends BaseElement {

    protected String text;

    public TextElement(EngineUtil engineUtil) {
        super(engineUtil);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }
}
