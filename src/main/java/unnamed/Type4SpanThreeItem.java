/*
 * Recommend item with view type 4, spanning 3, holding no data.
 */
package unnamed;

public class Type4SpanThreeItem extends BaseRecommendItem{


    @Override
    public int getItemType() {
        return 4;
    }

    @Override
    public int getSpanCount() {
        return 3;
    }
}
