/*
 * Recommend item with view type 2, spanning 6, holding no data.
 */
package unnamed;

public class Type2SpanSixItem extends BaseRecommendItem{


    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public int getSpanCount() {
        return 6;
    }
}
