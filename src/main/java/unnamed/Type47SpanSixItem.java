/*
 * Recommend item with view type 47, spanning 6, holding no data.
 */
package unnamed;

public class Type47SpanSixItem extends BaseRecommendItem{


    @Override
    public int getItemType() {
        return 47;
    }

    @Override
    public int getSpanCount() {
        return 6;
    }
}
