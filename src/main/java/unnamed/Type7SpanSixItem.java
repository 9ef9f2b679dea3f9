/*
 * Recommend item with view type 7, spanning 6, holding no data.
 */
package unnamed;

public class Type7SpanSixItem extends BaseRecommendItem{


    @Override
    public int getItemType() {
        return 7;
    }

    @Override
    public int getSpanCount() {
        return 6;
    }
}
