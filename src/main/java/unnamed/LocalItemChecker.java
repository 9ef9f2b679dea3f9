/*
 * Answers whether the item with the given cpId exists locally.
 */
package unnamed;

public interface LocalItemChecker {
    boolean isLocal(long cpId);
}
