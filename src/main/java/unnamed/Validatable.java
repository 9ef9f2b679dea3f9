/*
 * Lets an object report whether its current state passes its own checks.
 */
package unnamed;

public interface Validatable {
    boolean validate();
}
