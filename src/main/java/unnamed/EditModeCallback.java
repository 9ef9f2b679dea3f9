/*
 * Contract for screens with a selectable edit mode and batch actions.
 */
package unnamed;

public interface EditModeCallback {
    boolean isEditMode();
    void exitEditMode();
    void batchOperateAll();
    int toggleSelectAll();
}
