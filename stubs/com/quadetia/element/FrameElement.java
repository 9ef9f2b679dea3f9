// Stand-in for the lock screen renderer's frame animation element.
package com.quadetia.element;

import unnamed.EngineUtil;

public class FrameElement extends BaseElement implements PausableElement {

    protected boolean paused;

    public FrameElement(EngineUtil engineUtil) {
        super(engineUtil);
    }

    @Override
    public void pauseAnimation() {
        paused = true;
    }

    @Override
    public void resumeAnimation() {
        paused = false;
    }
}
