/*
 * Recommend item with view type 23, spanning 6, holding no data.
 */
package unnamed;

public class Type23SpanSixItem extends BaseRecommendItem{


    @Override
    public int getItemType() {
        return 23;
    }

    @Override
    public int getSpanCount() {
        return 6;
    }
}
