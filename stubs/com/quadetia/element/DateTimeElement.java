// Stand-in for the lock screen renderer's element that shows a date and time text.
package com.quadetia.element;

import unnamed.EngineUtil;

public class DateTimeElement extends BaseElement {

    public DateTimeElement(EngineUtil engineUtil) {
        super(engineUtil);
    }
}
