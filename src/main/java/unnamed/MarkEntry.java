/*
 * Holds the settings for one mark drawn by CornerMarkTransformation: the quadrant, an image source
 * given as a path or a resource id (0 meaning no resource), and the Picasso tag for the mark's
 * load, which starts as PicassoUtil.DEFAULT_TAG.
 */
package unnamed;

import android.text.TextUtils;

import com.android.internal.util.Preconditions;
import com.dalrira.android.thememall.common.utils.picasso.QUADRANT;

public class MarkEntry {
    private QUADRANT quadrant;
    private String path;
    private int resourceId;
    private Object picassoTag = PicassoUtil.DEFAULT_TAG;

    public MarkEntry() {

    }

    public MarkEntry(QUADRANT quadrant) {
        this.quadrant = quadrant;
    }

    public QUADRANT getQuadrant() {
        return quadrant;
    }

    public void setQuadrant(QUADRANT quadrant) {
        this.quadrant = quadrant;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public Object getPicassoTag() {
        return picassoTag;
    }

    public void setPicassoTag(Object tag) {
        this.picassoTag = tag;
    }

    public boolean isValid() {
        // Throws for a null quadrant and, through checkArgument, for CENTER; a NoSuchMethodError
        // from that call is only logged. The entry then counts as valid when it has a non-empty
        // path or a non-zero resource id.
        Preconditions.checkNotNull(quadrant);

        try {
            Preconditions.checkArgument(quadrant != QUADRANT.CENTER);
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }

        return !(TextUtils.isEmpty(path) && resourceId == 0);
    }

    @Override
    public String toString() {
        return "Quadrant = " + quadrant
                + ", Path = " + path
                + ", ResourceId = " + resourceId
                + ", PicassoTag = " + picassoTag;
    }
}
