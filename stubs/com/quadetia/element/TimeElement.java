// Stand-in for the lock screen renderer's element that shows a clock text.
package com.quadetia.element;

import unnamed.EngineUtil;

public class TimeElement extends BaseElement {

    public TimeElement(EngineUtil engineUtil) {
        super(engineUtil);
    }
}
