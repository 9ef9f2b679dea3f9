/*
 * Supplies the LocalItemChecker that callers use to test whether an item is local.
 */
package unnamed;

public interface CheckerProvider {
    LocalItemChecker getChecker();
}
