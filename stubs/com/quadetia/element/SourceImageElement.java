// Stand-in for the lock screen renderer's element that shows an image taken from a content source.
package com.quadetia.element;

import unnamed.EngineUtil;

public class SourceImageElement extends BaseElement {

    public SourceImageElement(EngineUtil engineUtil) {
        super(engineUtil);
    }
}
