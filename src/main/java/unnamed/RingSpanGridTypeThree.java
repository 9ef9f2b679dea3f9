/*
 * Recommend item that reports item type 3 and a span count of 6.
 */
package unnamed;

public class RingSpanGridTypeThree extends BaseRecommendItem {

    @Override
    public int getItemType() {
        return 3;
    }

    @Override
    public int getSpanCount() {
        return 6;
    }

}
