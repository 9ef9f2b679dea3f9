/*
 * Recommend item with view type 21, spanning 3, holding no data.
 */
package unnamed;

public class Type21SpanThreeItem extends BaseRecommendItem{


    @Override
    public int getItemType() {
        return 21;
    }

    @Override
    public int getSpanCount() {
        return 3;
    }
}
