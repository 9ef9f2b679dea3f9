/*
 * Recommend item with view type 27 and span count 2 that carries an item index, 0 until set.
 */
package unnamed;

public class Type27SpanTwoItem extends BaseRecommendItem{

    private int itemIndex = 0;

    public int getItemIndex() {
        return itemIndex;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    @Override
    public int getItemType() {
        return 27;
    }

    @Override
    public int getSpanCount() {
        return 2;
    }
}
