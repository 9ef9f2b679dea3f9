/*
 * Recommend item with view type 1, spanning 6, holding no data.
 */
package unnamed;

public class Type1SpanSixItem extends BaseRecommendItem{


    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int getSpanCount() {
        return 6;
    }
}
