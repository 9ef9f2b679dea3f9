// Stand-in for the lock screen renderer's element that shows a number drawn with digit images.
package com.quadetia.element;

import unnamed.EngineUtil;

public class ImageNumberElement extends BaseElement {

    public ImageNumberElement(EngineUtil engineUtil) {
        super(engineUtil);
    }
}
