// Stand-in for the lock screen renderer's image element.
package com.quadetia.element;

import unnamed.BitmapResource;
import unnamed.EngineUtil;

public class ImageElement extends BaseElement {

    protected BitmapResource bitmap;

    public ImageElement(EngineUtil engineUtil) {
        super(engineUtil);
    }

    public void setBitmap(BitmapResource bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }
}
