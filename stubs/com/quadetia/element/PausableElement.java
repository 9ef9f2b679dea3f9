// Stand-in for the lock screen renderer's elements whose animation stops while a panel is dragged.
package com.quadetia.element;

public interface PausableElement {

    void pauseAnimation();

    void resumeAnimation();
}
