/*
 * Recommend item with view type 28, spanning 2, holding no data.
 */
package unnamed;

public class Type28SpanTwoItem extends BaseRecommendItem{


    @Override
    public int getItemType() {
        return 28;
    }

    @Override
    public int getSpanCount() {
        return 2;
    }
}
