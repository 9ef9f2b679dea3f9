/*
 * Lets a component claim a back press; true means it consumed the press.
 */
package unnamed;

public interface BackPressHandler {
    boolean onBackPressed();
}
