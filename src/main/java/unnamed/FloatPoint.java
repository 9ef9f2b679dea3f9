/*
 * Mutable point holding a current position, a start position, transform values and a pointer id,
 * all in public fields.
 */
package unnamed;

public class FloatPoint {
    public float posX = 0.0f, posY = 0.0f;
    public float startX = 0.0f, startY = 0.0f;

    public float scale;
    public float rotation;
    public float alpha;
    public float pivotY;
    public float pivotX;
    public float radius;
    public int pointerId;

    public FloatPoint() {

    }

    public FloatPoint(float x, float y) {
        posX = x;
        posY = y;
    }

    /**
     * Leaves the start position unchanged.
     */
    public void setPosition(float x, float y) {
        posX = x;
        posY = y;
    }
}
