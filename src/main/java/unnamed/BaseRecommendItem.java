package unnamed;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of the online home list: its view type, the grid columns it spans, the data it shows
 * and its position within its section.
 */
public abstract class BaseRecommendItem implements MultiItemEntity {

    private Object data;
    private int position;

    public abstract int getSpanCount();

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
