/*
 * Recommend item with view type 18 and span count 2 that carries an item index, 0 until set.
 */
package unnamed;

public class Type18SpanTwoItem extends BaseRecommendItem{

    private int itemIndex = 0;

    public int getItemIndex() {
        return itemIndex;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    @Override
    public int getItemType() {
        return 18;
    }

    @Override
    public int getSpanCount() {
        return 2;
    }
}
