/*
 * Recommend item that reports item type 16 and a span count of 6.
 */
package unnamed;

public class RingSpanGridTypeSixteen extends BaseRecommendItem {

    @Override
    public int getItemType() {
        return 16;
    }

    @Override
    public int getSpanCount() {
        return 6;
    }

}
