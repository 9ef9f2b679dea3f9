/*
 * Recommend item with view type 17, spanning 6, holding no data.
 */
package unnamed;

public class Type17SpanSixItem extends BaseRecommendItem{


    @Override
    public int getItemType() {
        return 17;
    }

    @Override
    public int getSpanCount() {
        return 6;
    }
}
