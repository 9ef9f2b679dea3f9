/*
 * Recommend item with view type 6, spanning 3, holding no data.
 */
package unnamed;

public class Type6SpanThreeItem extends BaseRecommendItem{

    @Override
    public int getItemType() {
        return 6;
    }

    @Override
    public int getSpanCount() {
        return 3;
    }
}
