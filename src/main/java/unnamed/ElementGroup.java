/*
 * Parses a group tag of a lock screen theme and forwards most view operations to its child
 * elements as one unit. parse reads the group's position and visibility as expression values, then
 * has a ChildLoader fill children until the group's end tag. attachTo links a group into a
 * parent's child list. setPosition only stores the group's offset, while scale, pivot, activity,
 * alpha, rotations, visibility, refresh, hide and release go to every child in list order.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * A group of lock screen elements that is positioned, shown and animated as one.
 */
public class ElementGroup implements AnimatedView {

    protected final EngineUtil engineUtil;
    /**
     * Filled by ChildLoader during parse and by attachTo of nested groups.
     */
    public final ArrayList<AnimatedView> children = new ArrayList<AnimatedView>();
    protected ElementGroup parent;
    protected String name;
    protected ExpressionValue x;
    protected ExpressionValue y;
    protected ExpressionValue visibility;
    protected float offsetX;
    protected float offsetY;

    public ElementGroup(EngineUtil engineUtil) {
        this.engineUtil = engineUtil;
    }

    /**
     * Reads name, x, y and visibility, then the child elements up to the end tag named tagName.
     */
    public boolean parse(XmlPullParser parser, String tagName) {
        name = parser.getAttributeValue(null, "name");
        // x and y are scaled layout values with default 0; visibility, below, is unscaled with
        // default 1.
        x = new ExpressionValue(engineUtil, "x", parser.getAttributeValue(null, "x"), 0.0f, this, true);
        y = new ExpressionValue(engineUtil, "y", parser.getAttributeValue(null, "y"), 0.0f, this, true);
        visibility = new ExpressionValue(engineUtil, "visibility", parser.getAttributeValue(null, "visibility"), 1.0f, this, false);
        // The loader gets this group as parent so that parsed children are added to it. It returns
        // the parse result until the end tag named tagName.
        ChildLoader loader = new ChildLoader(engineUtil);
        loader.setParentGroup(this);
        return loader.parse(parser, tagName);
    }

    /**
     * Sets the parent link and appends to the parent's children, so the parent's calls reach this
     * group.
     */
    public void attachTo(ElementGroup parent) {
        this.parent = parent;
        parent.children.add(this);
    }

    /**
     * Returns only the vertical offset set by setPosition.
     */
    public float getOffset() {
        return offsetY;
    }

    /**
     * Groups take their size from their children, so size, title and source are ignored here.
     */
    @Override
    public void setSize(int width, int height) {
    }

    @Override
    public void release() {
        for (AnimatedView v : children) {
            v.release();
        }
    }

    @Override
    public void hide() {
        for (AnimatedView v : children) {
            v.hide();
        }
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void refresh() {
        for (AnimatedView v : children) {
            v.refresh();
        }
    }

    /**
     * Kept as the group's own offset and not passed to the children.
     */
    @Override
    public void setPosition(float x, float y) {
        offsetX = x;
        offsetY = y;
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        for (AnimatedView v : children) {
            v.setScale(scaleX, scaleY);
        }
    }

    @Override
    public EngineUtil getEngineUtil() {
        return engineUtil;
    }

    @Override
    public void setPivot(float x, float y) {
        for (AnimatedView v : children) {
            v.setPivot(x, y);
        }
    }

    @Override
    public void setActive(float active) {
        for (AnimatedView v : children) {
            v.setActive(active);
        }
    }

    @Override
    public void setExtraAlpha(float alpha) {
        for (AnimatedView v : children) {
            v.setExtraAlpha(alpha);
        }
    }

    @Override
    public void setExtraRotation(float rotate) {
        for (AnimatedView v : children) {
            v.setExtraRotation(rotate);
        }
    }

    @Override
    public void setExtraRotationX(float rotateX) {
        for (AnimatedView v : children) {
            v.setExtraRotationX(rotateX);
        }
    }

    @Override
    public void setExtraRotationY(float rotateY) {
        for (AnimatedView v : children) {
            v.setExtraRotationY(rotateY);
        }
    }

    @Override
    public void setSource(String source) {
    }

    @Override
    public void setVisibility(float visibility) {
        for (AnimatedView v : children) {
            v.setVisibility(visibility);
        }
    }
}
