/*
 * Recommend item with view type 8, spanning 6, holding no data.
 */
package unnamed;

public class Type8SpanSixItem extends BaseRecommendItem{


    @Override
    public int getItemType() {
        return 8;
    }

    @Override
    public int getSpanCount() {
        return 6;
    }
}
