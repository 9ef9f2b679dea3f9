/*
 * Recommend item with view type 29, spanning 3, holding no data.
 */
package unnamed;

public class Type29SpanThreeItem extends BaseRecommendItem{


    @Override
    public int getItemType() {
        return 29;
    }

    @Override
    public int getSpanCount() {
        return 3;
    }
}
