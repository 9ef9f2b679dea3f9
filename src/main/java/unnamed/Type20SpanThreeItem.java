/*
 * Recommend item with view type 20, spanning 3, holding no data.
 */
package unnamed;

public class Type20SpanThreeItem extends BaseRecommendItem{


    @Override
    public int getItemType() {
        return 20;
    }

    @Override
    public int getSpanCount() {
        return 3;
    }
}
