// Stand-in for the lock screen renderer's image element.
package com.quadetia.element;

import unnamed.CachedBitmap;
import unnamed.EngineUtil;

public class ImageElement extends BaseElement {

    protected CachedBitmap bitmap;

    public ImageElement(EngineUtil engineUtil) {
        super(engineUtil);
    }

    public void setBitmap(CachedBitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }
}
