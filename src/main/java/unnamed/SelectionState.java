/*
 * Contract for items that report whether they can be selected and whether they are selected, and
 * that can select themselves.
 */
package unnamed;

public interface SelectionState {
    /**
     * 是否允许选择
     */
    public boolean canSelect();

    /**
     * 是否是选中状态
     */
    public boolean isSelected();

    /**
     * 选择
     */
    public void select();
}
