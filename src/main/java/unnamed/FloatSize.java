/*
 * Mutable width and height pair held in public float fields.
 */
package unnamed;

public class FloatSize {
    public float width;
    public float height;
}
