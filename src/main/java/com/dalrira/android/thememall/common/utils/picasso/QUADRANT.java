package com.dalrira.android.thememall.common.utils.picasso;

/**
 * Where a corner mark is drawn on a preview image.
 */
public enum QUADRANT {
    TOP_LEFT, TOP_RIGHT, BOTTOM_RIGHT, BOTTOM_LEFT, CENTER;

    /**
     * Maps the server's mark_gravity, 1 to 4 clockwise from the top left, to a quadrant.
     */
    public static QUADRANT mapLegacyGravityToQuadrant(int gravity) {
        switch (gravity) {
            case 1:
                return TOP_LEFT;
            case 2:
                return TOP_RIGHT;
            case 3:
                return BOTTOM_RIGHT;
            case 4:
                return BOTTOM_LEFT;
            default:
                throw new IllegalArgumentException("Unexpected mark gravity -> " + gravity);
        }
    }
}
